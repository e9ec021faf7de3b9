/*
 * A Parcelable pair of an error code (SUC, or one of the FAIL_WITH_ values 1 to 4) and the id of
 * an API request, so the pair can cross a Binder call.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

public class LBSApiResult implements Parcelable {
	/** 操作成功 */
	public static final int SUC							= 0;
	/** 失败 调用者信息获取不到 */
	public static final int FAIL_WITH_CANT_GET_CALLER_INFO		= 1;
	/** 失败 内部逻辑出错 */
	public static final int FAIL_WITH_INTERNAL_LOGIC			= 2;
	/** 失败 连接不上 */
	public static final int FAIL_WITH_CONNECTION_BETWEEN_DM_AND_WEAR 	= 3;
	
	/** 失败 设备版本未兼容API */
	public static final int FAIL_WITH_API_NO_COMPATIBLE 	= 4;
		
	public int errCode() { return m_nErrCode; }
	public long apiReqId() { return m_lApiReqId; }
	
	private int m_nErrCode;	// 错误码
	private long m_lApiReqId;	// api请求id
	
	public LBSApiResult(int nErrCode, long lApiReqId) {
		m_nErrCode = nErrCode;
		m_lApiReqId = lApiReqId;
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the int, then the long. The Parcel constructor reads them back in that order, so
	 * changing one side without the other misreads both fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(m_nErrCode);
		dest.writeLong(m_lApiReqId);
	}

	/**
	 * Android looks up this static CREATOR field by name to rebuild instances on the receiving
	 * side.
	 */
	public static final Parcelable.Creator<LBSApiResult> CREATOR
    		= new Parcelable.Creator<LBSApiResult>() {
		public LBSApiResult createFromParcel(Parcel in) {
			return new LBSApiResult(in);
		}
    	
		public LBSApiResult[] newArray(int size) {
			return new LBSApiResult[size];
		}
	};
	
	private LBSApiResult(Parcel in) {
		m_nErrCode = in.readInt();
		m_lApiReqId = in.readLong();
	}

}
