package com.q1.sdk.callback;

import android.widget.Button;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.helper.CaptchaCountDownTimer;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * The answer to a captcha request: on success the button counts down 60 s; a refusal shows the
 * server's message in the tip line (or as a toast without one). type is the captcha type and
 * page, when given, the screen that asked (both go into the report).
 */
public class DefaultCodeCallback implements InnerCallback<Object> {
    private final int type;
    private final Button button;
    private final TextView tipView;
    private final int page;

    public DefaultCodeCallback(int type, Button button, TextView tipView) {
        this(type, button, tipView, 0);
    }

    public DefaultCodeCallback(int type, Button button, TextView tipView, int page) {
        this.type = type;
        this.button = button;
        this.tipView = tipView;
        this.page = page;
    }

    @Override
    public void onSuccess(Object result, String message) {
        ReportHelper.reportEvent(ReportConstants.REQUEST_CAPTCHA_SUC, ReportParamsBuilder.create()
                .put(ReportConstants.CAPTCHA_TYPE, type).put(ReportConstants.PAGE, page).build());
        Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_send_verification_success));
        new CaptchaCountDownTimer(button, ResUtils.getString(R.string.q1_get_captcha), 60000L, 1000L).start();
    }

    @Override
    public void onFailure(int errorCode, String message) {
        ReportHelper.reportEvent(ReportConstants.REQUEST_CAPTCHA_FAILED, ReportHelper.resultParams(message, errorCode));
        if (tipView != null) {
            tipView.setText(message);
        } else {
            Q1ToastUtils.showTips(message);
        }
    }
}
