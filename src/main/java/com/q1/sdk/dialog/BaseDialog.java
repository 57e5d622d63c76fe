package com.q1.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1ToastUtils;

/**
 * Base of the SDK's screens: shown on the current activity, its layout (getLayoutId) may hold the
 * shared title bar (iv_back, tv_title, iv_close) and a tip line (tv_tip). Back shows the screen
 * below on the router's stack; close leaves the whole flow.
 */
public abstract class BaseDialog extends Dialog {
    private TitleBar titleBar;
    private boolean backVisible = true;
    private boolean closeVisible = true;
    private CharSequence title;

    public BaseDialog() {
        this(ConfigStore.getInstance().getActivity());
    }

    public BaseDialog(Context context) {
        super(context, R.style.Q1Dialog);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initTitleBar();
        initView();
        updateTitleBar();
    }

    /**
     * Finds the title bar views of the layout, if it has them, with back and close wired to the
     * router. A screen may replace either listener through getTitleBar().
     */
    protected void initTitleBar() {
        if (titleBar != null || findViewById(R.id.tv_title) == null) {
            return;
        }
        titleBar = new TitleBar();
        titleBar.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        titleBar.setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.getRouter().dismissAllDialogs();
            }
        });
    }

    protected void updateTitleBar() {
        if (titleBar == null) {
            return;
        }
        if (title != null) {
            titleBar.titleView.setText(title);
        }
        titleBar.setVisible(titleBar.backView, backVisible);
        titleBar.setVisible(titleBar.closeView, closeVisible);
    }

    protected TitleBar getTitleBar() {
        return titleBar;
    }

    protected void setTitleText(int resId) {
        setTitleText(getContext().getString(resId));
    }

    protected void setTitleText(CharSequence text) {
        title = text;
        updateTitleBar();
    }

    protected void setBackVisible(boolean visible) {
        backVisible = visible;
        updateTitleBar();
    }

    protected void setCloseVisible(boolean visible) {
        closeVisible = visible;
        updateTitleBar();
    }

    protected void setOnCloseClickListener(View.OnClickListener listener) {
        initTitleBar();
        if (titleBar != null) {
            titleBar.setOnCloseClickListener(listener);
        }
    }

    protected void setClickListener(int viewId, View.OnClickListener listener) {
        findViewById(viewId).setOnClickListener(listener);
    }

    /**
     * Shows the message on the screen's tip line when its layout has one, else as a toast.
     */
    protected void showTip(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        View tip = findViewById(R.id.tv_tip);
        if (tip instanceof TextView && tip.getVisibility() == View.VISIBLE) {
            ((TextView) tip).setText(message);
        } else {
            Q1ToastUtils.showTips(message);
        }
    }

    /**
     * Back to the screen below this one on the router's stack.
     */
    protected void goBack() {
        SdkManager.getRouter().dismissTopDialog();
    }

    /**
     * Closes this screen only.
     */
    protected void closeDialog() {
        dismiss();
    }

    /**
     * Lets the screen take the width its layout asks for.
     */
    protected void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The shared title bar: back, title and close.
     */
    public class TitleBar {
        private final View backView = findViewById(R.id.iv_back);
        private final TextView titleView = findViewById(R.id.tv_title);
        private final View closeView = findViewById(R.id.iv_close);

        public void setOnBackClickListener(View.OnClickListener listener) {
            if (backView != null) {
                backView.setOnClickListener(listener);
            }
        }

        public void setOnCloseClickListener(View.OnClickListener listener) {
            if (closeView != null) {
                closeView.setOnClickListener(listener);
            }
        }

        private void setVisible(View view, boolean visible) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
