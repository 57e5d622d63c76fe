package com.q1.sdk.entity;

/**
 * What the app's onPaymentCallback receives: 0 paid, 1001 cancelled, else failed.
 */
public class PaymentResult {
    private int result;
    private String message;

    public PaymentResult(int result, String message) {
        this.result = result;
        this.message = message;
    }

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
