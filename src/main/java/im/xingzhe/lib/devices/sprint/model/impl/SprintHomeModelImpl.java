/*
 * Bridges one Bluetooth sprint device to observers, combining standard characteristic reads with
 * commands sent through the device's controller. Request methods either trigger a characteristic
 * read or post a command to the controller. Results come back through the helper callback built in
 * the constructor or inside the posted task, and are pushed into lazily created BehaviorSubjects
 * that subscribers observe on the main thread. setAddress must run before any request, because it
 * picks the target address and controller and also asks for the firmware version. release tears
 * down the listener, helper and context.
 */
package im.xingzhe.lib.devices.sprint.model.impl;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import im.xingzhe.lib.devices.core.ble.SpecificationAttributes;
import im.xingzhe.lib.devices.core.utils.CharacteristicValueHelper;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.SprintListener;
import im.xingzhe.lib.devices.sprint.XossDevice;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.model.SprintHomeModel;
import im.xingzhe.lib.devices.sprint.utils.BluetoothCharacteristicParseUtils;
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper;
import im.xingzhe.lib.devices.utils.ByteUtils;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

public class SprintHomeModelImpl implements SprintHomeModel, SprintListener {

    /**
     * Cleared to null by release, after which request methods receive a null context.
     */
    private Context context;
    private String address;
    private XossDeviceController controller;

    /**
     * Firmware string of the current address only; reset by setAddress and clear, and parsed by
     * checkFirmwareVersion.
     */
    private String firmwareVersion;

    private int battery;

    /**
     * Each subject is created on first subscribe. Values that arrive while it is still null are
     * dropped, and a BehaviorSubject replays its latest value to later subscribers.
     */
    private BehaviorSubject<Integer> batterySubject;
    private BehaviorSubject<String> firmwareVersionSubject;
    private BehaviorSubject<Byte> deviceStatusSubject;
    private BehaviorSubject<Pair<Long, Long>> memoryInfoSubject;

    private BehaviorSubject<String> softwareVersionSubject;
    private BehaviorSubject<String> hardwareVersionSubject;
    private BehaviorSubject<String> modelSubject;
    private BehaviorSubject<String> serialSubject;
    private BehaviorSubject<String> manufacturerSubject;

    private CharacteristicValueHelper characteristicValueHelper;

    /**
     * Firmware versions for every address that has reported one, including addresses other than
     * the current one; created on the first firmware read.
     */
    private HashMap<String, String> firmwareVersionMap;

    public SprintHomeModelImpl(Context context) {
        this.context = context;
        // One callback serves every characteristic read, dispatching on the characteristic UUID;
        // an unrecognised UUID is ignored.
        characteristicValueHelper = new CharacteristicValueHelper(context, new CharacteristicValueHelper.OnCharacteristicValueChangedListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onCharacteristicValue(CharacteristicValueHelper valueHelper, String address, BluetoothGattCharacteristic characteristic) {

                UUID uuid = characteristic.getUuid();
                if (SpecificationAttributes.BLE_BATTERY_CHARACTERISTIC.equals(uuid)) {


                    // Read as an unsigned 8-bit value at offset 0, so the range is 0 to 255. It is
                    // stored even when nobody has subscribed yet.
                    battery = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
                    if (batterySubject != null) {
                        batterySubject.onNext(battery);
                    }

                } else if (SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC.equals(uuid)) {

                    String specificValue = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());

                    // Persisted per address before the current-device check, so reads for any
                    // device are recorded.
                    DeviceVersionHelper.setLocalVersion(SprintHomeModelImpl.this.context, address, specificValue);

                    // A reply can belong to a previously selected device, so only a match with the
                    // current address updates the field and notifies subscribers; for example, a
                    // reply for A arriving after setAddress(B) goes only to the map and local
                    // storage.
                    boolean current = TextUtils.equals(address, SprintHomeModelImpl.this.address);
                    if (current) {
                        firmwareVersion = specificValue;
                    }
                    if (firmwareVersionMap == null) {
                        firmwareVersionMap = new HashMap<>();
                        firmwareVersionMap.put(address, specificValue);
                    } else {
                        firmwareVersionMap.put(address, specificValue);
                    }
                    if (current && null != firmwareVersionSubject) {
                        firmwareVersionSubject.onNext(firmwareVersion);
                    }

                } else if (SpecificationAttributes.BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC.equals(uuid)) {

                    String specificValue = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                    if (softwareVersionSubject != null) {
                        softwareVersionSubject.onNext(specificValue);
                    }

                } else if (SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC.equals(uuid)) {

                    String specificValue = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                    if (hardwareVersionSubject != null) {
                        hardwareVersionSubject.onNext(specificValue);
                    }

                } else if (SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC.equals(uuid)) {

                    String specificValue = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                    if (modelSubject != null) {
                        modelSubject.onNext(specificValue);
                    }

                } else if (SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC.equals(uuid)) {

                    String specificValue = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                    if (serialSubject != null) {
                        serialSubject.onNext(specificValue);
                    }

                } else if (SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC.equals(uuid)) {

                    String specificValue = BluetoothCharacteristicParseUtils.parseBluetoothData(characteristic.getValue());
                    if (manufacturerSubject != null) {
                        manufacturerSubject.onNext(specificValue);
                    }

                }


            }
        });
    }

    /**
     * Delivery is moved to the Android main thread, so onNext runs there no matter which thread
     * produced the value.
     */
    @Override
    public void subscribeBattery(Action1<Integer> onNext) {
        if (batterySubject == null) {
            batterySubject = BehaviorSubject.create();
        }
        batterySubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    @Override
    public void subscribeFirmwareVersion(Action1<String> onNext) {
        if (firmwareVersionSubject == null) {
            firmwareVersionSubject = BehaviorSubject.create();
        }
        firmwareVersionSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    /**
     * Returns the supported major version minus the firmware's major version. matches() needs the
     * whole string to fit, so "V2.5" gives 1-2 = -1, "V0.9" gives 1, while "V1.2.3", null or an
     * unparsed string gives 0. A major number beyond int range makes parseInt throw.
     */
    public int checkFirmwareVersion() {

        Pattern pattern = Pattern.compile("^V(\\d+)\\.(\\d+)");
        String f = firmwareVersion;
        if (f == null) {
            f = "";
        }
        Matcher matcher = pattern.matcher(f);
        if (matcher.matches()) {
            int major = Integer.parseInt(matcher.group(1));
            return getSupportedVersion() - major;
        }

        return 0;
    }

    /**
     * Baseline major version compared against the firmware; subclasses may override it.
     */
    protected int getSupportedVersion() {
        return 1;
    }

    /**
     * SprintListener callbacks are received through registration in setAddress but need no
     * handling here.
     */
    @Override
    public void onFileReceived(String filePath) {

    }

    @Override
    public void onProgressUpdate(Command currentCmd, float progress) {

    }

    @Override
    public void onCmdStatus(Command cmd, int status, byte[] params) {

    }

    /**
     * Only starts the read; the value arrives later through the constructor's callback.
     */
    @Override
    public void requestFirmwareVersion() {
        CharacteristicValueHelper.readCharacteristicValue(
                context, address, SpecificationAttributes.BLE_DEVICE_INFORMATION_FIRMWARE_CHARACTERISTIC);
    }

    @Override
    public void requestBattery() {
        CharacteristicValueHelper.readCharacteristicValue(context, address, SpecificationAttributes.BLE_BATTERY_CHARACTERISTIC);
    }

    @Override
    public void requestSoftwareVersion() {
        CharacteristicValueHelper.readCharacteristicValue(
                context, address, SpecificationAttributes.BLE_DEVICE_INFORMATION_SOFTWARE_CHARACTERISTIC);
    }

    @Override
    public void requestHardwareVersion() {
        CharacteristicValueHelper.readCharacteristicValue(
                context, address, SpecificationAttributes.BLE_DEVICE_INFORMATION_HARDWARE_CHARACTERISTIC);
    }

    @Override
    public void requestModel() {
        CharacteristicValueHelper.readCharacteristicValue(
                context, address, SpecificationAttributes.BLE_DEVICE_MODEL_CHARACTERISTIC);
    }

    @Override
    public void requestSerial() {
        CharacteristicValueHelper.readCharacteristicValue(
                context, address, SpecificationAttributes.BLE_DEVICE_SERIAL_CHARACTERISTIC);
    }

    @Override
    public void requestManufacturer() {
        CharacteristicValueHelper.readCharacteristicValue(
                context, address, SpecificationAttributes.BLE_DEVICE_MANUFACTURER_CHARACTERISTIC);
    }

    @Override
    public void subscribeDeviceStatus(Action1<Byte> onNext) {
        if (deviceStatusSubject == null) {
            deviceStatusSubject = BehaviorSubject.create();
        }
        deviceStatusSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    @Override
    public void subscribeMemoryRemaining(Action1<Pair<Long, Long>> onNext) {
        if (memoryInfoSubject == null) {
            memoryInfoSubject = BehaviorSubject.create();
        }
        memoryInfoSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    @Override
    public void subscribeSoftwareVersion(Action1<String> onNext) {
        if (softwareVersionSubject == null) {
            softwareVersionSubject = BehaviorSubject.create();
        }
        softwareVersionSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    @Override
    public void subscribeHardwareVersion(Action1<String> onNext) {
        if (hardwareVersionSubject == null) {
            hardwareVersionSubject = BehaviorSubject.create();
        }
        hardwareVersionSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    @Override
    public void subscribeModel(Action1<String> onNext) {
        if (modelSubject == null) {
            modelSubject = BehaviorSubject.create();
        }
        modelSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    @Override
    public void subscribeSerial(Action1<String> onNext) {
        if (serialSubject == null) {
            serialSubject = BehaviorSubject.create();
        }
        serialSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    @Override
    public void subscribeManufacturer(Action1<String> onNext) {
        if (manufacturerSubject == null) {
            manufacturerSubject = BehaviorSubject.create();
        }
        manufacturerSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext);
    }

    @Override
    public void requestDeviceStatus() {
        // Only an XossDevice controller can run posted work. With any other controller, or none,
        // this does nothing and no status is emitted.
        if (controller instanceof XossDevice) {
            ((XossDevice) controller).post(new Runnable() {
                @Override
                public void run() {
                    // Command code -1 with no payload. The emitted value is the command byte of
                    // the reply returned by execute.
                    Command cmd = Commands.create(-1, null);
                    try {
                        cmd = controller.execute(cmd);

                        if (deviceStatusSubject != null) {
                            deviceStatusSubject.onNext(cmd.getCmd());
                        }
                    } catch (Exception e) {
                        // Any execute failure is only printed, and subscribers get no value.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void requestMemoryRemaining() {
        if (controller instanceof XossDevice) {
            ((XossDevice) controller).post(new Runnable() {
                @Override
                public void run() {
                    // Sends command code 9. If the execute result is not code 10, the reply is
                    // fetched again with getResponse.
                    Command cmd = Commands.create(9, null);
                    try {
                        cmd = controller.execute(cmd);
                        // the reply may arrive separately from the execute result
                        if (cmd.getCmd() != 10) {
                            cmd = controller.getResponse();
                        }
                        // The content is decoded with the platform charset and split on "/",
                        // giving free then total. For "100/512" that is free=100 and size=512,
                        // emitted as Pair(512, 100), total first. Missing parts or non-numeric
                        // text throw, which the catch below swallows.
                        String binsize = new String(cmd.getContent());
                        String[] values = binsize.split("/");
                        long free = Long.parseLong(values[0]);
                        long size = Long.parseLong(values[1]);
                        if (memoryInfoSubject != null) {
                            memoryInfoSubject.onNext(new Pair<>(size, free));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Calls with a null or empty address are ignored and keep the previous device.
     */
    @Override
    public void setAddress(String address) {

        if (TextUtils.isEmpty(address)) {
            return;
        }
        // Cleared so a version from the previous device is not reported until the new read
        // answers.
        firmwareVersion = null;

        // The old controller is unregistered before the swap so it stops calling back into this
        // model.
        if (null != controller) {
            controller.unregisterXossDeviceListener(this);
        }
        this.address = address;

        // May return null. Command-based requests then do nothing, but characteristic reads still
        // use the address.
        controller = DeviceControllerHelper.getXossDeviceController(this.address);

        if (null != controller) {
            controller.registerXossDeviceListener(this);
        }
        // Fires the firmware read at once, so the version check has data after the callback
        // answers.
        requestFirmwareVersion();
    }

    @Override
    public void connectDevice(String productKey, String deviceName, String deviceSecret, String platformType, String platformVersion, String sdkVersion, String bindMethod, String loginToken) throws IOException {

    }

    @Override
    public void disconnectDevice(String productKey, String deviceName, String deviceSecret) throws IOException {

    }

    /**
     * Resets only the current firmware field; the per-address map and the subjects keep their
     * values.
     */
    @Override
    public void clear() {
        firmwareVersion = null;
    }

    /**
     * Completes the firmware, battery and memory subjects so their subscribers get onCompleted,
     * then drops the listener registration, helper, controller and context.
     */
    @Override
    public void release() {

        if (firmwareVersionSubject != null) {
            firmwareVersionSubject.onCompleted();
        }

        if (batterySubject != null) {
            batterySubject.onCompleted();
        }

        if (memoryInfoSubject != null) {
            memoryInfoSubject.onCompleted();
        }

        if (null != controller) {
            controller.unregisterXossDeviceListener(this);
        }
        if (characteristicValueHelper != null) {
            characteristicValueHelper.release();
            characteristicValueHelper = null;
        }
        controller = null;
        context = null;
    }

    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    /**
     * Returns null for an unknown address or before any firmware read has answered.
     */
    @Override
    public String getFirmwareVersionWithAddress(String address) {
        if (firmwareVersionMap != null && firmwareVersionMap.containsKey(address)) {
            return firmwareVersionMap.get(address);
        }
        return null;
    }

    /**
     * True when the firmware major is above the supported one, for example "V2.0" gives -1.
     */
    @Override
    public boolean isAppVersionTooLower() {
        return checkFirmwareVersion() < 0;
    }

    /**
     * True when the firmware major is below the supported one, for example "V0.3" gives 1. A null
     * or unmatched version gives 0, so both checks are false.
     */
    @Override
    public boolean isFirmwareTooLower() {
        return checkFirmwareVersion() >= 1;
    }

    @Override
    public void senTime(){
        if (controller instanceof XossDevice) {
            ((XossDevice) controller).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Epoch seconds truncated to int, written by ByteUtils.intToBytesLE into a
                        // 4-byte buffer at offset 0, and sent as the payload of command code 84
                        // with sendCmd, which waits for no reply.
                        int seconds = (int) (System.currentTimeMillis() / 1000l);
                        byte[] value = new byte[4];
                        ByteUtils.intToBytesLE(seconds, value, 0);
                        Command time = Commands.create(84, value);
                        controller.sendCmd(time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
