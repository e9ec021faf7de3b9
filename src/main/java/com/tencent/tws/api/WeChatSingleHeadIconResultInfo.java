/*
 * Reports the result of fetching one contact's head icon: the contact id, the path of the icon
 * file, and SUC or FAIL_WITH_FILE_TRANSFER. writeToParcel writes string, string, int, and the
 * private Parcel constructor that CREATOR calls reads them in the same order.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单独响应Watch mm 下载contact 对应的单独的头像
 */
public class WeChatSingleHeadIconResultInfo implements Parcelable {
    public final static int SUC = 0;
    public final static int FAIL_WITH_FILE_TRANSFER = 1;

    /**
     * Both constructors assign all three fields, so these defaults never survive construction; a
     * null argument is stored as null.
     */
    private String strContactOpenId = "";
    private String strHeadIconPath = "";
    /**
     * Any int is accepted here, not only SUC or FAIL_WITH_FILE_TRANSFER.
     */
    private int enumErrCode = SUC;

    public WeChatSingleHeadIconResultInfo(String strId, String strIconPath, int nErrCode) {
        strContactOpenId = strId;
        strHeadIconPath = strIconPath;
        enumErrCode = nErrCode;
    }

    public String getStrContactOpenId() {
        return strContactOpenId;
    }

    public String getStrHeadIconPath() {
        return strHeadIconPath;
    }

    public int getEnumErrCode() {
        return enumErrCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strContactOpenId);
        dest.writeString(strHeadIconPath);
        dest.writeInt(enumErrCode);
    }

    public static final Creator<WeChatSingleHeadIconResultInfo> CREATOR = new Creator<WeChatSingleHeadIconResultInfo>() {
        public WeChatSingleHeadIconResultInfo[] newArray(int size) {
            return new WeChatSingleHeadIconResultInfo[size];
        }

        @Override
        public WeChatSingleHeadIconResultInfo createFromParcel(Parcel source) {
            return new WeChatSingleHeadIconResultInfo(source);
        }
    };

    /**
     * Must read in the exact order writeToParcel wrote, because a Parcel carries no field names.
     */
    private WeChatSingleHeadIconResultInfo(Parcel src) {
        strContactOpenId = src.readString();
        strHeadIconPath = src.readString();
        enumErrCode = src.readInt();
    }

}
