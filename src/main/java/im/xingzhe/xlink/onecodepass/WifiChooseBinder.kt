/*
 * Binds the Wi-Fi choice layout inside a bottom dialog. The state it writes lives in shared Ref
 * holders and a shared list that WifiChooseDialog and WifiSpinnerSelectionListener also read. It
 * publishes the password and SSID fields through the refs and switches between a scanned-network
 * spinner and manual SSID entry. It also locks the password field for open networks. Scan results
 * travel from the activity's wifiScanHelper through postScanResults into deliverScanResults, which
 * rebuilds the shared list and spinner and restores the earlier choice.
 */
package im.xingzhe.xlink.onecodepass

import android.annotation.SuppressLint
import android.net.wifi.ScanResult
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import com.kongzue.dialogx.dialogs.BottomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.databinding.LayoutDialogWifiChooseBinding
import kotlin.jvm.internal.Ref

class WifiChooseBinder(
    private val passwordRef: Ref.ObjectRef<EditText?>,
    private val ssidRef: Ref.ObjectRef<EditText?>,
    private val activity: OneCodePassActivity,
    private val openNetwork: Ref.BooleanRef,
    private val manualMode: Ref.BooleanRef,
    private val scanResults: MutableList<ScanResult>,
    private val selectedScan: Ref.ObjectRef<ScanResult?>,
    private val scanning: Ref.BooleanRef,
    layoutId: Int
) : OnBindView<BottomDialog>(layoutId) {

    @SuppressLint("MissingPermission")
    override fun onBind(dialog: BottomDialog, v: View) {
        val viewBinding = LayoutDialogWifiChooseBinding.bind(v)
        // Publishes the inflated fields so validateAndConnect in WifiChooseDialog can read their
        // text when connect is pressed.
        passwordRef.element = viewBinding.etPassword
        ssidRef.element = viewBinding.etSsid

        // Follows openNetwork: when it is set, the password field is disabled, dimmed to 0.5
        // alpha, emptied and unfocused, so validateAndConnect reads an empty password. Clearing
        // the flag enables the field again but leaves it empty.
        val updateSsidField = {
            viewBinding.etPassword.isEnabled = !openNetwork.element
            viewBinding.etPassword.isFocusable = !openNetwork.element
            viewBinding.etPassword.isFocusableInTouchMode = !openNetwork.element
            viewBinding.etPassword.isClickable = !openNetwork.element
            viewBinding.etPassword.alpha = if (openNetwork.element) 0.5f else 1.0f
            if (openNetwork.element) {
                viewBinding.etPassword.setText("")
                viewBinding.etPassword.clearFocus()
            }
            Unit
        }

        viewBinding.cbOpenNetwork.setOnCheckedChangeListener { _, isChecked ->
            openNetwork.element = isChecked
            updateSsidField()
        }
        // Runs once at bind time so the field matches the current openNetwork value before the
        // checkbox is touched.
        updateSsidField()

        viewBinding.tvWifiHelp.setOnClickListener { _ ->
            IntentUtils.gotoWebBrowser(
                activity,
                "https://docs.example/document/655",
                null
            )
        }

        // Flips manualMode and swaps the visible input. Manual mode shows the SSID text field and
        // hides the scan area, and scan mode does the reverse. The button label always names the
        // other mode.
        val toggleMode = {
            manualMode.element = !manualMode.element
            if (manualMode.element) {
                viewBinding.llWifiScan.visibility = View.GONE
                viewBinding.etSsid.visibility = View.VISIBLE
                viewBinding.btnManualInput.text = "搜索 Wi-Fi"
            } else {
                viewBinding.llWifiScan.visibility = View.VISIBLE
                viewBinding.etSsid.visibility = View.GONE
                viewBinding.btnManualInput.text = "连接本机共享热点 / 手动输入"
            }
            Unit
        }

        viewBinding.btnManualInput.setOnClickListener { _ ->
            toggleMode()
            // The hotspot guide opens only on switching into manual mode, not on switching back.
            if (manualMode.element) {
                activity.showHotspotGuideDialog()
            }
        }

        val ssidStrings = mutableListOf<String>()
        // ssidStrings backs the adapter, so it is changed in place and followed by
        // notifyDataSetChanged. It is rebuilt together with scanResults, so a spinner position
        // matches the same index in scanResults for the listener.
        val adapter = ArrayAdapter(activity, android.R.layout.simple_spinner_item, ssidStrings)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        viewBinding.spSsid.adapter = adapter
        viewBinding.spSsid.onItemSelectedListener =
            WifiSpinnerSelectionListener(scanResults, selectedScan)

        // Keeps only named 2.4 GHz networks, one entry per SSID with the strongest signal
        val deliverScanResults = { results: List<ScanResult> ->
            val candidates = results.filter { it.SSID.isNotBlank() && it.frequency in 2400..2500 }
            val bestPerSsid = BestSignalSelector.selectBestPerSsid(candidates.map { SsidSignal(it.SSID, it.level) })
                .mapNotNull { best -> candidates.filter { it.SSID == best.ssid }.maxByOrNull { it.level } }
            scanResults.clear()
            scanResults.addAll(bestPerSsid)

            ssidStrings.clear()
            ssidStrings.addAll(scanResults.map { it.SSID })
            adapter.notifyDataSetChanged()

            viewBinding.progress.visibility = View.GONE
            viewBinding.btnScan.visibility = View.VISIBLE

            val prevSsid = selectedScan.element?.SSID
            val prevIndex = if (prevSsid != null) {
                // The old choice is looked up by SSID because the ScanResult objects are replaced
                // on each delivery. For example, if the earlier SSID now sits at index 2, the
                // spinner is set to 2; if it is gone, entry 0 is chosen.
                scanResults.indexOfFirst { it.SSID == prevSsid }
            } else -1
            if (scanResults.isNotEmpty()) {
                if (prevIndex >= 0) {
                    selectedScan.element = scanResults[prevIndex]
                    viewBinding.spSsid.setSelection(prevIndex)
                } else {
                    selectedScan.element = scanResults[0]
                    viewBinding.spSsid.setSelection(0)
                }
            } else {
                // An empty list clears the choice, so connecting in scan mode shows the
                // select-a-network toast.
                selectedScan.element = null
            }
            Unit
        }

        // Whatever thread the scan callback uses, posting to the root view runs the flag reset and
        // the UI update on the UI thread, in that order.
        val postScanResults = { results: List<ScanResult> ->
            viewBinding.root.post {
                scanning.element = false
                deliverScanResults(results)
            }
            Unit
        }

        viewBinding.progress.visibility = View.GONE
        viewBinding.btnScan.visibility = View.VISIBLE
        // Shows the helper's current results at once, so the spinner is filled before any new scan
        // returns.
        deliverScanResults(activity.wifiScanHelper.scanResults)

        viewBinding.btnScan.setOnClickListener { _ ->
            if (scanning.element) return@setOnClickListener
            scanning.element = true
            viewBinding.progress.visibility = View.VISIBLE
            viewBinding.btnScan.visibility = View.GONE
            activity.wifiScanHelper.startScan { results ->
                postScanResults(results)
            }
        }
    }
}
