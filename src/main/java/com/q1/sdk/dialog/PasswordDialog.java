/*
 * Displays a given password with an eye toggle. The eye's selected state serves as the visibility
 * flag, and showPassword sets the flag and the text mask together. The password starts masked, and
 * OK calls closeDialog.
 */
package com.q1.sdk.dialog;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.q1.sdk.R;

/**
 * Shows the current password, masked until the eye is tapped. OK closes it.
 */
public class PasswordDialog extends BaseDialog {

    private final String current;
    private TextView passwordView;
    private ImageView eyeView;

    public PasswordDialog(String current) {
        this.current = current;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_password_show;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_current_password);
        setBackVisible(false);
        setCloseVisible(false);
        passwordView = findViewById(R.id.tv_password);
        eyeView = findViewById(R.id.iv_eye);
        passwordView.setText(current);
        // Starts masked whatever selected state the eye has in the layout.
        showPassword(false);
        eyeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because the eye's own selected state is the flag, no separate field can fall out
                // of step with it.
                showPassword(!eyeView.isSelected());
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }

    private void showPassword(boolean show) {
        eyeView.setSelected(show);
        // HideReturnsTransformationMethod shows the characters; PasswordTransformationMethod masks
        // them as dots.
        passwordView.setTransformationMethod(show ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
    }
}
