/*
 * Reports app info to the page, built according to whether the read-phone-state permission is
 * granted. An exception thrown during the check or the build falls back to app info built as if
 * the permission were denied. Both paths answer with the same success reply.
 */
package im.xingzhe.activity.web

import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.AppLog
import im.xingzhe.util.PermissionHelper
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJSActivity.registerBridgeHandler5(callBackFunction: CallBackFunction) {
    try {
        val hasPermission = PermissionHelper.getInstance().checkPermission(
            this,
            PermissionHelper.getReadPhoneStatePermission()
        )
        val appInfo = createAppInfo(hasPermission)
        AppLog.d(
            "getAppInfo",
            "hasPermission =$hasPermission & data : " + GsonUtils.getInstance().toJson(appInfo)
        )
        val jsEventCallBackBean = BridgeGenericBean(true, "success", appInfo)
        callBackFunction.onCallBack(GsonUtils.getInstance().toJson(jsEventCallBackBean))
    } catch (e: Exception) {
        e.printStackTrace()
        // This rebuild is not guarded, so an exception thrown here leaves the function and no
        // reply is sent.
        val appInfo = createAppInfo(false)
        // Same shape and success flag as the normal path; only the permission argument differs.
        val jsEventCallBackBean = BridgeGenericBean(true, "success", appInfo)
        AppLog.d(
            "getAppInfo",
            "hasPermission = false & data : " + GsonUtils.getInstance().toJson(appInfo)
        )
        callBackFunction.onCallBack(GsonUtils.getInstance().toJson(jsEventCallBackBean))
    }
}
