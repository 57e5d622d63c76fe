/*
 * Privacy notice that forces a choice: it is not cancelable and hides back and close. Agree saves
 * the policy flag, dismisses all router dialogs and then calls onAgree. Disagree dismisses them
 * and calls onDisagree without saving anything.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1SpUtils;

/**
 * The short privacy notice: agree or disagree, each handed to the callback.
 */
public class PrivacyDialog extends BaseDialog {

    private final PrivacyPolicyCallback callback;

    public PrivacyDialog(PrivacyPolicyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_notice;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_privacy_notice_title);
        setBackVisible(false);
        setCloseVisible(false);
        setCancelable(false);

        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(R.string.q1_privacy_notice_content);

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Saved before the callback runs, so onAgree already finds the choice stored.
                Q1SpUtils.savePolicy(true);
                SdkManager.getRouter().dismissAllDialogs();
                callback.onAgree();
            }
        });
        findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Nothing is stored on disagree, so any stored policy flag stays as it was.
                SdkManager.getRouter().dismissAllDialogs();
                callback.onDisagree();
            }
        });
    }
}
