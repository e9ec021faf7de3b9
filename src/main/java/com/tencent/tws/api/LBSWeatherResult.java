package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * Parcel layout is the typed WeatherInfo array, then the long request id.
 */
public class LBSWeatherResult implements android.os.Parcelable {
	/**
	 * array of WeatherInfo, please see WeatherInfo class 
	 */
	private WeatherInfo[] mWeatherInfos;
	
	/**
	 * apk request id
	 */
	public long mRequestId;
	
	/**
	 * new a empty LBSWeatherResult
	 */
	public LBSWeatherResult() { }
	
	/**
	 * new a LBSWeatherResult 
	 * 
	 * @param weatherInfos array of WeatherInfo
	 * 
	 * @param requestId apk request id
	 */
	public LBSWeatherResult(final WeatherInfo[] weatherInfos, long requestId) {
		// Keeps the caller's array, not a copy, so the caller's later edits show up here.
		mWeatherInfos = weatherInfos;
		mRequestId = requestId;
	}
	
	/**
	 * return array of weather info
	 * 
	 * @return array of weatherInfo
	 */
	public WeatherInfo[] getWeatherInfos () {
		return mWeatherInfos;
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * write to Parcel
	 * 
	 * @param dest
	 * 
	 * @param flags
	 */
	public void writeToParcel(Parcel dest, int flags) {
		// Logs the length, or "null" when there is no array.
		Log.v("test", "mWeatherInfos is null +++++++++++++ "+(mWeatherInfos == null ? "null" : String.valueOf(mWeatherInfos.length)));
		// A null array is written as length -1. createTypedArray turns that back into null, so
		// null survives the round trip.
		dest.writeTypedArray(mWeatherInfos, flags);
		dest.writeLong(mRequestId);
	}

	/**
	 * LBSWeatherResult Creator
	 */
	public static final Parcelable.Creator<LBSWeatherResult> CREATOR = new Parcelable.Creator<LBSWeatherResult>() {
		public LBSWeatherResult[] newArray(int size) {
			return new LBSWeatherResult[size];
		}

		public LBSWeatherResult createFromParcel(Parcel source) {
			return new LBSWeatherResult(source);
		}
	};

	/**
	 * create LBSWeatherResult from Parcel
	 * 
	 * @param source the Parcel
	 * 
	 */
	private LBSWeatherResult(Parcel source) {
		// Must read in the same order writeToParcel writes: array first, then the id.
		mWeatherInfos = source.createTypedArray(WeatherInfo.CREATOR);
		mRequestId = source.readLong();
	}

	/**
	 * dump object info to String format
	 * 
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("LBSWeatherResult[");
		// With a null array only the request id is printed.
		if (null != mWeatherInfos) {
			for (int i = 0; i < mWeatherInfos.length; ++i) {
				sb.append(0 == i ? "WeatherInfo:" : ", WeatherInfo");
				sb.append(mWeatherInfos[i].toString());
			}
		}
		sb.append(", mRequestId:")
				.append(mRequestId)
				.append("]");
		return sb.toString();
	}
}
