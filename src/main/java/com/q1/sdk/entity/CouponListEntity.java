package com.q1.sdk.entity;

/**
 * A coupon of the COUPONLIST reply. deductionAmount is in hundredths of the currency unit; canUse
 * 1 means it applies to this order.
 */
public class CouponListEntity {
    private String couponID;
    private int deductionAmount;
    private int canUse;
    private String name;
    private String expireTime;

    public String getCouponID() {
        return couponID;
    }

    public int getDeductionAmount() {
        return deductionAmount;
    }

    public int getCanUse() {
        return canUse;
    }

    public String getName() {
        return name;
    }

    public String getExpireTime() {
        return expireTime;
    }
}
