package com.q1.sdk.dialog;

import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.PrivacyPolicyCallback;

/**
 * The second chance after the agreement was declined: without agreeing the game cannot be
 * played. Agree stores the choice and goes on; leave hands the refusal to the callback.
 */
public class ProtocolDialog extends PrivacyDialog {

    public ProtocolDialog(PrivacyPolicyCallback callback) {
        super(callback);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitleText(R.string.q1_protocol_title);
        ((TextView) findViewById(R.id.tv_content)).setText(R.string.q1_protocol_content);
        ((Button) findViewById(R.id.btn_disagree)).setText(R.string.q1_leave_game);
        ((Button) findViewById(R.id.btn_agree)).setText(R.string.q1_agree_continue);
    }
}
