package com.q1.sdk.dialog;

import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.q1.sdk.R;

/**
 * A small "please wait" card. It does not block: touches outside it reach the screen below, and
 * the router closes it (dismissTipDialog).
 */
public class TipDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tip;
    }

    @Override
    protected void initView() {
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            initWindow();
            window.setGravity(Gravity.CENTER);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }
}
