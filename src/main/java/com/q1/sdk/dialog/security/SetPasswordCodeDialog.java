package com.q1.sdk.dialog.security;

import com.q1.sdk.R;
import com.q1.sdk.entity.JumpBuilder;

/**
 * Verifies the bound phone before a password change (from the change-password screen).
 */
public class SetPasswordCodeDialog extends BoundPhoneCodeDialog {

    public SetPasswordCodeDialog(JumpBuilder jumpBuilder) {
        super(jumpBuilder);
    }

    @Override
    protected int getTitleRes() {
        return R.string.q1_verify_phone;
    }
}
