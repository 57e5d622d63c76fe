/*
 * Explains a permission before asking for it; the type picks a PermissionEntity whose name and
 * description fill the text. Continue goes back and then asks through the ViewManager, passing
 * each result on to the given callback; a permanent refusal also pushes a PermissionDialog for the
 * same type. Cancel goes back and reports a refusal by the permission's name. The dialog is not
 * cancelable, so the choice is left to the buttons.
 */
package com.q1.sdk.dialog;

import android.view.View;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.callback.PermissionCallback;
import com.q1.sdk.entity.PermissionEntity;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.manager.impl.ViewManager;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

/**
 * Explains why a permission is needed before the system prompt asks for it. Going on opens the
 * prompt; a permanent refusal there also offers the app settings (PermissionDialog). Cancel
 * counts as a refusal.
 */
public class PermissionRequestDialog extends BaseDialog {

    private final int type;
    private final PermissionCallback callback;
    private final PermissionEntity permission;

    public PermissionRequestDialog(int type, PermissionCallback callback) {
        this.type = type;
        this.callback = callback;
        // Looked up once here; the content text and both buttons use this same entity.
        this.permission = Q1Utils.getPermissionByType(type);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_permission_request;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_permission_request_title);
        setBackVisible(false);
        setCloseVisible(false);
        setCancelable(false);

        TextView contentView = findViewById(R.id.tv_content);
        // The tip string's first placeholder takes the name and the second takes the description.
        contentView.setText(String.format(ResUtils.getString(R.string.q1_permission_request_tip),
                permission.getPermissionName(), permission.getPermissionDesc()));

        findViewById(R.id.btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // goBack runs first, so this screen is already off the stack when the request
                // starts.
                goBack();
                requestPermission();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                goBack();
                callback.onPermissionDenied(permission.getPermissionName());
            }
        });
    }

    private void requestPermission() {
        // The cast needs the router to be a ViewManager; any other router type throws
        // ClassCastException here.
        final ViewManager viewManager = (ViewManager) SdkManager.getRouter();
        viewManager.requestPermissionByType(SdkManager.getPermissionHandler(), new PermissionCallback() {
            @Override
            public void onPermissionGranted(String permissionName) {
                callback.onPermissionGranted(permissionName);
            }

            @Override
            public void onPermissionDenied(String permissionName) {
                callback.onPermissionDenied(permissionName);
            }

            @Override
            public void onPermissionDeniedPermanently(String permissionName) {
                // The caller learns of the refusal before the settings dialog is pushed.
                callback.onPermissionDeniedPermanently(permissionName);
                // The system will not ask again, so only the settings can grant it now.
                viewManager.pushDialog(new PermissionDialog(type));
            }
        }, type);
    }
}
