/*
 * Shows the visitor reminder with two choices: bind opens the router's bind-phone screen, and
 * later steps back one screen.
 */
package com.q1.sdk.dialog;

import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.AntiShakeUtils;

/**
 * Reminds a visitor that the progress of a visitor account can be lost, and offers to bind a
 * phone now or later.
 */
public class VisitorDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_visitor;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_visitor_title);
        setBackVisible(false);
        // With the back and close icons hidden, the two buttons are the way out of the card.
        setCloseVisible(false);

        findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                SdkManager.getRouter().showBindPhoneDialog();
            }
        });
        findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Later only goes back; the visitor account stays unbound and this code stores
                // nothing about the choice.
                goBack();
            }
        });
    }
}
