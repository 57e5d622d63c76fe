/*
 * Shows a pay sheet for one order, lets the user pick WeChat or Alipay and a coupon, and places
 * the order. onCreate reads the PayParams extra, sets orderAmount from its money, binds views and
 * listeners, then queries coupons. The coupon query fills sorted usable and unusable lists,
 * preselects the largest usable deduction and builds the CouponDialog. The dialog reports choices
 * back through couponCallback, which updates selectedCoupon and the shown price. On confirm,
 * makeOrder creates a plain order or a coupon order, or opens FreeActivity's web payment page when
 * the payment app is not installed.
 */
package com.q1.sdk.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.sdk.R;
import com.q1.sdk.callback.CallbackManager;
import com.q1.sdk.callback.CouponUseInfoCallback;
import com.q1.sdk.callback.DefaultPaymentCallback;
import com.q1.sdk.callback.InnerCallback;
import com.q1.sdk.manager.LoginConfig;
import com.q1.sdk.constant.ReportConstants;
import com.q1.sdk.manager.SdkManager;
import com.q1.sdk.dialog.CouponDialog;
import com.q1.sdk.entity.CouponListEntity;
import com.q1.sdk.entity.PayParams;
import com.q1.sdk.helper.AccountApi;
import com.q1.sdk.helper.NetworkChecker;
import com.q1.sdk.helper.ReportParamsBuilder;
import com.q1.sdk.helper.ReportHelper;
import com.q1.sdk.utils.AntiShakeUtils;
import com.q1.sdk.utils.Q1LogUtils;
import com.q1.sdk.utils.Q1ToastUtils;
import com.q1.sdk.utils.Q1Utils;
import com.q1.sdk.utils.ResUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CouponPayActivity extends Activity {
    public static final String FRAGMENT_TAG = "CouponPayFragment";
    /**
     * Prefix for every displayed price; amounts follow it as whole units, or as decimals once a
     * deduction is applied.
     */
    public static final String CURRENCY_SYMBOL = "￥";
    private static final String EXTRA_PAY_PARAMS = "payParams";
    /**
     * Static so finishActivity can close the latest instance from outside; weak so a destroyed
     * activity is not kept in memory.
     */
    private static WeakReference<Activity> currentActivity;
    private LinearLayout wechatLayout;
    private LinearLayout alipayLayout;
    private RadioButton wechatRadio;
    private RadioButton alipayRadio;
    private Button confirmButton;
    private RelativeLayout couponUseLayout;
    private TextView couponUseText;
    private TextView priceText;
    private ImageView closeButton;
    private TextView orderPriceText;
    private PayParams payParams;
    private DefaultPaymentCallback paymentCallback;
    /**
     * Whole currency units parsed from payParams.money; coupon deductions are in hundredths, so
     * they are divided by 100 before being subtracted.
     */
    private int orderAmount = 0;
    private CouponDialog couponDialog;

    /**
     * Refilled by setCouponList on each coupon query and handed to the CouponDialog it builds.
     */
    private List<CouponListEntity> usableCoupons = new ArrayList<>();
    private List<CouponListEntity> unusableCoupons = new ArrayList<>();
    /**
     * The coupon the next order will use, or null for an order without one; orderCoupon keeps the
     * coupon of the order already sent.
     */
    private CouponListEntity selectedCoupon;
    private CouponListEntity orderCoupon;
    private CouponUseInfoCallback couponCallback = new CouponUseInfoCallback() {
        @Override
        public void couponUseNumber(int couponUseNumber) {
            // Clearing the choice shows the usable count again, restores the full price and nulls
            // selectedCoupon, so the next order goes through createOrder.
            updateCouponLabel(couponUseNumber);
            priceText.setText(CURRENCY_SYMBOL + orderAmount);
            selectedCoupon = null;

        }

        @Override
        public void couponDeductionAmount(CouponListEntity coupon) {
            selectedCoupon = coupon;
            couponUseText.setText("-" + (double) coupon.getDeductionAmount() / 100 + ResUtils.getString(R.string.q1_currency_china));
            couponUseText.setTextColor(Color.RED);
            couponUseText.setBackgroundResource(R.color.white);
            // Worked example: orderAmount 30 and a deduction of 500 show "-5.0" on the label and
            // "￥25.0" as the price.
            priceText.setText(CURRENCY_SYMBOL + (orderAmount - (double) coupon.getDeductionAmount() / 100));
        }
    };


    public static void finishActivity() {
        // Does nothing when no instance has been created yet or the last one has been garbage
        // collected.
        if (currentActivity != null && currentActivity.get() != null) {
            currentActivity.get().finish();
        }
    }
    /**
     * With no network this returns silently. When appSupported is false, the web payment page is
     * used and no order is created here.
     */
    private void makeOrder(final int type, boolean appSupported) {
        Q1LogUtils.d("makeOrder() : type = [" + type + "], support = [" + appSupported + "]");

        if (!NetworkChecker.isNetworkAvailable()) {
            return;
        }
        if (!appSupported) {
            // The payment app is not available, fall back to the web payment page
            FreeActivity.launch(Q1Utils.generatePaymentUrl(payParams));
            // Tells the pay controller that payment moved to the web page; this branch creates no
            // order here.
            SdkManager.getPayController().onWebPayStarted();
        } else {
            if (selectedCoupon == null) {
                AccountApi.createOrder(type, payParams.serverId, payParams.roleId, payParams.userId, payParams.money, payParams.orderItem, payParams.orderNo, payParams.orderSign
                        , payParams.developerPayload, new DefaultPaymentCallback());
            } else {
                // Built once per activity and reused for later coupon orders, so the report
                // handlers read orderCoupon rather than capturing a coupon.
                if (paymentCallback == null) {
                    paymentCallback = new DefaultPaymentCallback();
                    paymentCallback.setOrderCallBack(new DefaultPaymentCallback.OrderCallBack() {
                        @Override
                        public void onOrderSuccess() {
                            // These handlers read the coupon of the order placed last.
                            ReportHelper.reportEvent(ReportConstants.PREVENT_USE_PAY_COUPONS_SUC, ReportParamsBuilder.create()
                                    .put(ReportConstants.COUPON_ID, orderCoupon.getCouponID())
                                    .put(ReportConstants.DEDUCTION_AMOUNT, orderCoupon.getDeductionAmount()).build());
                        }

                        @Override
                        public void onOrderFailure(String msg) {
                            ReportHelper.reportEvent(ReportConstants.PREVENT_USE_PAY_COUPONS_FAILED, ReportParamsBuilder.create()
                                    .put(ReportConstants.COUPON_ID, orderCoupon.getCouponID())
                                    .put(ReportConstants.DEDUCTION_AMOUNT, orderCoupon.getDeductionAmount())
                                    .put(ReportConstants.MSG, msg).build());
                        }

                        @Override
                        public void onRefreshOrder() {
                            // Re-querying rebuilds both lists, clears selectedCoupon and
                            // preselects the top usable coupon again.
                            queryCoupons();
                        }

                    });
                }
                // Snapshot taken before the request so the success and failure reports name the
                // coupon sent, even if the user picks another coupon meanwhile.
                orderCoupon = selectedCoupon;
                AccountApi.createOrderWithCoupon(type, payParams.serverId, payParams.roleId, payParams.userId, payParams.money, payParams.orderItem, payParams.orderNo, payParams.orderSign
                        , payParams.developerPayload, selectedCoupon.getCouponID(), selectedCoupon.getDeductionAmount(), paymentCallback);
            }
        }
    }

    public static void start(Activity activity, PayParams payParams) {
        Intent starter = new Intent(activity, CouponPayActivity.class);
        starter.putExtra(EXTRA_PAY_PARAMS, payParams);
        activity.startActivity(starter);
    }

    private void confirmPay(View view) {
        int payType;
        boolean appSupported;
        // WeChat is type 1 and Alipay type 2; whichever radio is unchecked, Alipay is used.
        if (wechatRadio.isChecked()) {
            payType = 1;
            appSupported = Q1Utils.supportWechat();
            // For the two special channels a missing app stops here with a tip; other channels
            // fall back to the web page inside makeOrder.
            if (!appSupported && isSpecialChannel()) {
                Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_not_check_wechat));
                return;
            }
            // The click throttle runs after the channel check, so a blocked channel shows its tip
            // on every tap.
            if (AntiShakeUtils.isInvalidClick(view)) {
                return;
            }
            makeOrder(payType, appSupported);

        } else {
            payType = 2;
            appSupported = Q1Utils.supportAlipay();
            if (!appSupported && isSpecialChannel()) {
                Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_not_check_alipay));
                return;
            }
            if (AntiShakeUtils.isInvalidClick(view)) {
                return;
            }
            makeOrder(payType, appSupported);
        }

    }

    private void setCouponList(List<CouponListEntity> couponList) {
        usableCoupons.clear();
        unusableCoupons.clear();
        // Cleared first so a selection from an earlier query never outlives the list it came from.
        selectedCoupon = null;
        for (CouponListEntity couponListEntity : couponList) {
            // Only getCanUse() == 1 counts as usable; every other value lands in the unusable
            // list.
            if (couponListEntity.getCanUse() == 1) {
                usableCoupons.add(couponListEntity);
            } else {
                unusableCoupons.add(couponListEntity);
            }
        }

        // Largest deduction first
        Collections.sort(usableCoupons, new Comparator<CouponListEntity>() {
            @Override
            public int compare(CouponListEntity o1, CouponListEntity o2) {
                // Descending by deduction: amounts 300, 500 and 100 sort to 500, 300, 100.
                return o2.getDeductionAmount() - o1.getDeductionAmount();
            }
        });
        Collections.sort(unusableCoupons, new Comparator<CouponListEntity>() {
            @Override
            public int compare(CouponListEntity o1, CouponListEntity o2) {
                return o2.getDeductionAmount() - o1.getDeductionAmount();
            }
        });
        // The count label is shown first; when a coupon is preselected below, its deduction text
        // replaces it.
        updateCouponLabel(usableCoupons.size());

        if (usableCoupons.size() > 0) {
            // The first entry after sorting is the largest deduction, so that one is applied by
            // default.
            selectedCoupon = usableCoupons.get(0);
            couponCallback.couponDeductionAmount(selectedCoupon);
        }

        // A new dialog is built on each query, so it always shows the latest lists and returns
        // choices to couponCallback.
        couponDialog = new CouponDialog(this, usableCoupons,
                unusableCoupons, couponCallback);
    }

    private void queryCoupons() {
        // When coupons are disabled the row is hidden and couponDialog stays null, so orders go
        // out without a coupon.
        if (!SdkManager.getLoginConfig().isCouponEnabled()) {
            couponUseLayout.setVisibility(View.GONE);
            return;
        }
        // The amount is sent in hundredths to match deduction units: orderAmount 30 is sent as
        // 3000.
        AccountApi.queryCoupons(Q1Utils.stringTransitionInt(payParams.userId), Q1Utils.stringTransitionInt(payParams.roleId), orderAmount * 100,
                new InnerCallback() {

                    // A plain helper inside the callback, reached from onSuccess rather than from
                    // the InnerCallback interface.
                    public void handleCouponList(List<CouponListEntity> couponList, String msg) {
                        ReportHelper.reportEvent(ReportConstants.REQUEST_QUERY_COUPONS_SUC, ReportHelper.resultParams(msg, 0));
                        // A null list is ignored.
                        if (couponList != null) {
                            setCouponList(couponList);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        ReportHelper.reportEvent(ReportConstants.REQUEST_QUERY_COUPONS_FAILED, ReportHelper.resultParams(msg, 0));
                        // The server message is appended in brackets after the failure text.
                        Q1ToastUtils.showTips(ResUtils.getString(R.string.q1_get_coupon_fail) + "[" + msg + "]");
                    }

                    @Override
                    public void onSuccess(Object data, String msg) {
                        // Unchecked cast: the success data is expected to be the coupon list.
                        handleCouponList((List<CouponListEntity>) data, msg);
                    }
                });
    }

    private void bindViews() {
        wechatLayout = findViewById(R.id.ll_wechat);
        alipayLayout = findViewById(R.id.ll_alipay);
        wechatRadio = findViewById(R.id.rb_wechat);
        alipayRadio = findViewById(R.id.rb_alipay);
        confirmButton = findViewById(R.id.btn_confirm_pay);
        couponUseLayout = findViewById(R.id.rv_coupon_use);
        couponUseText = findViewById(R.id.tv_coupon_use);
        priceText = findViewById(R.id.tv_price);
        closeButton = findViewById(R.id.iv_close);
        orderPriceText = findViewById(R.id.tv_order_price);

        // Both texts start at the full amount; only priceText changes when a deduction applies.
        priceText.setText(CURRENCY_SYMBOL + orderAmount);
        orderPriceText.setText(CURRENCY_SYMBOL + orderAmount);
    }

    private void bindListeners() {
        // The two rows act as one radio group by checking their own button and unchecking the
        // other.
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!wechatRadio.isChecked()) {
                    wechatRadio.setChecked(true);
                    alipayRadio.setChecked(false);
                }
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!alipayRadio.isChecked()) {
                    alipayRadio.setChecked(true);
                    wechatRadio.setChecked(false);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPay(v);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports code 1001 with the cancel text to the game callback after
                // finishing.
                finish();
                CallbackManager.getInstance().dispatchFreeResult(1001, ResUtils.getString(R.string.q1_pay_cancel));
            }
        });
        couponUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any coupon query has succeeded there is no dialog, so a tap retries the
                // query instead.
                if (couponDialog != null) {
                    couponDialog.show();
                } else {
                    queryCoupons();
                }
            }
        });
    }

    public void updateCouponLabel(int couponNum) {
        // Zero shows the no-coupon text in grey on white; any other count shows the count on the
        // highlighted background.
        if (couponNum == 0) {
            couponUseText.setText(ResUtils.getString(R.string.q1_not_coupon));
            couponUseText.setBackgroundResource(R.color.white);
            couponUseText.setTextColor(ContextCompat.getColor(this, R.color.color_b1));
        } else {
            couponUseText.setText(couponNum + ResUtils.getString(R.string.q1_use_coupon));
            couponUseText.setBackgroundResource(R.drawable.drawable_use_coupon_bg);
            couponUseText.setTextColor(Color.WHITE);
        }
    }

    public boolean isSpecialChannel() {
        LoginConfig config = SdkManager.getLoginConfig();
        // Compares the configured channel name with two channel-name resources.
        return config.getChannelName().equals(ResUtils.getString(R.string.q1_qy_name)) || config.getChannelName().equals(ResUtils.getString(R.string.q1_tl_name));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back also reports cancel code 1001, the same as the close button.
        CallbackManager.getInstance().dispatchFreeResult(1001, ResUtils.getString(R.string.q1_pay_cancel));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // Stored before the rest of setup so finishActivity can reach this instance at once.
        currentActivity = new WeakReference<Activity>(this);

        Intent intent = getIntent();
        if (intent != null) {
            payParams = intent.getParcelableExtra(EXTRA_PAY_PARAMS);
            if (payParams != null) {
                // Integer.parseInt throws on a non-integer money string such as "6.5".
                orderAmount = Integer.parseInt(payParams.money);
            }
        }


        // Must follow the parsing above, because bindViews prints orderAmount into both price
        // fields.
        bindViews();
        bindListeners();
        queryCoupons();
    }
}
