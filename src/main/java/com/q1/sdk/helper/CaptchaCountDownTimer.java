package com.q1.sdk.helper;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts a captcha button down after a code was sent: disabled and showing the seconds left,
 * then enabled again with its text.
 */
public class CaptchaCountDownTimer extends CountDownTimer {
    private final Button button;
    private final String text;

    public CaptchaCountDownTimer(Button button, String text, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = text;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
