/*
 * Drives the account-and-password login dialog. initView wires the controls, pre-fills credentials
 * through fillLastOrRecommended when random passwords are enabled, and loads stored accounts into
 * a drop-down history popup. Input flows from the two edit widgets through validateInput or
 * doLogin's checks to AccountApi; doLogin sends the encrypted password along with a
 * DefaultLoginCallback that carries the login type and storage flag. The editedByUser and
 * storageAllowed fields are shared by the auto-fill path, the history popup and doLogin, and they
 * decide what doLogin sends. loadAccountHistory keeps accountHistory, historyAdapter and the arrow
 * visibility in step, and it needs accountStore and accountInput assigned first.
 */
package com.q1.sdk.dialog;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.adapter.AccountHistoryAdapter;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.DefaultLoginCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.constant.CommConstants;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.entity.AccountInfo;
import com.q1.sdk.entity.RegAccountsEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.AccountRecommender;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.service.AccountStore;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.manager.PermissionHandler;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1SpUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.AccountEditText;
import com.q1.sdk.widget.PasswordEditText;
import com.q1.sdk.widget.ProtocolTextView;

import java.util.ArrayList;
import java.util.List;

public class AccountLoginDialog extends BaseDialog {

    private Button loginButton;
    private AccountEditText accountInput;
    private PasswordEditText passwordInput;
    private CheckBox agreeCheckBox;
    private ProtocolTextView protocolText;
    private TextView versionText;
    private TextView tipText;
    private LoginConfig loginConfig;
    private AccountRetrieveRouter loginNavigator;
    private AccountStore accountStore;
    private AccountRecommender accountRecommender;
    private PermissionHandler permissionHandler;
    private RelativeLayout protocolLayout;
    private AccountHistoryAdapter historyAdapter;
    private PopupWindow historyPopup;

    /**
     * Read from the one-key login manager after prepare(). The back button returns to one-key
     * login only when this and the config's one-key flag are both true.
     */
    private boolean oneKeyLoginAvailable;
    private String username;
    /**
     * Tracks whether the history drop-down is meant to be open. The arrow listener flips it, and
     * setHistoryShown keeps the arrow icon in step with it.
     */
    private boolean historyShown = false;
    /**
     * Holds only stored accounts with a non-empty password. loadAccountHistory clears and refills
     * it in place.
     */
    private List<AccountInfo.Account> accountHistory = new ArrayList<>();
    private boolean randomPasswordEnabled;
    /**
     * Starts true. Both fill paths set it false, history picks and deletions set it true, and
     * doLogin recomputes it from the field contents before choosing the login type.
     */
    private boolean editedByUser = true;

    /**
     * Stays false until the storage permissions are found or granted. The permission request
     * answers later, so doLogin passes whatever value it holds at the moment of the tap.
     */
    private Boolean storageAllowed = false;
    private ImageView closeImage;

    @Override
    protected void initView() {
        // prepare() runs before isSupported() is read on the next line.
        SdkManager.getOneKeyLoginManager().prepare();
        ReportHelper.reportEvent(ReportConstants.SHOW_QUICK_LOGIN_UI);
        oneKeyLoginAvailable = SdkManager.getOneKeyLoginManager().isSupported();
        versionText = findViewById(R.id.tv_ver);
        versionText.setText(Q1Utils.getVersion());
        loginButton = findViewById(R.id.btn_login);
        accountInput = findViewById(R.id.edit_username);
        passwordInput = findViewById(R.id.edit_password);
        agreeCheckBox = findViewById(R.id.checkbox_agree);
        protocolText = findViewById(R.id.tv_protocol);
        tipText = findViewById(R.id.tv_tip);
        protocolLayout = findViewById(R.id.rl_protocol);
        loginConfig = SdkManager.getLoginConfig();
        loginNavigator = SdkManager.getRouter();
        accountStore = SdkManager.getAccountStore();
        accountRecommender = SdkManager.getAccountRecommender();
        permissionHandler = SdkManager.getPermissionHandler();
        randomPasswordEnabled = loginConfig.isRandomPasswordEnabled();
        closeImage = findViewById(R.id.iv_login_close);
        if (loginConfig.isCloseButtonVisible()) {
            closeImage.setVisibility(View.VISIBLE);
        } else {
            closeImage.setVisibility(View.GONE);
        }
        if (loginConfig.isProtocolRequired()) {
            protocolLayout.setVisibility(View.VISIBLE);
        } else {
            protocolLayout.setVisibility(View.GONE);
        }
        SpUtils.putInt("q1_login_page", 2);
        // Must follow the assignments above: fillLastOrRecommended writes into the inputs and
        // depends on randomPasswordEnabled, and setLoginButtonText needs loginButton.
        resetState();

        findViewById(R.id.iv_login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.ACCOUNT_CLICK_BACK_ONEKEY);
                // When one-key login is supported and required by config, this dialog closes and
                // one-key login opens. Otherwise the router just pops its top dialog.
                if (oneKeyLoginAvailable && loginConfig.isNeedOneKeyLogin()) {
                    AccountLoginDialog.this.closeDialog();
                    loginNavigator.showOneKeyLogin();
                } else {
                    loginNavigator.dismissTopDialog();
                }
            }
        });
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.SHOW_QUICK_CLICK_CLOSE);
                // The login caller receives a result through the shared CallbackManager, with code
                // 1000 and the cancel string, before this dialog closes.
                CallbackManager.getInstance().onLoginResult(1000, null, ResUtils.getString(R.string.q1_login_response_cancal));
                AccountLoginDialog.this.closeDialog();
            }
        });
        Q1LogUtils.d(ResUtils.getString(R.string.q1_bc_name) + "getCompany:" + loginConfig.getCompany());
        // The checkbox starts from the saved policy state and writes every toggle back, so
        // agreement carries over when the dialog is opened again.
        agreeCheckBox.setChecked(Q1SpUtils.hasPolicy());
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Q1SpUtils.savePolicy(isChecked);
            }
        });
        protocolText.setCheckBox(agreeCheckBox);
        // The adapter must exist before loadAccountHistory so that the filtered list reaches
        // setData. createHistoryPopup later replaces it with a fresh one.
        historyAdapter = new AccountHistoryAdapter(getContext());
        loadAccountHistory();
        passwordInput.getPasswordEt().setHint(R.string.q1_pass_tip);
        accountInput.getAccountEt().setHint(R.string.q1_registered_enter_tip);
        accountInput.setMyOnCheckedChangeListener(new AccountEditText.DropdownListener() {
            @Override
            public void onArrowClick() {
                // The flag is flipped first. Opening goes through toggleHistoryPopup, which
                // returns at once when there is no history; closing goes through dismissHistory.
                historyShown = !historyShown;
                if (historyShown) {
                    toggleHistoryPopup();
                } else {
                    dismissHistory();
                }
            }
        });

        accountInput.setClearOnClickListener(new AccountEditText.ClearListener() {
            @Override
            public void onClear() {
                // Clearing the account also clears the password and restores the default button
                // text, so no stale pair is left for doLogin.
                passwordInput.setText("");
                setLoginButtonText(R.string.q1_registered_login);
            }
        });

        // The forgot-password link is hidden here. Its listener still requires agreement when the
        // protocol is required, and hands the current account text to the phone dialog.
        findViewById(R.id.tv_forget_pass).setVisibility(View.GONE);
        findViewById(R.id.tv_forget_pass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.ACCOUNT_CLICK_FORGER_PW);
                if (!loginConfig.isProtocolRequired() || agreeCheckBox.isChecked()) {
                    username = accountInput.getText();
                    loginNavigator.showPhoneDialog(username);
                } else {
                    AccountLoginDialog.this.showTip(ResUtils.getString(R.string.q1_user_agreement));
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report carries the account text as typed, before any validation.
                ReportHelper.reportEvent(ReportConstants.ACCOUNT_CLICK_LOGIN, ReportParamsBuilder.of(ReportConstants.ACCOUNT, accountInput.getText()));
                doLogin();
            }
        });

        accountInput.getAccountEt().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit clears the tip and restores the default button text, which drops the
                // result of an earlier existence check until focus leaves the field again.
                tipText.setText("");
                setLoginButtonText(R.string.q1_registered_login);
            }
        });

        accountInput.setMyOnFocusChangeListene(new AccountEditText.FocusListener() {
            @Override
            public void onFocusChanged(boolean isfocus) {
                // Only losing focus triggers the server check, so typing by itself sends no
                // requests.
                if (!isfocus) {
                    checkAccountExists();
                }
            }
        });
    }

    /**
     * Asks the server whether the typed account exists. An empty field stops silently, a bad
     * format shows a tip, and no network stops before any request. A true result shows the
     * existing-account tip and switches the button to q1_login; false changes nothing; a failure
     * puts the server's message in the tip line.
     */
    private void checkAccountExists() {
        username = accountInput.getText();
        ReportHelper.reportEvent(ReportConstants.REQUEST_CLICK_ACCOUNT_EXIST, ReportParamsBuilder.of(ReportConstants.ACCOUNT, username));
        if (!validateInput()) {
            return;
        }
        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        AccountApi.checkAccountExists(username, new InnerCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result, String response) {
                reportWithCode(ReportConstants.REQUEST_CHECK_ACCOUNT_EXIST_SUC, response, 0);
                if (result) {
                    tipText.setText(ResUtils.getString(R.string.q1_login_account_tip));
                    setLoginButtonText(R.string.q1_login);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                reportWithCode(ReportConstants.REQUEST_CHECK_ACCOUNT_EXIST_FAILED, errorMsg, errorCode);
                tipText.setText(errorMsg);
            }
        });
    }

    private void resetState() {
        // The button goes back to the default text after any pre-fill.
        fillLastOrRecommended();
        setLoginButtonText(R.string.q1_registered_login);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_login_dialog;
    }

    /**
     * Also stores the field text in username. An empty account returns false without a tip, while
     * a badly formatted one shows the format tip.
     */
    private boolean validateInput() {
        username = accountInput.getText();
        if (TextUtils.isEmpty(username)) {
            return false;
        }
        if (!MatcherUtils.matchUserName(username)) {
            showTip(ResUtils.getString(R.string.q1_account_format_err));
            return false;
        }
        return true;
    }

    /**
     * Acts only when random passwords are enabled. It shows the password in plain text, checks or
     * requests storage permission, and fills the two fields either from preferences or from a
     * server recommendation. In both paths editedByUser is set false just before the fill.
     */
    private void fillLastOrRecommended() {
        if (randomPasswordEnabled) {
            passwordInput.showPlainPassword();
            // Already-held permissions set storageAllowed at once. Otherwise the request's
            // callbacks set it true on grant and false on either kind of denial.
            if (SdkManager.getPermissionHandler().hasPermissions(CommConstants.PERMISSIONS_ARR_SDCARD)) {
                storageAllowed = true;
            } else {
                ConfigStore.getInstance().requestPermission(new PermissionCallback() {
                    @Override
                    public void onPermissionGranted(String permissionName) {
                        storageAllowed = true;
                    }

                    @Override
                    public void onPermissionDenied(String permissionName) {
                        storageAllowed = false;

                    }

                    @Override
                    public void onPermissionDeniedPermanently(String permissionName) {
                        storageAllowed = false;
                    }
                });
            }
            Q1LogUtils.d("needFillRandomPassword:" + randomPasswordEnabled + ",setNeedFillRandomPassword isEdit::" + editedByUser);
            // When nothing is stored under q1_reg_account, a recommended account is fetched.
            // Otherwise the values under q1_reg_account and q1_reg_pass are filled directly.
            if (TextUtils.isEmpty(SpUtils.getString("q1_reg_account"))) {
                AccountApi.getRecommendAccount(new InnerCallback<RegAccountsEntity>() {
                    @Override
                    public void onSuccess(RegAccountsEntity result, String response) {
                        ReportHelper.reportEvent(ReportConstants.REQUEST_RECOMMEND_ACCOUNT_SUC);
                        if (result == null) {
                            return;
                        }
                        Q1LogUtils.d("getAccountsRecommend :" + editedByUser);
                        // The fill happens only if both fields are still empty when the response
                        // arrives, so anything typed or picked from history in the meantime is
                        // kept. A null result is ignored.
                        if (accountInput.getAccountEt().getText().length() == 0 && passwordInput.getPasswordEt().getText().length() == 0) {
                            editedByUser = false;
                            accountInput.getAccountEt().setText(result.getAccount());
                            passwordInput.getPasswordEt().setText(result.getPassword());
                            accountRecommender.saveRecommendedAccount(result.getAccount(), result.getPassword());
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        ReportHelper.reportEvent(ReportConstants.REQUEST_RECOMMEND_ACCOUNT_FAILED);
                    }
                });
            } else {
                editedByUser = false;
                Q1LogUtils.d("last account :" + editedByUser);
                accountInput.getAccountEt().setText(SpUtils.getString("q1_reg_account"));
                passwordInput.getPasswordEt().setText(SpUtils.getString("q1_reg_pass"));
            }
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a single tip: empty account,
     * account format, empty password, password format, then agreement when the protocol is
     * required. Missing network ends the login without a tip from this method.
     */
    private void doLogin() {
        tipText.setText("");
        username = accountInput.getText();
        String password = passwordInput.getText();
        if (TextUtils.isEmpty(username)) {
            showTip(ResUtils.getString(R.string.q1_enter_account));
            return;
        }
        if (!MatcherUtils.matchUserName(username)) {
            showTip(ResUtils.getString(R.string.q1_account_format_err));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showTip(ResUtils.getString(R.string.q1_enter_pass));
            return;
        }
        if (!MatcherUtils.matchPass(password)) {
            showTip(ResUtils.getString(R.string.q1_pass_format_err));
            return;
        }
        if (loginConfig.isProtocolRequired()) {
            if (!agreeCheckBox.isChecked()) {
                showTip(ResUtils.getString(R.string.q1_user_agreement));
                return;
            }
        }

        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }

        // editedByUser is recomputed from the current text. For example, with a1/p1 stored under
        // q1_reg_account and q1_reg_pass, fields a1/p1 give false. Changing the password to p2
        // gives true.
        if (accountInput.getText().equals(SpUtils.getString("q1_reg_account")) && passwordInput.getText().equals(SpUtils.getString("q1_reg_pass"))) {
            editedByUser = false;
            Q1LogUtils.d("edit text  随机");
        } else {
            editedByUser = true;
            Q1LogUtils.d("edit text  普通");
        }
        Q1LogUtils.d("edit text:" + accountInput.getText() + ",SP_REG_ACCOUNT:" + SpUtils.getString("q1_reg_account"));
        Q1LogUtils.d("edit text:***,SP_REG_PASS:***");
        // 6: the auto-filled random account is used unchanged, 5: normal login
        int loginType = 5;
        // Both conditions are needed: with random passwords disabled, even unchanged stored
        // credentials log in as type 5.
        if (randomPasswordEnabled && !editedByUser) {
            loginType = 6;
        }
        Q1LogUtils.d("needFillRandomPassword:" + randomPasswordEnabled + ",edit:" + editedByUser + ",loginType:" + loginType);
        // The callback receives the plain password and the current storageAllowed value, while the
        // request itself carries CipherHelper.encrypt's output.
        DefaultLoginCallback callback = new DefaultLoginCallback.Builder()
                .userName(username)
                .passWord(password)
                .loginType(loginType)
                .reportType(1)
                .isStorage(storageAllowed)
                .build();
        AccountApi.login(username, CipherHelper.encrypt(password), callback);
    }

    private void setLoginButtonText(int resId) {
        loginButton.setText(resId);
    }

    /**
     * Wraps the message and error code through ReportHelper.resultParams so that success (code 0)
     * and failure reports share one shape.
     */
    private void reportWithCode(String reportId, String msg, int errCode) {
        ReportHelper.reportEvent(reportId, ReportHelper.resultParams(msg, errCode));
    }

    private void setEdited(boolean edited) {
        editedByUser = edited;
    }

    /**
     * Rebuilds accountHistory from the store, dropping entries with empty passwords. It then
     * passes the list to the adapter if one exists and updates the arrow. An empty result hides
     * the arrow and closes any open popup.
     */
    private void loadAccountHistory() {
        List<AccountInfo.Account> historyAccounts = accountStore.getAccounts();
        accountHistory.clear();
        for (AccountInfo.Account account : historyAccounts) {
            if (!TextUtils.isEmpty(account.getPassword())) {
                accountHistory.add(account);
            }
        }
        if (null != historyAdapter) {
            historyAdapter.setData(accountHistory);
        }
        updateHistoryVisibility();
    }

    private void updateHistoryVisibility() {
        if (accountHistory.size() > 0) {
            accountInput.getCheckBox().setVisibility(View.VISIBLE);
        } else {
            accountInput.getCheckBox().setVisibility(View.GONE);
            // With no history left, the popup is closed so that it never shows an empty list.
            dismissPopup();
        }
    }

    private void setHistoryShown(boolean shown) {
        historyShown = shown;
        if (shown) {
            accountInput.getCheckBox().setButtonDrawable(R.mipmap.icon_up);
        } else {
            accountInput.getCheckBox().setButtonDrawable(R.mipmap.icon_dwon);
        }
    }

    private boolean hasHistory() {
        return !accountHistory.isEmpty();
    }

    private void dismissHistory() {
        dismissPopup();
    }

    /**
     * Returns early when the popup was never built or is already hidden. Only an actual dismissal
     * resets the arrow icon through setHistoryShown(false).
     */
    private void dismissPopup() {
        if (historyPopup == null) {
            return;
        }
        if (!historyPopup.isShowing()) {
            return;
        }
        historyPopup.dismiss();
        setHistoryShown(false);
    }

    /**
     * The popup is built on first open, when the input has been laid out and its width can be
     * read. Later calls reuse it and switch between showing it below the account field and
     * dismissing it.
     */
    private void toggleHistoryPopup() {
        if (!hasHistory()) {
            return;
        }
        if (null == historyPopup) {
            historyPopup = createHistoryPopup();
        }
        if (historyPopup.isShowing()) {
            dismissHistory();
        } else {
            setHistoryShown(true);
            historyPopup.showAsDropDown(accountInput.getAccountEt(), 0, -2);
        }
    }

    /**
     * Builds the popup with a fresh adapter, reloads the filtered history into it and attaches the
     * item listeners. The width is fixed to the account input's width at build time and the height
     * wraps the list. The popup does not take focus, so the edit fields keep input focus, and it
     * is closed through dismissPopup rather than by outside touches.
     */
    private PopupWindow createHistoryPopup() {
        View popupView = LayoutInflater.from(ConfigStore.getInstance().getContext()).inflate(R.layout.q1_layout_account_history, null);
        ListView listView = popupView.findViewById(R.id.listview);
        historyAdapter = new AccountHistoryAdapter(getContext());
        loadAccountHistory();
        listView.setAdapter(historyAdapter);
        historyAdapter.setListener(new AccountHistoryAdapter.Listener() {
            @Override
            public void onItemClick(int position, View view, AccountInfo.Account account) {
                // A pick fills both fields, marks them as user-chosen so doLogin treats them as
                // edited, switches the button to q1_login and closes the popup.
                historyShown = false;
                username = account.getUsername();
                fillEditText(username, accountInput.getAccountEt());
                passwordInput.setText(account.getPassword());
                loginButton.setText(R.string.q1_login);
                dismissPopup();
                editedByUser = true;
            }

            @Override
            public void onDelete(View view, AccountInfo.Account account) {
                // Deletion removes the account from the store, reloads the list (which may hide
                // the arrow and popup), and clears the fields only when they hold the deleted
                // pair.
                accountStore.removeAccount(account);
                loadAccountHistory();
                clearMatchingAccount(account, accountInput, passwordInput);
                showTip(ResUtils.getString(R.string.q1_account_deleted_successfully));
                loginButton.setText(R.string.q1_registered_login);
                editedByUser = true;
            }
        });
        PopupWindow popupWindow = new PopupWindow(
                popupView,
                accountInput.getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(false);
        return popupWindow;
    }

    /**
     * Clears both fields only when the username and the password both match the target. A matching
     * username with a different password is left alone, and a null target does nothing.
     */
    private void clearMatchingAccount(AccountInfo.Account target, AccountEditText accountInput, PasswordEditText passwordInput) {
        if (null == target) {
            return;
        }
        if (target.getUsername().equals(accountInput.getText()) && target.getPassword().equals(passwordInput.getText())) {
            accountInput.setText("");
            passwordInput.setText("");
        }
    }

    /**
     * Moves the cursor to the end so that further typing appends. A null field is ignored.
     */
    private void fillEditText(String username, EditText editText) {
        if (null == editText) {
            return;
        }
        editText.setText(username);
        editText.setSelection(editText.getText().length());
    }
}
