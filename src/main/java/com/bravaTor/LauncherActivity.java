/*
 * Gates startup on the privacy agreement: the SDK is initialized with a callback, and accepting
 * opens MainActivity while declining ends the process at once.
 */
package com.bravaTor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.q1.sdk.callback.DefaultCallback;
import com.q1.sdk.callback.Q1Callback;

public class LauncherActivity extends Activity {
    private Q1Callback mCallback = new DefaultCallback() {
        @Override
        public void onAgreePriCallback(boolean isAgree) {
            super.onAgreePriCallback(isAgree);
            if (isAgree){
                initGame();
            }else {
                System.exit(0);
            }
        }
    };


    private void initGame() {
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        // Finishing here takes the launcher off the back stack, so backing out of the game does
        // not return to it.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化sdk
        Q1SdkHelper.init(this, mCallback);
    }



}
