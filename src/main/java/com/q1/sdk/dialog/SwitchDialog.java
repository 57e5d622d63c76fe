/*
 * Builds one notice from the type number and an on or off word chosen by isOpenDG, and closes on
 * OK.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;

/**
 * Tells whether the switch of a feature (type) is on or off. OK closes it.
 */
public class SwitchDialog extends BaseDialog {

    private final boolean isOpenDG;
    private final int type;

    public SwitchDialog(boolean isOpenDG, int type) {
        this.isOpenDG = isOpenDG;
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_switch;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_notice_title);
        // With the back and close icons hidden, OK is the card's only button that closes it.
        setBackVisible(false);
        setCloseVisible(false);
        TextView stateView = findViewById(R.id.tv_switch_state);
        String state = getContext().getString(isOpenDG ? R.string.q1_switch_on : R.string.q1_switch_off);
        // The format string gets the type first and the state word second; for example true and 3
        // give the q1_switch_on text with 3.
        stateView.setText(getContext().getString(R.string.q1_switch_state, type, state));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }
}
