package com.q1.sdk.entity;

/**
 * The log host's reply to a report: code 1 means it was taken.
 */
public class ReportEntity {
    private int code;

    public int getCode() {
        return code;
    }
}
