/*
 * Lists the user's own routebooks page by page and sends a chosen one to a connected device,
 * showing progress in one shared dialog. An import click asks the file view model to prepare the
 * route. The parse result stores importServerId and requests the device's memory usage once. The
 * storage observer then compares free space with the file size and calls sendLordevioFile. The
 * result arrives on sendLordeVioSharedFlow, which records the id and closes the dialog.
 * lordevioIds mirrors the ids already on the device; it is rebuilt from file names on each
 * lordeVioListFlow emission and drives the 20-routebook limit.
 */
package im.xingzhe.device.fgdevice.lordevio

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.lzyzsd.circleprogress.DonutProgress
import com.umeng.analytics.MobclickAgent

import im.xingzhe.R
import im.xingzhe.databinding.ActivityFgImportLordeVioBinding
import im.xingzhe.databinding.utils.ClickableHtmlHelper
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.fgdevice.lordevio.adapter.FGImportNewLordeVioAdapter
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.create.LordeVioBuildActivity
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.lordevio.list.LordeVioListActivity
import im.xingzhe.lordevio.viewmodel.LordeVioFileViewModel
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.ui.CustomLoadMoreView

import java.io.File
import java.text.MessageFormat

import kotlin.properties.Delegates

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every constructor parameter has a default, so Kotlin emits a no-argument constructor that the
 * framework can use; a framework-created instance therefore always gets the default layoutId.
 */
class FGImportNewLordeVioActivity(
    private val layoutId: Int = R.layout.activity_fg_import_route_book
) : BaseDBActivity<ActivityFgImportLordeVioBinding>() {
    /**
     * All three view models come from one scope keyed by "XossFGDeviceScope" plus deviceAddress.
     * Because lazy caches its first result, touching any of them before onCreate assigns
     * deviceAddress would build the key with an empty address.
     */
    val lordeVioViewModel: LordeVioListViewModel by lazy {
        createViewModelFromScope("XossFGDeviceScope${deviceAddress}", LordeVioListViewModel::class.java)
    }
    val lordeVioFileViewModel: LordeVioFileViewModel by lazy {
        createViewModelFromScope("XossFGDeviceScope${deviceAddress}", LordeVioFileViewModel::class.java)
    }
    val viewModel: XossFGDeviceViewModel by lazy {
        createViewModelFromScope("XossFGDeviceScope${deviceAddress}", XossFGDeviceViewModel::class.java)
    }
    /**
     * Index of the next page to request. getData passes the current value and then increments it,
     * so the first call asks for page 0 and leaves page at 1. Both refresh paths reset it to 0
     * before fetching.
     */
    var page = 0

    var limit = 10
    /**
     * Pages accumulate here; notifyDataSet appends each delivered page and hands the whole list to
     * the adapter, so the list must be cleared whenever page returns to 0 or rows repeat.
     */
    private var routeBooklist: MutableList<LordeVio> = mutableListOf()
    private var deviceName: String = ""
    private var deviceAddress: String = ""
    var deviceType: Int by Delegates.notNull()

    //设备可以存储的最多的点骑路书数量
    private val LORDEVIO_IN_DEVICE_LIMIT = 20

    //来自设备的路书id
    private val lordevioIds: MutableList<Long> = mutableListOf()

    /**
     * These three dialog views are null until initProgressDialog first runs, and again after
     * onDestroy; setProgress and dismissProgressDialog do nothing while they are null.
     */
    private var donutProgress: DonutProgress? = null
    private var progressDialog: AlertDialog? = null
    private var progressTextView: TextView? = null

    /**
     * Reset and dismissal go through donutProgress's message queue 200 ms later, and the ring
     * returns to 0 so the next transfer starts empty. If donutProgress is null, nothing is posted
     * and the dialog stays open.
     */
    fun dismissProgressDialog() {
        runOnUiThread {
            if (progressDialog != null) {
                donutProgress?.postDelayed({
                    donutProgress?.progress = 0f
                    progressDialog?.dismiss()
                    donutProgress?.setText("0%")
                }, 200)
            }
        }
    }

    /**
     * Load-more never fires automatically and is disabled when the first page does not fill the
     * screen; the user must trigger it, which calls getData for the next page. Clicks on
     * btn_import start a send, and clicks on ll_root open the detail screen.
     */
    val adapter: FGImportNewLordeVioAdapter by lazy {
        FGImportNewLordeVioAdapter().apply {
            this.loadMoreModule.loadMoreView = CustomLoadMoreView();
            loadMoreModule.isAutoLoadMore = false
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            addChildClickViewIds(R.id.ll_root, R.id.btn_import)
            loadMoreModule.setOnLoadMoreListener { getData() }
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.btn_import) {
                    val item = adapter.data[position] as LordeVio
                    val containsLordeVio = lordevioIds.contains(item.serverId)
                    // 路书数量达到上限
                    val lordevioFull = lordevioIds.size >= LORDEVIO_IN_DEVICE_LIMIT
                    // The limit applies only to routebooks not yet on the device. Re-sending one
                    // whose id is already in lordevioIds is allowed even when the device holds
                    // 20.
                    if (!containsLordeVio && lordevioFull) {
                        snack(R.string.st_lordevio_has_reached_limit)
                        return@setOnItemChildClickListener
                    }
                    // If the device is busy or already transmitting, the click does nothing: no
                    // dialog appears and no file is prepared.
                    if (viewModel.isDeviceFreeAndNotInTransmission()) {
                        // 发送前先解析sprintRO文件并获取文件路径
                        lordeVioFileViewModel.prepareSprintRouteForDevice(item)
                        // The click runs on the main thread, where runOnUiThread executes at once,
                        // so the dialog is built before showProgressDialog looks for it.
                        initProgressDialog()
                        showProgressDialog()
                    }
                } else {
                    val item = adapter.data[position] as LordeVio
                    launchDetail(item)
                }
            }
        }
    }

    /**
     * The callback only reports whether more pages may follow: true keeps load-more available and
     * false ends it. The rows themselves arrive through localListLiveData and reach notifyDataSet
     * from there.
     */
    private fun getData() {
        lordeVioViewModel.queryLordeVioByLimit(
            page++, limit
        ) { dataSize ->
            runOnMainThread {
                if (dataSize) {
                    adapter.loadMoreModule.loadMoreComplete()
                } else {
                    // 加载完毕
                    adapter.loadMoreModule.loadMoreEnd()
                }
            }
        }
    }

    private fun getTitleStr(): String {
        return getString(R.string.st_created_by_me)
    }


    /**
     * The dialog is built and shown only on the first call; later calls only zero the ring.
     * setCancelable(false) keeps back presses from closing it mid-transfer.
     */
    fun initProgressDialog() {
        runOnUiThread {
            if (progressDialog == null) {
                val builder = AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                progressDialog = builder.setView(R.layout.dialog_import_nav).setCancelable(false).show()
                progressDialog?.setOnCancelListener { }
                progressTextView = progressDialog?.findViewById(R.id.tv_progress)
                donutProgress = progressDialog?.findViewById(R.id.donut_progress)
                donutProgress?.max = 100
            } else {
                donutProgress!!.progress = 0f
            }
        }
    }

    /**
     * Both branches reset page and refetch; clearing matters only when rows are present. The
     * refresh spinner started here is stopped by notifyDataSet when the page arrives.
     */
    private fun resumeRefreshData() {
        when {
            routeBooklist.isNotEmpty() -> {
                routeBooklist.clear()
                page = 0
                getData()
            }
            else -> {
                page = 0
                getData()
            }
        }
        binding?.refreshLayout?.isRefreshing = true
    }

    /**
     * Rows are appended rather than replaced, and the same mutable list is handed to the adapter
     * each time.
     */
    private fun notifyDataSet(nearList: List<LordeVio>) {
        routeBooklist.addAll(nearList)
        adapter.setList(routeBooklist)
        binding?.refreshLayout?.isRefreshing = false
    }

    private fun launchDetail(item: LordeVio) {
        LordeVioDetailActivity.goLordeVioDetailActivity(this, item.serverId)
    }

    /**
     * Serves as the pending-import marker: 0 means none, and the storage observer ignores usage
     * updates until a parse result sets it.
     */
    private var importServerId: Long = 0L
    private fun sendLordevioToDevice(serverId: Long, file: File) {
        viewModel.sendLordevioFile(serverId, file)
    }

    /**
     * Updates before the dialog is first built are dropped. The percent label keeps at most two
     * decimals, so 42.567 shows as "42.57%". In sync state the text gets progress.toInt() out of
     * 100 (42), while download state passes the raw float.
     */
    private fun setProgress(progress: Float, state: ProgressState) {
        if (donutProgress == null || progressTextView == null) {
            return
        }
        runOnUiThread {
            donutProgress?.progress = progress
            donutProgress?.setText(MessageFormat.format("{0,number,#.##}%", progress))
            when (state) {
                ProgressState.STATE_SYNC -> {
                    progressTextView?.text =
                        context?.run {
                            getString(R.string.device_sprint_nav_importing, progress.toInt(), 100)
                        }
                }
                ProgressState.STATE_DOWNLOAD -> {
                    progressTextView?.text =
                        context?.run {
                            getString(R.string.str_sync_device_downloading, progress)
                        }
                }
            }
        }
    }

    /**
     * Does nothing until initProgressDialog has built the dialog; otherwise it resets the label to
     * download state at 0 before showing it.
     */
    fun showProgressDialog() {
        runOnUiThread {
            progressDialog?.let {
                setProgress(0f, ProgressState.STATE_DOWNLOAD)
                it.show()
            }
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The address and name extras must be present, or the !! operators throw. The address is
        // assigned here, before viewModel is first touched, so the lazy scope key includes the
        // real address.
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")!!
        deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)!!
        deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")!!
        if (deviceAddress != null && deviceType != null && deviceName != null) {
            viewModel.init(deviceAddress, deviceName, deviceType)
        }
    }

    /**
     * Nulling the dialog views turns later progress or dismissal callbacks into no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
        progressDialog = null
        progressTextView = null
        donutProgress = null
    }

    override fun initView(viewBinding: ActivityFgImportLordeVioBinding) {
        setupActionBar(true)
        title = getTitleStr()
        viewBinding.actionHandler = object : FGImportNewLordevioAction {
            override fun goLordevioList() {
                val intent = Intent(this@FGImportNewLordeVioActivity, LordeVioListActivity::class.java)
                activity!!.startActivity(intent)
            }
        }
        // The link opens the routebook builder and logs an analytics event. getColor hands back a
        // color resource id, not a resolved color.
        val helper = ClickableHtmlHelper(context, object : ClickableHtmlHelper.LinkClickListener {
            override fun onClick(href: String) {
                // 跳转到路书编辑页
                MobclickAgent.onEventValue(context, "route2.0_create_app", null, 1)
                startActivity(Intent(this@FGImportNewLordeVioActivity, LordeVioBuildActivity::class.java))

            }

            override fun getColor(): Int {
                return R.color.color_yellow_FFAF25
            }

            override fun drawUnderLine(): Boolean {
                return true
            }
        })
        viewBinding.txtLink.text = helper.getClickableHtml(getText(R.string.import_lordevio_turn_notification))
        viewBinding.txtLink.movementMethod = LinkMovementMethod.getInstance()
        // A pull-to-refresh clears the rows and reloads from page 0, the same as the clearing
        // branch of resumeRefreshData.
        viewBinding.refreshLayout.setOnRefreshListener {
            routeBooklist.clear()
            page = 0
            getData()
        }
        viewBinding.rvLordevioList.adapter = adapter
        viewBinding.rvLordevioList.layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.VERTICAL, false
        )

        // 观察发送路书结果
        lifecycleScope.launchWhenResumed {
            // status.first is the routebook id and status.second the success flag. A success with
            // a negative id records nothing and shows no message. The dialog is closed after every
            // status.
            viewModel.sendLordeVioSharedFlow.collect { status ->
                if (status.second) {
                    if (status.first >= 0) {
                        if (!lordevioIds.contains(status.first)) {
                            lordevioIds.add(status.first)
                        }
                        snack("${getString(R.string.str_sync_success)} id:${status.first}")
                    }
                } else {
                    snack("${getString(R.string.str_sync_failed)} id:${status.first}")
                }

                dismissProgressDialog()
            }
        }

        // repeatOnLifecycle reruns this block on every resume, so the device list is requested
        // again each time. The loading dialog it shows is closed by the lordeVioListFlow
        // collector.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                showLoadingDialog(R.string.loading, true)
                viewModel.getLordeVioList()
            }
        }

        // 获取已安装路书
        lifecycleScope.launchWhenResumed {
            // Each emission replaces lordevioIds entirely. Each file name is expected to start
            // with a numeric id before its first dot: "123.abc" yields 123, and a non-numeric
            // prefix makes toLong throw. A null or empty list leaves no ids.
            viewModel.lordeVioListFlow.collect {
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    lordevioIds.clear()
                    if (it != null && it.isNotEmpty()) {
                        it.forEach { file ->
                            val lordeVioId: String = file.name.split(".")[0]
                            lordevioIds.add(lordeVioId.toLong())
                        }
                    }
                }

            }
        }

        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // 刷新数据
                resumeRefreshData()
            }
        }

        // 下载进度
        lifecycleScope.launchWhenResumed {
            // Download and sync progress share one ring; which flow emitted decides the label
            // text.
            lordeVioFileViewModel.progressStateFlow.collect { progress ->
                setProgress(progress, ProgressState.STATE_DOWNLOAD)
            }
        }

        // 同步进度
        lifecycleScope.launchWhenResumed {
            viewModel.progressStateFlow.collect { progress ->
                setProgress(progress, ProgressState.STATE_SYNC)
            }
        }

        // launchWhenResumed runs this block once, at the first resume, so one watcher is
        // registered, and any disconnect closes the screen.
        lifecycleScope.launchWhenResumed {
            lifecycle.addObserver(
                XossDeviceConnectionWatcher(deviceAddress, object : XossDeviceConnectionWatcher.ConnectionListener {
                    override fun onConnecting() {
                    }

                    override fun onConnected() {
                    }

                    override fun onDisconnected() {
                        runOnUiThread {
                            finish()
                        }
                    }
                })
            )
        }

        // 获取线路列表
        lifecycleScope.launchWhenResumed {
            // Each non-null emission is appended through notifyDataSet, so this LiveData drives
            // both paging and the refresh spinner.
            lordeVioViewModel.localListLiveData.observe(
                this@FGImportNewLordeVioActivity
            ) {
                dismissLoadingDialog()
                it?.let { listNear ->
                    notifyDataSet(listNear)
                }
            }

        }
        // 解析的路书文件
        lordeVioFileViewModel.parseSprintLordevioFilePathLiveData.observe(this) { parseResult ->
            runOnMainThread {
                if (parseResult.second == null) {
                    snack(getString(R.string.str_sync_get_files_fail))
                    dismissProgressDialog()
                } else {
                    importServerId = parseResult.first
                    viewModel.getDeviceMemoryUsageOnce()
                }
            }
        }

        //提示压缩后在继续导入路书
        lordeVioFileViewModel.routeNeedCompressLiveData.observe(this) {
            runOnMainThread {
                snack(getString(R.string.device_sprint_nav_compress_route_msg))
            }
        }


        // Proceeds only when both usage values are non-zero and an import is pending. The file
        // size is read from the path that LordevioFileUtil derives from importServerId, not from
        // the parsed path.
        viewModel.storageUsageLiveData.observe(this) { storageUsage ->
            if (storageUsage.first.toLong() != 0L && storageUsage.second.toLong() != 0L && importServerId != 0L) {
                // 尝试发送路书
                val path = LordevioFileUtil.getSprintRoFilePath(importServerId)
                val size = path.run { FileUtils2.getFileOrFilesSize(path, 2) }
                // Free space is the first value, and the file must be strictly smaller. For
                // example, 400 free leaves no room for a 400-unit file. Both values must be in the
                // same unit as getFileOrFilesSize with mode 2.
                if (storageUsage.first.toLong() > size) {
                    runOnMainThread {
                        initProgressDialog()
                        showProgressDialog()
                    }
                    // The send is queued 200 ms after the dialog calls are posted, so the dialog
                    // is set up before transfer progress arrives.
                    runOnMainThreadDelay(200) {
                        sendLordevioToDevice(importServerId, File(path))
                    }
                } else {
                    snack(R.string.st_bike_computer_storate_is_full)
                    dismissProgressDialog()
                }
            }
        }
    }
}
