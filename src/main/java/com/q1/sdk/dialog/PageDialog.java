package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;

/**
 * One agreement of the settings: names it by its type (the router's agreement types: 0 user
 * agreement, 1 to 3 the carriers' terms) and opens it as a web page. Back goes back.
 */
public class PageDialog extends BaseDialog {

    private final int pageType;

    public PageDialog(int pageType) {
        this.pageType = pageType;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_page;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_agreement_title);
        setBackVisible(true);
        setCloseVisible(false);
        TextView nameView = findViewById(R.id.tv_page_name);
        nameView.setText(agreementName());
        findViewById(R.id.btn_open_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                SdkManager.getRouter().showAgreement(pageType, 2);
            }
        });
    }

    private int agreementName() {
        switch (pageType) {
            case 1:
                return R.string.q1_agreement_cmcc;
            case 2:
                return R.string.q1_agreement_ctcc;
            case 3:
                return R.string.q1_agreement_cucc;
            default:
                return R.string.q1_agreement_user;
        }
    }
}
