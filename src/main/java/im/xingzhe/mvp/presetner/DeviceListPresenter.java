/*
 * Builds the sectioned catalogue of device entries for a device list screen and answers that
 * screen's questions about connection state, watch preference flags, ANT+ availability and
 * Bluetooth readiness. The constructor starts the auto-connector and registers this presenter as a
 * connection listener. Each state change then asks the bound view to refresh. The view calls back
 * through the getters, which read the fixed sections map built once by initSections. Connection
 * checks first translate the list's own type ids into SmartDevice types with getDeviceType. unbind
 * must run when the screen goes away so that later callbacks stop reaching the view.
 */
package im.xingzhe.mvp.presetner;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.contract.BluetoothDeviceView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.utils.AntPlusUtils;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.PermissionHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceListPresenter implements ConnectionListener {

    /**
     * The DEVICE_TYPE_ values are this list's own ids stored in each DeviceItem, not SmartDevice
     * types; getDeviceType translates them, and some ids have no translation.
     */
    public static final int DEVICE_TYPE_QI = 1;

    public static final int DEVICE_TYPE_CAN = 2;
    public static final int DEVICE_TYPE_HR = 3;
    public static final int DEVICE_TYPE_X1 = 4;
    public static final int DEVICE_TYPE_GARMIN = 5;
    public static final int DEVICE_TYPE_BRYTON = 6;
    public static final int DEVICE_TYPE_IGPS = 7;
    public static final int DEVICE_TYPE_WINGS = 8;
    public static final int DEVICE_TYPE_BICI = 9;
    public static final int DEVICE_TYPE_MAI_BU = 10;
    public static final int DEVICE_TYPE_TX = 11;

    public static final int DEVICE_TYPE_ANDROID = 12;

    public static final int DEVICE_TYPE_PEBBLE = 13;
    public static final int DEVICE_TYPE_TICWATCH = 14;

    public static final int DEVICE_TYPE_APICAL = 15;
    public static final int DEVICE_TYPE_DISCOVER = 16;
    public static final int DEVICE_TYPE_HR_BELT = 17;

    public static final int DEVICE_TYPE_XPLOVA = 18;
    public static final int DEVICE_TYPE_XOSS_G = 19;

    public static final int DEVICE_TYPE_RADAR_TAILLIGHT_SR = 20;

    public static final int DEVICE_TYPE_VORTEX = 21;

    /**
     * GROUP_ values serve both as section keys in sections and as the group tag carried by each
     * item; initSections also uses GROUP_OTHER + 1 as a fourth key.
     */
    public static final int GROUP_SENSOR = 0;
    public static final int GROUP_COMPUTER = 1;
    public static final int GROUP_OTHER = 2;
    /**
     * Both are static, so the five-second throttle on Bluetooth enable prompts spans every
     * presenter instance, not just this one.
     */
    private static final long bluetoothPromptIntervalMs = 5000;
    private static long lastBluetoothPromptTime;

    private BluetoothDeviceView view;
    /**
     * Keys are 0, 1, 2 and 3 with no gaps, which is why the getters can treat a section index as a
     * SparseArray key.
     */
    private SparseArray<List<DeviceItem>> sections;

    public DeviceListPresenter(BluetoothDeviceView view) {
        this.view = view;

        // BLE is opened only while the app is in the foreground; otherwise the presenter is built
        // without opening it.
        App application = App.getContext();
        if (application.isAppForeground()) {
            RemoteServiceManager.getInstance().openBLE();
        }

        // 注册用于重连的设备监听器
        DeviceContext.startAndRefreshAutoConnector();
        // Registration goes through DeviceHelper but unbind removes it through DeviceFacade, so
        // the two calls must be kept paired when either changes.
        DeviceHelper.registerConnectionStateListener(this);
        initSections();
    }

    /**
     * After this the view is null; only onConnectionStateChanged checks for that, so the enable
     * methods, checkBluetooth, onActivityResult and performClick must be called only while bound.
     */
    public void unbind() {
        DeviceFacade.unregisterConnectionStateListener(this);
        this.view = null;
    }

    /**
     * List order is display order within a section; every item uses the int-resource constructor,
     * so getName stays null and getNameRes carries the title.
     */
    private void initSections() {
        sections = new SparseArray<>();

        List<DeviceItem> deviceItems = new ArrayList<>();
        deviceItems.add(new DeviceItem(R.drawable.ic_vortex, R.string.device_vortex_title, GROUP_SENSOR, DEVICE_TYPE_VORTEX));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_qi, R.string.device_qi_title, GROUP_SENSOR, DEVICE_TYPE_QI));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_cadence, R.string.device_cadence_title, GROUP_SENSOR, DEVICE_TYPE_CAN));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_heartrate, R.string.device_heartrate_title, GROUP_SENSOR, DEVICE_TYPE_HR));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_heartrate_belt, R.string.device_heartrate_belt_title, GROUP_SENSOR, DEVICE_TYPE_HR_BELT));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_radar_light, R.string.st_device_radar_taillight, GROUP_SENSOR, DEVICE_TYPE_RADAR_TAILLIGHT_SR));
        sections.put(GROUP_SENSOR, deviceItems);

        deviceItems = new ArrayList<>();
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_xoss_g, R.string.device_xoss_g_title, GROUP_COMPUTER, DEVICE_TYPE_XOSS_G));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_sprint, R.string.device_sprint_xz_title, GROUP_COMPUTER, DEVICE_TYPE_WINGS));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_xplova, R.string.device_xplova_xz_title, GROUP_COMPUTER, DEVICE_TYPE_XPLOVA));
        sections.put(GROUP_COMPUTER, deviceItems);

        // This list is stored under key GROUP_OTHER while its items carry GROUP_COMPUTER, so a
        // section key and an item's getGroupType need not match.
        deviceItems = new ArrayList<>();
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_garmin, R.string.device_garmin_title, GROUP_COMPUTER, DEVICE_TYPE_GARMIN));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_bryton, R.string.device_bryton_title, GROUP_COMPUTER, DEVICE_TYPE_BRYTON));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_igpsport, R.string.device_igsport_title, GROUP_COMPUTER, DEVICE_TYPE_IGPS));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_discovery, R.string.device_discover_title, GROUP_COMPUTER, DEVICE_TYPE_DISCOVER));
        sections.put(GROUP_OTHER, deviceItems);

        deviceItems = new ArrayList<>();
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_bici, R.string.device_bici_title, GROUP_OTHER, DEVICE_TYPE_BICI));
        deviceItems.add(new DeviceItem(R.drawable.ic_smart_device_ticwatch, R.string.device_watch_item_ticwatch, GROUP_OTHER, DEVICE_TYPE_TICWATCH));
        sections.put(GROUP_OTHER + 1, deviceItems);
    }

    public int getSectionCount() {
        if (sections != null) {
            return sections.size();
        }
        return 0;
    }

    /**
     * A section is valid when below sections.size(); with four sections, 3 returns the
     * second-to-last list's neighbour count and 4 returns 0.
     */
    public int getItemCountForSection(int section) {
        if (sections != null && section < sections.size()) {
            List<DeviceItem> deviceItems = sections.get(section);
            return deviceItems.size();
        }
        return 0;
    }

    /**
     * Only the section is range-checked; a position outside the list makes List.get throw
     * IndexOutOfBoundsException rather than return null.
     */
    public DeviceItem getItem(int section, int position) {
        if (sections != null && section < sections.size()) {
            List<DeviceItem> deviceItems = sections.get(section);
            return deviceItems.get(position);
        }
        return null;
    }

    /**
     * The type is passed to the device manager unchanged, so callers must already hold a
     * SmartDevice type; false when no manager exists.
     */
    public boolean isConnected(int type) {
        DeviceManager deviceManager = DeviceFacade.getDeviceManager();
        return deviceManager != null && deviceManager.isConnected(type);
    }

    /**
     * Unlisted ids fall to TYPE_UNKNOW: ids 5, 14, 15 and 18 have no case. So getDeviceType(18)
     * gives TYPE_UNKNOW, while getDeviceType(20), the radar taillight id, returns 18.
     */
    public int getDeviceType(int mappedDeviceTYpe) {

        switch (mappedDeviceTYpe) {
            case DEVICE_TYPE_QI:
                return SmartDevice.TYPE_XINGZHE_Q1;
            case DEVICE_TYPE_CAN:
                return SmartDevice.TYPE_CADENCE;
            case DEVICE_TYPE_HR:
                return SmartDevice.TYPE_HEARTRATE;
            case DEVICE_TYPE_X1:
                return SmartDevice.TYPE_XINGZHE_X1;
            case DEVICE_TYPE_BRYTON:
                return SmartDevice.TYPE_BRYTON;
            case DEVICE_TYPE_IGPS:
                return SmartDevice.TYPE_IGPS;
            case DEVICE_TYPE_WINGS:
                return 9;
            case DEVICE_TYPE_BICI:
                return SmartDevice.TYPE_BICI;
            case DEVICE_TYPE_MAI_BU:
            case DEVICE_TYPE_TX:
            case DEVICE_TYPE_ANDROID:
            case DEVICE_TYPE_PEBBLE:
                return SmartDevice.TYPE_SMARTWATCH;
            case DEVICE_TYPE_DISCOVER:
                return SmartDevice.TYPE_DISCOVERY;
            case DEVICE_TYPE_HR_BELT:
                return SmartDevice.TYPE_HEARTRATE_BELT;
            case DEVICE_TYPE_XOSS_G:
                return SmartDevice.TYPE_XOSS_G;
            case DEVICE_TYPE_RADAR_TAILLIGHT_SR:
                return 18;
            case DEVICE_TYPE_VORTEX:
                return 19;
            default:
                return SmartDevice.TYPE_UNKNOW;
        }
    }

    /**
     * Each watch flag below is a boolean in RemoteSharedPreference defaulting to false; the enable
     * methods only ever write true and then ask the view to refresh.
     */
    public boolean isObnetiaEnabled() {

        RemoteSharedPreference preference = RemoteSharedPreference.getInstance();
        return preference.getBoolean("key_obnetia_watch", false);
    }

    public void enableObnetia() {

        RemoteSharedPreference preference = RemoteSharedPreference.getInstance();
        preference.setValue("key_obnetia_watch", true);
        view.refreshStatus();
    }

    public boolean isAndroidWatchEnabled() {

        RemoteSharedPreference preference = RemoteSharedPreference.getInstance();
        return preference.getBoolean("key_android_wear", false);
    }

    public void enableAndroidWatch() {

        RemoteSharedPreference preference = RemoteSharedPreference.getInstance();
        preference.setValue("key_android_wear", true);
        view.refreshStatus();
    }

    public boolean isPebbleEnabled() {

        RemoteSharedPreference preference = RemoteSharedPreference.getInstance();
        return preference.getBoolean("key_pebble_watch", false);
    }

    public void enablePebble() {

        RemoteSharedPreference preference = RemoteSharedPreference.getInstance();
        preference.setValue("key_pebble_watch", true);
        view.refreshStatus();
    }

    public boolean isTencentWatchEnabled() {

        RemoteSharedPreference preference = RemoteSharedPreference.getInstance();
        return preference.getBoolean("key_tencent_watch", false);
    }

    public void enableTencentWatch() {

        RemoteSharedPreference preference = RemoteSharedPreference.getInstance();
        preference.setValue("key_tencent_watch", true);
        view.refreshStatus();
    }

    public boolean isAntPlusEnabled() {
        return AntPlusUtils.isAntPlusAvailable(App.getContext());
    }

    /**
     * Returns true only with permission granted, an adapter present and Bluetooth on. With
     * Bluetooth off, the first call prompts; a call 3000 ms later only toasts. A call 6000 ms
     * after the prompt prompts again, because the gap must exceed 5000 ms.
     */
    public boolean checkBluetooth() {
        App app = App.getContext();
        if (PermissionHelper.getInstance().checkPermission(app, PermissionHelper.getBluetoothPermissions())) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) {
                view.toast(R.string.device_bluetooth_not_supported);
            } else if (!adapter.isEnabled()) {
                long now = System.currentTimeMillis();
                if (now - lastBluetoothPromptTime > bluetoothPromptIntervalMs) {
                    lastBluetoothPromptTime = now;
                    view.requestEnableBluetooth();
                } else {
                    view.toast(R.string.st_turn_on_bluetooth_by_user);
                }
            } else {
                return true;
            }
        } else {
            view.toast(R.string.device_no_permissions);
        }
        return false;
    }

    /**
     * Result and request codes are ignored; any returning activity just triggers a status refresh.
     */
    public void onActivityResult(int resultCode, int requestCode, Intent data) {
        view.refreshStatus();
    }

    public void performClick(DeviceItem deviceItem) {
        // The view receives the list id, not the mapped SmartDevice type.
        view.onItemClick(deviceItem.getDeviceType());
    }

    @Override
    public void onConnectionStateChanged(SmartDevice device, int newsState, int error) {
        // Callbacks can still arrive after unbind has cleared the view, so the refresh is skipped
        // then.
        if (view != null) {
            view.refreshStatus();
        }
    }

    /**
     * Member-less marker annotation placed on DeviceItem.getDeviceType.
     */
    @interface DeviceTypeId {

    }

    public boolean isConnected(DeviceItem deviceItem){
        // Maps the list id first, so items whose id has no case are checked as TYPE_UNKNOW.
        return DeviceFacade.isConnected(getDeviceType(deviceItem.getDeviceType()));
    }

    /**
     * 通过地址判断设备是否已经连接
     * @param address 蓝牙地址
     * @return true：连接
     */
    public boolean isConnected(String address){
        return DeviceFacade.isConnected(address);
    }

    /**
     * Immutable row model: an icon, a title given either as text or as a string resource, a group
     * tag and a list type id.
     */
    public static class DeviceItem {
        @DrawableRes
        private int imageRes;
        private CharSequence name;
        @StringRes
        int nameRes;
        private int groupType;
        private int deviceType;

        /**
         * Exactly one of name and nameRes is set per item; the other stays null or 0.
         */
        DeviceItem(@DrawableRes int img, CharSequence name, int groupType, int deviceType) {
            this.imageRes = img;
            this.name = name;
            this.groupType = groupType;
            this.deviceType = deviceType;
        }

        DeviceItem(@DrawableRes int img, @StringRes int name, int groupType, int deviceType) {
            this.imageRes = img;
            this.nameRes = name;
            this.groupType = groupType;
            this.deviceType = deviceType;
        }

        public int getImg() {
            return imageRes;
        }

        public CharSequence getName() {
            return name;
        }

        public int getNameRes() {
            return nameRes;
        }

        public int getGroupType() {
            return groupType;
        }

        @DeviceTypeId
        public int getDeviceType() {
            return deviceType;
        }
    }
}
