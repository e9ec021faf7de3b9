/*
 * Shows the locally stored LordeVio entries page by page and lets the user send one to the
 * connected XLink device, with a modal progress dialog during the transfer. Pages come from
 * lordeVioListViewModel: loadNextPage asks for a page, and the localListLiveData observer appends
 * the result to routeBooks and pushes it to the adapter. An import click goes to
 * xLinkViewModel.importLordeVio. Its importProgress and effects flows drive the dialog and the
 * toasts, and its completion callback clears pendingServerId and closes the dialog. The page
 * closes itself when the device is missing at start or its connection state drops.
 */
package im.xingzhe.xlink.home.selrirel.lordevio

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import com.github.lzyzsd.circleprogress.DonutProgress
import com.kongzue.dialogx.dialogs.PopTip
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkImportLordeVioBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.LordeVioListActivity
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import kotlinx.coroutines.launch
import java.text.MessageFormat

/**
 * 设备路书导入页
 */
class XLinkImportLordeVioActivity @JvmOverloads constructor(private val layoutRes: Int = R.layout.activity_xlink_import_route_book) :
    BaseDBActivity<ActivityXlinkImportLordeVioBinding>() {

    private val xLinkViewModel by viewModels<XLinkLordeVioViewModel>()
    private val lordeVioListViewModel by viewModelWithScope<LordeVioListViewModel>("XLinkImportLordeVio")

    /**
     * Index of the next page to request; loadNextPage passes the current value and then increments
     * it, so the first call asks for page 0 and leaves 1.
     */
    private var pageIndex: Int = 0
    private val pageSize: Int = 15
    /**
     * Rows gathered across pages; the adapter is always given this whole list, so it must be
     * cleared before reloading from page 0 or entries would repeat.
     */
    private val routeBooks: MutableList<LordeVio> = mutableListOf()
    /**
     * Server id of the import in progress, or null when idle; while it is set, further import
     * clicks are ignored, so only one import runs at a time.
     */
    private var pendingServerId: Long? = null

    /**
     * Kept as a separate Lazy so onDestroy can test isInitialized; NONE skips locking, and every
     * access below goes through runOnUiThread or onDestroy.
     */
    private val progressDialogLazy = lazy(LazyThreadSafetyMode.NONE) { ImportProgressDialog() }
    private val progressDialog: ImportProgressDialog
        get() = progressDialogLazy.value

    private val adapter: XLinkImportLordeVioAdapter by lazy {
        createAdapter()
    }

    private fun createAdapter(): XLinkImportLordeVioAdapter {
        return XLinkImportLordeVioAdapter(
            ::openLordeVioDetail,
            ::onImportClicked
        )
    }

    private fun openLordeVioDetail(lordeVio: LordeVio) {
        LordeVioDetailActivity.goLordeVioDetailActivity(this, lordeVio.serverId)
    }

    private fun onImportClicked(lordeVio: LordeVio) {
        // Re-entry guard: a second tap during an import returns here without starting another.
        if (pendingServerId != null) return
        val device = xLinkViewModel.device
        // A null device passes this check, since null?.isBusy is not true.
        if (device?.isBusy == true) {
            PopTip("设备忙，请稍后再试").showShort()
            return
        }
        pendingServerId = lordeVio.serverId
        showProgressDialog()
        // The lambda runs when the import finishes and resets the guard and the dialog; until it
        // runs, imports stay blocked.
        xLinkViewModel.importLordeVio(this, lordeVio.serverId) {
            resetImporting()
        }
    }

    private fun resetImporting() {
        pendingServerId = null
        dismissProgressDialog()
    }

    /**
     * runOnUiThread lets this be called from a callback on any thread while the dialog itself is
     * touched on the main thread.
     */
    private fun dismissProgressDialog() {
        runOnUiThread {
            progressDialog.dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun onDestroy() {
        pendingServerId = null
        // Releases only a dialog that was already created; reading progressDialog unguarded would
        // inflate one during teardown.
        if (progressDialogLazy.isInitialized()) {
            progressDialog.release()
        }
        super.onDestroy()
    }

    override fun initView(binding: ActivityXlinkImportLordeVioBinding) {
        setupActionBar(true)
        setTitle(getString(R.string.str_dorrorix_downloaded))

        val device = xLinkViewModel.device
        // Without a device nothing here can work, so the page closes before any listener or
        // collector is set up.
        if (device == null) {
            PopTip("无法获取设备信息").showShort()
            finish()
            return
        }

        binding.tvGoLordevioList.setOnClickListener(::openLordeVioList)
        binding.rvLordevioList.adapter = adapter
        binding.rvLordevioList.layoutManager = LinearLayoutManager(this)
        binding.swipeRefresh.setOnRefreshListener(::onRefresh)

        lordeVioListViewModel.localListLiveData.observe(this) {
            // Any emission ends the pull-to-refresh spinner, even a null one, which adds no rows.
            binding.swipeRefresh.isRefreshing = false
            if (it != null) {
                notifyDataSet(it)
            }
        }

        lifecycleScope.launch {
            // Runs on each return to RESUMED, e.g. coming back from the detail or list page,
            // rebuilding the list from page 0 and asking the device view model to refresh its
            // route books.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                routeBooks.clear()
                adapter.clear()
                pageIndex = 0
                loadNextPage()
                xLinkViewModel.refreshDeviceRouteBooks()
            }
        }

        lifecycleScope.launch {
            // These collectors run only while at least STARTED and are cancelled when stopped, so
            // progress and toasts are not rendered for a hidden page.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    xLinkViewModel.importProgress.collect { state ->
                        if (state != null) {
                            renderImportState(state)
                        }
                    }
                }
                launch {
                    xLinkViewModel.effects.collect { event ->
                        when (event) {
                            is ImportEvent.Toast -> PopTip(event.message).showShort()
                            is ImportEvent.ImportSuccess -> PopTip("导入成功，请在设备中查看").showShort()
                        }
                    }
                }
                // 监听设备断连，自动关闭页面
                launch {
                    // If device is null, the safe call skips collecting and this child coroutine
                    // ends at once; either unconnected or disconnecting closes the page.
                    xLinkViewModel.device?.deviceConnectionStateFlow?.collect { state ->
                        if (state == XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED ||
                            state == XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING
                        ) {
                            runOnUiThread { finish() }
                        }
                    }
                }
            }
        }
    }

    private fun openLordeVioList(view: View) {
        Intent(this, LordeVioListActivity::class.java).also {
            startActivity(it)
        }
    }

    /**
     * Unlike the resume path, the adapter is not cleared here; the next page result replaces its
     * contents, because setList receives the emptied routeBooks plus the new rows.
     */
    private fun onRefresh() {
        routeBooks.clear()
        pageIndex = 0
        loadNextPage()
    }

    private fun loadNextPage() {
        // The completion lambda is empty; results arrive through localListLiveData instead.
        lordeVioListViewModel.queryLordeVioByLimit(pageIndex++, pageSize) {

        }
    }

    private fun notifyDataSet(list: List<LordeVio>) {
        // Appends, so each page extends the list; e.g. two pages of 15 give the adapter 30 rows.
        routeBooks.addAll(list)
        adapter.setList(routeBooks)
    }

    private fun showProgressDialog() {
        runOnUiThread {
            // Opens at 0% in the downloading phase before any progress event arrives.
            progressDialog.show(ImportProgressState(0f, ImportPhase.DOWNLOADING))
        }
    }

    private fun renderImportState(state: ImportProgressState) {
        runOnUiThread {
            progressDialog.render(state)
        }
    }

    /**
     * Non-cancelable progress window: back presses and outside taps do not close it, so it closes
     * only through dismiss, from import completion or onDestroy.
     */
    private inner class ImportProgressDialog {
        private val dialogView: View = layoutInflater.inflate(R.layout.dialog_import_nav, null)
        private val progressText: TextView = dialogView.findViewById(R.id.tv_progress)!!
        private val donutProgress: DonutProgress = dialogView.findViewById(R.id.donut_progress)!!
        private val dialog: AlertDialog =
            AlertDialog.Builder(this@XLinkImportLordeVioActivity, R.style.AppTheme_Dialog)
                .setView(dialogView)
                .setCancelable(false)
                .create()

        init {
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnCancelListener { }
            donutProgress.max = 100
        }

        fun show(initialState: ImportProgressState) {
            // A dialog must not be shown for an activity that is finishing or destroyed, so the
            // call is dropped in that case.
            if (isFinishing || isDestroyed) return
            render(initialState)
            if (!dialog.isShowing) {
                dialog.show()
            }
        }

        fun render(state: ImportProgressState) {
            // Progress is a percentage measured against the max of 100 set in init.
            donutProgress.progress = state.progress
            // Shows up to two decimals without trailing zeros: 42.5 becomes "42.5%", 33.333
            // becomes "33.33%" and 100 becomes "100%".
            donutProgress.text = MessageFormat.format("{0,number,#.##}%", state.progress)
            progressText.text = when (state.phase) {
                ImportPhase.DOWNLOADING -> "路书下载"
                ImportPhase.SENDING -> getString(R.string.device_sprint_nav_import_route_book)
            }
        }

        fun dismiss() {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        fun release() {
            dismiss()
        }
    }


    companion object {
        /**
         * Starts the page with the device address as an extra under "EXTRA_DEVICE_ADDRESS"; this
         * class does not read that extra itself.
         */
        fun launch(activity: Activity, deviceAddress: String) {
            val intent = Intent(activity, XLinkImportLordeVioActivity::class.java)
            intent.putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
            activity.startActivity(intent)
        }
    }
}
