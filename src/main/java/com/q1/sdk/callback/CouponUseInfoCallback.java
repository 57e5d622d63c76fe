package com.q1.sdk.callback;

import com.q1.sdk.entity.CouponListEntity;

/**
 * The choice made on CouponDialog: no coupon (with the number of usable ones), or one coupon.
 */
public interface CouponUseInfoCallback {
    void couponUseNumber(int couponUseNumber);

    void couponDeductionAmount(CouponListEntity coupon);
}
