package com.oplus.ocs.wearengine.capabilityclient

import androidx.annotation.RequiresPermission
import com.oplus.ocs.base.task.PendingResult
import com.oplus.ocs.wearengine.common.Status
import com.oplus.ocs.wearengine.p2pclient.PackageInfo

/**
 * Every call returns a PendingResult, so results arrive asynchronously rather than as plain return
 * values. Peer and app calls require P2P_DATA_EXCHANGE and device queries require P2P_DEVICE_INFO.
 * getSelfServiceVersion is the only method with no permission annotation.
 */
abstract class CapabilityClient {
    /**
     * 检查应用是否在手机侧安装
     *
     * @param permissionGranted   构造对端权限对象时，使用的权限状态
     * @param peerPkg             对端应用包名
     * @return 是否安装
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun checkInstalled(
        permissionGranted: Boolean = false, peerPkg: String = ""
    ): PendingResult<Status>

    /**
     * 获取手表电池信息
     *
     * @return 手表电池信息
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DEVICE_INFO")
    abstract fun getBatteryInfo(): PendingResult<BatteryInfo>

    /**
     * 获取配对设备列表
     *
     * @return 配对设备列表
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DEVICE_INFO")
    abstract fun getBindDeviceList(): PendingResult<BindDeviceList>

    /**
     * 获取手表设备信息
     *
     * @return 手表设备信息
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DEVICE_INFO")
    abstract fun getDeviceModule(): PendingResult<DeviceModule>

    /**
     * 获取应用信息
     * @param permissionGranted 构造对端权限对象时，使用的权限状态
     * @param peerPkg 对端应用包名
     * @return 应用信息
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun getPackageInfo(
        permissionGranted: Boolean = false, peerPkg: String = ""
    ): PendingResult<PackageInfo>

    /**
     * 获取当前手机自身 wear 引擎 SDK 的版本信息
     * @return 手机自身 SDK 的版本信息
     */
    abstract fun getSelfServiceVersion(): PendingResult<ServiceVersion>

    /**
     * 获取对端服务 SDK 的版本信息
     * @param permissionGranted 构造对端权限对象时，使用的权限状态
     * @return 对端服务 SDK 的版本信息
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun getServiceVersion(permissionGranted: Boolean = false): PendingResult<ServiceVersion>

    /**
     * 拉起手机端应用
     *
     * @param peerPkg              要唤起应用在手机端的包名
     * @param wakeTypeParam             要唤起的手机上组建类型 0 表示唤起指定 Activity 组件（默认） ，1 表示唤起指定 Service 组件
     * @param activity            要唤起的Activity
     * @param service             要唤起的Service
     * @param isForcibly          唤起是否使用 forbidden 模式 默认为 false ，false 表示使用 allow 拉起模式唤起组件 ，true 表示使用 forbidden 拉起模式唤起组件
     * @param messageParam             拉起携带数据
     * @return 是否操作成功
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun tryAwaken(
        peerPkg: String,
        wakeTypeParam: Int = AWAKEN_ACTIVITY,
        activity: String = "",
        service: String = "",
        isForcibly: Boolean = false,
        messageParam: String = ""
    ): PendingResult<Status>

    /**
     * 通过安全链接服务打开网址
     *
     * @param permissionGranted 构造对端权限对象时，使用的权限状态
     * @param url               请求链接
     * @return 是否操作成功
     */
    @RequiresPermission("oplus.ocs.wearengine.permission.P2P_DATA_EXCHANGE")
    abstract fun tryOpenUrl(url: String, permissionGranted: Boolean = false): PendingResult<Status>

    /**
     * Component types accepted by tryAwaken's wakeTypeParam.
     */
    companion object {
        // Default for wakeTypeParam, so tryAwaken wakes an Activity unless told otherwise; the
        // target goes in activity.
        const val AWAKEN_ACTIVITY = 0
        // Callers waking a Service must pass this explicitly and fill in service, because the
        // default selects an Activity.
        const val AWAKEN_SERVICE = 1
    }
}
