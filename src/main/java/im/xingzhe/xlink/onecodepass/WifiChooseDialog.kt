/*
 * Builds the Wi-Fi choice bottom dialog around a WifiChooseBinder that shares the same Ref holders
 * and scan list, so the connect handler reads exactly the state the binder's views write. Pressing
 * connect validates that state and builds a WifiConfiguration from either the typed SSID or the
 * selected scan result. It then stops scanning and passes the configuration to onConnect.
 * Cancelling stops scanning and calls onCancel.
 */
package im.xingzhe.xlink.onecodepass

import android.net.wifi.ScanResult
import android.widget.EditText
import co.lorvodex.xlink.core.model.data.WifiConfiguration
import com.blankj.utilcode.util.ToastUtils
import im.xingzhe.R
import im.xingzhe.util.DialogXUtils
import kotlin.jvm.internal.Ref

class WifiChooseDialog(
    private val passwordRef: Ref.ObjectRef<EditText?>,
    private val ssidRef: Ref.ObjectRef<EditText?>,
    private val activity: OneCodePassActivity,
    private val openNetwork: Ref.BooleanRef,
    private val manualMode: Ref.BooleanRef,
    private val scanResults: MutableList<ScanResult>,
    private val selectedScan: Ref.ObjectRef<ScanResult?>,
    private val scanning: Ref.BooleanRef,
    private val onConnect: (WifiConfiguration) -> Unit,
    private val onCancel: () -> Unit
) {

    fun show() {
        DialogXUtils.showBottomCustomConfirmDialog(
            "选择Wi-Fi",
            "仅支持2.4gHz频段Wi-Fi",
            WifiChooseBinder(
                passwordRef,
                ssidRef,
                activity,
                openNetwork,
                manualMode,
                scanResults,
                selectedScan,
                scanning,
                R.layout.layout_dialog_wifi_choose
            ),
            {
                // The connect handler returns validateAndConnect's Boolean: true when a check
                // fails after a toast, false once onConnect has run.
                validateAndConnect(
                    passwordRef, manualMode, ssidRef, openNetwork,
                    activity, onConnect, selectedScan
                )
            },
            {
                // Scanning is stopped on every exit: here, and on both successful connect paths.
                activity.wifiScanHelper.stopScan()
                onCancel.invoke()
                false
            },
            "连接",
            "稍后再说"
        )
    }

    /**
     * Reads the state passed in rather than the same-named fields. Manual mode checks only the
     * SSID, while scan mode checks the selection and, where needed, the password.
     */
    private fun validateAndConnect(
        passwordRef: Ref.ObjectRef<EditText?>,
        manualModeRef: Ref.BooleanRef,
        ssidFieldRef: Ref.ObjectRef<EditText?>,
        openNetworkRef: Ref.BooleanRef,
        activity: OneCodePassActivity,
        onConnect: (WifiConfiguration) -> Unit,
        selectedNetworkRef: Ref.ObjectRef<ScanResult?>
    ): Boolean {
        val password = passwordRef.element?.text?.toString()?.trim() ?: ""

        val isManual = manualModeRef.element
        if (isManual) {
            val ssidInput = ssidFieldRef.element?.text?.toString()?.trim() ?: ""
            if (ssidInput.isEmpty()) {
                ToastUtils.showShort("请输入Wi-Fi名称")
                return true
            }
            // The password is not checked in manual mode; an empty one goes to buildManual as it
            // is, along with the openNetwork flag.
            val built = WifiConfigBuilder.buildManual(ssidInput, password, openNetworkRef.element)
            activity.wifiScanHelper.stopScan()
            onConnect.invoke(WifiConfiguration(built.ssid, built.password, built.band, built.security, built.ipMode))
            return false
        }

        val selectedNetwork = selectedNetworkRef.element
        if (selectedNetwork == null) {
            ToastUtils.showShort("请选择Wi-Fi网络")
            return true
        }
        val requiresPassword = WifiConfigBuilder.scannedNetworkNeedsPassword(selectedNetwork.capabilities)
        // A password is required only when the open-network flag is off and the scanned
        // capabilities need one. For example, an empty password with the flag on passes this
        // check.
        if (!openNetworkRef.element && requiresPassword && password.isEmpty()) {
            ToastUtils.showShort("请输入Wi-Fi密码")
            return true
        }

        val built = WifiConfigBuilder.buildScanned(
            selectedNetwork.SSID,
            password,
            selectedNetwork.frequency,
            selectedNetwork.capabilities,
            openNetworkRef.element
        )
        activity.wifiScanHelper.stopScan()
        onConnect.invoke(WifiConfiguration(built.ssid, built.password, built.band, built.security, built.ipMode))
        return false
    }
}
