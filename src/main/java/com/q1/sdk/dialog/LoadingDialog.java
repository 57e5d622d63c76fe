package com.q1.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.q1.sdk.R;

/**
 * A small spinner card shown while a page or request loads. Back closes it; a touch outside
 * does not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.Q1Dialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_loading);
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void hideLoading() {
        if (isShowing()) {
            dismiss();
        }
    }
}
