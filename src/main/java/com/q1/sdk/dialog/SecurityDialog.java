/*
 * Builds the account security rows from the signed-in user's info and sends each row to its router
 * screen. Row visibility is decided once, when the view is built, from isBindMobile and
 * isPassWord. The change-phone row reads the user again on click, so it uses the latest info. With
 * no user info all three rows are hidden, a tip is shown, and no listeners are set.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.UserInfo;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * 账号安全: bind a phone (no phone bound yet), change the password, change the bound phone (a
 * phone is bound). Rows that do not apply to the signed-in user are hidden.
 */
public class SecurityDialog extends BaseDialog {

    /**
     * Jump type put into the JumpBuilder for the change-bound-phone screen.
     */
    private static final int JUMP_CHANGE_PHONE = 2;

    private AccountRetrieveRouter router;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_security;
    }

    @Override
    protected void initView() {
        router = SdkManager.getRouter();
        setTitleText(R.string.q1_account_security);
        setBackVisible(true);
        setCloseVisible(false);

        View bindPhoneRow = findViewById(R.id.rl_bind_phone);
        View changePwdRow = findViewById(R.id.rl_change_pwd);
        View changePhoneRow = findViewById(R.id.rl_change_bind_phone);

        UserInfo userInfo = SdkManager.getAccountRecommender().getUserInfo();
        if (userInfo == null) {
            bindPhoneRow.setVisibility(View.GONE);
            changePwdRow.setVisibility(View.GONE);
            changePhoneRow.setVisibility(View.GONE);
            showTip(ResUtils.getString(R.string.q1_user_info_null));
            return;
        }
        // Exactly one of the two phone rows shows: bind when no phone is bound, change when one
        // is.
        bindPhoneRow.setVisibility(userInfo.isBindMobile() ? View.GONE : View.VISIBLE);
        changePhoneRow.setVisibility(userInfo.isBindMobile() ? View.VISIBLE : View.GONE);
        // The router has no password screen for a user with neither a password nor a phone.
        changePwdRow.setVisibility(userInfo.isPassWord() || userInfo.isBindMobile() ? View.VISIBLE : View.GONE);

        bindPhoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                router.showBindPhoneDialog();
            }
        });
        changePwdRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // The router picks the password screen from the user's state; this code only
                // passes the jump type.
                router.routeByUserState(new JumpBuilder().build().jumpType(CommConstants.UPDATE_PASS_FORM_SDK));
            }
        });
        changePhoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Read again when tapped, because the user info may have changed since the rows
                // were built.
                UserInfo current = SdkManager.getAccountRecommender().getUserInfo();
                if (current == null) {
                    showTip(ResUtils.getString(R.string.q1_user_info_null));
                    return;
                }
                JumpBuilder jumpBuilder = new JumpBuilder().build()
                        .account(current.getUserName())
                        .jumpType(JUMP_CHANGE_PHONE);
                String userId = current.getUserId();
                // The user id is set only when it is all digits. For example "10023" becomes
                // 10023, while an empty id or one like "u10023" leaves it unset.
                if (!TextUtils.isEmpty(userId) && TextUtils.isDigitsOnly(userId)) {
                    jumpBuilder.userId(Integer.parseInt(userId));
                }
                router.showChangeBindPhoneDialog(jumpBuilder);
            }
        });
    }
}
