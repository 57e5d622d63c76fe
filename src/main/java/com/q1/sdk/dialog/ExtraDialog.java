package com.q1.sdk.dialog;

/**
 * The agreement page the router opens by type (showPageWithType); the same page as PageDialog.
 */
public class ExtraDialog extends PageDialog {

    public ExtraDialog(int type) {
        super(type);
    }
}
