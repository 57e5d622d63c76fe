package com.q1.sdk.bo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order paid on FreeActivity: its number, and the result (code, message) the page reports
 * for it.
 */
public class FreeBo implements Parcelable {
    public int code;
    public String message;
    public String orderNo;

    public FreeBo(String orderNo) {
        this.orderNo = orderNo;
    }

    protected FreeBo(Parcel in) {
        code = in.readInt();
        message = in.readString();
        orderNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(orderNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FreeBo> CREATOR = new Creator<FreeBo>() {
        @Override
        public FreeBo createFromParcel(Parcel in) {
            return new FreeBo(in);
        }

        @Override
        public FreeBo[] newArray(int size) {
            return new FreeBo[size];
        }
    };

    @Override
    public String toString() {
        return "FreeBo{orderNo=" + orderNo + ", code=" + code + ", message=" + message + "}";
    }
}
