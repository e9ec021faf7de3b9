/*
 * Describes each step and outcome of a device connect flow as a singleton carrying display text,
 * an icon and an icon width. Subclasses override only what they show; everything else falls back
 * to empty strings, 0 resource ids and a 240 dp icon width. Text comes either as a literal string
 * or as a string resource id, held in separate fields, so an object sets one form or the other.
 */
package app.status

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ConvertUtils
import im.xingzhe.R

/**
 * 连接流程中各状态的展示内容（标题、内容、提示与图标）
 */
sealed class ConnectStatus() {
    /**
     * An empty string means no title; UnsupportedDevice leaves it empty and supplies titleRes
     * instead.
     */
    open val title: String = ""    // 主要标题
    open val tips: String = ""

    /**
     * 0 means no resource; only UnsupportedDevice sets titleRes and contentRes.
     */
    @get:StringRes
    open val titleRes: Int = 0
    open val content: String = ""

    @get:StringRes
    open val contentRes: Int = 0

    /**
     * 0 is the default meaning no icon, though every object below overrides it.
     */
    @get:DrawableRes
    open val icon: Int = 0

    /**
     * A getter, so dp2px converts on each read. Most failure objects override it to 120 dp, while
     * WifiConfigFailed and AuthFailed keep 240 dp along with the connected icon.
     */
    open val iconWidth: Int get() = ConvertUtils.dp2px(240f)

    /**
     * In-progress states like this one set only a title and the connected icon, keeping the 240 dp
     * width.
     */
    object ConfiguringWifi : ConnectStatus() {
        override val icon: Int = R.drawable.ic_nav_pro_connected
        override val title: String = "设置Wi-Fi中..."
    }

    /**
     * The only object that uses resource ids instead of literal title and content text.
     */
    object UnsupportedDevice : ConnectStatus() {
        override val titleRes: Int = R.string.one_code_pass_device_unsupported_title
        override val contentRes: Int = R.string.one_code_pass_device_unsupported_content
        override val icon: Int = R.drawable.ic_failed_attention
        override val iconWidth: Int get() = ConvertUtils.dp2px(120f)
    }

    object BindQrRequired : ConnectStatus() {
        override val title: String = "请使用Velora App扫描二维码进行绑定登录。如有问题，请联系客服。"
        override val icon: Int = R.drawable.ic_failed_attention
        override val iconWidth: Int get() = ConvertUtils.dp2px(120f)
    }

    object CheckingPermissions : ConnectStatus() {
        override val icon: Int = R.drawable.ic_nav_pro_connected
        override val title: String = "正在检查必要权限..."
    }


    object Searching : ConnectStatus() {
        override val icon: Int = R.drawable.ic_nav_pro_connected
        override val title: String = "正在搜索设备..."
    }

    object Pairing : ConnectStatus() {
        override val icon: Int = R.drawable.ic_nav_pro_connected
        override val title: String = "蓝牙配对中..."
    }

    object Authorizing : ConnectStatus() {
        override val icon: Int = R.drawable.ic_nav_pro_connected
        override val title: String = "授权中..."
    }

    object ConfigureDevice : ConnectStatus() {
        override val icon: Int = R.drawable.ic_nav_pro_connected
        override val title: String = "配置您的设备"
    }

    object BluetoothPermissionDenied : ConnectStatus() {
        override val icon: Int = R.drawable.ic_ble_connect_failed
        override val iconWidth: Int get() = ConvertUtils.dp2px(120f)
        override val title: String = "蓝牙权限获取失败"
        override val content: String = "请授予权后重试"
    }

    object WifiPermissionDenied : ConnectStatus() {
        override val icon: Int = R.drawable.ic_failed_attention
        override val iconWidth: Int get() = ConvertUtils.dp2px(120f)
        override val title: String = "Wi-Fi权限获取失败"
        override val content: String = "可稍后在码表中继续完成Wi-Fi配置。"
    }

    object WifiConfigFailed : ConnectStatus() {
        override val icon: Int = R.drawable.ic_nav_pro_connected
        override val title: String = "Wi-Fi配置失败"
        override val content: String = "可稍后在码表中继续完成Wi-Fi配置。"
    }

    /**
     * tips holds numbered steps separated by newlines and ending in one; AuthFailed uses the same
     * format without the final newline.
     */
    object PairingFailed : ConnectStatus() {
        override val icon: Int = R.drawable.ic_ble_connect_failed
        override val iconWidth: Int get() = ConvertUtils.dp2px(120f)
        override val title: String = "配对失败"
        override val content: String = "可根据以下步骤完成操作后，重新扫描。"
        override val tips: String = "1、从系统蓝牙中解绑该设备\n2、关闭蓝牙并等待20秒后再开次启蓝牙以刷新蓝牙缓存\n3、重启系统以刷新蓝牙缓存\n"
    }

    object AuthFailed : ConnectStatus() {
        override val icon: Int = R.drawable.ic_nav_pro_connected
        override val title: String = "授权失败"
        override val content: String = "请扫码重试"
        override val tips: String = "1、网络异常：请检查网络后重试。\n2、蓝牙断连：请检查设备蓝牙已开启。"
    }

    object AuthCancelled : ConnectStatus() {
        override val icon: Int = R.drawable.ic_failed_attention
        override val iconWidth: Int get() = ConvertUtils.dp2px(120f)
        override val title: String = "已取消授权"
    }

    object QrParseFailed : ConnectStatus() {
        override val icon: Int = R.drawable.ic_failed_attention
        override val iconWidth: Int get() = ConvertUtils.dp2px(120f)
        override val title: String = "无法解析二维码信息"
    }

    object DeviceNotFound : ConnectStatus() {
        override val icon: Int = R.drawable.ic_ble_can_not_find_device
        override val iconWidth: Int get() = ConvertUtils.dp2px(120f)
        override val title: String = "找不到设备，请重试"
        override val content: String = "请确保二维码是最新的。如有问题，请联系客服。"
    }


}
