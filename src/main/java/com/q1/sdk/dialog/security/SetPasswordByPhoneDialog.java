package com.q1.sdk.dialog.security;

import com.q1.sdk.R;
import com.q1.sdk.entity.JumpBuilder;

/**
 * Sets a first password for a user who only has a bound phone, after verifying that phone.
 */
public class SetPasswordByPhoneDialog extends BoundPhoneCodeDialog {

    public SetPasswordByPhoneDialog(JumpBuilder jumpBuilder) {
        super(jumpBuilder);
    }

    @Override
    protected int getTitleRes() {
        return R.string.q1_set_login_password;
    }
}
