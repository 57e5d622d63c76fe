/*
 * Carries a payment request in public fields and is Parcelable so it can travel in an Intent.
 * writeToParcel writes the nine fields in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package com.q1.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One payment request from the game, handed to the pay screen as an Intent extra.
 */
public class PayParams implements Parcelable {
    /**
     * serverId is the only int; the others go through writeString and readString, which carry null
     * values across.
     */
    public int serverId;
    public String roleId;
    public String userId;
    public String money;
    public String orderItem;
    public String orderNo;
    public String orderSign;
    public String currency;
    public String developerPayload;

    public PayParams() {
    }

    /**
     * The read order must match writeToParcel field for field; a new field has to be added at the
     * same position in both methods, or every field after it shifts.
     */
    protected PayParams(Parcel in) {
        serverId = in.readInt();
        roleId = in.readString();
        userId = in.readString();
        money = in.readString();
        orderItem = in.readString();
        orderNo = in.readString();
        orderSign = in.readString();
        currency = in.readString();
        developerPayload = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(serverId);
        dest.writeString(roleId);
        dest.writeString(userId);
        dest.writeString(money);
        dest.writeString(orderItem);
        dest.writeString(orderNo);
        dest.writeString(orderSign);
        dest.writeString(currency);
        dest.writeString(developerPayload);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks this up by the name CREATOR when it rebuilds a PayParams from a Parcel.
     */
    public static final Creator<PayParams> CREATOR = new Creator<PayParams>() {
        @Override
        public PayParams createFromParcel(Parcel in) {
            return new PayParams(in);
        }

        @Override
        public PayParams[] newArray(int size) {
            return new PayParams[size];
        }
    };

    @Override
    public String toString() {
        // orderItem, orderSign, currency and developerPayload are left out of the log text.
        return "PayParams{serverId=" + serverId + ", userId=" + userId + ", roleId=" + roleId
                + ", money=" + money + ", orderNo=" + orderNo + "}";
    }
}
