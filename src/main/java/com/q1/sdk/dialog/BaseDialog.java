/*
 * onCreate sets the layout, wires the title bar, lets the subclass build its views, then applies
 * the stored title and button visibility. The setters only record values and call updateTitleBar,
 * which does nothing before the bar exists. Values set in initView or earlier are therefore still
 * applied by the final updateTitleBar. goBack and the close button act on the router's stack,
 * while closeDialog and cancel remove this screen from it before dismissing.
 */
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
 * below on the router's stack; close leaves the whole flow. A screen that closes itself, or is
 * cancelled, leaves the stack. The back key is ignored unless a screen makes itself cancelable.
 */
public abstract class BaseDialog extends Dialog {
    private TitleBar titleBar;
    private boolean backVisible = true;
    private boolean closeVisible = true;
    private CharSequence title;

    public BaseDialog() {
        // The no-argument form uses the activity held by ConfigStore, so ConfigStore must have one
        // before a screen is built.
        this(ConfigStore.getInstance().getActivity());
    }

    public BaseDialog(Context context) {
        super(context, R.style.Q1Dialog);
        setCancelable(false);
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

    protected void initTitleBar() {
        // Runs once only. A later call, as from setOnCloseClickListener, keeps the existing bar,
        // and a layout without tv_title gets no bar at all.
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
        // A null title leaves the layout's own text in place.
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

    /**
     * Replaces the default close action, which leaves the whole flow. initTitleBar is called so
     * the bar exists when this runs from initView. Without a tv_title the listener is dropped.
     */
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
     * A visible tv_tip shows the message in place, and a hidden or missing one falls back to a
     * toast. An empty message shows nothing.
     */
    public void showTip(String message) {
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
     * Leaves the step to the router, which dismisses whichever screen is on top of its stack.
     */
    protected void goBack() {
        SdkManager.getRouter().dismissTopDialog();
    }

    /**
     * Removing the screen from the router's stack before dismissing it keeps the stack from
     * pointing at a closed screen.
     */
    protected void closeDialog() {
        SdkManager.getRouter().removeDialog(this);
        dismiss();
    }

    @Override
    public void cancel() {
        // A cancel, from the back key or a touch outside where allowed, takes the same stack step
        // as closeDialog before the normal cancel.
        SdkManager.getRouter().removeDialog(this);
        super.cancel();
    }

    /**
     * Sizes the window to its content. onCreate does not call it, so screens call it themselves.
     */
    protected void initWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Its fields are looked up when the bar is built, so it must be created after setContentView.
     * The back and close views may be null, and each method that uses them checks first.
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
