package com.q1.sdk.entity.redpacket;

/**
 * One amount the wallet can be withdrawn in. isValidity is false once the amount has reached its
 * withdrawal limit.
 */
public class WithdrawTemplateEntity {
    private String amount;
    private boolean isValidity;

    public String getAmount() {
        return amount;
    }

    public boolean isIsValidity() {
        return isValidity;
    }

    @Override
    public String toString() {
        return "WithdrawTemplateEntity{amount=" + amount + ", isValidity=" + isValidity + "}";
    }
}
