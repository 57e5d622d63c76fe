package com.q1.sdk.manager.impl;

import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * Starts the game's payments: the pay screen (CouponPayActivity) for the order, whose first result
 * goes back to the game.
 */
public class FreeManager {

    public void pay(PayParams params) {
        Q1LogUtils.d("pay: " + params);
        CallbackManager.getInstance().startPayment();
        if (params == null) {
            CallbackManager.getInstance().dispatchFreeResult(-1, ResUtils.getString(R.string.q1_pay_params_error));
            return;
        }
        SdkManager.getRouter().openCouponPay(params);
    }

    public void onWebPayStarted() {
        ReportHelper.reportEvent(ReportConstants.WEB_PAY_START);
    }
}
