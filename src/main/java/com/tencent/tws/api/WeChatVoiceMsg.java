/*
 * Describes a voice message: recipient, full path of the voice file and a voice type code,
 * marshalled through a Parcel as string, string, int. The only public way to build one is
 * CreateVoiceMsg, which asks WeChatVoiceSupport.fileIsTheSupportType to check the type and the
 * file header first and returns null when that check fails, so callers must test the result for
 * null.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

public class WeChatVoiceMsg implements Parcelable {

    private String m_strToUser = " ";
    private String m_strVoiceFile = " ";
    private int m_nVoiceType = 0;

    private WeChatVoiceMsg(String toUserOpenId, String strVoiceFileFullPath, int nVoiceType) {
        m_strToUser = toUserOpenId;
        m_strVoiceFile = strVoiceFileFullPath;
        m_nVoiceType = nVoiceType;
    }

    /**
     * Unlike CreateVoiceMsg, this performs no file check; the fields come straight from the
     * Parcel.
     */
    private WeChatVoiceMsg(Parcel src) {
        this.m_strToUser = src.readString();
        this.m_strVoiceFile = src.readString();
        this.m_nVoiceType = src.readInt();
    }

    /**
     * Example: nType 0 with a file that begins with the AMR header yields an object; nType 1, a
     * missing file or a short file yields null.
     */
    public static WeChatVoiceMsg CreateVoiceMsg(String toUser, String strFullFilePath, int nType) {
        if (WeChatVoiceSupport.fileIsTheSupportType(strFullFilePath, nType) == false)
            return null;
        return new WeChatVoiceMsg(toUser, strFullFilePath, nType);
    }

    public String toUserId() {
        return m_strToUser;
    }

    public String voiceFileFullPath() {
        return m_strVoiceFile;
    }

    public int voiceType() {
        return m_nVoiceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.m_strToUser);
        dest.writeString(this.m_strVoiceFile);
        dest.writeInt(this.m_nVoiceType);
    }

    public static final Creator<WeChatVoiceMsg> CREATOR = new Creator<WeChatVoiceMsg>() {
        public WeChatVoiceMsg createFromParcel(Parcel source) {
            return new WeChatVoiceMsg(source);
        }

        public WeChatVoiceMsg[] newArray(int size) {
            return new WeChatVoiceMsg[size];
        }
    };
}
