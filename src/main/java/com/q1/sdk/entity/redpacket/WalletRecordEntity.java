package com.q1.sdk.entity.redpacket;

/**
 * One entry of the red packet wallet's history: what happened, when, and the amount.
 */
public class WalletRecordEntity {
    private String title;
    private String amount;
    private String time;

    public String getTitle() {
        return title;
    }

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        return "WalletRecordEntity{title=" + title + ", amount=" + amount + ", time=" + time + "}";
    }
}
