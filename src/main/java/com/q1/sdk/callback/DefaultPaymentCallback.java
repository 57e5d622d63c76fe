/*
 * Turns the server's order reply into a payment launch. onSuccess checks that the order has a pay
 * link and tells any OrderCallBack the order was created. It then hands the link to whichever app
 * handles ACTION_VIEW on the current activity. Each failing path shows a toast and hands -1 with
 * its message to CallbackManager's dispatchFreeResult. onFailure also lets the OrderCallBack
 * report the failure and refresh its order.
 */
package com.q1.sdk.callback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.q1.sdk.R;
import com.q1.sdk.config.ConfigStore;
import com.q1.sdk.entity.OrderEntity;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.ResUtils;

/**
 * Answer to an ORDER request: opens the payment app by the order's link. A failed order, or a link
 * no app on the device opens, is the payment's result (-1) for the game.
 */
public class DefaultPaymentCallback implements InnerCallback<OrderEntity> {
    private OrderCallBack orderCallBack;

    public void setOrderCallBack(OrderCallBack orderCallBack) {
        this.orderCallBack = orderCallBack;
    }

    @Override
    public void onSuccess(OrderEntity order, String message) {
        Q1LogUtils.d("order created: " + (order == null ? null : order.getOrderId()));
        // A missing order or empty link goes through onFailure, so the listener gets
        // onOrderFailure and onRefreshOrder just as for a server refusal.
        if (order == null || TextUtils.isEmpty(order.getPayUrl())) {
            onFailure(-1, ResUtils.getString(R.string.q1_pay_order_fail));
            return;
        }
        // The listener hears of success before the launch, so it is told even when no app can open
        // the link.
        if (orderCallBack != null) {
            orderCallBack.onOrderSuccess();
        }
        Activity activity = ConfigStore.getInstance().getActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(order.getPayUrl()));
        // resolveActivity returns null when no installed app handles the link. Checking first
        // avoids the ActivityNotFoundException that startActivity would throw.
        if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            String msg = ResUtils.getString(R.string.q1_pay_no_app);
            Q1ToastUtils.showTips(msg);
            CallbackManager.getInstance().dispatchFreeResult(-1, msg);
        }
    }

    @Override
    public void onFailure(int errorCode, String message) {
        Q1LogUtils.d("order failed: " + errorCode + ", " + message);
        // An empty server message falls back to the generic order-failure text, so the toast and
        // the result never carry an empty message.
        String msg = TextUtils.isEmpty(message) ? ResUtils.getString(R.string.q1_pay_order_fail) : message;
        Q1ToastUtils.showTips(msg);
        if (orderCallBack != null) {
            orderCallBack.onOrderFailure(msg);
            orderCallBack.onRefreshOrder();
        }
        CallbackManager.getInstance().dispatchFreeResult(-1, msg);
    }

    public interface OrderCallBack {
        void onOrderSuccess();

        void onOrderFailure(String msg);

        void onRefreshOrder();
    }
}
