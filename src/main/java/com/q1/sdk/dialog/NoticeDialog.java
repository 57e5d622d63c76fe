/*
 * Displays a notice under a fixed title with back and close hidden; its OK button calls
 * closeDialog.
 */
package com.q1.sdk.dialog;

import android.view.View;

import com.q1.sdk.R;

/**
 * A notice with an OK button that closes it.
 */
public class NoticeDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_notice;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_notice_title);
        // With back and close hidden, OK is the way out that this layout offers.
        setBackVisible(false);
        setCloseVisible(false);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }
}
