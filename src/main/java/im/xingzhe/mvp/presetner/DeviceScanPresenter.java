/*
 * Drives a Bluetooth device scan screen. Scan results arrive through onDevice and are kept in an
 * address-keyed map whose order is the order of discovery. Devices already bound to the current
 * user are read from the local Device table and shown as a section ahead of the scanned devices. A
 * click either opens the status screen of a connected device or starts a connection. Later
 * connection state callbacks from DeviceHelper open a screen for the device type and close this
 * view, and bind results arrive as broadcasts. onDestroy must balance the constructor's
 * registrations, and startScan must run before anything reads the scanned map.
 */
package im.xingzhe.mvp.presetner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.orm.SugarRecord;
import com.orm.query.Select;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.PhoneBindActivity;
import im.xingzhe.activity.bluetooth.BrytonActivity;
import im.xingzhe.activity.bluetooth.CadenceStatusActivity;
import im.xingzhe.activity.bluetooth.GenericCyclingComputerDeviceActivity;
import im.xingzhe.activity.bluetooth.HeartRateBeltStatusActivity;
import im.xingzhe.activity.bluetooth.HeartRateStatusActivity;
import im.xingzhe.activity.bluetooth.SmartAssistDeviceActivity;
import im.xingzhe.activity.bluetooth.SprintActivity;
import im.xingzhe.activity.bluetooth.SprintFirmwareUpdateActivity;
import im.xingzhe.activity.bluetooth.SwitchableCadenceStatusActivity;
import im.xingzhe.activity.bluetooth.XingzheX1Activity;
import im.xingzhe.activity.bluetooth.XossGDeviceActivity;
import im.xingzhe.activity.bluetooth.XossGInitActivity;
import im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.igps.IgpsActivity;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.bici.BICIDevice;
import im.xingzhe.lib.devices.core.scanner.BleSmartDeviceScanner;
import im.xingzhe.lib.devices.core.scanner.DeviceScanner;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.utils.BleUtils;
import im.xingzhe.lib.devices.utils.DeviceUtils;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.event.MyProfileEvent;
import im.xingzhe.mvp.presetner.workout.DeviceScanView;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.BusProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One instance serves as both the scanner callback and the connection listener, so scan results
 * and connection changes reach the same view and map.
 */
@Deprecated
public class DeviceScanPresenter implements DeviceScanner.ScannerCallback<SmartDevice>, ConnectionListener {

    private DeviceScanView view;

    /**
     * LinkedHashMap keeps discovery order, which every position-based lookup here relies on. It is
     * null until the first startScan and again after onDestroy.
     */
    private Map<String, SmartDevice> scannedDevices;

    /**
     * Handed to the scanner only when it is built, so a change after the first startScan does not
     * reach the existing scanner.
     */
    private String[] nameFilters = new String[0];

    /**
     * -1 means every type is accepted. The value also selects which bound rows are loaded and is
     * passed to the scanner when it is built.
     */
    private int deviceType;

    // 搜索时是否连接
    private boolean connecting = false;

    /**
     * Taken from the view and set to null in onDestroy, after which startScan can no longer build
     * a scanner.
     */
    private Context context;

    /**
     * Listens for two actions: one shows a binding dialog, and the other carries the result of a
     * BICI bind.
     */
    private BroadcastReceiver bindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "ACTION_BINDING":
                    view.showLoadingDialog(R.string.mine_device_dialog_binding, true, null);
                    break;
                case "ACTION_BICI_BIND_RESULT":
                    view.dismissLoadingDialog();
                    // The default of -1 matches no case in onBindResult, so a missing extra is
                    // only logged.
                    int bindResult = intent.getIntExtra("EXTRA_BICI_BIND_RESULT", -1);
                    int action = intent.getIntExtra("ACTION_ACTION_SEND_CMD", 0);
                    // Action 1 means a phone must be bound first, so PhoneBindActivity is opened
                    // with request code 76 and the bind result itself is not handled.
                    if (action == 1) {
                        // 绑定手机
                        view.startActivityForResult(new Intent(context, PhoneBindActivity.class).putExtra("user_id",App.getContext().getUserId_2()), 76);
                        App.getContext().showMessage(R.string.mine_device_toast_bind_phone_first);
                    } else {
                        // 更新界面显示
                        SmartDevice device = intent.getParcelableExtra("EXTRA_DEVICE");
                        onBindResult(bindResult, device);
                    }
                    break;
            }
        }
    };


    private DeviceManager deviceManager;
    private DeviceScanner scanner;

    /**
     * Registers the bind receiver and the connection listener at construction. Each presenter must
     * reach onDestroy, or both registrations stay alive.
     */
    public DeviceScanPresenter(DeviceScanView view, int deviceType) {
        this.view = view;
        this.deviceType = deviceType;
        this.context = view.getContext();
        // BLE is opened only while the app is in the foreground. Otherwise the presenter is built
        // without opening it.
        if (App.getContext().isAppForeground()) {
            RemoteServiceManager.getInstance().openBLE();
        }
        this.deviceManager = DeviceContext.getDeviceManager();
        IntentFilter bindIntentFilter = new IntentFilter();
        bindIntentFilter.addAction("ACTION_BICI_BIND_RESULT");
        bindIntentFilter.addAction("ACTION_BINDING");
        // 适配 Android 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // With RECEIVER_NOT_EXPORTED, broadcasts sent by other apps do not reach this
            // receiver.
            context.registerReceiver(bindReceiver, bindIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(bindReceiver, bindIntentFilter);
        }

        DeviceHelper.registerConnectionStateListener(this);
    }


    /**
     * Acts only while a connect started here is pending, so failures of connections started
     * elsewhere do not trigger a dialog or toast. A zero errCode just clears the pending state.
     */
    private void handleConnectResult(SmartDevice device, int errCode) {
        if (view == null || !connecting) {
            return;
        }
        connecting = false;
        view.dismissLoadingDialog();
        if (errCode != 0) {
            view.connectFailed(device);
            view.toast(R.string.mine_device_toast_connect_failed);
        }
    }

    /**
     * Clears the pending connect so that the dialog is dismissed once, even if several state
     * callbacks follow.
     */
    private void hideConnectingDialog() {
        if (view != null && connecting) {
            connecting = false;
            view.dismissLoadingDialog();
        }
    }

    /**
     * Only protocol 1 devices get a type, read from the scan record. Every other device counts as
     * type 0. Example: with presenter type 3, a protocol 2 device gives 0 != 3 and is rejected,
     * while with -1 it is accepted.
     */
    private boolean matchesDeviceType(SmartDevice device) {
        boolean all = this.deviceType == -1;
        int deviceType = 0;
        if (device.getProtocol() == 1) {
            deviceType = BleUtils.getDeviceType(device, device.getScanRecord());
        }
        boolean matches = deviceType == this.deviceType;
        if (all || matches) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only codes 23 and 24 show the bind failure toast. Any other code is only logged.
     */
    private void onBindResult(int resultCode, SmartDevice device) {
        AppLog.d(BICIDevice.TAG, "onBindResult, bindResult = " + resultCode);
        switch (resultCode) {
            case 23:
            case 24:
                view.toast(R.string.mine_device_toast_bici_bind_failed);
                break;
        }
    }


    /**
     * Maps a rediscovered device to its adapter position and asks the view to refresh that row.
     */
    private void updateScannedDevice(SmartDevice device) {
        String address = device.getAddress();
        // A device without an address is dropped without being stored.
        if (TextUtils.isEmpty(address)) {
            return;
        }

        int offset;
        // The bound section takes one row plus one per bound device, and the increment below adds
        // one more leading row. Example: with 2 bound devices and the device third in the map
        // (index 2), the offset is 1+2+1 = 4 and the position is 6. Without bound devices the
        // position is 2+1 = 3.
        if (hasBoundDevice()) {
            offset = 1 + getBoundDevices().size();
        } else {
            offset = 0;
        }
        offset ++;
        // Replacing the value of an existing key keeps its original place in a LinkedHashMap, so
        // the row index stays stable.
        scannedDevices.put(address, device);

        int midDeviceIndex = 0;
        // Linear search for the key's index in insertion order.
        for (String key: scannedDevices.keySet()) {
            if (key.equals(address)) {
                break;
            } else {
                midDeviceIndex ++;
            }
        }

        int pos = midDeviceIndex + offset;
        view.notifyDeviceUpdate(pos);
    }

    /**
     * 上传设备信息
     * @param device 待上传的设备
     */
    private void uploadDeviceInfo(final SmartDevice device) {
        // Only database Device rows carry the upload flag, so any other SmartDevice is ignored.
        if (!(device instanceof Device)) {
            return;
        }

        final Device biciDevice = (Device) device;
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the flag is left unset and the device stays marked as not uploaded.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reads the whole body, which with OkHttp also closes it, before the status
                    // check.
                    response.body().string();

                    // Only HTTP 200 marks the row as uploaded, saves it and posts a MyProfileEvent
                    // with 4.
                    if (response.code() == 200) {
                        biciDevice.setIsInfoUpload(true);
                        biciDevice.save();
                        BusProvider.getInstance().post(new MyProfileEvent(4));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        BiciHttpClient.uploadBiciDeviceInfo(callback, biciDevice);

    }

    private void uploadLocation() {
        App.getContext().uploadBiciLocationWithPhone(true);
    }

    /**
     * Scanning is stopped before connecting. Setting connecting lets the later state callback
     * dismiss the dialog.
     */
    public void connect(SmartDevice device) {
        stopScan();
        view.showLoadingDialog(R.string.mine_device_label_connecting, false, null);
        connecting = true;
        if (deviceManager != null) {
            deviceManager.connect(device);
        }
    }

    /**
     * Queries the Sugar ORM Device table on every call, matching the presenter's type and the
     * current user id. Callers such as hasBoundDevice and updateScannedDevice each run this query
     * again.
     */
    public List<SmartDevice> getBoundDevices() {
        List<Device> devices = Select.from(Device.class)
                .where("type=? and user_id=?", new String[]{String.valueOf(this.deviceType),
                        String.valueOf(App.getContext().getUserId_2())}).list();
        // The copy widens List<Device> to List<SmartDevice>.
        return new ArrayList<>(devices);
    }

    /**
     * Section 0 is the bound list only when bound devices exist. Otherwise any section reads the
     * scanned map by index. Example: with no bound devices, section 0 and devicePos 2 return the
     * third scanned device. An index out of range returns null.
     */
    public SmartDevice getDevice(int section, int devicePos) {
        SmartDevice device = null;
        if (hasBoundDevice() && section == 0) {
            List<SmartDevice> devices = getBoundDevices();
            if (devicePos < devices.size()) {
                device = devices.get(devicePos);
            }
        } else {
            int pos = 0;
            for (String key : scannedDevices.keySet()) {
                if (pos++ == devicePos) {
                    device = scannedDevices.get(key);
                    break;
                }
            }
        }

        return device;
    }

    /**
     * Returns 0 before the first scan and after onDestroy.
     */
    public int getDeviceCount() {
        return scannedDevices != null ? scannedDevices.size() : 0;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String[] getNameFiltering() {
        return nameFilters;
    }

    /**
     * Returns a string only for a known address of a protocol 1 device. Every other case returns
     * null.
     */
    public String getRssi(String address) {
        SmartDevice device = scannedDevices.get(address);
        if (device == null) {
            return null;
        }

        if (device.getProtocol() == 1) {
            return String.valueOf(device.getRssi());
        } else {
            return null;
        }
    }

    /**
     * The lower bounds are inclusive. -65 maps to signal_3. Any value of 0 or above falls through
     * to signal_1.
     */
    @DrawableRes
    public int getRssiImage(int rssi) {
        // The starting value is always replaced by the chain below.
        int resId = R.drawable.ic_bluetooth_signal_4;
        // Example: -75 fails the first two ranges and lands in -70 > rssi >= -80, giving signal_2.
        // -90 matches no range and gets signal_1.
        if (rssi < 0 && rssi >= -60) {
            resId = R.drawable.ic_bluetooth_signal_4;
        } else if (rssi < -60 && rssi >= -70) {
            resId = R.drawable.ic_bluetooth_signal_3;
        } else if (rssi < -70 && rssi >= -80) {
            resId = R.drawable.ic_bluetooth_signal_2;
        } else {
            resId = R.drawable.ic_bluetooth_signal_1;
        }
        return resId;
    }

    /**
     * Null-safe positional read of the scanned map, with the same ordering as getDevice.
     */
    public SmartDevice getScannedDevice(int pos) {
        if (scannedDevices != null && pos < scannedDevices.size()) {
            int i = 0;
            for (String key : scannedDevices.keySet()) {
                if (i++ == pos) {
                    return scannedDevices.get(key);
                }
            }
        }
        return null;
    }

    public boolean hasBoundDevice() {
        List<SmartDevice> devices = getBoundDevices();
        return devices != null && devices.isEmpty() == false;
    }

    /**
     * An empty address or a released manager both count as not connected.
     */
    public boolean isConnected(String address) {
        return !TextUtils.isEmpty(address) && deviceManager != null
                && deviceManager.isConnected(address);
    }

    public boolean isScanning() {
        return scanner != null && scanner.isScanning();
    }

    /**
     * Called for every device whose state changes through DeviceHelper, not only for a device
     * connected from this screen.
     */
    @Override
    public void onConnectionStateChanged(SmartDevice device, int newState, int errCode) {
        // 绑定DFU中的设备，界面不需要响应设备操作
        if (device.getName().toLowerCase(Locale.ROOT).contains("dfu_")) {
            return;
        }

        // The list is refreshed for every non-DFU change before the state is checked.
        view.notifyDataChanged();
        // Only states 2 and 4 do more than refresh the list.
        switch (newState) {
            case 2:
                int deviceType = device.getType();
                Intent intent = null;

                // A type without a case leaves intent null. The view then stays open, and the
                // connecting dialog is not dismissed here.
                switch (deviceType) {

                    case 2:
                        intent = new Intent(context, CadenceStatusActivity.class);
                        hideConnectingDialog();
                        break;
                    case 14:
                        intent = new Intent(context, GenericCyclingComputerDeviceActivity.class);
                        hideConnectingDialog();
                        break;
                    case 6:
                        intent = new Intent(context, SmartAssistDeviceActivity.class);
                        hideConnectingDialog();
                        break;
                    case 9:
                        intent = new Intent(context, SprintActivity.class);
                        hideConnectingDialog();
                        break;
                    case 3:
                        // A heart rate device whose name contains "xoss" gets the belt screen
                        // instead of the generic heart rate screen.
                        if (device.getName().toLowerCase(Locale.ROOT).contains("xoss")) {
                            intent = new Intent(context, HeartRateBeltStatusActivity.class);
                            hideConnectingDialog();
                        } else {
                            intent = new Intent(context, HeartRateStatusActivity.class);
                            hideConnectingDialog();
                        }
                        break;
                    case 16:

                        intent = new Intent(context, HeartRateBeltStatusActivity.class);
                        hideConnectingDialog();
                        break;
                    case 5:

                        intent = new Intent(context, XingzheX1Activity.class);
                        hideConnectingDialog();
                        break;
                    case 11:
                        intent = new Intent(context, IgpsActivity.class);
                        hideConnectingDialog();
                        break;
                    case 17:
                        // While the "xoss_g_guide" preference is false (its default), the init
                        // screen opens instead of the device screen.
                        boolean first = AppPreferences.getInstance().getBoolean("xoss_g_guide",false);
                        if (first) {
                            intent = new Intent(context, XossGDeviceActivity.class);
                            intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                        } else {
                            intent = new Intent(context, XossGInitActivity.class);
                        }
                        hideConnectingDialog();
                        break;
                    case 19:

                        if (deviceType == 19) {
                            intent = new Intent(context, SwitchableCadenceStatusActivity.class);
                            // 按 type 和 flags 覆盖存储该设备
                            DeviceContext.getDeviceProvider().removeByTypeAndFlag(device.getType(), device.getFlags());
                            DeviceContext.getDeviceProvider().save(device);
                            hideConnectingDialog();

                        }
                        break;
                    case 18:
                        intent = new Intent(context, RadarTaillightActivity.class);
                        // 按 type 覆盖存储该设备
                        DeviceContext.getDeviceProvider().removeByType(device.getType());
                        DeviceContext.getDeviceProvider().save(device);
                        hideConnectingDialog();
                        break;
                    case 12:

                        intent = new Intent(context, BrytonActivity.class);
                        hideConnectingDialog();
                        break;
                    default:

                        break;
                }

                // Opening a screen also finishes this view, so a matching device in state 2 always
                // ends the scan screen.
                if (intent != null) {
                    intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                    intent.putExtra("EXTRA_DEVICE_TYPE", device.getType());
                    view.startActivity(intent);
                    view.finish();
                }
                break;
            case 4:
                // 连接失败
                handleConnectResult(device, errCode);
                break;
        }
    }

    /**
     * Unregisters the receiver and the listener first, so that no callback reaches a view that is
     * being torn down. The scanner is stopped before it is released.
     */
    public void onDestroy() {
        context.unregisterReceiver(bindReceiver);
        DeviceHelper.unregisterConnectionStateListener(this);
        deviceManager = null;
        stopScan();
        if (scanner != null) {
            scanner.release();
            scanner = null;
        }
        // startScan cannot build a new scanner after this line.
        context = null;
        if (this.scannedDevices != null) {
            this.scannedDevices.clear();
            this.scannedDevices = null;
        }
    }

    /**
     * Forwards the scanner's start to the view unless the view is gone.
     */
    @Override
    public void onStartScan() {
        if (view != null) {
            view.onStartScan();
        }
    }

    @Override
    public void onStopScan() {
        if (view != null) {
            view.onStopScan();
        }
    }

    /**
     * A connected device opens its status screen, and among these only type 9 also finishes this
     * view. A connected device of any other type does nothing. A device that is not connected and
     * whose name contains "dfu_vor" opens the firmware update screen in offline mode. Otherwise a
     * connection is attempted.
     */
    public void performClick(SmartDevice device) {
        if (isConnected(device.getAddress())) {
            int deviceType = device.getType();
            Intent intent = null;

            if (deviceType == 3) {
                if (device.getName().toLowerCase(Locale.ROOT).contains("xoss")) {
                    intent = new Intent(context, HeartRateBeltStatusActivity.class);
                } else {
                    intent = new Intent(context, HeartRateStatusActivity.class);
                }
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                view.startActivity(intent);
            }
            if (deviceType == 16) {
                intent = new Intent(context, HeartRateBeltStatusActivity.class);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                view.startActivity(intent);
            }

            if (deviceType == 2) {

                intent = new Intent(context, CadenceStatusActivity.class);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                view.startActivity(intent);
            }
            // As in the state callback, the stored device with the same type and flags is replaced
            // before its screen opens.
            if (deviceType == 19) {

                // 按 type 和 flags 覆盖存储该设备
                DeviceContext.getDeviceProvider().removeByTypeAndFlag(device.getType(), device.getFlags());
                DeviceContext.getDeviceProvider().save(device);
                intent = new Intent(context, SwitchableCadenceStatusActivity.class);

                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                view.startActivity(intent);

            }


            if (deviceType == 6) {
                intent = new Intent(context, SmartAssistDeviceActivity.class);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                view.startActivity(intent);
            }
            if(deviceType == 9){
                intent = new Intent(context, SprintActivity.class);
                intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
                intent.putExtra("EXTRA_DEVICE_TYPE", deviceType);
                view.startActivity(intent);
                view.finish();
            }
            return;
        }

        if (device.getName().toLowerCase(Locale.ROOT).contains("dfu_")&&
                device.getName().toLowerCase(Locale.ROOT).contains("dfu_vor")) {
            Intent intent = new Intent(context, SprintFirmwareUpdateActivity.class);
            intent.putExtra("extra_is_offline_mode",true);
            intent.putExtra("EXTRA_DEVICE_ADDRESS", device.getAddress());
            intent.putExtra("EXTRA_DEVICE_TYPE", device.getType());
            view.startActivity(intent);
            return;
        }


        // If another device of the same type is already connected, a second one is connected only
        // when DeviceUtils allows a dual-mode device. Otherwise the user gets a toast.
        if (deviceManager.isConnected(device.getType())) {
            if (DeviceUtils.shouldConnectToDualModeDevice(device.getType(), device.getName(), DeviceHelper.getDeviceApplication())) {
                connect(device);
                return;
            }
            view.toast(R.string.device_list_toast_has_connected);
            return;
        }
        connect(device);
    }



    /**
     * Changes matching and bound queries from now on. A scanner that already exists keeps the type
     * it was built with.
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The filters take effect only when the next scanner is built.
     */
    public void setNameFiltering(String[] nameFiltering) {
        this.nameFilters = nameFiltering;
    }

    /**
     * The scanner is built once and reused. A call made while it is scanning returns early without
     * clearing the list. Otherwise the map is emptied so each scan starts fresh.
     */
    public void startScan(long scanTimeout) {
        if (scanner == null && context != null) {
            scanner = new BleSmartDeviceScanner(context.getApplicationContext(),
                    this, DeviceHelper.getDeviceProvider(), deviceType, nameFilters);
        }

        if (scanner.isScanning()) {
            return;
        }

        if (this.scannedDevices != null) {
            this.scannedDevices.clear();
        } else {
            this.scannedDevices = new LinkedHashMap<>();
        }
        scanner.startScan(scanTimeout);
    }

    public void startScan() {
        // Passes -1 as the timeout to the scanner.
        startScan(-1);
    }

    public void stopScan() {
        if (scanner != null) {
            scanner.stopScan();
        }
    }

    /**
     * Deletes the device on the server, disconnects it, removes the local rows for this address
     * and user, and then refreshes the view. A device that is not a database row is ignored.
     */
    public void unbindDevice(SmartDevice device) {
        if (!(device instanceof Device)) {
            return;
        }

        String mac = device.getAddress();

        // delete from remote service
        BiciHttpClient.deleteDevice(((Device) device).getDeviceNumber());

        // 断开连接
        if (deviceManager != null) {
            deviceManager.disconnect(mac);
        }

        SugarRecord.deleteAll(Device.class, "address=? and user_id=?", mac, String.valueOf(App.getContext().getUserId_2()));
        this.view.notifyDataChanged();
    }

    /**
     * Accepted devices are stamped with the presenter's deviceType, except when all types (-1) are
     * scanned, which keeps each device's own type. A new address is appended as an insert, and a known one replaces the entry and
     * refreshes its row.
     */
    @Override
    public void onDevice(SmartDevice device) {
        // The filter runs before the type is overwritten, so a protocol 1 device is judged on its
        // own scan record.
        if (!matchesDeviceType(device)) {
            return;
        }

        if (deviceType != -1) {
            device.setType(deviceType);
        }
        String address = device.getAddress();
        if (!scannedDevices.containsKey(address)) {
            scannedDevices.put(address, device);
            // A new device is appended at the end of the map, so the view only needs an insert
            // signal with no position.
            this.view.notifyInsertedDevice();
        } else {
            updateScannedDevice(device);
        }
    }
}
