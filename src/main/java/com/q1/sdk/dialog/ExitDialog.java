/*
 * Confirms leaving the game: confirm closes this dialog and then finishes the activity held by
 * ConfigStore, while cancel returns to the earlier screen through goBack. Back and close in the
 * title bar are hidden.
 */
package com.q1.sdk.dialog;

import android.app.Activity;
import android.view.View;

import com.q1.sdk.R;
import com.q1.sdk.config.ConfigStore;

/**
 * Asks whether to leave the game. Confirm finishes the game's activity (ending the process is the
 * app's job); cancel goes back.
 */
public class ExitDialog extends BaseDialog {

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_exit;
    }

    @Override
    protected void initView() {
        setTitleText(R.string.q1_exit_game);
        setBackVisible(false);
        setCloseVisible(false);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed first, so the tap closes it even when no activity is
                // stored.
                closeDialog();
                Activity activity = ConfigStore.getInstance().getActivity();
                // With no activity in ConfigStore, the tap only closes the dialog.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel uses goBack rather than closeDialog and leaves the game running.
                goBack();
            }
        });
    }
}
