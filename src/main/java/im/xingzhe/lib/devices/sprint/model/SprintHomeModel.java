/*
 * Contract for talking to one device chosen by setAddress. Most queries are split into a request
 * method that returns nothing and a subscribe method taking an RxJava Action1 typed for that
 * answer, such as Byte for status and Integer for battery. connectDevice and disconnectDevice
 * declare IOException.
 */
package im.xingzhe.lib.devices.sprint.model;

import android.util.Pair;

import java.io.IOException;

import rx.functions.Action1;

@SuppressWarnings("unused")
public interface SprintHomeModel {

    void setAddress(String address);

    void requestDeviceStatus();

    void subscribeDeviceStatus(Action1<Byte> action);

    void requestManufacturer();

    void subscribeManufacturer(Action1<String> action1);

    void requestSoftwareVersion();

    void subscribeSoftwareVersion(Action1<String> action);

    String getFirmwareVersion();

    void requestHardwareVersion();

    void subscribeHardwareVersion(Action1<String> action);

    void requestSerial();

    void subscribeSerial(Action1<String> action);

    void subscribeFirmwareVersion(Action1<String> action);

    void requestFirmwareVersion();

    void requestBattery();

    void subscribeBattery(Action1<Integer> action);

    void requestMemoryRemaining();

    /**
     * Uses android.util.Pair, not the androidx Pair that SprintFirmwareModel imports, so the two
     * types are not interchangeable.
     */
    void subscribeMemoryRemaining(Action1<Pair<Long, Long>> pairAction1);

    void requestModel();

    void subscribeModel(Action1<String> action);

    void senTime();

    String getFirmwareVersionWithAddress(String address);

    boolean isFirmwareTooLower();

    boolean isAppVersionTooLower();

    /**
     * Eight parameters of the same String type, so swapped arguments still compile.
     */
    void connectDevice(String toJson, String model, String id, String idType, String connectId, String firmwareVersion,
                       String hardwareVersion, String softwareVersion) throws IOException;

    void disconnectDevice(String toJson, String model, String id) throws IOException;

    void clear();

    void release();
}
