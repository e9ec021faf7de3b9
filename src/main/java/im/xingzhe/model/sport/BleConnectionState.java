/*
 * Snapshot of which Bluetooth peripheral kinds are connected, filled by querying a DeviceManager
 * and passed between components as a Parcelable. refreshState overwrites every flag at once, so
 * the object reflects only the last query, and the sport context reads it to decide which sensor
 * data is available.
 */
package im.xingzhe.model.sport;

import android.os.Parcel;
import android.os.Parcelable;

import im.xingzhe.lib.devices.api.DeviceManager;

public class BleConnectionState implements Parcelable {
    
    private boolean biCiConnected;
    private boolean cadenceConnected;
    private boolean heartRateConnected;
    private boolean xingClockConnected;
    private boolean qiConnected;
    private boolean otherBleConnected;
    private boolean radarConnected;

    public boolean isBiCiConnected() {
        return biCiConnected;
    }

    /**
     * Cadence counts as available when the cadence flag, the biCi flag or the qi flag is set,
     * whereas isCadenceConnected checks only its own flag.
     */
    public boolean hasCadenceConnected() {
        return biCiConnected || cadenceConnected || qiConnected;
    }

    public boolean isCadenceConnected() {
        return cadenceConnected;
    }

    public boolean hasHeartRateConnected() {
        return heartRateConnected;
    }

    public boolean isHeartRateConnected() {
        return heartRateConnected;
    }

    public boolean isXingClockConnected() {
        return xingClockConnected;
    }

    public boolean isQiConnected() {
        return qiConnected;
    }

    public boolean isOtherBleConnected() {
        return otherBleConnected;
    }

    /**
     * Each flag becomes true only if dm is non-null and reports one of the listed type codes as
     * connected, and a null manager clears every flag. For example, cadenceConnected is true when
     * either code 2 or code 19 is connected.
     */
    public void refreshState(DeviceManager dm) {
        biCiConnected = dm != null && dm.isConnected(1);
        cadenceConnected = dm != null && (dm.isConnected(2) || dm.isConnected(19));
        heartRateConnected = dm != null && (dm.isConnected(3) || dm.isConnected(16) || dm.isConnected(30) || dm.isConnected(34));
        xingClockConnected = dm != null && dm.isConnected(5);
        qiConnected = dm != null && dm.isConnected(6);
        otherBleConnected = dm != null && dm.isConnected(0);
        radarConnected = dm != null && dm.isConnected(18);
    }

    public BleConnectionState() {
    }

    public BleConnectionState(DeviceManager dm) {
        refreshState(dm);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each of the seven flags is written as one byte, 1 for true and 0 for false, in a fixed
        // order that the Parcel constructor reads back; a new flag has to go at the same position
        // on both sides.
        dest.writeByte(this.biCiConnected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.cadenceConnected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.heartRateConnected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.xingClockConnected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.qiConnected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.otherBleConnected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.radarConnected ? (byte) 1 : (byte) 0);
    }

    protected BleConnectionState(Parcel in) {
        this.biCiConnected = in.readByte() != 0;
        this.cadenceConnected = in.readByte() != 0;
        this.heartRateConnected = in.readByte() != 0;
        this.xingClockConnected = in.readByte() != 0;
        this.qiConnected = in.readByte() != 0;
        this.otherBleConnected = in.readByte() != 0;
        this.radarConnected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BleConnectionState> CREATOR = new Parcelable.Creator<BleConnectionState>() {
        @Override
        public BleConnectionState createFromParcel(Parcel source) {
            return new BleConnectionState(source);
        }

        @Override
        public BleConnectionState[] newArray(int size) {
            return new BleConnectionState[size];
        }
    };
}
