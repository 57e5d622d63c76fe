/*
 * Shows the server's anti-addiction text and holds the login until OK is pressed. The button
 * removes this screen from the router's stack, then runs the welcome step with the recommended
 * account's user info.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.AddictionEntity;
import com.q1.sdk.manager.SdkManager;

/**
 * The anti-addiction notice a limited minor gets after login. It cannot be dismissed by back:
 * its OK completes the login.
 */
public class AddictionWelcomeDialog extends BaseDialog {

    private final AddictionEntity addictionEntity;

    public AddictionWelcomeDialog(AddictionEntity addictionEntity) {
        this.addictionEntity = addictionEntity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_addiction_welcome;
    }

    @Override
    protected void initView() {
        // The back key and a touch outside are both disabled, so OK is the only way forward.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setTitleText(R.string.q1_addiction_title);
        setBackVisible(false);
        setCloseVisible(false);
        TextView contentView = findViewById(R.id.tv_content);
        // A null entity leaves the layout's default text in place.
        if (addictionEntity != null) {
            contentView.setText(addictionEntity.getContent());
        }
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                SdkManager.getRouter().showWelcomeAndCallback(SdkManager.getAccountRecommender().getUserInfo());
            }
        });
    }
}
