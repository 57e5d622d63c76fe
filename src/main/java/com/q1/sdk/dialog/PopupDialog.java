package com.q1.sdk.dialog;

import com.q1.sdk.manager.SdkManager;

/**
 * Base of the SDK's popups: small notices over the screens. The router keeps them on a stack of
 * their own, so closing the screens leaves them open and the other way round.
 */
public abstract class PopupDialog extends BaseDialog {

    public PopupDialog() {
        super();
        setCanceledOnTouchOutside(false);
    }

    protected void dismissPopups() {
        SdkManager.getRouter().dismissAllPopups();
    }
}
