/*
 * Builds the user center view. The float icon folds and unfolds the entry panel, and every entry
 * in ENTRIES shares one click handler. That handler folds the panel and hands the tap to the
 * router. panel is the state shared by the icon listener and onClick, and it is set in
 * onCreateView before any click can arrive. The wallet entry's visibility is read once, when the
 * view is created.
 */
package com.q1.sdk.dialog.usercenter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.manager.AccountRetrieveRouter;
import com.q1.sdk.manager.SdkManager;

/**
 * The user center over the game: the float icon, which opens and folds a panel with the screens
 * of a signed-in user. The wallet entry shows only while a red packet activity is on.
 */
public class UserCenterFragment extends Fragment implements View.OnClickListener {

    /**
     * Each id here gets this fragment as its click listener; an id added here needs a branch in
     * onClick, or a tap on it only folds the panel.
     */
    private static final int[] ENTRIES = {R.id.tv_uc_security, R.id.tv_uc_setting, R.id.tv_uc_terms,
            R.id.tv_uc_switch_account, R.id.tv_uc_anti_fraud, R.id.tv_uc_service, R.id.tv_uc_cancel_account,
            R.id.tv_uc_wallet, R.id.tv_uc_close};

    private View panel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_user_center, container, false);
        ImageView iconView = root.findViewById(R.id.iv_float_icon);
        panel = root.findViewById(R.id.ll_user_center_panel);
        iconView.setImageResource(SdkManager.getFloatViewManager().getIcon());
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between VISIBLE and GONE; any other state, such as INVISIBLE, becomes
                // VISIBLE.
                panel.setVisibility(panel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // The stored flag is read once per view creation, so a later change shows only when the
        // view is created again; a missing key hides the wallet.
        root.findViewById(R.id.tv_uc_wallet).setVisibility(
                SpUtils.getBoolean("q1_redpacket_isexist", false) ? View.VISIBLE : View.GONE);
        for (int id : ENTRIES) {
            root.findViewById(id).setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        // The panel is folded first for every entry, including close, before the router is called.
        panel.setVisibility(View.GONE);
        AccountRetrieveRouter router = SdkManager.getRouter();
        int id = v.getId();
        if (id == R.id.tv_uc_security) {
            router.showSecurityDialog();
        } else if (id == R.id.tv_uc_setting) {
            router.showSettingDialog();
        } else if (id == R.id.tv_uc_terms) {
            router.showTermsServiceDialog();
        } else if (id == R.id.tv_uc_switch_account) {
            router.showSelectAccountDialog();
        } else if (id == R.id.tv_uc_anti_fraud) {
            router.showAntiFraudDialog();
        } else if (id == R.id.tv_uc_service) {
            router.showServiceDialog();
        } else if (id == R.id.tv_uc_cancel_account) {
            router.showCancelAccountDialog();
        } else if (id == R.id.tv_uc_wallet) {
            router.showRedPacketEntry();
        } else if (id == R.id.tv_uc_close) {
            router.hideUserCenter();
        }
    }
}
