/*
 * Lists Dorrorix items stored on the phone in pages and lets the user copy one to a connected
 * device, tracking which server ids the device already holds. Both view models are looked up from
 * a scope keyed by the device address, so they are shared per device. The local list is paged
 * through lordeVioViewModel.queryLocalLordevio, and the page comes back through localListLiveData
 * into notifyDataSet. Importing first parses the item in lordeVioViewModel, then sends the
 * resulting file through viewModel.sendLordevioFile. One progress dialog spans both stages: the
 * first half tracks the phone download and the second half tracks the transfer to the device.
 */
package im.xingzhe.device.fgdevice.lordevio

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.lzyzsd.circleprogress.DonutProgress
import im.xingzhe.R
import im.xingzhe.lordevio.create.LordeVioBuildActivity
import im.xingzhe.databinding.ActivityFgImportLordeVioBinding
import im.xingzhe.databinding.utils.ClickableHtmlHelper
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.fgdevice.lordevio.adapter.FGImportLordeVioAdapter
import im.xingzhe.device.sgdevcie.xpair.viewmodel.LordeVioViewModel
import im.xingzhe.lib.devices.sprint.utils.XossDeviceConnectionWatcher
import im.xingzhe.model.database.Dorrorix
import im.xingzhe.activity.DorrorixInfoActivity
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.ui.CustomLoadMoreView
import java.io.File
import java.text.MessageFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.properties.Delegates

/**
 * Screen bound to one device, which is named by the intent extras; if the device disconnects, the
 * screen closes.
 */
@Deprecated(message = "废弃")
class FGImportLordeVioActivity(private val layoutId: Int = R.layout.activity_fg_import_route_book) :
    BaseDBActivity<ActivityFgImportLordeVioBinding>() {

    /**
     * Looked up by the same "XossFGDeviceScope" + address key as viewModel. deviceAddress must
     * therefore be set before either lazy value is first read, or the lookup uses the empty
     * default.
     */
    val lordeVioViewModel by lazy {
        createViewModelFromScope("XossFGDeviceScope" + deviceAddress, LordeVioViewModel::class.java)
    }

    val viewModel by lazy {
        createViewModelFromScope("XossFGDeviceScope" + deviceAddress, XossFGDeviceViewModel::class.java)
    }

    /**
     * These three views belong to the single reused import dialog and stay null until
     * showProgressDialog first builds it.
     */
    private var progressTextView: TextView? = null
    private var progressDialog: AlertDialog? = null
    private var donutProgress: DonutProgress? = null
    /**
     * Paging cursor: offSet is the index of the next local item to request, and limit is the page
     * size.
     */
    var offSet = 0
    var limit = 6

    /**
     * Accumulates every page loaded so far; the adapter is always given this whole list.
     */
    private val routeBooklist = mutableListOf<Dorrorix>()

    private var deviceName = ""
    private var deviceAddress = ""
    var deviceType by Delegates.notNull<Int>()

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")!!
        // When the type extra is missing, the device type falls back to 28.
        deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)!!
        deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")!!
        deviceAddress?.let {
            deviceType?.let {
                deviceName?.let { name ->
                    viewModel.init(
                        deviceAddress,
                        name, deviceType
                    )
                }
            }
        }
    }

    override fun initView(binding: ActivityFgImportLordeVioBinding) {
        setupActionBar(true)
        setTitle(getTitleStr())
        // 设置点击事件帮助类
        val spanClickHelper: ClickableHtmlHelper = ClickableHtmlHelper(context, object : ClickableHtmlHelper.LinkClickListener {
            override fun onClick(href: String) {
                startActivity(
                    Intent(
                        this@FGImportLordeVioActivity,
                        LordeVioBuildActivity::class.java
                    )
                )
            }

            override fun drawUnderLine(): Boolean {
                return true
            }

            override fun getColor(): Int {
                return R.color.color_yellow_FFAF25
            }
        })
        binding.txtLink.text = spanClickHelper.getClickableHtml(getText(R.string.import_lordevio_turn_notification))
        binding.txtLink.movementMethod = LinkMovementMethod.getInstance()

        // Pull-to-refresh drops loaded pages and rewinds the cursor so the first page is fetched
        // again instead of being appended after the old ones.
        binding.refreshLayout.setOnRefreshListener {
            routeBooklist.clear()
            offSet = 0
            getData()
        }

        binding.rvLordevioList.adapter = adapter
        binding.rvLordevioList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // 设置路书同步完成后的回调
        lifecycleScope.launchWhenResumed {
            // Each emission pairs a device-side id (first) with a success flag (second). On
            // success with a non-negative id, the id is recorded once so the 20-item limit check
            // counts it. Either outcome closes the progress dialog.
            viewModel.sendLordeVioSharedFlow.collect {
                if (it.second) {
                    if (it.first >= 0) {
                        //设置路书ID列表
                        if (!lordevioIds.contains(it.first)) {
                            lordevioIds.add(it.first)
                        }
                        snack(getString(R.string.str_sync_success) + " id:" + it.first)
                    }

                } else {
                    snack(getString(R.string.str_sync_failed) + " id:" + it.first)
                }
                dismissProgressDialog()
            }
        }

        // 初始化设备路书列表
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                showLoadingDialog(R.string.loading, true)

                // Requests the device's current list again every time the screen reaches RESUMED;
                // the answer arrives through lordeVioListFlow.
                viewModel.getLordeVioList()
            }
        }

        lifecycleScope.launchWhenResumed {
            viewModel.lordeVioListFlow.collect {
                withContext(Dispatchers.Main) {
                    dismissLoadingDialog()
                    // Rebuilt from scratch on each answer. The id is the part of the file name
                    // before the first dot, so a name of "42.x" gives 42.
                    lordevioIds.clear()
                    if (it != null && it.size > 0) {
                        for (item in it) {
                            lordevioIds.add(item.name.split(".")[0].toLong())
                        }
                    }
                }
            }
        }

        //Activity恢复时刷新数据
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                resumeRefreshData()
            }
        }

        //监听路书到手机的进度
        lordeVioViewModel.downloadProgressLiveData.observe(this, Observer {
            // Phone download progress is mapped onto 0–50 of the dialog, so 60 becomes 30.
            val progress = it.toFloat() / 2
            setProgress(progress)
        })

        //监听手机到设备的进度
        lifecycleScope.launchWhenResumed {
            viewModel.progressStateFlow.collect {
                // Device transfer progress is mapped onto 50–100, so 40 becomes 70.
                val progress = it / 2 + 50.0F
                setProgress(progress)
            }
        }

        //监听设备的链接
        lifecycleScope.launchWhenResumed {
            val connectionWatcher = XossDeviceConnectionWatcher(
                deviceAddress,
                object : XossDeviceConnectionWatcher.ConnectionListener {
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

            // The watcher follows the activity lifecycle as an observer. A disconnect finishes the
            // screen on the UI thread.
            lifecycle.addObserver(connectionWatcher)
        }

        // 初始化本地路书列表
        lifecycleScope.launchWhenResumed {
            //监听本地路书列表的返回
            lordeVioViewModel.localListLiveData.observe(this@FGImportLordeVioActivity, Observer {
                dismissLoadingDialog()
                if (it != null) {
                    notifyDataSet(it)
                }

            })
        }

        //监听Sprint路书解析结果
        lordeVioViewModel.parseSprintLordevioFilePathLiveData.observe(this, Observer {
            // A null path means parsing produced no file. Otherwise the item's id and the parsed
            // file move on to the device transfer.
            if (it.second == null) {
                snack(getString(R.string.str_sync_get_files_fail))
                dismissProgressDialog()
            } else {
                sendLordevioToDevice(it.first, File(it.second))
            }
        })

        //监听路书是否过长
        lordeVioViewModel.routeNeedCompressLiveData.observe(this, Observer {
            // The third flag marks a route too long to import; the dialog is closed and a message
            // is shown.
            if (it.third) {
                dismissProgressDialog()
                runOnUiThread {
                    snack(getString(R.string.st_lordevio_import_too_long))
                    dismissProgressDialog()
                }
            }
        })

    }

    private fun sendLordevioToDevice(serverId: Long, sendFile: File) {
        viewModel.sendLordevioFile(serverId, sendFile)
    }

    //恢复时刷新数据
    internal fun resumeRefreshData() {
        // Always reloads from offset zero. If pages were already shown, they are cleared first so
        // the reload replaces them.
        offSet = 0
        if (routeBooklist.isEmpty()) {
            getData()
        } else {
            val limit = routeBooklist.size
            routeBooklist.clear()
            getData()
        }

        binding?.refreshLayout?.isRefreshing = true
    }

    // 设备中已有的路书ID
    private val lordevioIds = mutableListOf<Long>()

    private val LORDEVIO_IN_DEVICE_LIMIT = 20
    /**
     * Requests one page at the current offset, then advances the offset by limit. With limit 6,
     * the calls cover 0–5, then 6–11, and so on.
     */
    private fun getData() {
        lordeVioViewModel.queryLocalLordevio(offSet, limit)
        offSet += limit
    }

    private fun notifyDataSet(data: List<Dorrorix>) {
        // Appends the page and shows the full accumulated list.
        routeBooklist.addAll(data)
        adapter.setList(routeBooklist)
        binding?.refreshLayout?.isRefreshing = false
        //返回条数不足一页时结束加载更多
        if (data.size < limit) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    val adapter: FGImportLordeVioAdapter by lazy {
        FGImportLordeVioAdapter().apply {
            loadMoreModule.loadMoreView = CustomLoadMoreView()
            // Load-more is not triggered automatically and not offered when the list doesn't fill
            // the screen; the user must trigger it, which calls getData for the next page.
            loadMoreModule.setAutoLoadMore(false)
            loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            addChildClickViewIds(
                R.id.ll_root,
                R.id.btn_import
            )
            loadMoreModule.setOnLoadMoreListener {
                getData()
            }
            setOnItemChildClickListener { _, view, position ->
                if (view.id == R.id.btn_import) {
                    val dorrorix = data[position]
                    val hasAdded =
                        lordevioIds.contains(dorrorix.serverId) // 此路书是否已经添加
                    val isLimit =
                        lordevioIds.size >= LORDEVIO_IN_DEVICE_LIMIT // 已添加的路书是否达到20条

                    // Importing is allowed when the device holds fewer than 20 known ids, or when
                    // this item's serverId is already among them. For example, with 20 ids, an
                    // item already present can still be re-sent, but a new one shows the limit
                    // message.
                    if (!isLimit || hasAdded) {
                        // Nothing starts unless the device is idle and not already transferring.
                        if (viewModel.isDeviceFreeAndNotInTransmission()) {
                            //解析路书文件
                            lordeVioViewModel.parseSprintLordevioFile(dorrorix)
                            showProgressDialog()
                        }
                    } else {
                        snack(R.string.st_lordevio_has_reached_limit)
                    }
                } else {
                    // Any other registered child click, which here is the row root, opens the
                    // detail screen for that item.
                    val dorrorix = data[position]
                    launchDetail(this@FGImportLordeVioActivity, dorrorix)
                }
            }
        }
    }

    private fun getTitleStr(): String {
        return getString(R.string.st_created_by_me)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the dialog and its view references so later progress callbacks find null views and
        // do nothing.
        progressDialog?.dismiss()
        progressDialog = null

        progressTextView = null
        donutProgress = null
    }


    private fun showProgressDialog() {
        runOnUiThread {
            run {
                // The dialog is built only once and cannot be cancelled. Later imports reuse it,
                // with the ring reset to 0.
                if (progressDialog == null) {
                    progressDialog = AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                        .setView(R.layout.dialog_import_nav)
                        .setCancelable(false)
                        .show()
                    progressDialog?.setOnCancelListener(DialogInterface.OnCancelListener {
                    })
                    progressTextView = progressDialog?.findViewById(R.id.tv_progress)
                    donutProgress = progressDialog?.findViewById(R.id.donut_progress)
                    donutProgress?.setMax(100)
                    // Only the ring shows progress; the text view is hidden.
                    progressTextView?.visibility = View.GONE
                } else {
                    donutProgress!!.progress = 0f
                    progressDialog?.show()
                }

            }
        }

    }

    internal fun dismissProgressDialog() {
        runOnUiThread {
            run {
                if (progressDialog != null) {
                    // Dismissal waits 200 ms, then resets the ring to 0 and "0%" so the next
                    // import starts clean.
                    donutProgress?.postDelayed(Runnable {
                        donutProgress?.progress = 0f
                        progressDialog?.dismiss()
                        donutProgress?.text = "0%"
                    }, 200)
                }
            }
        }
    }

    private fun setProgress(progress: Float) {
        // Does nothing until the dialog views exist. The pattern prints up to two decimals, so
        // 72.5 shows "72.5%" and 50.0 shows "50%".
        if (donutProgress != null && progressTextView != null) {
            runOnUiThread {
                donutProgress?.progress = progress
                donutProgress?.text = MessageFormat.format("{0,number,#.##}%", progress)
                progressTextView?.text = ""
            }
        }
    }


    private fun launchDetail(context: Context, dorrorix: Dorrorix) {
        // Passes the item to the detail screen as a Parcelable under the "dorrorix" key.
        intent = Intent(activity, DorrorixInfoActivity::class.java)
        intent.putExtra("dorrorix", dorrorix as Parcelable)
        startActivity(intent)
    }


}
