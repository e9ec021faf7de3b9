/*
 * Declares the device manager the app works against: it joins DeviceManager and
 * SprintDeviceManager and adds lookups that each take a device address and return a controller for
 * one kind of device, such as battery, radar light, cadence, glasses or heart-rate belt, plus a
 * hook that pushes heart-rate settings.
 */
package im.xingzhe.lib.devices.base;

import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.provider.HeartRateXossPluseOximeterController;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.ble.battery.BatteryController;
import im.xingzhe.lib.devices.ble.ble.interfaces.BodySensorLocationController;
import im.xingzhe.lib.devices.ble.ble.interfaces.DisInfoController;
import im.xingzhe.lib.devices.ble.ble.interfaces.SensorLocationController;
import im.xingzhe.lib.devices.ble.glass.GlassDeviceController;
import im.xingzhe.lib.devices.ble.heartrate.HeartRateBeltController;
import im.xingzhe.lib.devices.ble.light.LightDeviceController;
import im.xingzhe.lib.devices.ble.radar.RadarLightController;
import im.xingzhe.lib.devices.ble.switchablecadence.SwitchableCadenceController;
import im.xingzhe.lib.devices.ble.xingzhex1.XingZheX1Controller;
import im.xingzhe.lib.devices.core.ble.IDeviceLoggerContainer;
import im.xingzhe.lib.devices.sprint.HeartRateBeltX2PController;
import im.xingzhe.lib.devices.sprint.SprintDeviceManager;

import java.util.List;

/**
 * App 使用的 DeviceManager.
 *
 */
public interface XZDeviceManager extends DeviceManager, SprintDeviceManager {

    DisInfoController getDisInfoController(String address);

    BatteryController getBatteryController(String address);

    XingZheX1Controller getXingZheX1Controller(String address);

    SensorLocationController getSensorLocationController(String address);

    BodySensorLocationController getBodySensorLocationController(String address);

    BiciController getBiciController(String address);

    RadarLightController getRadarLightController(String address);

    /**
     * Selects lights by an int type rather than by address, so it can yield several controllers;
     * the overload below takes an address and yields one.
     */
    List<LightDeviceController> getLightDeviceController(int type);

    LightDeviceController getLightDeviceController(String address);

    SwitchableCadenceController getSwitchableCadenceController(String address);

    GlassDeviceController getGlassDeviceController(String address);

    IDeviceLoggerContainer getDeviceLoggerContainer(String address);

    /**
     * Carries a boolean heart-rate type and an int warning value; how they are applied is left to
     * the implementation.
     */
    void onConfigHeartRate(boolean heartRateType, int heartRateWarningValue);

    HeartRateBeltX2PController getHeartRateBeltX2Controller(String address);

    HeartRateBeltController getHeartRateBeltController(String address);

    /**
     * The only lookup that needs more than an address: a token and an int tool type are passed
     * along as well.
     */
    HeartRateXossPluseOximeterController getHeartRateXossPluseOximeterController(String address, String token, int toolType);
}
