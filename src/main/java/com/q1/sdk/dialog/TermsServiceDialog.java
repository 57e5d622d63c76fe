/*
 * Lists the policy documents that the login config allows and opens each one through the router's
 * agreement view. Row visibility depends on two config flags, and the child policy row can be
 * shown only when the bc policy flag is also set. Each row passes its own first argument (0, 1 or
 * 3) to showAgreement, always with 2 as the second argument. The back button resets the router
 * before going back.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.utils.ResUtils;

public class TermsServiceDialog extends BaseDialog {

    private LoginConfig configManager;

    private RelativeLayout bcPrivacyLayout;

    private RelativeLayout privacyPolicyLayout;

    private RelativeLayout childPolicyLayout;

    private View privacyBcDivider;

    private View privacyDivider;

    private View  childDivider;

    private TextView bcPrivacyView;

    private AccountRetrieveRouter navigator;

    @Override
    protected void initView() {
        configManager = SdkManager.getLoginConfig();
        navigator = SdkManager.getRouter();
        initTitleBar();
        setBackVisible(true);
        setCloseVisible(false);
        setTitleText(R.string.q1_terms_service);
        if (getTitleBar() != null) {
            getTitleBar().setOnBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SdkManager.getRouter().reset();
                    goBack();
                }
            });
        }
        updateTitleBar();
        bcPrivacyLayout = findViewById(R.id.rl_bc_privacy_policy);
        privacyPolicyLayout = findViewById(R.id.rl_privacy_policy);
        childPolicyLayout = findViewById(R.id.rl_child_policy);
        privacyBcDivider = findViewById(R.id.view_bc_privacy_policy);
        privacyDivider = findViewById(R.id.view_privacy_policy);
        childDivider = findViewById(R.id.view_child);
        bcPrivacyView = findViewById(R.id.tv_bc_privacy_policy);

        // The bc policy label is filled with the config URL even when its row stays hidden.
        bcPrivacyView.setText(String.format(ResUtils.getString(R.string.q1_bc_privacy_policy), configManager.getBcPrivacyUrl()));
        // Only VISIBLE is ever set here; when a flag is false the rows keep the visibility the
        // layout gives them. The child flag is read only inside this branch, so child true with bc
        // false shows nothing from here.
        if (configManager.showBcPolicy()) {
            bcPrivacyLayout.setVisibility(View.VISIBLE);
            privacyPolicyLayout.setVisibility(View.VISIBLE);
            privacyBcDivider.setVisibility(View.VISIBLE);
            privacyDivider.setVisibility(View.VISIBLE);
            if (configManager.showChildPolicy()) {
                childPolicyLayout.setVisibility(View.VISIBLE);
                childDivider.setVisibility(View.VISIBLE);
            }
        }
        // Click listeners are attached to every row whether or not it was made visible above.
        bcPrivacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.showAgreement(0, 2);
            }
        });
        privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.showAgreement(1, 2);
            }
        });
        childPolicyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.showAgreement(3, 2);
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
        return R.layout.dialog_terms_service;
    }
}
