/*
 * Holds one smart device's type, name, address, scan record, signal strength, protocol and flags
 * as plain mutable fields, and carries them across a Parcel. writeToParcel and readFromParcel copy
 * the seven fields in one fixed order. CREATOR rebuilds an instance through the Parcel
 * constructor, which hands off to readFromParcel. Setters keep the references they are given, so
 * the scan record array stays shared with whoever passed it in.
 */
package im.xingzhe.lib.devices.common;

import android.os.Parcel;

import im.xingzhe.lib.devices.api.SmartDevice;

/**
 * A device held in memory only, as DefaultDeviceProvider creates it.
 */
public class DeviceInfo implements SmartDevice {
    private int type;
    private String name;
    private String address;
    private byte[] scanRecord;
    private int rssi;
    private int protocol;
    private int flags;

    public DeviceInfo() {
    }

    /**
     * Delegates to readFromParcel, so the read order is kept in one method only.
     */
    protected DeviceInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * The receiving side rebuilds a DeviceInfo through this CREATOR; newArray only sizes an array
     * of nulls.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public byte[] getScanRecord() {
        return scanRecord;
    }

    @Override
    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    @Override
    public int getRssi() {
        return rssi;
    }

    @Override
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public int getProtocol() {
        return protocol;
    }

    @Override
    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match readFromParcel field for field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(address);
        // A null scan record is written as a marker that createByteArray reads back as null, so a
        // missing record stays missing after the trip.
        dest.writeByteArray(scanRecord);
        dest.writeInt(rssi);
        dest.writeInt(protocol);
        // this.flags is needed because the parameter named flags hides the field; without it the
        // parcel flags would be written in place of the device flags.
        dest.writeInt(this.flags);
    }

    @Override
    public void readFromParcel(Parcel source) {
        type = source.readInt();
        name = source.readString();
        address = source.readString();
        scanRecord = source.createByteArray();
        rssi = source.readInt();
        protocol = source.readInt();
        flags = source.readInt();
    }
}
