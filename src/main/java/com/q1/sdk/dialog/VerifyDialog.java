/*
 * Checks the real name and ID number on the device, sends the name with the encrypted ID number,
 * and then routes by the type given at construction. Each outcome is reported and passed to
 * CallbackManager.onAuthResult: 0 with the message on success, or the server code on failure. On
 * success the returned user replaces the stored one before the login type moves on to the
 * addiction check.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.LineEditText;

/**
 * 实名认证: real name and ID number. Type 112 is the step of the login chain, which cannot be
 * skipped and goes on to the addiction check; any other type only closes on success.
 */
public class VerifyDialog extends BaseDialog {

    /**
     * The login-chain type; any other value makes the dialog closable.
     */
    public static final int TYPE_LOGIN = 112;

    private final int type;
    private LineEditText nameInput;
    private LineEditText idCardInput;

    public VerifyDialog(int type) {
        this.type = type;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_verify;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_real_name_title);
        setBackVisible(false);
        // For the login type both the close icon and the back key are disabled, so submitting is
        // the only way on.
        setCloseVisible(type != TYPE_LOGIN);
        setCancelable(type != TYPE_LOGIN);
        ReportHelper.reportEvent(ReportConstants.SHOW_REAL_NAME_UI);

        nameInput = findViewById(R.id.edit_name);
        idCardInput = findViewById(R.id.edit_id_card);
        nameInput.getEditText().setHint(R.string.q1_enter_real_name);
        idCardInput.getEditText().setHint(R.string.q1_enter_id_card);

        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                submit();
            }
        });
    }

    private void submit() {
        String realName = nameInput.getText();
        String idNumber = idCardInput.getText();
        // Checks run in order and stop at the first failure: empty name, empty ID number, then the
        // ID format, each with its own tip.
        if (TextUtils.isEmpty(realName)) {
            showTip(ResUtils.getString(R.string.q1_enter_real_name));
            return;
        }
        if (TextUtils.isEmpty(idNumber)) {
            showTip(ResUtils.getString(R.string.q1_enter_id_card));
            return;
        }
        if (!MatcherUtils.isIDNumber(idNumber)) {
            showTip(ResUtils.getString(R.string.q1_query_id_number));
            return;
        }
        // With no network nothing is sent.
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        // Only the encrypted ID number is sent.
        AccountApi.realNameAuth(realName, CipherHelper.encrypt(idNumber), new InnerCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo, String msg) {
                Q1LogUtils.d("real name onSuccess:" + userInfo);
                ReportHelper.reportEvent(ReportConstants.REQUEST_REAL_NAME_SUC, ReportHelper.resultParams(msg, 0));
                CallbackManager.getInstance().onAuthResult(0, msg);
                // The reply is the user with the new real-name state, which the addiction check
                // reads.
                if (userInfo != null) {
                    SdkManager.getLoginManager().updateUserInfo(userInfo);
                }
                // Other types only step back to the screen that opened this one.
                if (type == TYPE_LOGIN) {
                    SdkManager.getRouter().checkAddictionLimit();
                } else {
                    goBack();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ReportHelper.reportEvent(ReportConstants.REQUEST_REAL_NAME_FAILED, ReportHelper.resultParams(msg, code));
                // The dialog stays open so the user can correct the input and submit again.
                showTip(msg);
                CallbackManager.getInstance().onAuthResult(code, msg);
            }
        });
    }
}
