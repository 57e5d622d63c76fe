package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.StringUtil;

/**
 * 切换账号: confirms leaving the current account, then logs out and lists the stored accounts.
 * With a JumpBuilder carrying an account, the text names that account.
 */
public class AccountSwitchDialog extends BaseDialog {

    private final String account;

    public AccountSwitchDialog() {
        this.account = null;
    }

    public AccountSwitchDialog(JumpBuilder jumpBuilder) {
        this.account = jumpBuilder == null ? null : jumpBuilder.getAccount();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_account_switch;
    }

    @Override
    protected void initView() {
        final AccountRetrieveRouter router = SdkManager.getRouter();
        setTitleText(R.string.q1_switch_account);
        setBackVisible(false);
        setCloseVisible(false);

        TextView contentView = findViewById(R.id.tv_content);
        if (TextUtils.isEmpty(account)) {
            contentView.setText(R.string.q1_switch_account_tip);
        } else {
            // A phone used as the account name is masked, as in the welcome tip.
            String name = MatcherUtils.isNumber11(account) ? StringUtil.getStarMobile(account) : account;
            contentView.setText(String.format(ResUtils.getString(R.string.q1_switch_account_name_tip), name));
        }

        findViewById(R.id.btn_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Signing out also closes the screens of the old session.
                SdkManager.getSession().restart();
                router.showSelectAccountDialog();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                goBack();
            }
        });
    }
}
