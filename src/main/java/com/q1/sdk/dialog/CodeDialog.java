package com.q1.sdk.dialog;

import com.q1.sdk.R;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * The phone binding a visitor must do before playing (type 115 of the login chain): the binding
 * screen with no way to skip it.
 */
public class CodeDialog extends PhoneBindDialog {

    private final int type;

    public CodeDialog(int type) {
        super(null);
        this.type = type;
    }

    @Override
    protected String getDescription() {
        return ResUtils.getString(R.string.q1_visitor_bind_tip);
    }

    @Override
    protected void initView() {
        super.initView();
        Q1LogUtils.d("CodeDialog type:" + type);
        setCloseVisible(false);
        setCancelable(false);
    }
}
