/*
 * Reports app info to the JS bridge, passing whether the read-phone-state permission is granted
 * into createAppInfo. Any exception falls back to info built as if that permission were denied.
 */
package im.xingzhe.activity.web

import android.content.Context
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.PermissionChecker
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

internal fun GenericJsFragment.sendAppInfo(callBackFunction: CallBackFunction) {
        try {
            val context: Context = requireActivity()
            val permissionResult = PermissionChecker.getInstance().checkPermission(context, PermissionChecker.readPhoneStatePermission)
            val appInfo = createAppInfo(permissionResult)
            callBackFunction.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", appInfo)))
        } catch (e: Exception) {
            val appInfo = createAppInfo(false)
            callBackFunction.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", appInfo)))
        }
    }
