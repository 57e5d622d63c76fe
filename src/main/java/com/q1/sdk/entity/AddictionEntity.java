package com.q1.sdk.entity;

/**
 * The anti-addiction answer (ADDICATION) for a minor: the notice text, the play time left in
 * seconds, and whether play is limited now.
 */
public class AddictionEntity {
    private String content;
    private int remainingTime;
    private boolean isLimit;

    public String getContent() {
        return content;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public boolean isLimit() {
        return isLimit;
    }

    @Override
    public String toString() {
        return "AddictionEntity{content=" + content + ", remainingTime=" + remainingTime + ", isLimit=" + isLimit + "}";
    }
}
