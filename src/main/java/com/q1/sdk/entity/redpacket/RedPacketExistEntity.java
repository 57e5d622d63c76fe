package com.q1.sdk.entity.redpacket;

/**
 * Whether a red packet activity is on for the user (REDPACKET_ISEXIST), its id and the wallet
 * amount.
 */
public class RedPacketExistEntity {
    private boolean isExist;
    private int redpacketId;
    private String walletAmount;

    public boolean isExist() {
        return isExist;
    }

    public int getRedpacketId() {
        return redpacketId;
    }

    public String getWalletAmount() {
        return walletAmount;
    }

    @Override
    public String toString() {
        return "RedPacketExistEntity{isExist=" + isExist + ", redpacketId=" + redpacketId
                + ", walletAmount=" + walletAmount + "}";
    }
}
