/*
 * Runs a two-step check of the bound phone for the dialogs that set a password. The get-code
 * button asks the server to text a type 4 captcha for userName. The confirm button checks the
 * typed code locally, then checks it with the server under the same type 4. On success it routes
 * to the set-password dialog with userName and the accepted code. userName is fixed once in the
 * constructor, so the send call and the check call always name the same account. Server errors
 * land in the tip line, and local input errors stop before any network call.
 */
package com.q1.sdk.dialog.security;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.DefaultCodeCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

/**
 * Proves the signed-in user owns the account's bound phone with a captcha sent to it (type 4),
 * then opens the password screen, which resets with user name and captcha (jump type 3).
 * Subclasses give the title.
 */
abstract class BoundPhoneCodeDialog extends BaseDialog {

    /**
     * Taken from the JumpBuilder account when that is non-empty, else from the current UserInfo;
     * it stays null if both are missing.
     */
    private final String userName;

    private LineEditText codeInput;
    private Button getCodeButton;
    private TextView tipView;

    BoundPhoneCodeDialog(JumpBuilder jumpBuilder) {
        UserInfo userInfo = SdkManager.getAccountRecommender().getUserInfo();
        // jumpBuilder may be null here; a null or empty account falls back to the signed-in user's
        // name.
        String account = jumpBuilder == null ? null : jumpBuilder.getAccount();
        if (TextUtils.isEmpty(account) && userInfo != null) {
            account = userInfo.getUserName();
        }
        this.userName = account;
        Q1LogUtils.d("BoundPhoneCodeDialog userName:" + userName);
    }

    protected abstract int getTitleRes();

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_bound_phone_code;
    }

    @Override
    protected void initView() {
        setTitleText(getTitleRes());
        setBackVisible(true);

        TextView descView = findViewById(R.id.tv_desc);
        UserInfo userInfo = SdkManager.getAccountRecommender().getUserInfo();
        // The mobile is masked through getStarMobile; with no UserInfo the tip is formatted with
        // an empty string instead of null.
        String mobile = userInfo == null ? null : StringUtil.getStarMobile(userInfo.getMobile());
        descView.setText(String.format(ResUtils.getString(R.string.q1_bound_phone_code_tip),
                mobile == null ? "" : mobile));

        codeInput = findViewById(R.id.edit_code);
        getCodeButton = findViewById(R.id.btn_get_code);
        tipView = findViewById(R.id.tv_tip);
        codeInput.getEditText().setHint(R.string.q1_code_hint);
        codeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped before any request is sent.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }
                // The button and tip view are handed to DefaultCodeCallback along with type 4, the
                // same type checkCode later uses, so the sent code and the checked code match.
                AccountApi.sendCode(userName, 4, new DefaultCodeCallback(4, getCodeButton, tipView));
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                checkCode();
            }
        });
    }

    /**
     * Checks run in a fixed order: empty, then the isNumber4 format, then the network, then the
     * server; each failed local check shows its own tip and returns.
     */
    private void checkCode() {
        final String code = codeInput.getText();
        if (TextUtils.isEmpty(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_verification_code));
            return;
        }
        if (!MatcherUtils.isNumber4(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return;
        }
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        // The server check uses the same userName and type 4 as the send call.
        AccountApi.checkCode(userName, code, 4, new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                // The typed code, not the server's data, travels on as the captcha, together with
                // jump type 3 and the account, in a fresh JumpBuilder.
                SdkManager.getRouter().showSetPwdDialog(new JumpBuilder().build()
                        .jumpType(3)
                        .account(userName)
                        .captcha(code));
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // The server's message is shown as is in the tip line.
                showTip(msg);
            }
        });
    }
}
