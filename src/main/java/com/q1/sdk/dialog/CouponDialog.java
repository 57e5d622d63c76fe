/*
 * Builds its rows in onCreate from the two lists it is given, usable coupons first, and reports
 * the pick to the callback before dismissing. Picking a coupon calls couponDeductionAmount with
 * that coupon, and the no-coupon row calls couponUseNumber with the usable count. The close icon
 * dismisses without any callback. Amounts arrive in hundredths and are shown as plain decimals.
 */
package com.q1.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.q1.sdk.R;
import com.q1.sdk.callback.CouponUseInfoCallback;
import com.q1.sdk.entity.CouponListEntity;

import java.math.BigDecimal;
import java.util.List;

/**
 * The pay screen's coupon list: usable coupons to pick, unusable ones greyed, and a row for no
 * coupon. It is shown by the pay screen itself, not through the router.
 */
public class CouponDialog extends Dialog {
    private final List<CouponListEntity> usableCoupons;
    private final List<CouponListEntity> unusableCoupons;
    private final CouponUseInfoCallback callback;
    private LinearLayout listLayout;

    /**
     * Both lists and the callback are used without null checks, so all three must be non-null.
     */
    public CouponDialog(Activity activity, List<CouponListEntity> usableCoupons,
                        List<CouponListEntity> unusableCoupons, CouponUseInfoCallback callback) {
        super(activity, R.style.Q1Dialog);
        this.usableCoupons = usableCoupons;
        this.unusableCoupons = unusableCoupons;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_coupon);
        listLayout = findViewById(R.id.ll_coupon_list);
        findViewById(R.id.iv_coupon_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.tv_coupon_not_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count of usable coupons is what gets reported for the no-coupon choice, e.g.
                // 3 when three coupons are listed as usable.
                callback.couponUseNumber(usableCoupons.size());
                dismiss();
            }
        });
        for (CouponListEntity coupon : usableCoupons) {
            addCoupon(coupon, true);
        }
        for (CouponListEntity coupon : unusableCoupons) {
            addCoupon(coupon, false);
        }
    }

    private void addCoupon(final CouponListEntity coupon, boolean usable) {
        // Inflated with listLayout as the parent for its layout params but not attached. The
        // addView at the end then adds each row once, in list order.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_coupon, listLayout, false);
        TextView amountView = row.findViewById(R.id.tv_coupon_amount);
        TextView nameView = row.findViewById(R.id.tv_coupon_name);
        TextView expireView = row.findViewById(R.id.tv_coupon_expire);
        amountView.setText(getContext().getString(R.string.q1_coupon_deduction, formatAmount(coupon.getDeductionAmount())));
        nameView.setText(coupon.getName());
        // An empty expiry hides the line rather than showing the format string with no date.
        if (TextUtils.isEmpty(coupon.getExpireTime())) {
            expireView.setVisibility(View.GONE);
        } else {
            expireView.setText(getContext().getString(R.string.q1_coupon_expire, coupon.getExpireTime()));
        }
        if (usable) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.couponDeductionAmount(coupon);
                    dismiss();
                }
            });
        } else {
            // Unusable rows are greyed in all three texts and disabled, and they get no click
            // listener, so they cannot be picked.
            int grey = ContextCompat.getColor(getContext(), R.color.color_b1);
            amountView.setTextColor(grey);
            nameView.setTextColor(grey);
            expireView.setTextColor(grey);
            row.setEnabled(false);
        }
        listLayout.addView(row);
    }

    /**
     * BigDecimal.valueOf(1050, 2) is 10.50, which strips to 10.5. 1000 gives 10.00, which strips
     * to 1E+1 and is printed by toPlainString as 10.
     */
    private static String formatAmount(int hundredths) {
        return BigDecimal.valueOf(hundredths, 2).stripTrailingZeros().toPlainString();
    }
}
