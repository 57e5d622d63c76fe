package com.q1.sdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1SpUtils;

/**
 * The second chance after the agreement was declined: without agreeing the game cannot be
 * played. Agree stores the choice and goes on; leave hands the refusal to the callback.
 */
public class ProtocolDialog extends BaseDialog {

    private final PrivacyPolicyCallback callback;

    public ProtocolDialog(PrivacyPolicyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_notice;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_protocol_title);
        setBackVisible(false);
        setCloseVisible(false);
        setCancelable(false);

        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(R.string.q1_protocol_content);
        Button leaveButton = findViewById(R.id.btn_disagree);
        leaveButton.setText(R.string.q1_leave_game);
        Button agreeButton = findViewById(R.id.btn_agree);
        agreeButton.setText(R.string.q1_agree_continue);

        // Both choices end the agreement screens, the declined one below included, before the
        // callback may open the next screen.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Q1SpUtils.savePolicy(true);
                SdkManager.getRouter().dismissAllDialogs();
                callback.onAgree();
            }
        });
        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                SdkManager.getRouter().dismissAllDialogs();
                callback.onDisagree();
            }
        });
    }
}
