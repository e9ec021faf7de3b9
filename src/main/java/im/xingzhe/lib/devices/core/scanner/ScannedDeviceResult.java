package im.xingzhe.lib.devices.core.scanner;

/**
 * One scan hit: the found device with the signal strength and raw advertisement it was seen with.
 *
 * @param <T> the scanner's device type, e.g. BluetoothDevice
 */
public class ScannedDeviceResult<T> {

    private final T device;
    private final int rssi;
    private final byte[] scanRecord;

    public ScannedDeviceResult(T device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public T getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
