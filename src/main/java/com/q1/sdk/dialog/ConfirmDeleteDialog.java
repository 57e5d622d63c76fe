/*
 * A plain Dialog showing a tip and two buttons whose labels the caller supplies. Each press is
 * passed to the Listener with the clicked view. The dialog never closes itself on a press, so the
 * listener decides when to call close. Because it is not a BaseDialog, it has no title bar and its
 * dismissal leaves the router's stack untouched.
 */
package com.q1.sdk.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.config.ConfigStore;

/**
 * Asks before a stored account is deleted. Shown over the account list, off the router's stack.
 */
public class ConfirmDeleteDialog extends Dialog {
    private final String tip;
    private final String confirm;
    private final String cancel;
    /**
     * May be set before or after the dialog is shown, and presses are ignored while it is null.
     */
    private Listener listener;

    public interface Listener {
        void onConfirm(View view);

        void onCancel(View view);
    }

    public ConfirmDeleteDialog(String tip, String confirm, String cancel) {
        super(ConfigStore.getInstance().getActivity(), R.style.Q1Dialog);
        this.tip = tip;
        this.confirm = confirm;
        this.cancel = cancel;
    }

    public void setOnConfirmAndCancelClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm_delete);
        ((TextView) findViewById(R.id.tv_tip)).setText(tip);
        Button confirmButton = findViewById(R.id.btn_confirm);
        Button cancelButton = findViewById(R.id.btn_cancel);
        confirmButton.setText(confirm);
        cancelButton.setText(cancel);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(v);
                }
            }
        });
    }

    /**
     * Only dismisses the dialog, and no listener is notified.
     */
    public void close() {
        dismiss();
    }
}
