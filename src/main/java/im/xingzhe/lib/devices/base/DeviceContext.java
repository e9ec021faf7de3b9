/*
 * A static registry for the device library: it holds the app context, configuration, logger,
 * service binder, device provider and Bici binder. init creates the single instance and the
 * setters chain on it. onReady binds the device service, and release releases the device manager,
 * unbinds the service and drops every reference, so isReleased becomes true. Provider helpers
 * return null, false or an empty list when the instance or provider is missing. getBiciBinder,
 * getDeviceConfiguration, getDeviceLogger and getDeviceServiceBinder dereference INSTANCE directly
 * and so need init first. Several static methods forward to the AutoConnector singleton.
 */
package im.xingzhe.lib.devices.base;

import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import androidx.annotation.NonNull;

import im.xingzhe.lib.devices.api.DeviceManager;
import im.xingzhe.lib.devices.api.DeviceProvider;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.bici.BiciBinder;
import im.xingzhe.lib.devices.common.DeviceLogger;
import im.xingzhe.lib.devices.core.ble.IDeviceLogger;
import im.xingzhe.lib.devices.remote.IRemoteDeviceService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceContext {

    /**
     * Null before init and after release; isReleased tests exactly this.
     */
    private static DeviceContext INSTANCE = null;

    /**
     * Bind tasks that arrived while no service binder was available; null whenever nothing is
     * pending.
     */
    private static List<Runnable> initTasks = null;

    /* app 全局application context */
    private Context mAppContext;

    /* 日志 */
    private DeviceLogger mDeviceLogger;

    /* Config */
    private DeviceConfiguration mConfiguration;

    /* 服务接口 */
    private DeviceServiceBinder mDeviceServiceBinder;

    /* 设备提供者 */
    private DeviceProvider mDeviceProvider;

    /* bici 蓝牙框架 */
    private BiciBinder mBiciBinder;

    private DeviceContext(Context appContext) {
        this.mAppContext = appContext;
    }



    /**
     * 尝试添加初始化任务，如果服务尚未绑定会将任务加入等待列表中在服务绑定后执行。
     * @param runnable
     */
    public static void addBindTask(Runnable runnable) {
        // Pending tasks are handed over in their original order before the new one. Example: two
        // tasks added before setDeviceServiceBinder and a third added after it reach the binder as
        // 1, 2, 3. Setting the binder alone does not flush the pending list.
        if (INSTANCE != null && INSTANCE.mDeviceServiceBinder != null) {
            if (initTasks != null) {
                for (Runnable task : initTasks) {
                    INSTANCE.mDeviceServiceBinder.addBindTask(task);
                }
                initTasks.clear();
                initTasks = null;
            }
            INSTANCE.mDeviceServiceBinder.addBindTask(runnable);
        } else {
            if (initTasks == null) {
                initTasks = new ArrayList<>();
            }
            initTasks.add(runnable);
        }
    }

    /**
     * Returns null for a null device; otherwise returns the bytes writeToParcel produced, which
     * createDeviceFromByteArray reads back.
     */
    public static byte[] createByteArrayFromDevice(SmartDevice device) {
        if (device == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        device.writeToParcel(parcel, 0);
        byte[] data = parcel.marshall();
        parcel.recycle();

        return data;
    }

    public static SmartDevice createDevice() {
        DeviceProvider dp = getDeviceProvider();
        return dp == null ? null : dp.create();
    }

    public static SmartDevice createDeviceFromByteArray(byte[] bytes) {
        DeviceProvider dp = getDeviceProvider();
        if (bytes == null || dp == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so it must be rewound before
        // readFromParcel can see any fields.
        parcel.setDataPosition(0);
        // The provider decides which concrete SmartDevice is created. The result is null if the
        // bytes are null, no provider is set, or create returns null.
        SmartDevice result = dp.create();
        if (result != null) {
            result.readFromParcel(parcel);
        }
        parcel.recycle();
        return result;
    }

    /**
     * 强制重启 AutoConnector
     * 参见: {@link AutoConnector}
     */
    public static void forceRestartAutoConnector() {
        AutoConnector.Companion.getInstance().forceRestart();
    }

    /**
     * 获取设备上下文Context
     * @return
     */
    public static Context getApplicationContext() {
        // Null once released; otherwise this is the context given to init, or the application
        // context filled in by onReady.
        return isReleased() ? null : INSTANCE.mAppContext;
    }

    /**
     * 获取 AutoConnector 正在监听的设备数量
     * 参见: {@link AutoConnector#getMonitoringDeviceCount()}
     */
    public static int getAutoConnectorMonitoringDeviceCount() {
        return AutoConnector.Companion.getInstance().getMonitoringDeviceCount();
    }

    public static BiciBinder getBiciBinder() {
        return INSTANCE.mBiciBinder;
    }

    /**
     * 根据地址获取设备提供者提供的设备
     * @param code
     * @return
     */
    public static SmartDevice getDeviceByAddress(String code) {
        DeviceProvider dp = getDeviceProvider();
        return dp == null ? null : dp.getDeviceByAddress(code);
    }

    /**
     * 返回设备提供者提供的该类型的第一个设备
     * @return
     */
    public static SmartDevice getDeviceByType(int type) {
        // Null both when no provider is set, which yields an empty list, and when the provider has
        // no device of that type.
        List<SmartDevice> devices = getDevicesByType(type);
        if (devices == null || devices.isEmpty()) {
            return null;
        }
        return devices.get(0);
    }

    @NonNull
    public static DeviceConfiguration getDeviceConfiguration() {
        return INSTANCE.mConfiguration;
    }

    /**
     * 当前配置的设备日志实现
     * @return
     */
    public static DeviceLogger getDeviceLogger() {
        return INSTANCE.mDeviceLogger;
    }


    public static DeviceManager getDeviceManager() {
        if (isReleased()) {
            return null;
        }
        // Returns null after release; otherwise LocalDeviceManager is initialised before its
        // instance is returned.
        LocalDeviceManager.init();
        return LocalDeviceManager.getInstance();
    }

    @NonNull
    public static DeviceProvider getDeviceProvider() {
        // Each missing piece is logged and answered with null, and the helpers in this class turn
        // that into null, false or an empty list.
        if (INSTANCE == null) {
            Log.e("DeviceContext-186", "INSTANCE == null");
            return null;
        }
        if (INSTANCE.mDeviceProvider == null) {
            Log.e("DeviceContext-189", "INSTANCE.mDeviceProvider == null");
            return null;
        }
        return INSTANCE.mDeviceProvider;
    }

    public static DeviceServiceBinder getDeviceServiceBinder() {
        return INSTANCE.mDeviceServiceBinder;
    }

    public static List<SmartDevice> getDevices() {
        DeviceProvider dp = getDeviceProvider();
        // Without a provider this returns an immutable empty list, so callers must not add to the
        // result.
        return dp == null ? Collections.<SmartDevice>emptyList() : dp.getDevices();
    }

    public static List<SmartDevice> getDevicesByType(int type) {
        DeviceProvider dp = getDeviceProvider();
        return dp == null ? Collections.<SmartDevice>emptyList() : dp.getDevicesByType(type);
    }

    public static DeviceContext getInstance() {
        return INSTANCE;
    }

    /**
     * Config
     */
    public static String getRootDir(int rate) {
        if (INSTANCE == null || INSTANCE.mConfiguration == null) {
            return null;
        }
        return INSTANCE.mConfiguration.getRootDir(rate);
    }

    /**
     * A repeated call returns the existing instance and ignores the new context.
     */
    public static DeviceContext init(Context context) {
        synchronized (DeviceContext.class) {
            if (INSTANCE != null) {
                return INSTANCE;
            }
        }
        INSTANCE = new DeviceContext(context);
        return INSTANCE;
    }

    public static boolean isAntPlusEnabled() {
        // False after release; otherwise the configuration must already be set, because it is
        // called without a null check.
        return !isReleased() && INSTANCE.mConfiguration.isAntPlusEnabled();
    }

    /**
     * AutoConnector 是否已启动
     * 参见: {@link AutoConnector#isRunning()}
     */
    public static boolean isAutoConnectorRunning() {
        return AutoConnector.Companion.getInstance().isRunning();
    }

    public static boolean isBiciDebuggable() {
        return !isReleased() && INSTANCE.mConfiguration.isBiciDebuggable();
    }

    public static boolean isNeedAutoConnectDeviceType(int type) {
        DeviceProvider dp = getDeviceProvider();
        return dp != null && dp.isAutoConnectDeviceType(type);
    }

    public static boolean isReleased() {
        synchronized (DeviceContext.class) {
            return INSTANCE == null;
        }
    }

    public static boolean isSecondGenerationDevice(int type) {
        DeviceProvider dp = getDeviceProvider();
        return dp != null && dp.isSecondGenerationDevice(type);
    }

    public static boolean isSensorDevice(int type) {
        DeviceProvider dp = getDeviceProvider();
        return dp != null && dp.isSensorDevice(type);
    }

    /**
     * Does nothing before init. The application context is filled in only when none was stored,
     * and the service is bound outside the class lock.
     */
    public static void onReady(Context context) {
        synchronized (DeviceContext.class) {
            if (INSTANCE == null) {
                return;
            }
            if (INSTANCE.mAppContext == null) {
                INSTANCE.mAppContext = context.getApplicationContext();
            }
        }
        final DeviceServiceBinder sb = getDeviceServiceBinder();
        if (sb != null) {
            // 绑定设备服务
            sb.bindDeviceService(context);
        }
    }

    /**
     * Acts only when an instance with an app context exists. The service is unbound while
     * mAppContext is still set, and pending bind tasks are discarded instead of run.
     */
    public static void release() {
        synchronized (DeviceContext.class) {
            if (INSTANCE != null && INSTANCE.mAppContext != null) {
                final DeviceManager dm = getDeviceManager();
                if (dm != null) {
                    dm.release();
                }
                if (INSTANCE.mDeviceServiceBinder != null) {
                    // 解绑设备服务
                    INSTANCE.mDeviceServiceBinder.unbindDeviceService(INSTANCE.mAppContext);
                }
                if (initTasks != null) {
                    initTasks.clear();
                    initTasks = null;
                }
                INSTANCE.mAppContext = null;
                INSTANCE.mConfiguration = null;
                INSTANCE.mBiciBinder = null;
                INSTANCE.mDeviceLogger = null;
                INSTANCE.mDeviceProvider = null;
                INSTANCE.mDeviceServiceBinder = null;
                INSTANCE = null;
            }
        }
    }

    public static void save(SmartDevice device) {
        DeviceProvider dp = getDeviceProvider();
        if (dp != null && device != null) {
            dp.save(device);
        }
    }

    /**
     * 设置 AutoConnector 的日志记录器
     * 参见: {@link AutoConnector#setLogger(IDeviceLogger)}
     * @param logger 日志记录器实现
     */
    public static void setAutoConnectorLogger(IDeviceLogger logger) {
        AutoConnector.Companion.getInstance().setLogger(logger);
    }

    /**
     * 启动或刷新 AutoConnector 的设备列表
     * 参见: {@link AutoConnector#startOrRefresh()}
     */
    public static void startAndRefreshAutoConnector() {
        // Any exception from the AutoConnector is logged and swallowed, so callers never see a
        // failure here.
        Log.d("DeviceContext", "startAndRefreshAutoConnector called");
        try {
            AutoConnector.Companion.getInstance().startOrRefresh();
        } catch (Exception e) {
            Log.e("DeviceContext", "startAndRefreshAutoConnector failed", e);
            e.printStackTrace();
        }
    }

    /**
     * 停止 AutoConnector
     * 参见: {@link AutoConnector#stop()}
     */
    public static void stopAutoConnector() {
        AutoConnector.Companion.getInstance().stop();
    }

    /**
     * 远程设备服务接口
     * @return
     */
    IRemoteDeviceService getRemoteDeviceService() {
        // Null when no service binder has been set.
        return mDeviceServiceBinder != null ? mDeviceServiceBinder.getDeviceService() : null;
    }

    /***********************************************************************************************
     * setter
     **********************************************************************************************/
    public DeviceContext setBiciBinder(BiciBinder biciBinder) {
        this.mBiciBinder = biciBinder;
        return this;
    }

    public DeviceContext setDeviceConfiguration(DeviceConfiguration deviceConfiguration) {
        this.mConfiguration = deviceConfiguration;
        return this;
    }

    public DeviceContext setDeviceLogger(DeviceLogger deviceLogger) {
        this.mDeviceLogger = deviceLogger;
        return this;
    }

    public DeviceContext setDeviceProvider(DeviceProvider deviceProvider) {
        this.mDeviceProvider = deviceProvider;
        return this;
    }

    public DeviceContext setDeviceServiceBinder(DeviceServiceBinder deviceServiceBinder) {
        // The previous binder is unbound with the current app context before it is replaced, so at
        // most one binder is ever bound through this context.
        if (this.mDeviceServiceBinder != null) {
            this.mDeviceServiceBinder.unbindDeviceService(this.mAppContext);
        }
        this.mDeviceServiceBinder = deviceServiceBinder;
        return this;
    }
}
