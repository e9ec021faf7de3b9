package im.xingzhe.devices.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>设备信息类</p>
 */
public interface Device extends Parcelable {

    /**
     * 未知设备.
     */
    int TYPE_UNKNOW = 0;
    /**
     * Bici 系列.
     */
    int TYPE_BICI = 1;
    /**
     * 户外运动通用速度/踏频传感器.
     */
    int TYPE_CADENCE = 2;
    /**
     * 户外运动通用心跳传感器.
     */
    int TYPE_HEARTRATE = 3;
    /**
     * 户外运动智能手表.
     */
    int TYPE_SMARTWATCH = 4;
    /**
     * 行者X1
     */
    int TYPE_XINGZHE_X1 = 5;
    /**
     * 行者Q1
     */
    int TYPE_XINGZHE_Q1 = 6;

    /**
     * iGPSPORT 码表
     */
    int TYPE_IGPS = 11;

    /**
     * BRYTEN码表
     */
    int TYPE_BRYTEN = 12;

    /**
     * Wings 系列
     */
    int TYPE_WINGS = 13;

    /**
     * 其他不明确分类的设备
     */
    int TYPE_OTHER = 100;

    String BICI_KEY_NAME = "bc";

    /**
     * 蓝牙低功耗协议
     */
    int PROTOCOL_BLE = 1;
    /**
     * Ant+协议
     */
    int PROTOCOL_ANT_PLUS = 1 << 1;

    /**
     * A TYPE_* value. AutoConnector treats connected devices of the same type as interchangeable.
     */
    int getType();

    void setType(int type);

    String getName();

    void setName(String name);

    int getFlags();

    void setFlags(int flags);

    String getAddress();

    void setAddress(String address);

    /**
     * The protocol constants are distinct bits, so one int can carry both: BLE 1 | ANT+ 2 = 3.
     */
    int getProtocol();

    void setProtocol(int protocol);

    int getRssi();

    void setRssi(int rssi);

    /**
     * Flatten this object in to a Parcel.
     *
     * @param out The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    void writeToParcel(Parcel out, int flags);

    /**
     * Read and set all params from the given Parcel. this is NOT a Parcelable.Creator.
     */
    void readFromParcel(Parcel in);
}
