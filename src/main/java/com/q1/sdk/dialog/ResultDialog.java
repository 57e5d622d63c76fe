package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;

/**
 * Result notice of an operation: page type 1 is a success, any other a failure. OK closes the
 * popups and this notice, which the router shows outside the popup stack.
 */
public class ResultDialog extends PopupDialog {

    private final int pageType;

    public ResultDialog(int pageType) {
        this.pageType = pageType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_result;
    }

    @Override
    protected void initView() {
        TextView resultView = findViewById(R.id.tv_result);
        resultView.setText(pageType == 1 ? R.string.q1_result_success : R.string.q1_result_fail);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopups();
                closeDialog();
            }
        });
    }
}
