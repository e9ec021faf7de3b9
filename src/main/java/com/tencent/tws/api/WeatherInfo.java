/*
 * Holds one weather query result as 23 public strings plus a long query time and moves it across a
 * Parcel. Fields can be set directly, through the 24-argument constructor, or through
 * createWeatherInfo, which only forwards to that constructor. writeToParcel writes the fields in a
 * fixed order and the private Parcel constructor reads them back in exactly that order, with
 * mQueryTime the only long, between mLunarYear and mAQIDes. Adding, removing or reordering a field
 * means changing both methods together. toString prints the same fields in another order for
 * logging.
 */
package com.tencent.tws.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询天气信息，天气相关的物理模型
 *         <p/>
 *         注： 天气图标索引定义如下
 *         0—晴
 *         1—多云
 *         2—阴
 *         3—小雨
 *         4—中雨
 *         5—大雨
 *         6—暴雨
 *         7—雷阵雨
 *         8—阵雨
 *         9—小雪
 *         10—中雪
 *         11—大雪
 *         12—暴雪
 *         13—雾
 *         14—沙尘
 *         15—雨夹雪
 *         16—台风
 */
public class WeatherInfo implements Parcelable {

    /**
     * Icon codes 0 to 16 follow the list in the class comment; the index fields below are Strings,
     * so a caller comparing them with these ints has to convert first, for example if
     * mDayWeatherIndex holds "7", parsing it gives INDEX_THUNDER_SHOWER.
     */
    public static final int INDEX_SUNNY = 0;
    public static final int INDEX_CLOUDY = 1;
    public static final int INDEX_OVERCAST = 2;
    public static final int INDEX_LIGHT_RAIN = 3;
    public static final int INDEX_MODERATE_RAIN = 4;
    public static final int INDEX_HEAVY_RAIN = 5;
    public static final int INDEX_RAIN_STORM = 6;
    public static final int INDEX_THUNDER_SHOWER = 7;
    public static final int INDEX_SHOWER = 8;
    public static final int INDEX_SLIGHT_SNOW = 9;
    public static final int INDEX_SNOW = 10;
    public static final int INDEX_HEAVY_SNOW = 11;
    public static final int INDEX_BLIZZARD = 12;
    public static final int INDEX_FOG = 13;
    public static final int INDEX_DUST = 14;
    public static final int INDEX_RAIN_AND_SNOW = 15;
    public static final int INDEX_TYPHOON = 16;


    /**
     * Leaves every string null and mQueryTime 0; such an object still marshals, because
     * writeString accepts null and readString returns it as null.
     */
    public WeatherInfo() {
    }

    public String mNightWindPower;
    public String mNightWind;
    public String mNightWeatherDesc;
    /**
     * Kept as text rather than as one of the INDEX_* ints.
     */
    public String mNightWeatherIndex;
    public String mPm25;
    public String mSunDown;
    public String mSunUp;
    public String mClothing;
    public String mNewCurT;
    public String mHoliday;
    public String mCityName;
    public String mMaxT;
    public String mMinT;
    /**
     * Kept as text, like mNightWeatherIndex.
     */
    public String mDayWeatherIndex;
    public String mDayWeatherDesc;
    public String mDayWind;
    public String mDayWindPower;
    public String mWeatherDescription;
    public String mDay;
    public String mWeek;
    public String mLunarYear;
    /**
     * The only non-String field; it travels through writeLong and readLong, and is 0 after the
     * no-arg constructor.
     */
    public long mQueryTime;
    public String mAQIDes;
    public String mAQI;

    /**
     * Adds nothing beyond the constructor. Its 24 parameters follow the field declaration order
     * and most are adjacent Strings, so two swapped arguments still compile and silently land in
     * the wrong fields.
     */
    public static WeatherInfo createWeatherInfo(String mNightWindPower, String mNightWind, String mNightWeatherDesc, String mNightWeatherIndex, String mPm25,
                                                String mSunDown, String mSunUp, String mClothing, String mNewCurT, String mHoliday, String mCityName, String mMaxT, String mMinT,
                                                String mDayWeatherIndex, String mDayWeatherDesc, String mDayWind, String mDayWindPower, String mWeatherDescription, String mDay,
                                                String mWeek, String mLunarYear, long mQueryTime, String mAQIDes, String mAQI) {
        return new WeatherInfo(mNightWindPower, mNightWind, mNightWeatherDesc, mNightWeatherIndex, mPm25,
                mSunDown, mSunUp, mClothing, mNewCurT, mHoliday, mCityName, mMaxT, mMinT,
                mDayWeatherIndex, mDayWeatherDesc, mDayWind, mDayWindPower, mWeatherDescription, mDay,
                mWeek, mLunarYear, mQueryTime, mAQIDes, mAQI);

    }

    /**
     * Stores each argument in the field of the same name with no checks, so nulls and any text are
     * kept as given.
     */
    public WeatherInfo(String mNightWindPower, String mNightWind, String mNightWeatherDesc, String mNightWeatherIndex, String mPm25,
                       String mSunDown, String mSunUp, String mClothing, String mNewCurT, String mHoliday, String mCityName, String mMaxT, String mMinT,
                       String mDayWeatherIndex, String mDayWeatherDesc, String mDayWind, String mDayWindPower, String mWeatherDescription, String mDay,
                       String mWeek, String mLunarYear, long mQueryTime, String mAQIDes, String mAQI) {
        this.mNightWindPower = mNightWindPower;
        this.mNightWind = mNightWind;
        this.mNightWeatherDesc = mNightWeatherDesc;
        this.mNightWeatherIndex = mNightWeatherIndex;

        this.mPm25 = mPm25;
        this.mSunDown = mSunDown;
        this.mSunUp = mSunUp;
        this.mClothing = mClothing;
        this.mNewCurT = mNewCurT;
        this.mHoliday = mHoliday;

        this.mCityName = mCityName;
        this.mMaxT = mMaxT;
        this.mMinT = mMinT;
        this.mDayWeatherIndex = mDayWeatherIndex;
        this.mDayWeatherDesc = mDayWeatherDesc;
        this.mDayWind = mDayWind;

        this.mDayWindPower = mDayWindPower;
        this.mWeatherDescription = mWeatherDescription;
        this.mDay = mDay;
        this.mWeek = mWeek;
        this.mLunarYear = mLunarYear;
        this.mQueryTime = mQueryTime;
        this.mAQIDes = mAQIDes;
        this.mAQI = mAQI;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format; it must match the Parcel constructor read for read.
        dest.writeString(this.mNightWindPower);
        dest.writeString(this.mNightWind);
        dest.writeString(this.mNightWeatherDesc);
        dest.writeString(this.mNightWeatherIndex);

        dest.writeString(this.mPm25);
        dest.writeString(this.mSunDown);
        dest.writeString(this.mSunUp);
        dest.writeString(this.mClothing);
        dest.writeString(this.mNewCurT);
        dest.writeString(this.mHoliday);

        dest.writeString(this.mCityName);
        dest.writeString(this.mMaxT);
        dest.writeString(this.mMinT);
        dest.writeString(this.mDayWeatherIndex);
        dest.writeString(this.mDayWeatherDesc);
        dest.writeString(this.mDayWind);

        dest.writeString(this.mDayWindPower);
        dest.writeString(this.mWeatherDescription);
        dest.writeString(this.mDay);
        dest.writeString(this.mWeek);
        dest.writeString(this.mLunarYear);
        // The one long in the stream; writing or reading it in another position, or with a String
        // call, shifts every later field.
        dest.writeLong(this.mQueryTime);

        dest.writeString(this.mAQIDes);
        dest.writeString(this.mAQI);
    }

    /**
     * Mirrors writeToParcel line for line, since a Parcel carries no field names and a mismatch
     * would put values into the wrong fields.
     */
    private WeatherInfo(Parcel src) {
        this.mNightWindPower = src.readString();
        this.mNightWind = src.readString();
        this.mNightWeatherDesc = src.readString();
        this.mNightWeatherIndex = src.readString();

        this.mPm25 = src.readString();
        this.mSunDown = src.readString();
        this.mSunUp = src.readString();
        this.mClothing = src.readString();
        this.mNewCurT = src.readString();
        this.mHoliday = src.readString();

        this.mCityName = src.readString();
        this.mMaxT = src.readString();
        this.mMinT = src.readString();
        this.mDayWeatherIndex = src.readString();
        this.mDayWeatherDesc = src.readString();
        this.mDayWind = src.readString();

        this.mDayWindPower = src.readString();
        this.mWeatherDescription = src.readString();
        this.mDay = src.readString();
        this.mWeek = src.readString();
        this.mLunarYear = src.readString();
        // Read at the same point it was written, between mLunarYear and mAQIDes.
        this.mQueryTime = src.readLong();

        this.mAQIDes = src.readString();
        this.mAQI = src.readString();
    }

    /**
     * Android looks up this static CREATOR field by name when unmarshalling the class.
     */
    public static final Creator<WeatherInfo> CREATOR = new Creator<WeatherInfo>() {
        public WeatherInfo createFromParcel(Parcel source) {
            return new WeatherInfo(source);
        }

        public WeatherInfo[] newArray(int size) {
            return new WeatherInfo[size];
        }
    };

    @Override
    public String toString() {
        // The order here differs from the Parcel order and has no effect on marshalling; a null
        // field prints as "null".
        return "WeatherInfo [" +
                "mCityName=" + mCityName +
                ", mMaxT=" + mMaxT +
                ", mMinT=" + mMinT +
                ", mDayWeatherIndex=" + mDayWeatherIndex +
                ", mDayWeatherDesc=" + mDayWeatherDesc +
                ", mDayWind=" + mDayWind +
                ", mDayWindPower=" + mDayWindPower +
                ", mWeatherDescription=" + mWeatherDescription +
                ", mDay=" + mDay +
                ", mWeek=" + mWeek +
                ", mLunarYear=" + mLunarYear +
                ", mQueryTime=" + mQueryTime +
                ", mAQIDes=" + mAQIDes +
                ", mAQI=" + mAQI +
                ", mHoliday=" + mHoliday +
                ", mNewCurT=" + mNewCurT +
                ", mClothing=" + mClothing +
                ", mSunUp=" + mSunUp +
                ", mSunDown=" + mSunDown +
                ", mPm25=" + mPm25 +
                ", mNightWeatherIndex=" + mNightWeatherIndex +
                ", mNightWeatherDesc=" + mNightWeatherDesc +
                ", mNightWind=" + mNightWind +
                ", mNightWindPower=" + mNightWindPower +
                "]";
    }
}
