/*
 * Changes the bound phone in one dialog with two panes. The old-phone pane sends and checks a type
 * 4 captcha for userName. Once the server accepts that code, the pane is hidden and the new-phone
 * pane is shown. The new-phone pane sends a type 5 captcha to the encrypted new number, then
 * submits the old captcha, the new number and the new code together through changeBindPhone.
 * oldCaptcha and newPhone carry state between the panes and the click handlers. In password mode
 * the first accepted code leaves for the set-password screen, so the second pane is not reached.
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
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;
import com.q1.sdk.widget.LineEditText;

/**
 * For a user with a bound phone. First the bound phone is verified by a captcha sent to it; then
 * a new phone is bound with its own captcha. Opened for a password change (jump type
 * UPDATE_PASS_FORM_SDK, from routeByUserState), the verified captcha leads to the new-password
 * screen instead, and the old password can be used too.
 */
public class ChangeBindPhoneDialog extends BaseDialog {

    /**
     * Kept so the old-password route can receive the same jump type and account this dialog was
     * opened with.
     */
    private final JumpBuilder jumpBuilder;
    private final String userName;
    /**
     * Fixed at construction; it picks the title, shows or hides the old-password link, and decides
     * where an accepted first code leads.
     */
    private final boolean changePassword;

    private View oldPhoneLayout;
    private View newPhoneLayout;
    private TextView tipView;
    private LineEditText oldCodeInput;
    private LineEditText newPhoneInput;
    private LineEditText newCodeInput;
    private Button oldCodeButton;
    private Button newCodeButton;
    /**
     * Null until checkOldCode succeeds outside password mode; bindNewPhone sends it as proof that
     * the old phone was verified.
     */
    private String oldCaptcha;
    /**
     * Written by isNewPhoneFilled on every call, so it holds the last text read from the input
     * even when that text failed validation.
     */
    private String newPhone;

    public ChangeBindPhoneDialog(JumpBuilder jumpBuilder) {
        this.jumpBuilder = jumpBuilder;
        UserInfo userInfo = SdkManager.getAccountRecommender().getUserInfo();
        // jumpBuilder must not be null here; it is dereferenced directly.
        String account = jumpBuilder.getAccount();
        if (TextUtils.isEmpty(account) && userInfo != null) {
            account = userInfo.getUserName();
        }
        this.userName = account;
        // Only an exact match with UPDATE_PASS_FORM_SDK turns on password mode; every other jump
        // type runs the phone change.
        this.changePassword = jumpBuilder.getJumpType() == CommConstants.UPDATE_PASS_FORM_SDK;
        Q1LogUtils.d("ChangeBindPhoneDialog " + jumpBuilder.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_change_bind_phone;
    }

    @Override
    protected void initView() {
        // The title may change later: checkOldCode switches it to the bind-new-phone title when
        // the second pane opens.
        setTitleText(changePassword ? R.string.q1_update_pass : R.string.q1_change_bind_phone);
        setBackVisible(true);

        oldPhoneLayout = findViewById(R.id.ll_old_phone);
        newPhoneLayout = findViewById(R.id.ll_new_phone);
        tipView = findViewById(R.id.tv_tip);
        oldCodeInput = findViewById(R.id.edit_old_code);
        newPhoneInput = findViewById(R.id.edit_new_phone);
        newCodeInput = findViewById(R.id.edit_new_code);
        oldCodeButton = findViewById(R.id.btn_old_code);
        newCodeButton = findViewById(R.id.btn_new_code);

        TextView descView = findViewById(R.id.tv_desc);
        UserInfo userInfo = SdkManager.getAccountRecommender().getUserInfo();
        String mobile = userInfo == null ? null : StringUtil.getStarMobile(userInfo.getMobile());
        descView.setText(String.format(ResUtils.getString(R.string.q1_bound_phone_code_tip),
                mobile == null ? "" : mobile));

        oldCodeInput.getEditText().setHint(R.string.q1_code_hint);
        oldCodeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        newPhoneInput.getEditText().setHint(R.string.q1_new_phone_hint);
        newPhoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        newCodeInput.getEditText().setHint(R.string.q1_code_hint);
        newCodeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

        TextView oldPassView = findViewById(R.id.tv_old_pass);
        // The old-password route is offered only in password mode.
        oldPassView.setVisibility(changePassword ? View.VISIBLE : View.GONE);
        oldPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // The original jumpBuilder is passed on unchanged.
                SdkManager.getRouter().showChangePwdWithOldPwdDialog(jumpBuilder);
            }
        });

        oldCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }
                // Type 4 sends the captcha to the phone bound to the account.
                AccountApi.sendCode(userName, 4, new DefaultCodeCallback(4, oldCodeButton, tipView));
            }
        });

        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                checkOldCode();
            }
        });

        newCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // The number is checked before the network, so a malformed number gets a tip even
                // when offline.
                if (!isNewPhoneFilled()) {
                    return;
                }
                if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }
                // Unlike step one, the target is the encrypted new phone number rather than
                // userName, and type 5 marks the send as being for the new phone.
                AccountApi.sendCode(CipherHelper.encrypt(newPhone), 5,
                        new DefaultCodeCallback(5, newCodeButton, tipView));
            }
        });

        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                bindNewPhone();
            }
        });
    }

    /**
     * Shared by both steps; it shows the matching tip and returns false on an empty code or a
     * failed isNumber4 check.
     */
    private boolean isCodeValid(String code) {
        if (TextUtils.isEmpty(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_verification_code));
            return false;
        }
        if (!MatcherUtils.isNumber4(code)) {
            showTip(ResUtils.getString(R.string.q1_enter_correct_verification_code));
            return false;
        }
        return true;
    }

    /**
     * Has a side effect: it refreshes newPhone before it validates, so callers can read newPhone
     * afterwards.
     */
    private boolean isNewPhoneFilled() {
        newPhone = newPhoneInput.getText();
        if (TextUtils.isEmpty(newPhone)) {
            showTip(ResUtils.getString(R.string.q1_enter_phone_number));
            return false;
        }
        // Numbers that fail isNumber11 get a format tip rather than the empty-number tip.
        if (!MatcherUtils.isNumber11(newPhone)) {
            showTip(ResUtils.getString(R.string.q1_phone_number_format_error));
            return false;
        }
        return true;
    }

    private void checkOldCode() {
        final String code = oldCodeInput.getText();
        if (!isCodeValid(code)) {
            return;
        }
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        // The type 4 check matches the type 4 send made by oldCodeButton.
        AccountApi.checkCode(userName, code, 4, new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                // In password mode the same route as BoundPhoneCodeDialog is taken: jump type 3
                // with the account and the accepted code. The return skips the pane switch.
                if (changePassword) {
                    SdkManager.getRouter().showSetPwdDialog(new JumpBuilder().build()
                            .jumpType(3)
                            .account(userName)
                            .captcha(code));
                    return;
                }
                // The accepted code is stored before the panes switch, because bindNewPhone sends
                // it later.
                oldCaptcha = code;
                // The tip is cleared so an error from step one does not linger over the new pane.
                tipView.setText("");
                // This block is the only place the panes switch: it hides the old pane and the
                // next button, then shows the new pane and the confirm button.
                oldPhoneLayout.setVisibility(View.GONE);
                findViewById(R.id.btn_next).setVisibility(View.GONE);
                newPhoneLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_confirm).setVisibility(View.VISIBLE);
                setTitleText(R.string.q1_bind_new_phone);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showTip(msg);
            }
        });
    }

    private void bindNewPhone() {
        // The code is read first, but the phone is validated first, so a bad phone shows its tip
        // even when the code is bad too.
        String code = newCodeInput.getText();
        if (!isNewPhoneFilled()) {
            return;
        }
        if (!isCodeValid(code)) {
            return;
        }
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        // The call carries oldCaptcha from step one, not userName, together with the encrypted new
        // number and the new code.
        AccountApi.changeBindPhone(oldCaptcha, CipherHelper.encrypt(newPhone), code, new InnerCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_change_bind_phone_success));
                // On success a toast is shown first, then the dialog goes back.
                goBack();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showTip(msg);
            }
        });
    }
}
