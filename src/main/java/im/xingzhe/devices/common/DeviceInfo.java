/*
 * Holds one device's type, name, address, signal strength, protocol and flags as plain fields
 * behind the Device accessors. It flattens them into an Android Parcel so the record can cross a
 * process or Binder boundary. CREATOR rebuilds an instance through the protected Parcel
 * constructor, which reuses readFromParcel.
 */
package im.xingzhe.devices.common;

import android.os.Parcel;

import im.xingzhe.devices.base.Device;

/**
 * A device held in memory only: DeviceScanner's result when DeviceContext provides no instance.
 */
public class DeviceInfo implements Device {
    private int type;
    private String name;
    private String address;
    private int rssi;
    private int protocol;
    private int flags;

    public DeviceInfo() {
    }

    protected DeviceInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Parcel looks this static field up by name when unparceling; newArray supplies typed arrays
     * of the record.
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
    public int getFlags() {
        return flags;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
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
    public int getProtocol() {
        return protocol;
    }

    @Override
    public void setProtocol(int protocol) {
        this.protocol = protocol;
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
    public int describeContents() {
        return 0;
    }

    /**
     * Fields are written in a fixed order that readFromParcel must mirror exactly, so adding or
     * reordering one means changing both methods.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(type);
        out.writeString(name);
        out.writeString(address);
        out.writeInt(rssi);
        out.writeInt(protocol);
        // The parameter named flags shadows the field, so the field has to be written through
        // this.
        out.writeInt(this.flags);
    }

    /**
     * Reads back in the order writeToParcel wrote; any mismatch would shift every later value into
     * the wrong field.
     */
    @Override
    public void readFromParcel(Parcel in) {
        type = in.readInt();
        name = in.readString();
        address = in.readString();
        rssi = in.readInt();
        protocol = in.readInt();
        flags = in.readInt();
    }
}
