/*
 * Backs a sectioned device list screen. It builds a fixed catalog of device entries keyed by
 * section index, and answers section, row and item queries for the list. List device ids are
 * translated into the device library's type constants, and Bluetooth readiness is checked before
 * connecting. Watch integrations are switched on through flags in RemoteSharedPreference. The
 * constructor opens BLE only when the app is in the foreground, starts the auto-connector and
 * registers this presenter for connection changes, and each change refreshes the view. unbind
 * undoes the registration and drops the view, so it must be called when the screen goes away.
 */
package im.xingzhe.mvp.presetner;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.util.SparseArray;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.lib.devices.api.ConnectionListener;
import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.lib.devices.utils.AntPlusUtils;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.mvp.view.i.ISmartDeviceView;
import im.xingzhe.util.RxPermissionUtil;

import java.util.ArrayList;
import java.util.List;

public class SmartDevicePresenter implements ConnectionListener {

    /**
     * Section grouping values stored in each DeviceItem.
     */
    public static final int GROUP_SENSOR = 0;// 传感器
    public static final int GROUP_COMPUTER = 1;// 码表
    public static final int GROUP_OTHER = 2;// 其它

    /**
     * Screen-local device ids, a separate numbering from the SmartDevice type constants;
     * getDeviceType translates between the two. The values 1 to 21 are each used once.
     */
    public static final int DEVICE_TYPE_BRYTON = 6;
    public static final int DEVICE_TYPE_TICWATCH = 14;// ticwatch
    public static final int DEVICE_TYPE_PEBBLE = 13;// pebble
    public static final int DEVICE_TYPE_ANDROID = 12;// Android Wear
    public static final int DEVICE_TYPE_TX = 11;// 腾讯watch
    public static final int DEVICE_TYPE_MAI_BU = 10;
    public static final int DEVICE_TYPE_BICI = 9;
    public static final int DEVICE_TYPE_WINGS = 8;
    public static final int DEVICE_TYPE_IGPS = 7;
    public static final int DEVICE_TYPE_GARMIN = 5;// 佳明
    public static final int DEVICE_TYPE_X1 = 4;// 小行X1
    public static final int DEVICE_TYPE_HR = 3;// 心率
    public static final int DEVICE_TYPE_CAN = 2;// 踏频
    public static final int DEVICE_TYPE_QI = 1;// 麒

    public static final int DEVICE_TYPE_DISCOVER = 16;
    public static final int DEVICE_TYPE_HR_BELT = 17;
    public static final int DEVICE_TYPE_XPLOVA = 18;
    public static final int DEVICE_TYPE_XOSS_G = 19;
    public static final int DEVICE_TYPE_RADAR_TAILLIGHT_SR = 20;
    public static final int DEVICE_TYPE_VORTEX = 21;
    public static final int DEVICE_TYPE_APICAL = 15;//Apical

    private ISmartDeviceView view;
    /**
     * Keys run from 0 to 3 with no gaps, so a key is the same as its index. The count methods rely
     * on this.
     */
    private SparseArray<List<DeviceItem>> devices;

    public SmartDevicePresenter(ISmartDeviceView view) {
        this.view = view;
        // BLE is opened only while the app is in the foreground. The auto-connector and listener
        // are set up either way.
        if (App.getContext().isAppForeground()) {
            RemoteServiceManager.getInstance().openBLE();
        }
        DeviceContext.startAndRefreshAutoConnector();
        XZDeviceHelper.registerConnectionStateListener(this);
        // Built after registration, so the catalog exists before the view first asks for counts.
        initDevices();
    }

    private void initDevices() {
        devices = new SparseArray<>();

        List<DeviceItem> sensors = new ArrayList<>();
        sensors.add(new DeviceItem(R.drawable.ic_vortex, R.string.device_vortex_title, GROUP_SENSOR, DEVICE_TYPE_VORTEX));
        sensors.add(new DeviceItem(R.drawable.ic_smart_device_qi, R.string.device_qi_title, GROUP_SENSOR, DEVICE_TYPE_QI));
        sensors.add(new DeviceItem(R.drawable.ic_smart_device_cadence, R.string.device_cadence_title, GROUP_SENSOR, DEVICE_TYPE_CAN));
        sensors.add(new DeviceItem(R.drawable.ic_smart_device_heartrate, R.string.device_heartrate_title, GROUP_SENSOR, DEVICE_TYPE_HR));
        sensors.add(new DeviceItem(R.drawable.ic_smart_device_heartrate_belt, R.string.device_heartrate_belt_title, GROUP_SENSOR, DEVICE_TYPE_HR_BELT));
        sensors.add(new DeviceItem(R.drawable.ic_smart_device_radar_light, R.string.st_device_radar_taillight, GROUP_SENSOR, DEVICE_TYPE_RADAR_TAILLIGHT_SR));
        devices.put(GROUP_SENSOR, sensors);

        List<DeviceItem> computers = new ArrayList<>();
        computers.add(new DeviceItem(R.drawable.ic_smart_device_xoss_g, R.string.device_xoss_g_title, GROUP_COMPUTER, DEVICE_TYPE_XOSS_G));
        computers.add(new DeviceItem(R.drawable.ic_smart_device_sprint, R.string.device_sprint_xz_title, GROUP_COMPUTER, DEVICE_TYPE_WINGS));
        computers.add(new DeviceItem(R.drawable.ic_smart_device_xplova, R.string.device_xplova_xz_title, GROUP_COMPUTER, DEVICE_TYPE_XPLOVA));
        devices.put(GROUP_COMPUTER, computers);

        List<DeviceItem> others = new ArrayList<>();
        // These entries, and those in the next list, carry a groupType that differs from their
        // section key: section 2 items hold GROUP_COMPUTER and section 3 items hold GROUP_OTHER.
        // The key, not groupType, decides where an item appears.
        others.add(new DeviceItem(R.drawable.ic_smart_device_garmin, R.string.device_garmin_title, GROUP_COMPUTER, DEVICE_TYPE_GARMIN));
        others.add(new DeviceItem(R.drawable.ic_smart_device_bryton, R.string.device_bryton_title, GROUP_COMPUTER, DEVICE_TYPE_BRYTON));
        others.add(new DeviceItem(R.drawable.ic_smart_device_igpsport, R.string.device_igsport_title, GROUP_COMPUTER, DEVICE_TYPE_IGPS));
        others.add(new DeviceItem(R.drawable.ic_smart_device_discovery, R.string.device_discover_title, GROUP_COMPUTER, DEVICE_TYPE_DISCOVER));
        devices.put(GROUP_OTHER, others);

        List<DeviceItem> wear = new ArrayList<>();
        wear.add(new DeviceItem(R.drawable.ic_smart_device_bici, R.string.device_bici_title, GROUP_OTHER, DEVICE_TYPE_BICI));
        wear.add(new DeviceItem(R.drawable.ic_smart_device_ticwatch, R.string.device_watch_item_ticwatch, GROUP_OTHER, DEVICE_TYPE_TICWATCH));
        // A fourth section beyond the three GROUP constants, keyed GROUP_OTHER + 1 (3).
        devices.put(GROUP_OTHER + 1, wear);
    }

    public void performClick(DeviceItem item) {
        // Forwards only the screen-local id. The view decides what a click does.
        view.onItemClick(item.getDeviceType());

    }

    /**
     * @param section section索引，设备分类
     * @return section下Item数量，section下设备数量
     */
    public int getItemCountForSection(int section) {
        // Because keys are contiguous from 0, any section below size() has a list. A negative
        // section is not guarded.
        if (devices != null && section < devices.size()) {
            return devices.get(section).size();
        } else {
            return 0;
        }
    }

    /**
     * @return section 数量
     */
    public int getSectionCount() {
        return devices != null ? devices.size() : 0;
    }

    public DeviceItem getItem(int section, int row) {
        if (devices == null || section >= devices.size()) {
            return null;
        }

        // The row is not range-checked. It must be below getItemCountForSection(section), or the
        // list throws IndexOutOfBoundsException.
        return devices.get(section).get(row);
    }

    /**
     * A marker annotation with no members, applied to the getDeviceType parameter. No checks on it
     * appear here.
     */
    @interface DeviceType {
    }

    public boolean isConnected(int deviceType) {
        DeviceManager deviceManager = XZDeviceHelper.getDeviceManager();
        // Passes the id to the manager unchanged, so the caller must supply a library type rather
        // than a list id. It returns false while no manager exists.
        return deviceManager != null && deviceManager.isConnected(deviceType);
    }

    public boolean isConnected(DeviceItem deviceItem) {
        // Unlike the int overload, this translates the item's list id first. Ids that
        // getDeviceType does not map are therefore checked as TYPE_UNKNOW.
        return XZDeviceHelper.isConnected(getDeviceType(deviceItem.getDeviceType()));
    }

    public boolean isConnected(String address) {
        return XZDeviceHelper.isConnected(address);
    }

    public boolean isPebbleEnabled() {
        // Each watch flag defaults to false until the matching enable method stores true.
        return RemoteSharedPreference.getInstance().getBoolean("key_pebble_watch", false);
    }

    public boolean isObnetiaEnabled() {
        return RemoteSharedPreference.getInstance().getBoolean("key_obnetia_watch", false);
    }

    public boolean isTencentWatchEnabled() {
        return RemoteSharedPreference.getInstance().getBoolean("key_tencent_watch", false);
    }

    public boolean isAndroidWatchEnabled() {
        return RemoteSharedPreference.getInstance().getBoolean("key_android_wear", false);
    }

    public boolean checkBluetooth() {
        App app = App.getContext();
        // Returns true only when four things hold: the API level is at least 18, the Bluetooth
        // permissions are granted, an adapter exists and it is enabled. Every other case tells the
        // view why and returns false. For example, on API 17 the view shows the version toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (RxPermissionUtil.getInstance().checkPermission(app, RxPermissionUtil.getBluetoothPermissions())) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter == null) {
                    view.toast(R.string.device_bluetooth_not_supported);
                } else if (!bluetoothAdapter.isEnabled()) {
                    // Asks the view to prompt the user and still returns false. The result comes
                    // back through onActivityResult, which refreshes the status.
                    view.requestEnableBluetooth();
                } else {
                    return true;
                }
            } else {
                view.toast(R.string.device_no_permissions);
            }
        } else {
            view.toast(R.string.device_android_version_lower_than_4_3);
        }
        return false;
    }

    /**
     * 检测ANT+功能是否可用
     */
    public boolean isAntPlusEnabled() {
        return AntPlusUtils.isAntPlusAvailable(App.getContext());
    }

    public void enableObnetia() {
        // Each enable method stores its flag and refreshes the view so the new state shows at
        // once.
        RemoteSharedPreference.getInstance().setValue("key_obnetia_watch", true);
        view.refreshStatus();
    }

    public void enablePebble() {
        RemoteSharedPreference.getInstance().setValue("key_pebble_watch", true);
        view.refreshStatus();
    }

    public void enableTencentWatch() {
        RemoteSharedPreference.getInstance().setValue("key_tencent_watch", true);
        view.refreshStatus();
    }

    public void enableAndroidWatch() {
        RemoteSharedPreference.getInstance().setValue("key_android_wear", true);
        view.refreshStatus();
    }

    public void onActivityResult(int resultCode, int requestCode, Intent data) {
        // All three arguments are ignored. Any activity result simply redraws the connection
        // status.
        view.refreshStatus();
    }

    public void unbind() {
        XZDeviceHelper.unregisterConnectionStateListener(this);
        // Clearing the view stops later connection callbacks from reaching a closed screen.
        view = null;
    }

    @Override
    public void onConnectionStateChanged(SmartDevice smartDevice, int newsState, int error) {
        // Copies the field to a local variable so the null check and the call see the same
        // reference, even if unbind clears the field in between.
        ISmartDeviceView view = this.view;
        if (view != null) {
            view.refreshStatus();
        }
    }

    /**
     * One list entry. It keeps either a text name or a string resource id, depending on which
     * constructor built it.
     */
    public static class DeviceItem {
        private int img;
        private CharSequence name;
        int nameRes;
        private int groupType;
        private int deviceType;

        /**
         * Sets name and leaves nameRes at 0.
         */
        DeviceItem(int img, CharSequence name, int groupType, int deviceType) {
            this.img = img;
            this.name = name;
            this.groupType = groupType;
            this.deviceType = deviceType;
        }

        /**
         * Sets nameRes and leaves name null. Every entry built in initDevices uses this
         * constructor, so getName returns null for all of them.
         */
        DeviceItem(int img, int name, int groupType, int deviceType) {
            this.img = img;
            this.nameRes = name;
            this.groupType = groupType;
            this.deviceType = deviceType;
        }

        public int getImg() {
            return img;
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

        public int getDeviceType() {
            return deviceType;
        }
    }

    /**
     * 将列表中的设备类型转换为设备库使用的类型，未知类型返回0
     */
    public int getDeviceType(@DeviceType int deviceType) {
        // Starts as TYPE_UNKNOW, so any id without a case returns it. In the catalog this applies
        // to GARMIN, TICWATCH and XPLOVA, and also to the APICAL constant.
        int xzDeviceType = SmartDevice.TYPE_UNKNOW;
        switch (deviceType) {
            case DEVICE_TYPE_QI:
                xzDeviceType = SmartDevice.TYPE_XINGZHE_Q1;
                break;
            case DEVICE_TYPE_CAN:
                xzDeviceType = SmartDevice.TYPE_CADENCE;
                break;
            case DEVICE_TYPE_HR:
                xzDeviceType = SmartDevice.TYPE_HEARTRATE;
                break;
            case DEVICE_TYPE_X1:
                xzDeviceType = SmartDevice.TYPE_XINGZHE_X1;
                break;
            case DEVICE_TYPE_BRYTON:
                xzDeviceType = SmartDevice.TYPE_BRYTON;
                break;
            case DEVICE_TYPE_IGPS:
                xzDeviceType = SmartDevice.TYPE_IGPS;
                break;
            case DEVICE_TYPE_WINGS:
                // This and the cases returning 18 and 19 give literal library type values instead
                // of named SmartDevice constants.
                xzDeviceType = 9;
                break;
            case DEVICE_TYPE_BICI:
                xzDeviceType = SmartDevice.TYPE_BICI;
                break;
            case DEVICE_TYPE_MAI_BU:
            case DEVICE_TYPE_TX:
            case DEVICE_TYPE_ANDROID:
            case DEVICE_TYPE_PEBBLE:
                // The four watch ids all collapse into one library type, so the library cannot
                // tell them apart.
                xzDeviceType = SmartDevice.TYPE_SMARTWATCH;
                break;
            case DEVICE_TYPE_DISCOVER:
                xzDeviceType = SmartDevice.TYPE_DISCOVERY;
                break;
            case DEVICE_TYPE_HR_BELT:
                xzDeviceType = SmartDevice.TYPE_HEARTRATE_BELT;
                break;
            case DEVICE_TYPE_XOSS_G:
                xzDeviceType = SmartDevice.TYPE_XOSS_G;
                break;
            case DEVICE_TYPE_RADAR_TAILLIGHT_SR:
                xzDeviceType = 18;
                break;
            case DEVICE_TYPE_VORTEX:
                xzDeviceType = 19;
                break;
            default:
                break;
        }

        return xzDeviceType;
    }

}
