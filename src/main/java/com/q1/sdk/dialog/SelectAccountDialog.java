/*
 * Lists saved accounts and lets the user switch to one, delete one, or start a new login. initView
 * loads the store's accounts into the adapter and wires its listener. A tap clears switch state,
 * restarts the session and fires the switch callback. It then chooses visitor login, password
 * login or the router's permission check from the account's login type and the login config.
 * Deleting goes through a confirmation dialog that removes the account from the store and reloads
 * the adapter, and the new-account link restarts the session and opens the account login dialog.
 */
package com.q1.sdk.dialog;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.adapter.AccountListAdapter;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.SwitchHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.service.AccountStore;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.ResUtils;

public class SelectAccountDialog extends BaseDialog {

    /**
     * Holds only the most recent confirmation dialog; dismissConfirm closes this field, so
     * confirmDelete must have set it before either button runs.
     */
    private ConfirmDeleteDialog confirmDialog;

    private AccountRetrieveRouter navigator;
    private AccountStore accountManager;
    private LoginConfig configManager;

    private AccountListAdapter adapter;

    private void confirmDelete(AccountInfo.Account account) {
        // The account's username is inserted into the delete message.
        String deleteTip = String.format(ResUtils.getString(R.string.q1_delete_account_tip),
                account.getUsername());
        String confirm = ResUtils.getString(R.string.q1_confirm_delete);
        String cancel = ResUtils.getString(R.string.q1_cancel);
        confirmDialog = new ConfirmDeleteDialog(deleteTip, confirm, cancel);
        confirmDialog.setOnConfirmAndCancelClickListener(new ConfirmDeleteDialog.Listener() {

            @Override
            public void onConfirm(View view) {
                // After removal the list is re-read from the store instead of being edited in
                // place, so the adapter shows what the store now holds.
                accountManager.removeAccount(account);
                if (adapter != null) {
                    adapter.setAccounts(SdkManager.getAccountStore().getAccounts());
                }
                dismissConfirm();
            }

            @Override
            public void onCancel(View view) {
                dismissConfirm();
            }
        });
        confirmDialog.show();
    }

    /**
     * 处理游客账号
     *
     * @param account 重新登录的账号信息
     */
    private void handleVisitorAccount(AccountInfo.Account account) {
        int visitorType = SpUtils.getInt("q1_save_visitor_login_type");
        Log.e("onItemClick", "visitorType:" + visitorType);
        // All three conditions must hold: saved visitor type 4, a username containing "temp__",
        // and an empty saved password; otherwise nothing is started.
        if (visitorType == 4
                && account.getUsername().contains("temp__")
                && TextUtils.isEmpty(account.getPassword())) {
            DefaultLoginCallback defaultLoginCallback = new DefaultLoginCallback.Builder()
                    .loginType(4)
                    .build();
            AccountApi.loginVisitor(defaultLoginCallback);
        }
    }

    private void logoutAll() {
        SdkManager.getSession().restart();
    }

    private void dismissConfirm() {
        confirmDialog.close();
    }

    @Override
    protected void initView() {
        navigator = SdkManager.getRouter();
        accountManager = SdkManager.getAccountStore();
        configManager = SdkManager.getLoginConfig();

        initTitleBar();
        setBackVisible(true);
        setCloseVisible(false);
        setTitleText(R.string.q1_select_account);
        final TextView loginNewAccountView = findViewById(R.id.tv_new_account_login);
        final ListView listView = findViewById(R.id.listview_account);
        adapter = new AccountListAdapter(getContext());
        adapter.setAccounts(SdkManager.getAccountStore().getAccounts());
        listView.setAdapter(adapter);
        updateTitleBar();
        loginNewAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes and the session restarts before the login dialog opens, and
                // the current account is reset only after that.
                closeDialog();
                logoutAll();
                navigator.showAccountLoginDialog();
                SdkManager.getSession().resetAccount();
            }
        });
        if (getTitleBar() != null) {
            getTitleBar().setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The router is reset before going back, the same order used by the other
                    // title-bar dialogs here.
                    SdkManager.getRouter().reset();
                    goBack();
                }
            });
        }

        adapter.setListener(new AccountListAdapter.Listener() {
            @Override
            public void onItemClick(View view, AccountInfo.Account account) {
                // The switch state, jump state and session are all reset before the network check,
                // so with no network the old session is already restarted but no login starts and
                // the switch callback is not fired.
                SwitchHelper.getInstance().clearSwitchState();
                SwitchHelper.getInstance().markSwitched();
                CommConstants.clearJumpState();
                logoutAll();
                if (!NetworkChecker.isNetworkAvailable()) {
                    return;
                }
                // 触发切换回调
                CallbackManager.getInstance().onSwitchAccountCallback();
                int visitorType = SpUtils.getInt("q1_save_visitor_login_type");
                int loginType = account.getLoginType();
                Log.e("onItemClick", "visitorType:" + visitorType);
                Log.e("onItemClick", "loginType:" + loginType);
                // The visitor path also catches accounts of other types; for example, a type-1
                // account named "temp__x" with an empty password takes it when the saved visitor
                // type is 4.
                if (loginType == 4
                        //处理游客展示模式
                        || (visitorType == 4
                        && account.getUsername().contains("temp__")
                        && TextUtils.isEmpty(account.getPassword()))
                ) {
                    DefaultLoginCallback visitorCallback = new DefaultLoginCallback.Builder()
                            .loginType(4)
                            .build();
                    AccountApi.loginVisitor(visitorCallback);
                } else {
                    // Password login needs type 2, a config that requires account login and a
                    // saved password; the callback keeps the plain password while the request gets
                    // the encrypted one.
                    if (loginType == 2
                            && configManager.isNeedAccountLogin()
                            && !TextUtils.isEmpty(account.getPassword())) {
                        DefaultLoginCallback callback = new DefaultLoginCallback.Builder()
                                .userName(account.getUsername())
                                .passWord(account.getPassword())
                                .loginType(2)
                                .build();
                        AccountApi.login(account.getUsername(),
                                CipherHelper.encrypt(account.getPassword()), callback);
                    } else if (!SdkManager.getOneKeyLoginManager().isSupported()
                            || !configManager.isSwitchAllowed()
                            || loginType != 3) {
                        // A type-1 account whose name is 11 digits has its number saved before
                        // the default login.
                        if (loginType == 1
                                && MatcherUtils.isNumber11(account.getUsername())) {
                            Q1SpUtils.savePhone(account.getUsername());
                        }
                        navigator.checkLoginPermissions();
                    } else {
                        navigator.checkLoginPermissions();
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, AccountInfo.Account account) {
            }

            @Override
            public void onItemDelete(View view, AccountInfo.Account account) {
                confirmDelete(account);
            }
        });
        // Registering a listener makes the root view clickable, so taps on it are consumed and do
        // nothing.
        findViewById(R.id.ly_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_account;
    }
}
