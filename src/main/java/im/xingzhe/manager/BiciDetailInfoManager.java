/*
 * Fetches detail info for the device record of type 1 and reconciles it with the local Device row.
 * requestInfo asks the controller for the "con" file and starts a 10-second timer. onBiciInfo
 * cancels that timer and either saves the reply into the record or, when color or mode are
 * negative or differ, resets the record and sends the stored mode, color and number back to the
 * device. If the timer runs out first, an empty BiciDeviceInfo is posted on the bus as the timeout
 * signal. Each saving path posts a DeviceInfoEvent with the saved record.
 */
package im.xingzhe.manager;

import android.os.CountDownTimer;

import im.xingzhe.App;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.bici.BICIDevice;
import im.xingzhe.lib.devices.bici.BiciController;
import im.xingzhe.lib.devices.bici.model.BiciDeviceInfo;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.event.DeviceInfoEvent;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.BusProvider;

public class BiciDetailInfoManager {

    /**
     * Created when the class loads, so the bus registration in the constructor happens once.
     */
    private static BiciDetailInfoManager instance = new BiciDetailInfoManager();
    private CountDownTimer timer;

    private BiciDetailInfoManager() {
        BusProvider.getInstance().register(this);
    }

    private void correctBiciInfo() {
        Device device = Device.getByType(1);
        if (device != null) {
            AppLog.d(BICIDevice.TAG, "[BiciDetailInfoManager] correctBiciInfo, mode = " + device.getDeviceMode() + ", color = " + device.getDeviceColor() + ", biciNumber = " + device.getDeviceNumber());
            // The stored mode, color and number are kept; only the firmware version is zeroed and
            // the upload flag cleared before the event is posted.
            device.setDeviceFwVersion(0);
            device.setIsInfoUpload(false);
            device.save();
            BusProvider.getInstance().post(new DeviceInfoEvent(device));

            DeviceFacade.getDeviceManager();
            BiciController biciController = DeviceFacade.getBiciController();
            if (biciController != null) {
                // The device receives each stored value plus one; for example, stored mode 0 and
                // color 2 are sent as 1 and 3.
                biciController.sendInfoSettings(
                        device.getDeviceMode() + 1,
                        device.getDeviceColor() + 1,
                        device.getDeviceNumber());
            }
        }
    }

    private void saveBiciInfo(BiciDeviceInfo deviceInfo) {
        Device device = Device.getByType(1);
        if (device != null) {
            device.setDeviceUUID(deviceInfo.getBiciUUID());
            device.setDeviceNumber(deviceInfo.getBiciNumber());
            device.setSimNumber(deviceInfo.getSimNumber());
            device.setInitialPasscode(deviceInfo.getInitialPasscode());
            device.setCapacity(deviceInfo.getCapacity());
            device.setAvailable(deviceInfo.getAvailable());
            device.setDeviceColor(deviceInfo.getBiciColor());
            device.setDeviceMode(deviceInfo.getBiciMode());
            device.setDeviceFwVersion(deviceInfo.getVersion());
            device.setDeviceFwDisplayVersion(deviceInfo.getDisplayVersion());
            device.setDeviceAutoPower(deviceInfo.getAutoPower());
            device.setDeviceWidthLight(deviceInfo.getWidthLight());
            device.setDeviceTotalWheels(deviceInfo.getTotalWheels());
            device.setDeviceTotalCranks(deviceInfo.getTotalCranks());
            device.save();
            BusProvider.getInstance().post(new DeviceInfoEvent(device));
        }
    }

    private void startTimer() {
        cancelTimer();
        // 10000 ms total with 1000 ms ticks that do nothing. Cancelling first means a repeated
        // request restarts the 10-second window instead of leaving two timers running.
        timer = new InfoTimeoutTimer(10000, 1000);
        timer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void reportTimeout() {
        AppLog.e(BICIDevice.TAG, "get bici info timeout!");
        BusProvider.getInstance().post(new BiciDeviceInfo());
    }

    public static BiciDetailInfoManager getInstance() {
        return instance;
    }

    public void onBiciInfo(BiciDeviceInfo info) {
        AppLog.d(BICIDevice.TAG, "[BiciDetailInfoManager] onBiciInfo");
        cancelTimer();
        // In the super version the reply is saved as received, with no comparison against the
        // stored record.
        if (App.getContext().isSuperVersion()) {
            saveBiciInfo(info);
            return;
        }

        Device device = Device.getByType(1);
        if (device != null) {
            // For example, stored color 1 against reply color 2 takes the correction path. With no
            // type-1 record, the reply is dropped after the timer is cancelled.
            if (info.getBiciColor() < 0 || info.getBiciMode() < 0
                    || info.getBiciColor() != device.getDeviceColor() || info.getBiciMode() != device.getDeviceMode()) {
                correctBiciInfo();
            } else {
                saveBiciInfo(info);
            }
        }
    }

    public void requestInfo() {
        if (DeviceFacade.getDeviceManager() != null) {
            BiciController biciController = DeviceFacade.getBiciController();
            if (biciController != null) {
                biciController.getFile("con");
            }
        }
        // The timer starts even when there is no device manager or controller, so a timeout is
        // still reported after 10 seconds.
        startTimer();
    }

    private class InfoTimeoutTimer extends CountDownTimer {

        public InfoTimeoutTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            reportTimeout();
        }
    }
}
