/*
 * Shows a help screen in the account retrieval flow. When the login config supplies a help
 * description, that text is shown and the button is hidden. Otherwise the button stays as laid out
 * and opens the service dialog through the router.
 */
package com.q1.sdk.dialog.account;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.dialog.BaseDialog;
import com.q1.sdk.utils.AntiShakeUtils;

/**
 * 账号找回遇到问题提示弹框
 */
public class EncounterProblemDialog extends BaseDialog {

    @Override
    protected void initView() {
        setTitleText(R.string.q1_need_help);
        setBackVisible(true);
        setCloseVisible(false);
        Button serviceButton = findViewById(R.id.btn_go);
        TextView descTv = findViewById(R.id.tv_desc);
        String serviceDesc = SdkManager.getLoginConfig().getHelpDesc();
        // 配置了说明文字时只显示说明，不显示跳转按钮
        if (!TextUtils.isEmpty(serviceDesc)) {
            serviceButton.setVisibility(View.GONE);
            descTv.setText(serviceDesc);
        } else {
            serviceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that AntiShakeUtils marks invalid are dropped, so rapid repeated taps
                    // do not stack several service dialogs.
                    if (AntiShakeUtils.isInvalidClick(v)) {
                        return;
                    }
                    SdkManager.getRouter().showServiceDialog();
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_encounter_preblems;
    }
}
