package com.q1.sdk.entity.redpacket;

/**
 * The red packet main screen (REDPACKET_MAIN): the wallet amount, the activity's rules, and
 * whether a red packet waits to be received, with its amount.
 */
public class RedPacketMainEntity {
    private String walletAmount;
    private String rule;
    private boolean canReceive;
    private String receiveAmount;

    public String getWalletAmount() {
        return walletAmount;
    }

    public String getRule() {
        return rule;
    }

    public boolean isCanReceive() {
        return canReceive;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    @Override
    public String toString() {
        return "RedPacketMainEntity{walletAmount=" + walletAmount + ", canReceive=" + canReceive
                + ", receiveAmount=" + receiveAmount + "}";
    }
}
