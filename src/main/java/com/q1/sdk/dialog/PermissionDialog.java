/*
 * Shows a prompt that a permission is needed and offers to open the system permission settings.
 * The constructor looks up the permission details from a type number. initView later fills the tip
 * text with that entity's name and description. Both buttons close the dialog, and the settings
 * button then also opens the permission settings page.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.helper.SettingsHelper;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

public class PermissionDialog extends BaseDialog {

    /**
     * Set once in the constructor; initView reads its name and description without a null check,
     * so the lookup must return an entity for the given type.
     */
    private final PermissionEntity permission;

    public PermissionDialog(int type){
        permission = Q1Utils.getPermissionByType(type);
    }

    private TextView tipView;

    @Override
    protected void initView() {

        String permissionName = permission.getPermissionName();
        String permissionDesc = permission.getPermissionDesc();

        tipView = findViewById(R.id.tv_tip);
        // The format string receives the permission name as its first argument and the description
        // as its second.
        tipView.setText(String.format(ResUtils.getString(R.string.q1_go_setting_tip),
                permissionName,
                permissionDesc));

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
            }
        });

        findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeDialog();
                SettingsHelper.openPermissionSettings(getContext());
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_setting_permission;
    }
}
