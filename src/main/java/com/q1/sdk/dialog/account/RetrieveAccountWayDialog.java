/*
 * Offers three ways to recover an account: by phone, from accounts saved on the device, or through
 * customer service. Each choice is reported as an event before the router opens the next dialog.
 * initView fetches the account store and router from SdkManager once, and the click listeners use
 * them.
 */
package com.q1.sdk.dialog.account;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.service.AccountStore;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;

public class RetrieveAccountWayDialog extends BaseDialog {

    private AccountStore accountStore;
    private AccountRetrieveRouter accountRouter;

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_retrieve_account_way;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_retrieve_account_way);
        ReportHelper.reportEvent(ReportConstants.SHOW_SELECT_FIND_ACCOUNT_TYPE_UI);
        setBackVisible(true);

        accountStore = SdkManager.getAccountStore();
        accountRouter = SdkManager.getRouter();

        findViewById(R.id.btn_retrieve_account_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that AntiShakeUtils marks as invalid are ignored, so rapid repeat taps do
                // not repeat the action.
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                ReportHelper.reportEvent(ReportConstants.FIND_ACCOUNT_CLICK_WITH_PHONE);
                accountRouter.showFindAccountByPhoneDialog();
            }
        });

        findViewById(R.id.btn_retrieve_account_local_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                ReportHelper.reportEvent(ReportConstants.FIND_ACCOUNT_CLICK_WITH_lOCAL_LOGIN);

                // A non-empty saved list is shown directly with jumpType 2. With zero saved
                // accounts the user goes to the ID card query instead. The builder fetches the
                // list again rather than reusing the one just checked.
                if (accountStore.getAccountList().size() > 0) {
                    JumpBuilder jumpBuilder = new JumpBuilder().build();
                    jumpBuilder.jumpType(2);
                    jumpBuilder.accountList(accountStore.getAccountList());
                    SdkManager.getRouter().showQueryAccountResult(jumpBuilder);
                } else {
                    accountRouter.showIdCardQueryDialog();
                }
            }
        });

        findViewById(R.id.btn_retrieve_account_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.FIND_ACCOUNT_CLICK_WITH_SERVICE);
                accountRouter.showServiceDialog();
            }
        });

    }

}
