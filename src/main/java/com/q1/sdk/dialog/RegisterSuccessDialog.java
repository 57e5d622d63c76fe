/*
 * Shows a new account's name and password, saves a screenshot of the dialog and, when the save
 * succeeds, logs in at once with the entity's login data. initView reports the view, blanks the
 * two stored registration keys, wires the login button, fills the texts and calls
 * saveRegisterImage. A failed save swaps in the no-storage tip and leaves login to the button. A
 * null entity stops initView once the button is wired.
 */
package com.q1.sdk.dialog;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.common.util.SpUtils;
import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.RandomRegisterEntity;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;
import com.q1.sdk.utils.ScreenShotUtil;

import java.io.File;

/**
 * 注册成功界面
 */

public class RegisterSuccessDialog extends BaseDialog {

    private Button loginButton;
    private TextView saveTipView,accountView, passView;
    /**
     * May be null; both initView and the login button check it before reading it.
     */
    private RandomRegisterEntity registerEntity;

    public RegisterSuccessDialog(RandomRegisterEntity entity) {
        registerEntity = entity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_register_success;
    }

    @Override
    protected void initView() {
        ReportHelper.reportEvent(ReportConstants.SHOW_REGISTER_SUC_UI);

        SpUtils.putString("q1_reg_account","");
        SpUtils.putString("q1_reg_pass","");

        saveTipView = findViewById(R.id.tv_save_tip);
        accountView = findViewById(R.id.tv_account);
        passView = findViewById(R.id.tv_pass);
        loginButton = findViewById(R.id.btn_login);
        // Wired before the null check below so the tap is still reported when there is no entity.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportHelper.reportEvent(ReportConstants.REGISTER_SUC_CLICK_LOGIN);
                if (null == registerEntity) {
                    return;
                }
                SdkManager.getLoginManager().login(registerEntity.getLoginEntity(), registerEntity.isRandomAccount());
            }
        });

        if (null == registerEntity) {
            return;
        }

        accountView.setText(ResUtils.getString(R.string.q1_register_account) + registerEntity.getAccount());
        passView.setText(ResUtils.getString(R.string.q1_register_pass) + registerEntity.getPass());
        saveTipView.setText(ResUtils.getString(R.string.q1_save_image));
        // Login follows automatically only after a successful save; otherwise the save tip set
        // just above is replaced.
        if (saveRegisterImage(registerEntity.isStoragePermission())) {
            Q1ToastUtils.showSaveImageTip(ResUtils.getString(R.string.q1_save_image));
            SdkManager.getLoginManager().login(registerEntity.getLoginEntity(), registerEntity.isRandomAccount());
        } else {
            saveTipView.setText(ResUtils.getString(R.string.q1_not_storage));
        }
    }

    /**
     * Screenshots the decor view and returns whether it was stored. Up to API 28 it needs
     * isStorage and writes a timestamped JPEG to the public DCIM folder; a file that already
     * exists counts as saved, and any exception gives false. Later versions use saveImageToGallery
     * and ignore isStorage.
     */
    private boolean saveRegisterImage(boolean isStorage) {
        Bitmap bitmap = ScreenShotUtil.screenShot(getWindow().getDecorView());
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            if (isStorage) {
                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + "reg" + ".jpg");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                        return ScreenShotUtil.saveFile(bitmap, file, Bitmap.CompressFormat.JPEG, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        } else {
            return ScreenShotUtil.saveImageToGallery(getContext(), bitmap);
        }
    }
}
