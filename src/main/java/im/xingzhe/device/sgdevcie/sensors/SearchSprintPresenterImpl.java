/*
 * Runs a BLE scan, keeps only devices whose computed type fits the selected search value, and
 * stores them in an insertion-ordered map keyed by address that backs a sectioned device list. The
 * scanner calls back onDevice, onStartScan and onStopScan, and the presenter turns each change
 * into an insert, a single-row update or a full refresh on the view. Bound devices of the current
 * type come from the Device store and form section 0 when any exist; scanned devices follow.
 * startScan must run before the first onDevice because it creates the map, and destroy releases
 * the scanner and drops the map.
 */
package im.xingzhe.device.sgdevcie.sensors;

import android.content.Context;
import android.text.TextUtils;

import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.scanner.BleSmartDeviceScanner;
import im.xingzhe.lib.devices.core.scanner.DeviceScanner;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.presenter.SearchSprintPresenter;
import im.xingzhe.lib.devices.sprint.view.SearchSprintView;
import im.xingzhe.lib.devices.utils.BleUtils;
import im.xingzhe.model.database.Device;
import im.xingzhe.util.AppLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class SearchSprintPresenterImpl
        implements DeviceScanner.ScannerCallback<SmartDevice>, SearchSprintPresenter {

    /**
     * Package-visible and set to null by destroy, which is why stopScan and isScanning check it
     * first.
     */
    DeviceScanner mScanner;
    private SearchSprintView mView;
    /**
     * Accepted scan results by address; LinkedHashMap keeps discovery order, which getDevice and
     * updateDevice use as row order. Null until the first startScan and again after destroy.
     */
    private Map<String, SmartDevice> mScannedDevices;
    /**
     * Search filter: 1000, 1005, 1002, 1001 and 51 select a group of types, and any other value,
     * including the default 0, must equal the device type exactly.
     */
    int searchDeviceType;
    /**
     * Type groups read once at construction, one for each grouped search value in onDevice.
     */
    private final int[] sensorType = Device.getTypeSensorTypes();
    private final int[] sensorLightsType = Device.getTypeLightsTypes();
    private final int[] sensorCadenceAndSpeedType = Device.getTypeCadenceAndSpeedTypes();
    private final int[] sensorCadenceOrSpeedType = Device.getTypeCadenceOrSpeedTypes();
    private final int[] sensorHeartRateType = Device.getTypeHeartRateTypes();

    /**
     * Leaves searchDeviceType at 0 until setSearchDeviceType is called, and builds the scanner
     * without a type.
     */
    @Inject
    public SearchSprintPresenterImpl(Context context, DeviceProvider deviceProvider, SearchSprintView view) {
        mView = view;
        mScanner = new BleSmartDeviceScanner(context, this, deviceProvider);
    }

    /**
     * Passes the search type to the scanner as well, so both the scanner and onDevice see it.
     */
    public SearchSprintPresenterImpl(Context context, DeviceProvider deviceProvider, SearchSprintView view,
            int searchDeviceType) {
        mView = view;
        this.searchDeviceType = searchDeviceType;
        mScanner = new BleSmartDeviceScanner(context, this, deviceProvider, searchDeviceType);
    }


    @Override
    public void startScan() {
        startScan(-1);
    }

    public void startScan(long timeout) {
        // Ignored while a scan is running, so repeated calls keep the current results.
        if (mScanner.isScanning()) {
            return;
        }
        // Earlier results are dropped before each scan, and the view is refreshed so it shows the
        // empty list before new devices arrive.
        if (mScannedDevices != null) {
            mScannedDevices.clear();
        } else {
            mScannedDevices = new LinkedHashMap<>();
        }
        if (mView != null) {
            mView.notifyDataChanged();
        }
        mScanner.startScan(timeout);
    }

    @Override
    public void onDevice(SmartDevice device) {
        AppLog.error("Search Device presenter", "|| on search || device: " + device.getName()+" add: "+device.getAddress());
        String address = device.getAddress();
        // The type is computed from the device and its raw scan record, and written back with
        // setType only when it matches.
        int type = BleUtils.getDeviceType(device, device.getScanRecord());
        boolean find = false;
        // Value 1000 accepts any type listed in sensorType; a true find set here is never reset by
        // the chain below.
        if (searchDeviceType == 1000) {
            for (int t : sensorType) {
                if (t == type) {
                    find = true;
                    break;
                }
            }
        }
        // the generic sensor search also accepts an exact type match in the last branch
        if (searchDeviceType == 1005) {
            for (int t : sensorLightsType) {
                if (t == type) {
                    find = true;
                    break;
                }
            }
        } else if (searchDeviceType == 1002) {
            for (int t : sensorCadenceAndSpeedType) {
                if (t == type) {
                    find = true;
                    break;
                }
            }
        } else if (searchDeviceType == 1001) {
            for (int t : sensorCadenceOrSpeedType) {
                if (t == type) {
                    find = true;
                    break;
                }
            }
        } else if (searchDeviceType == 51) {
            for (int t : sensorHeartRateType) {
                if (t == type) {
                    find = true;
                    break;
                }
            }
        } else {
            if (type == searchDeviceType) {
                find = true;
            }
        }
        // The map must already exist here. A new address is appended and reported as an insert; a
        // known address has its entry replaced and that one row updated.
        if (find) {
            device.setType(type);
            if (!mScannedDevices.containsKey(address)) {
                mScannedDevices.put(address, device);
                mView.notifyInsertedDevice();
            } else {
                updateDevice(device);
            }
        }
    }

    @Override
    public void onStartScan() {
        if (mView != null) {
            mView.onStartScan();
        }
    }

    @Override
    public void onStopScan() {
        if (mView != null) {
            mView.onStopScan();
        }
    }

    @Override
    public void clear() {
        // Without a map there is nothing to clear, so the view is not refreshed.
        if (mScannedDevices != null) {
            mScannedDevices.clear();
            if (mView != null) {
                mView.notifyDataChanged();
            }
        }
    }

    @Override
    public void unboundDevice(SmartDevice smartDevice) {
        // Other SmartDevice kinds are ignored and cause no view update.
        if (!(smartDevice instanceof Device)){
            return;
        }
        Device device= (Device) smartDevice;
        // The stored record is deleted first, then any live connection to that address is dropped,
        // and only then is the list refreshed.
        device.delete();
        DeviceHelper.disconnect(smartDevice.getAddress());
        mView.notifyDataChanged();
    }

    @Override
    public void setSearchDeviceType(int deviceType) {
        searchDeviceType = deviceType;
    }

    @Override
    public boolean shouldDeviceSave(SmartDevice device) {
        // The result follows the type rule alone; persisting happens only when the object is also
        // a Device.
        boolean shouldSave = Device.isThisTypeNeedAutoConnect(device.getType());
        if (shouldSave && device instanceof Device) {
            ((Device) device).save();
        }
        return shouldSave;
    }


    private void updateDevice(SmartDevice device) {
        String address = device.getAddress();
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Row index: bound count plus 1 when any device is bound, then plus 1, then plus 1 for
        // each key ahead of the address. Example: 2 bound devices and the address third in the map
        // gives 2+1, then 4, then 6.
        int position = 0;
        if (hasBoundDevice()) {
            position = getBoundDevices().size() + 1;
        }
        position += 1;
        // Replacing the value of an existing key keeps its place in a LinkedHashMap, so the loop
        // finds the row where it was first inserted.
        mScannedDevices.put(address, device);
        boolean find = false;
        for (String key : mScannedDevices.keySet()) {
            if (key.equals(address)) {
                find = true;
                break;
            }
            ++position;
        }
        // After the put above the address is always present, so every call with a non-empty
        // address sends one update.
        if (find) {
            mView.notifyDeviceUpdate(position);
        }
    }

    @Override
    public void stopScan() {
        if (mScanner != null) {
            mScanner.stopScan();
        }
    }

    @Override
    public boolean isScanning() {
        // Null after destroy, which counts as not scanning.
        if (mScanner == null) {
            return false;
        }
        return mScanner.isScanning();
    }

    @Override
    public void destroy() {
        // The scan is stopped before the scanner is released; once the map is nulled,
        // getDeviceCount and getRssi return 0.
        stopScan();
        if (mScanner != null) {
            mScanner.release();
            mScanner = null;
        }
        if (mScannedDevices != null) {
            mScannedDevices.clear();
            mScannedDevices = null;
            if (mView != null) {
                mView.notifyDataChanged();
            }
        }
    }

    @Override
    public boolean isConnected(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        return DeviceHelper.isConnected(address);
    }

    @Override
    public int getRssi(String address) {
        // Returns 0 when there is no map, the address is unknown, or the device protocol is not 1.
        SmartDevice device = mScannedDevices != null ? mScannedDevices.get(address) : null;
        if (device == null) {
            return 0;
        }
        return device.getProtocol() == 1 ? device.getRssi() : 0;
    }

    @Override
    public boolean hasBoundDevice() {
        // The answer depends on searchDeviceType, so it changes after setSearchDeviceType.
        return Device.hasThisTypeDeviceBound(this.searchDeviceType);
    }

    @Override
    public List<SmartDevice> getBoundDevices() {
        // A new list is built on every call, so each call queries the store again.
        return new ArrayList<SmartDevice>(Device.getDevicesByLogicType(searchDeviceType));
    }

    @Override
    public SmartDevice getDevice(int position) {
        // Walks the map in discovery order until it reaches the entry at that position, and
        // returns null when the position is past the end.
        int index = 0;
        for (String key : mScannedDevices.keySet()) {
            if (index++ == position) {
                return mScannedDevices.get(key);
            }
        }
        return null;
    }

    @Override
    public SmartDevice getDevice(int section, int position) {
        // Section 0 holds bound devices only when some are bound; otherwise every section indexes
        // the scanned map. Example: with bound devices, section 1 position 0 is the first scanned
        // device; without any, section 0 position 0 is.
        boolean hasBonded = hasBoundDevice();
        if (hasBonded && section == 0) { // bonded device
            List<SmartDevice> list = getBoundDevices();
            if (position < list.size()) {
                return list.get(position);
            }
        } else { // scan device
            int index = 0;
            for (String key : mScannedDevices.keySet()) {
                if (index++ == position) {
                    return mScannedDevices.get(key);
                }
            }
        }
        return null;
    }

    @Override
    public int getDeviceCount() {
        // Counts scanned devices only; bound devices are not included.
        if (mScannedDevices != null) {
            return mScannedDevices.size();
        }
        return 0;
    }
}
