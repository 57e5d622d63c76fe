package com.q1.sdk.entity;

/**
 * The ORDER reply: the new order's id and the payment app's link that pays it.
 */
public class OrderEntity {
    private String orderId;
    private String payUrl;

    public String getOrderId() {
        return orderId;
    }

    public String getPayUrl() {
        return payUrl;
    }
}
