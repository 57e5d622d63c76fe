package com.q1.sdk.dialog;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.callback.PrivacyPolicyCallback;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1SpUtils;

/**
 * The user agreement and privacy policy screen shown at start. Agree stores the choice and hands
 * on to the callback; disagree gives a second chance on ProtocolDialog. Made with no callback
 * (the agreement page), both buttons only close it.
 */
public class PrivacyPolicyDialog extends BaseDialog {

    private final PrivacyPolicyCallback callback;
    private AccountRetrieveRouter router;

    public PrivacyPolicyDialog() {
        this(null);
    }

    public PrivacyPolicyDialog(PrivacyPolicyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_policy;
    }

    @Override
    protected void initView() {
        router = SdkManager.getRouter();
        setTitleText(R.string.q1_privacy_title);
        setBackVisible(false);
        setCloseVisible(false);
        // At start the user must choose; the system back key does not dismiss it.
        setCancelable(callback == null);
        ReportHelper.reportEvent(ReportConstants.SHOW_PRIVACY_POLICY_UI);

        findViewById(R.id.tv_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                router.showAgreement(0, 1);
            }
        });

        // Agreeing on the policy page counts as agreeing here; disagreeing there only comes back
        // to this screen.
        findViewById(R.id.tv_privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                router.showPrivacyPolicyWebDialog(ConfigStore.getInstance().getActivity(), new PrivacyPolicyCallback() {
                    @Override
                    public void onAgree() {
                        agree();
                    }

                    @Override
                    public void onDisagree() {
                    }
                });
            }
        });

        findViewById(R.id.btn_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.PRIVACY_POLICY_CLICK_AGREE);
                agree();
            }
        });

        findViewById(R.id.btn_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.PRIVACY_POLICY_CLICK_DISAGREE);
                if (callback == null) {
                    goBack();
                } else {
                    router.showProtocolDialog(callback);
                }
            }
        });
    }

    private void agree() {
        Q1SpUtils.savePolicy(true);
        if (callback == null) {
            goBack();
            return;
        }
        router.dismissAllDialogs();
        callback.onAgree();
    }
}
