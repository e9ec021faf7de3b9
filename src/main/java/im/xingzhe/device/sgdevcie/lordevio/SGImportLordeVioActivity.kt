/*
 * Lists locally stored LordeVio items page by page and pushes a chosen one to the connected
 * device. Tapping import checks the device's id list and limit, then downloadLordevio fetches the
 * file and checkDownloadedRoFile validates it. The check then requests the device's memory usage
 * once, and the storageUsageLiveData observer compares free space with the file size before
 * sendLordevioToDevice runs after a short delay. importServerId links the download to that
 * observer, and lordevioIds mirrors the ids on the device, refreshed on every resume. One progress
 * dialog is fed by both the download and the sync progress flows, and the send result arrives
 * through sendLordeVioSharedFlow.
 */
package im.xingzhe.device.sgdevcie.lordevio

import android.content.Intent
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.lzyzsd.circleprogress.DonutProgress
import com.umeng.analytics.MobclickAgent
import im.xingzhe.R
import im.xingzhe.databinding.ActivityImportLordeVioBinding
import im.xingzhe.databinding.utils.ClickableHtmlHelper
import im.xingzhe.device.sgdevcie.lordevio.adapter.SGImportLordeVioAdapter
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.lib.kt.runOnMainThreadDelay
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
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
 * getLayoutId returns the constructor's layoutRes, so the binding inflates whatever layout is
 * passed here.
 */
class SGImportLordeVioActivity(private val layoutRes: Int = R.layout.activity_import_route_book) :
    BaseDBActivity<ActivityImportLordeVioBinding>() {
    val xossSGDeviceViewModel: XossSGDeviceViewModel by viewModelWithScope<XossSGDeviceViewModel>(
        "SGImportLordeVioActivity"
    )
    val lordeVioFileViewModel: LordeVioFileViewModel by viewModelWithScope<LordeVioFileViewModel>(
        "SGImportLordeVioActivity"
    )
    val lordeVioListViewModel: LordeVioListViewModel by viewModelWithScope<LordeVioListViewModel>(
        "SGImportLordeVioActivity"
    )

    /**
     * Index of the next page to query; getData post-increments it, so the first query after a
     * reset asks for page 0.
     */
    var page = 0
    var limit = 15
    /**
     * Holds every page loaded so far; the adapter is always given this whole list, not just the
     * newest page.
     */
    private val routeBooklist: MutableList<LordeVio> = ArrayList()

    lateinit var deviceAddress: String
    /**
     * Reading deviceType before initView assigns it throws, because of the notNull delegate.
     */
    var deviceType by Delegates.notNull<Int>()
    lateinit var deviceName: String

    /**
     * Server id of the item being imported; while it is 0 the storage observer ignores memory
     * updates.
     */
    private var importServerId: Long = 0L

    /**
     * Built only by initProgressDialog; until then showProgressDialog and dismissProgressDialog do
     * nothing and setProgress returns early.
     */
    private var progressDialog: AlertDialog? = null
    private var progressTextView: TextView? = null
    private var donutProgress: DonutProgress? = null

    // 设备里已同步的碎片
    private val lordevioIds = mutableListOf<Long>()

    // 设备里收藏碎片个数限制
    private val LORDEVIO_IN_DEVICE_LIMIT = 20

    override fun getLayoutId(): Int {
        return layoutRes
    }

    /**
     * Dropping the dialog and view references here makes later progress events fail setProgress's
     * null check instead of touching dead views.
     */
    override fun onDestroy() {
        super.onDestroy()

        progressDialog?.dismiss()
        progressDialog = null
        progressTextView = null
        donutProgress = null
    }

    override fun initView(binding: ActivityImportLordeVioBinding) {

        // A missing address or name throws; a missing type falls back to the default passed to
        // getIntExtra.
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
            ?: throw NullPointerException()
        deviceType =
            activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)
                ?: throw NullPointerException()
        deviceName =
            activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME") ?: throw NullPointerException()
        // The view model needs the device identity before the device flows below are collected or
        // any request is made.
        xossSGDeviceViewModel.init(deviceAddress, deviceName, deviceType)

        setupActionBar(true)
        title = getTitleStr()
        binding.actionHandler = object : SGImportLordevioAction {
            override fun goLordevioList() {
                val intent = Intent(this@SGImportLordeVioActivity, LordeVioListActivity::class.java)
                this@SGImportLordeVioActivity.activity!!.startActivity(
                    intent
                )
            }
        }
        // The link inside the notification text logs an analytics event and opens the build
        // screen.
        val htmlHelper = ClickableHtmlHelper(context, object : ClickableHtmlHelper.LinkClickListener {
            override fun onClick(href: String) {
                MobclickAgent.onEventValue(context, "route2.0_create_app", null, 1)
                startActivity(Intent(this@SGImportLordeVioActivity, LordeVioBuildActivity::class.java))
            }

            override fun getColor(): Int {
                return R.color.color_yellow_FFAF25
            }

            override fun drawUnderLine(): Boolean {
                return true
            }
        })

        binding.linkText.setText(htmlHelper.getClickableHtml(getText(R.string.import_lordevio_turn_notification)))
        // 设置TextView的文本并启用可点击链接
        binding.linkText.setMovementMethod(LinkMovementMethod.getInstance());
        // Pull-to-refresh discards all loaded pages and reloads from page 0.
        binding.refreshLayout.setOnRefreshListener {
            routeBooklist.clear()
            page = 0
            getData()
        }

        binding.lordevioList.setAdapter(adapter)
        binding.lordevioList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Each emission is one page; notifyDataSet appends it to routeBooklist.
        lordeVioListViewModel.localListLiveData.observe(this, Observer { routebooks ->
            dismissLoadingDialog()
            routebooks?.let {
                notifyDataSet(it)
            }
        })

        // 发送数据更新 提示文案
        lifecycleScope.launchWhenResumed {
            // first is the id and second the success flag. On success a non-negative id is
            // recorded so the limit check counts it, while a negative id gets no message. The
            // dialog is dismissed in every case.
            xossSGDeviceViewModel.sendLordeVioSharedFlow.collect {
                val sid = it.first
                val pid = sid
                if (it.second) {
                    if (pid >= 0L) {
                        if (!lordevioIds.contains(pid)) {
                            lordevioIds.add(pid)
                        }
                        snack(getString(R.string.str_sync_success) + " id:" + sid.toString())
                    }
                } else {
                    snack(getString(R.string.str_sync_failed) + " id:" + sid.toString())
                }
                dismissProgressDialog()
            }
        }

        // 获取设备碎片列表
        lifecycleScope.launch {
            // Each time the screen resumes, it shows the loading dialog and asks the device for
            // its list, whose reply arrives through lordeVioListFlow.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                showLoadingDialog(R.string.loading, true)
                xossSGDeviceViewModel.getLordeVioList()
            }
        }
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.lordeVioListFlow.collect {
                // lordevioIds is also read by the click handler on the main thread, so it is
                // changed only there.
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    // The id list is replaced wholesale, so a null or empty route list leaves it
                    // empty.
                    lordevioIds.clear()
                    if (it?.routes != null && it?.routes?.size!! > 0) {
                        for (own in it?.routes!!) {
                            lordevioIds.add(own.rid?.toLong()!!)
                        }
                    }
                }
            }
        }

        // 刷新数据
        lifecycleScope.launch {
            // Every resume reloads the local list from the first page.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                resumeRefreshData()
            }
        }

        // Download and sync progress share one dialog; the state only changes the label text.
        lifecycleScope.launchWhenResumed {
            lordeVioFileViewModel.progressStateFlow.collect {
                setProgress(it.toFloat(), ProgressState.STATE_DOWNLOAD)
            }
        }
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.progressStateFlow.collect {
                setProgress(it.toFloat(), ProgressState.STATE_SYNC)
            }
        }
        xossSGDeviceViewModel.storageUsageLiveData.observe(this@SGImportLordeVioActivity) {
            val free = it.first.toLong()
            val total = it.second.toLong()
            // Memory updates are ignored when free or total is zero or no import is pending.
            if (total == 0L || free == 0L || importServerId == 0L) return@observe
            val lordeVioPath = LordevioFileUtil.lordeVioDeviceFile(importServerId).absolutePath
            val file = File(lordeVioPath)
            if (!file.exists()) return@observe
            val fileSize = FileUtils2.getFileOrFilesSize(lordeVioPath, 2)
            // The file size is compared against the free space. For example, total 1000 and free
            // 300: the send goes ahead only if the file is smaller than 300.
            val freeSize = free
            // Equal sizes also count as too little space.
            if (!(freeSize > fileSize)) { // 空间不足
                snack(R.string.st_bike_computer_storate_is_full)
                dismissProgressDialog()
                return@observe
            }
            initProgressDialog() // 初始化弹窗
            showProgressDialog() // 弹窗
            // 延迟发送
            runOnMainThreadDelay(200L){
                sendLordevioToDevice(
                    importServerId,
                    File(lordeVioPath),
                )
            }

        }
    }


    /**
     * Only reports the load-more state; the rows themselves arrive through localListLiveData. A
     * false result ends loading more, and true marks this page complete.
     */
    private fun getData() {
        lordeVioListViewModel.queryLordeVioByLimit(page++, limit) {
            runOnMainThread {
                if (!it) {
                    adapter.loadMoreModule.loadMoreEnd()
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                }
            }
        }
    }

    /**
     * With limit 15, a page of 9 rows ends load-more, while a full page of 15 lets the next scroll
     * request another page.
     */
    private fun notifyDataSet(routebooks: List<LordeVio>) {
        routeBooklist.addAll(routebooks)
        adapter.setList(routeBooklist)
        binding?.refreshLayout?.isRefreshing = false
        if (routebooks.size < limit) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * Created on first access, which is the setAdapter call in initView.
     */
    val adapter: SGImportLordeVioAdapter by lazy {
        val adapter = SGImportLordeVioAdapter()
        adapter.loadMoreModule.setLoadMoreView(CustomLoadMoreView())
        adapter.loadMoreModule.isAutoLoadMore = true
        // Load-more does not fire when the first page does not fill the screen.
        adapter.loadMoreModule.setEnableLoadMoreIfNotFullPage(false)
        adapter.addChildClickViewIds(R.id.ll_root, R.id.btn_import)
        adapter.loadMoreModule.setOnLoadMoreListener {
            getData()
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.btn_import) {
                val lordeVio = adapter.data[position]
                // An item already on the device may be sent again even at the limit. With 20 ids
                // stored, a new id is refused, but one of those 20 is allowed.
                val contains = lordevioIds.contains(lordeVio.serverId)
                val isFull = lordevioIds.size >= LORDEVIO_IN_DEVICE_LIMIT
                if (!contains && isFull){
                    this@SGImportLordeVioActivity.snack(R.string.st_lordevio_has_reached_limit)
                    return@setOnItemChildClickListener
                }

                // When the device is busy or transmitting, the click does nothing.
                if (xossSGDeviceViewModel.isDeviceFreeAndNotInTransmission()) {
                    downloadLordevio(lordeVio.serverId)
                    showProgressDialog()
                }
            } else {
                val lordeVio = adapter.data[position]
                LordeVioDetailActivity.goLordeVioDetailActivity(
                    this@SGImportLordeVioActivity,
                    lordeVio.serverId
                )
            }
        }

        return@lazy adapter as SGImportLordeVioAdapter
    }

    private fun getTitleStr(): String {
        return getString(R.string.str_dorrorix_downloaded)
    }

    /**
     * importServerId is set first, because the storage observer uses it later to find the file. A
     * null download result counts as failure.
     */
    private fun downloadLordevio(serverId: Long) {
        importServerId = serverId
        val lordeVioPath = LordevioFileUtil.lordeVioDeviceFile(serverId).absolutePath
        lordeVioFileViewModel.downloadLordevioForDevice(this, serverId) {
            if (it != null) {
                checkDownloadedRoFile(lordeVioPath, serverId)
            } else {
                runOnUiThread {
                    snack(getString(R.string.str_sync_device_download_fail) + " id:" + serverId)
                    dismissProgressDialog()
                }
            }
        }
    }

    /**
     * On the first import the dialog does not exist yet, so it first appears after the storage
     * check builds it.
     */
    private fun showProgressDialog() {
        runOnUiThread {
            progressDialog?.let {
                setProgress(0f, ProgressState.STATE_DOWNLOAD)
                it.show()
            }
        }
    }

    /**
     * Closes after 200 ms, resetting the ring to 0 and its text to "0%" for the next import.
     */
    private fun dismissProgressDialog() {
        runOnUiThread {
            progressDialog?.let {
                donutProgress?.postDelayed({
                    donutProgress?.progress = 0f
                    progressDialog?.dismiss()
                    donutProgress?.setText("0%")
                }, 200L)
            }
        }
    }

    /**
     * Built once and shown immediately by show(); it cannot be cancelled, and its ring's max is
     * 100. Later calls only reset the progress to 0.
     */
    private fun initProgressDialog() {
        runOnUiThread {
            if (progressDialog == null) {
                progressDialog = AlertDialog.Builder(this@SGImportLordeVioActivity, R.style.AppTheme_Dialog)
                    .setView(R.layout.dialog_import_nav).setCancelable(false).show()?.also { dialog ->
                        dialog.setOnCancelListener {
                        }
                    }
                progressTextView = progressDialog?.findViewById(R.id.tv_progress)
                donutProgress = progressDialog?.findViewById(R.id.donut_progress)
                donutProgress?.max = 100
                return@runOnUiThread
            }
            donutProgress!!.progress = 0f
        }
    }

    // 根据下载状态
    private fun checkDownloadedRoFile(path: String, serverId: Long) {
        // When the check passes, memory usage is requested once, and the storageUsageLiveData
        // observer decides whether to send.
        if (lordeVioFileViewModel.checkRoStepsCountIsOk(path)) {
            //检查通过，开始同步设备存储
            runOnMainThread {
                xossSGDeviceViewModel.getDeviceMemoryUsageOnce()
            }
            return
        }
        // 检查失败
        runOnUiThread {
            snack(getString(R.string.st_lordevio_import_too_long))
            dismissProgressDialog()
        }
    }

    // 清理数据
    private fun resumeRefreshData() {
        // Both branches reset paging and reload; the list is only cleared when it holds rows.
        if (routeBooklist.size > 0) {
            routeBooklist.clear()
            page = 0
            getData()
        } else {
            page = 0
            getData()
        }
        // The refresh spinner is cleared again in notifyDataSet when the first page arrives.
        binding?.refreshLayout?.isRefreshing = true
    }

    private fun setProgress(progress: Float, state: ProgressState) {
        // Progress that arrives before the dialog views exist is dropped.
        if (donutProgress == null || progressTextView == null) return
        runOnUiThread {
            donutProgress?.setProgress(progress)
            // The pattern shows up to two decimals: 42.5 gives "42.5%" and 33.333 gives "33.33%".
            donutProgress?.setText(MessageFormat.format("{0,number,#.##}%", progress))
            when (state) {
                ProgressState.STATE_SYNC -> {
                    // The sync label uses the whole-number progress out of 100, while the download
                    // label gets the raw float.
                    progressTextView?.text =
                        context?.getString(R.string.device_sprint_nav_importing, progress.toInt(), 100)
                }

                ProgressState.STATE_DOWNLOAD -> {
                    progressTextView?.text = context?.getString(R.string.str_sync_device_downloading, progress)
                }
            }
        }
    }

    /**
     * 发送路书
     */
    private fun sendLordevioToDevice(serverId: Long, lordeVioFile: File) {
        // The send result and progress from this view model are shown by the
        // sendLordeVioSharedFlow and progressStateFlow collectors set up in initView.
        xossSGDeviceViewModel.sendLordevioFile(serverId, lordeVioFile)
    }

}
