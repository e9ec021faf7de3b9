/*
 * Wraps a list of message id strings to be marked as read so it can cross a Parcel through
 * writeStringList and readStringList. The Parcel constructor fills a fresh list, while the list
 * constructor and the setter keep the caller's own list object, so later changes the caller makes
 * to it show through.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 设置为已读的消息ID列表
 */
public class WeChatMsgSetReaded implements Parcelable {

    private ArrayList<String> msgIds = null;

    public WeChatMsgSetReaded(Parcel src) {
        // readStringList fills a list that is passed in, so one must exist before the read.
        msgIds = new ArrayList<String>();
        src.readStringList(msgIds);
    }

    public WeChatMsgSetReaded(ArrayList<String> ids) {
        msgIds = ids;
    }

    public ArrayList<String> getMsgIds() {
        return msgIds;
    }

    public void setMsgIds(ArrayList<String> msgIds) {
        this.msgIds = msgIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(msgIds);
    }

    public static final Creator<WeChatMsgSetReaded> CREATOR = new Creator<WeChatMsgSetReaded>() {
        public WeChatMsgSetReaded createFromParcel(Parcel source) {
            return new WeChatMsgSetReaded(source);
        }

        public WeChatMsgSetReaded[] newArray(int size) {
            return new WeChatMsgSetReaded[size];
        }
    };
}
