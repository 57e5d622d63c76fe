/*
 * Confirm and cancel share one listener that only closes the screen through closeDialog, removing
 * it from the router's stack. Neither choice is passed on to anyone.
 */
package com.q1.sdk.dialog;

import android.view.View;

import com.q1.sdk.R;

/**
 * A plain confirm or cancel question; either button closes it.
 */
public class ConfirmDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_notice_title);
        // Neither title-bar button is shown, so the two buttons are the only exits.
        setBackVisible(false);
        setCloseVisible(false);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        };
        findViewById(R.id.btn_confirm).setOnClickListener(close);
        findViewById(R.id.btn_cancel).setOnClickListener(close);
    }
}
