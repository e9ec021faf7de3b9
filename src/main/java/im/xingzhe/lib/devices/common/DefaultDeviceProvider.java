/*
 * Keeps an in-memory list of devices for the device API. create makes a fresh DeviceInfo, save
 * adds a device once, and the lookups scan the list by address or by type. Nothing is persisted,
 * the two remove methods do nothing, and every type-classification query answers false.
 */
package im.xingzhe.lib.devices.common;

import android.text.TextUtils;

import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.SmartDevice;

import java.util.ArrayList;
import java.util.List;

public class DefaultDeviceProvider implements DeviceProvider {

    /**
     * Kept in save order and only ever grows, because both remove methods are empty.
     */
    private List<SmartDevice> mDevices = new ArrayList<>();

    @Override
    public SmartDevice create() {
        return new DeviceInfo();
    }

    /**
     * Duplicates are judged by SmartDevice.equals. If equals is identity, a second object with the
     * same address is still added, and getDeviceByAddress returns the one saved first.
     */
    @Override
    public void save(SmartDevice theDeviceBond) {
        // 忽略重复save操作
        if (!mDevices.contains(theDeviceBond)) {
            mDevices.add(theDeviceBond);
        }
    }

    @Override
    public SmartDevice getDeviceByAddress(String address) {
        // A null or empty address returns null without scanning.
        if (TextUtils.isEmpty(address)) {
            return null;
        } else {
            // Linear scan where the first match wins; String.equals is case-sensitive, so "AA:BB"
            // does not match "aa:bb".
            for (SmartDevice device : mDevices) {
                if (address.equals(device.getAddress())) {
                    return device;
                }
            }
            return null;
        }
    }

    @Override
    public List<SmartDevice> getDevices() {
        // A copy, so callers can change the list without affecting the stored one, though the
        // device objects are shared.
        return new ArrayList<>(mDevices);
    }

    /**
     *
     * @param type DeviceType
     * @return SmartDevice列表
     */
    @Override
    public List<SmartDevice> getDevicesByType(int type) {
        // A new list is built on each call, and it is empty when no device has the type.
        List<SmartDevice> list = new ArrayList<>();
        for (SmartDevice info : mDevices) {
            if (info.getType() == type) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 默认实现不做任何处理
     * @param type DeviceType
     */
    @Override
    public void removeByType(int type) {

    }

    /**
     * 默认实现不做任何处理
     * @param type DeviceType
     * @param sensorFlag 设备的功能标志
     */
    @Override
    public void removeByTypeAndFlag(int type, int sensorFlag) {

    }

    @Override
    public boolean isSensorDevice(int type) {
        return false;
    }

    @Override
    public boolean isSecondGenerationDevice(int type) {
        return false;
    }

    /**
     * 是否是自动连接的设备
     *
     * @param type DeviceType
     * @return true是
     */
    @Override
    public boolean isAutoConnectDeviceType(int type) {
        return false;
    }
}
