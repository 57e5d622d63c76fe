/*
 * Looks up accounts by ID card number. The query tap requires the field to be non-empty, to pass
 * isIDNumber and the network to be available, then sends the encrypted number. A success with an
 * empty list shows a no-account tip and stays on this dialog. Otherwise the list goes to the
 * result dialog with jump type 3. Validation and server errors appear in tipView, which the text
 * watcher clears on each edit.
 */
package com.q1.sdk.dialog.account;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.entity.JumpBuilder;
import com.q1.sdk.entity.RetrieveAccountEntity;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.CipherHelper;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.MatcherUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.widget.LineEditText;

import java.util.List;

public class IdCardQueryDialog extends BaseDialog {

    private LineEditText idCardEdit;
    private TextView tipView;

    /**
     * 校验身份证号码
     */
    private boolean checkIdNumber() {
        // This is only the format check. Empty input is caught earlier in queryAccountByIdCard and
        // gets its own tip.
        if (!MatcherUtils.isIDNumber(idCardEdit.getText())) {
            tipView.setText(ResUtils.getString(R.string.q1_query_id_number));
            return false;
        }
        return true;
    }

    /**
     * 通过身份证查找账号
     */
    private void queryAccountByIdCard() {
        // Clears the previous tip first so only this attempt's message is shown.
        tipView.setText("");
        String idNumber = idCardEdit.getText();
        if (TextUtils.isEmpty(idNumber)) {
            tipView.setText(ResUtils.getString(R.string.q1_enter_id_card));
            return;
        } else if (!checkIdNumber()) {
            return;
        } else if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        // Only the encrypted ID number is sent; no phone number or code is involved on this path.
        AccountApi.queryAccountsByIdCard(CipherHelper.encrypt(idNumber), new InnerCallback<List<RetrieveAccountEntity>>() {
            @Override
            public void onSuccess(List<RetrieveAccountEntity> data, String tip) {
                //身份证找回账号成功
                ReportHelper.reportEvent(ReportConstants.REQUEST_SEARCH_LOCAL_LOGIN_WITH_IDCAD_SUC,
                        ReportHelper.resultParams(tip, 0));
                // An empty result is reported as a success above but still shows the no-account
                // tip, and no result dialog is opened.
                if (data != null && data.size() == 0) {
                    tipView.setText(ResUtils.getString(R.string.q1_query_not_account));
                    return;
                }
                JumpBuilder jumpBuilder = new JumpBuilder().build();
                // Jump type 3 makes the result dialog send 11-digit user names to code login and
                // all other names to password login.
                jumpBuilder.jumpType(3);
                jumpBuilder.accountList(data);
                SdkManager.getRouter().showQueryAccountResult(jumpBuilder);
            }

            @Override
            public void onFailure(int errcode, String errmsg) {
                //身份证找回账号失败
                ReportHelper.reportEvent(ReportConstants.REQUEST_SEARCH_LOCAL_LOGIN_WITH_IDCAD_FAILED,
                        ReportHelper.resultParams(errmsg, errcode));
                // The server message replaces the tip; the typed number stays, so the user can
                // correct it and retry.
                tipView.setText(errmsg);
            }
        });
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_query_login_account);
        setBackVisible(true);
        ReportHelper.reportEvent(ReportConstants.SHOW_SEARCH_LOCAL_LOGIN_WITH_IDCAD_UI);
        idCardEdit = findViewById(R.id.et_id_card);
        tipView = findViewById(R.id.tv_tip);
        setClickListener(R.id.tv_query_account, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // The tap is reported before validation, so attempts with empty or malformed input
                // are counted too.
                ReportHelper.reportEvent(ReportConstants.SEARCH_LOCAL_LOGIN_WITH_IDCAD_CLICK_SEARCH);
                queryAccountByIdCard();
            }
        });
        setClickListener(R.id.tv_need_help, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                ReportHelper.reportEvent(ReportConstants.SEARCH_LOCAL_LOGIN_WITH_IDCAD_CLICK_NEED_HELP);
                SdkManager.getRouter().showEncounterProblemDialog();
            }
        });
        // 给身份证输入框添加文本变化监听器
        idCardEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit removes the previous error so it does not describe text that has since
                // changed.
                tipView.setText("");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_query_all_account;
    }
}
