/*
 * Holds a text message and the user it is addressed to, passed through a Parcel as two strings,
 * recipient first, which the private constructor behind CREATOR reads back in the same order.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

public class WeChatTextMsg implements Parcelable {

    /**
     * Both constructors overwrite both fields, so these single-space defaults never remain; null
     * arguments are kept as null.
     */
    private String m_strToUser = " ";
    private String m_strText = " ";

    public WeChatTextMsg(String toUser, String textStr) {
        m_strToUser = toUser;
        m_strText = textStr;
    }

    private WeChatTextMsg(Parcel src) {
        this.m_strToUser = src.readString();
        this.m_strText = src.readString();
    }

    public String toUser() {
        return m_strToUser;
    }

    public String text() {
        return m_strText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_strToUser);
        dest.writeString(this.m_strText);
    }

    /**
     * Android looks up this static CREATOR field by name when unmarshalling the class.
     */
    public static final Creator<WeChatTextMsg> CREATOR = new Creator<WeChatTextMsg>() {
        public WeChatTextMsg createFromParcel(Parcel source) {
            return new WeChatTextMsg(source);
        }

        public WeChatTextMsg[] newArray(int size) {
            return new WeChatTextMsg[size];
        }
    };
}
