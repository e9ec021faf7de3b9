/*
 * Carries the result of sending a message: the id of the request it answers plus one of the SEND_*
 * codes, marshalled through an Android Parcel. writeToParcel writes the long and then the int, and
 * the private Parcel constructor reached through CREATOR reads them back in that same order, so
 * the two methods must change together.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 对watch mm产生的发送结果
 */
public class WeChatMsgSendResultInfo implements Parcelable {
    public static final int SEND_SUC = 0;
    public static final int SEND_FAIL_WITH_NETWORK = 1;
    public static final int SEND_FAIL_WITH_SECURITYREASON = 2;
    public static final int SEND_FAIL_WITH_CHANGING_ACCOUNT = 3;
    public static final int SEND_FAIL_WITH_SAVE_MEDIA_FILE = 4;
    public static final int SEND_FAIL_WITH_UNKONW_REASON = 5;

    private long reqIdRespondsTo;
    /**
     * Meant to hold a SEND_* code from 0 to 5, but any int is accepted and nothing checks the
     * range.
     */
    private int sendErrCode;

    public WeChatMsgSendResultInfo(long _id, int ErrCode) {
        reqIdRespondsTo = _id;
        sendErrCode = ErrCode;
    }

    private WeChatMsgSendResultInfo(Parcel source) {
        reqIdRespondsTo = source.readLong();
        sendErrCode = source.readInt();
    }

    @Override
    public int describeContents() {
        // Only a long and an int are written, with no file descriptors, so no content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(reqIdRespondsTo);
        dest.writeInt(sendErrCode);
    }

    public int getSendErrCode() {
        return sendErrCode;
    }

    public long getReqIdRespondsTo() {
        return reqIdRespondsTo;
    }

    public static final Creator<WeChatMsgSendResultInfo> CREATOR = new Creator<WeChatMsgSendResultInfo>() {
        public WeChatMsgSendResultInfo createFromParcel(Parcel source) {
            return new WeChatMsgSendResultInfo(source);
        }

        public WeChatMsgSendResultInfo[] newArray(int size) {
            return new WeChatMsgSendResultInfo[size];
        }
    };
}
