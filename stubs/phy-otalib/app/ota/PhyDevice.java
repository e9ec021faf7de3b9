// Stand-in for the Phy OTA library: the device being upgraded, with its connection state and the stage (or failure) of
// its upgrade and the message that goes with it.
package app.ota;

import android.bluetooth.BluetoothDevice;

import com.phy.otalib.model.ConnectState;
import com.phy.otalib.model.OTAType;

public class PhyDevice {
    private final String name;
    private final String address;
    private final BluetoothDevice device;
    private ConnectState connectState = ConnectState.DISCONNECTED;
    private OTAType otaType;
    private String otaMsg;

    public PhyDevice(String name, String address, BluetoothDevice device) {
        this.name = name;
        this.address = address;
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ConnectState getConnectState() {
        return connectState;
    }

    public void setConnectState(ConnectState connectState) {
        this.connectState = connectState;
    }

    public OTAType getOtaType() {
        return otaType;
    }

    public void setOtaType(OTAType otaType) {
        this.otaType = otaType;
    }

    public String getOtaMsg() {
        return otaMsg;
    }

    public void setOtaMsg(String otaMsg) {
        this.otaMsg = otaMsg;
    }
}
