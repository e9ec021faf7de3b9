/*
 * Runs a BLE scan and keeps the devices it accepts, keyed by address in first-seen order, telling
 * the view when a row is inserted or updated. The scanner created in the constructor calls back
 * onStartScan, onStopScan and onDevice. onDevice filters each result by name and scan record, then
 * adds it or replaces it. The map only exists after startScan, so onDevice, getRssi and getDevice
 * depend on a scan having been started. Row positions for getDevice and updateDevice both come
 * from walking the map's insertion order.
 */
package im.xingzhe.lib.devices.sprint.presenter.impl;

import android.content.Context;
import android.text.TextUtils;

import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.scanner.BleSmartDeviceScanner;
import im.xingzhe.lib.devices.core.scanner.DeviceScanner;
import im.xingzhe.lib.devices.sprint.presenter.SearchSprintPresenter;
import im.xingzhe.lib.devices.sprint.view.SearchSprintView;
import im.xingzhe.lib.devices.utils.DeviceUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DefaultSearchSprintPresenter implements DeviceScanner.ScannerCallback<SmartDevice>, SearchSprintPresenter {

    /**
     * Created in the constructor with this presenter as its callback, so scan events come back
     * through onStartScan, onStopScan and onDevice; set to null by destroy.
     */
    DeviceScanner mScanner;

    /**
     * Scanned devices keyed by address in first-seen order. Null until the first startScan, and
     * null again after destroy.
     */
    private Map<String, SmartDevice> mScannedDevices;
    private SearchSprintView mView;

    public DefaultSearchSprintPresenter(Context context, DeviceProvider deviceProvider, SearchSprintView view) {
        mView = view;
        mScanner = new BleSmartDeviceScanner(context, this, deviceProvider);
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
    public void onDevice(SmartDevice device) {
        String address = device.getAddress();
        String name = device.getName();

        // A null name is treated as empty, which never matches the dfu pattern, so only
        // isSprintDevice can admit it. The pattern must cover the whole lowercased name: "DFU_A1"
        // passes, but "dfu_" alone does not.
        String check = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (!check.matches("^dfu_[\\w]+") && !DeviceUtils.isSprintDevice(check, device.getScanRecord())) {
            //如果不是dfu模式下的固件, 且不满足逍客设备的特点, 略过
            return;
        }
        //给设备配置类型
        device.setType(9);
        // A new address is appended and reported as an insert; a known address is replaced and
        // reported as an update.
        if (!mScannedDevices.containsKey(address)) {
            mScannedDevices.put(address, device);
            mView.notifyInsertedDevice();
        } else {
            updateDevice(device);
        }
    }

    private void updateDevice(SmartDevice device) {
        String address = device.getAddress();
        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Putting an existing key into a LinkedHashMap keeps its original slot, so the row index
        // stays stable across repeated advertisements.
        mScannedDevices.put(address, device);
        // Counts from 1. If the address is the third key, the loop stops at 3 and the view is told
        // position 4.
        int position = 1;
        Iterator<String> iterator = mScannedDevices.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().equals(address)) {
                break;
            }
            position++;
        }
        // 通知的位置从 2 开始
        mView.notifyDeviceUpdate(position + 1);
    }

    @Override
    public void setSearchDeviceType(int type) {

    }

    @Override
    public void clear() {
        // Empties the list but keeps the map, so later onDevice calls still work without a new
        // startScan.
        if (mScannedDevices != null) {
            mScannedDevices.clear();
            if (mView != null) {
                mView.notifyDataChanged();
            }
        }
    }

    @Override
    public void destroy() {
        // Scanning is stopped before the scanner is released. With both fields nulled, the
        // presenter is not meant to be started again.
        stopScan();
        if (mScanner != null) {
            mScanner.release();
            mScanner = null;
        }
        if (mScannedDevices != null) {
            mScannedDevices.clear();
            mScannedDevices = null;
        }
    }

    @Override
    public void startScan() {
        startScan(-1);
    }

    /**
     * Returns without clearing when a scan is already running, so the current list survives.
     * Otherwise each new scan starts from an empty list. The no-argument form passes -1.
     */
    public void startScan(long timeout) {
        if (mScanner.isScanning()) {
            return;
        }

        if (mScannedDevices != null) {
            mScannedDevices.clear();
        } else {
            mScannedDevices = new LinkedHashMap<>();
        }

        mScanner.startScan(timeout);
    }

    @Override
    public void stopScan() {
        if (mScanner != null) {
            mScanner.stopScan();
        }
    }

    @Override
    public boolean isConnected(String address) {
        return false;
    }

    @Override
    public boolean shouldDeviceSave(SmartDevice device) {
        return false;
    }

    @Override
    public int getDeviceCount() {
        int count = 0;
        if (mScannedDevices != null) {
            count = mScannedDevices.size();
        }

        return count;
    }

    @Override
    public int getRssi(String address) {
        int rssi;

        // Unknown addresses and devices whose protocol is not 1 both report 0.
        final SmartDevice device = mScannedDevices.get(address);
        if (device == null) {
            rssi = 0;
        } else if (device.getProtocol() == 1){
            rssi = device.getRssi();
        } else {
            // 仅支持 BLE 蓝牙连接方式
            rssi = 0;
        }

        return rssi;
    }

    @Override
    public SmartDevice getDevice(int groupPosition, int childPosition) {
        // do nothing, method not need.
        return null;
    }

    @Override
    public void unboundDevice(SmartDevice device) {
        // do nothing, method not need.
    }

    @Override
    public List<SmartDevice> getBoundDevices() {
        // do nothing, method not need.
        return null;
    }

    @Override
    public SmartDevice getDevice(int position) {

        // Zero-based walk over insertion order; a position past the end returns null. The third
        // device is getDevice(2), while updateDevice notifies it at 4.
        int offset = 0;
        for (String key : mScannedDevices.keySet()) {
            if (offset == position) {
                return mScannedDevices.get(key);
            }
            offset++;
        }
        return null;
    }

    @Override
    public boolean hasBoundDevice() {
        // do nothing, method not need.
        return false;
    }

    @Override
    public boolean isScanning() {
        // False after destroy, since the scanner is then null.
        return mScanner != null && mScanner.isScanning();
    }
}
