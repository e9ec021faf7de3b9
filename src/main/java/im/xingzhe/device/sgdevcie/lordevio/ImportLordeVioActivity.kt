/*
 * Lists locally stored Dorrorix route items page by page and pushes a chosen one to the connected
 * device: it downloads the file, then hands it to XossSGDeviceViewModel for transfer. One progress
 * dialog covers both stages, with the download filling 0–50 and the device transfer filling
 * 50–100. lordevioIds holds the route ids the device reports, plus any sent successfully, and is
 * checked against a 20-item limit before each import. Paging state (offSet, routeBooklist) is
 * reset on every resume and on pull-to-refresh, and is then refilled by localListLiveData.
 */
package im.xingzhe.device.sgdevcie.lordevio

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.lzyzsd.circleprogress.DonutProgress
import im.xingzhe.R
import im.xingzhe.databinding.ActivityImportLordeVioBinding
import im.xingzhe.databinding.utils.ClickableHtmlHelper
import im.xingzhe.device.sgdevcie.lordevio.adapter.ImportLordeVioAdapter
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.device.sgdevcie.xpair.viewmodel.LordeVioViewModel
import im.xingzhe.lordevio.create.LordeVioBuildActivity
import im.xingzhe.lordevio.download.LordeVioDownloadManager
import im.xingzhe.model.database.Dorrorix
import im.xingzhe.activity.DorrorixInfoActivity
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.util.ui.CustomLoadMoreView
import java.io.File
import java.text.MessageFormat
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The layout resource is passed through getLayoutId, so the default can be replaced when
 * constructing the screen.
 */
@Deprecated("use SGImportLordeVioActivity")
class ImportLordeVioActivity(private val layoutRes: Int = R.layout.activity_import_route_book) :
    BaseDBActivity<ActivityImportLordeVioBinding>() {
    override fun getLayoutId(): Int = layoutRes
    val xossSGDeviceViewModel: XossSGDeviceViewModel by viewModelWithScope("ImportLordeVioActivity")
    val lordeVioViewModel by viewModels<LordeVioViewModel>()


    lateinit var deviceAddress: String
    lateinit var  deviceName : String
    /**
     * Offset of the next page to request; getData advances it as soon as a request is made, before
     * that page arrives.
     */
    var offSet = 0
    var limit = 15
    private val routeBooklist: MutableList<Dorrorix> = ArrayList()

    private var progressDialog: AlertDialog? = null
    private var progressTextView: TextView? = null
    private var donutProgress: DonutProgress? = null
    /**
     * Delegates.notNull makes any read before initView assigns it throw IllegalStateException.
     */
    var deviceType by Delegates.notNull<Int>()

    override fun initView(binding: ActivityImportLordeVioBinding) {
        // The !! calls here throw if the caller left out any extra; the type falls back to 28 only
        // when that extra is missing.
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")!!
        deviceType = activity?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)!!
        deviceName = activity?.intent?.getStringExtra("EXTRA_DEVICE_NAME")!!
        if(deviceAddress!=null&&deviceType!=null
            &&deviceName!=null
          ) {
            // Configures the device view model with the target device before any of its flows
            // below are collected.
            xossSGDeviceViewModel.init(
                deviceAddress,
                deviceName,
                deviceType
            )
        }
        setupActionBar(true)
        title = titleStr
        // Every link in the notice opens LordeVioBuildActivity, whatever its href.
        val spanClickHelper = ClickableHtmlHelper(context, object : ClickableHtmlHelper.LinkClickListener {
            override fun onClick(href: String) {
                startActivity(Intent(this@ImportLordeVioActivity,LordeVioBuildActivity::class.java))
            }

            override fun drawUnderLine(): Boolean {
                return true
            }

            override fun getColor(): Int {
                return R.color.color_yellow_FFAF25
            }

        });
        binding.linkText.text= spanClickHelper.getClickableHtml(getText(R.string.import_lordevio_turn_notification))
        binding.linkText.movementMethod=LinkMovementMethod.getInstance()

        // Clearing the list and zeroing the offset makes the first page replace the old rows
        // instead of being appended to them.
        binding.refreshLayout.setOnRefreshListener {
            routeBooklist.clear()
            offSet = 0
            getData()
        }
        binding.lordevioList.adapter = adapter
        binding.lordevioList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Each emission is one page of local items; a null emission only closes the loading
        // dialog.
        lordeVioViewModel.localListLiveData.observe(this) {
            dismissLoadingDialog()
            if (it == null) {
                return@observe
            }
            notifyDataSet(it)
        }
        // Each emission pairs an id with a success flag. A successful id is added only if absent,
        // so resending one does not count twice toward the limit, and the dialog closes either
        // way.
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.sendLordeVioSharedFlow.collect {
                if(it.second){
                    if(it.first>=0){
                        if(!lordevioIds.contains(it.first)){
                            lordevioIds.add(it.first)
                        }
                        snack(getString(R.string.str_sync_success)+" id:"+it.first)
                    }
                }else{
                    snack(getString(R.string.str_sync_failed)+" id:"+it.first)
                }
                dismissProgressDialog()
            }
        }
        lifecycleScope.launch{
            // Each time the screen resumes, the device route list is requested again. The loading
            // dialog is closed by the lordeVioListFlow collector.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED){
                showLoadingDialog(R.string.loading, true)
                xossSGDeviceViewModel.getLordeVioList()
            }
        }
        // Replaces lordevioIds with the rid values from the device's route list; a null or empty
        // list leaves it empty, and a null rid throws through !!.
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.lordeVioListFlow.collect {
                withContext(Dispatchers.Main){
                    dismissLoadingDialog()
                    lordevioIds.clear()
                    it?.routes?.let {
                        if(it.size>0){
                            it.forEach {
                                lordevioIds.add(it.rid?.toLong()!!)
                            }

                        }

                    }
                }

            }
        }
        // On every resume the local list is reloaded from the first page.
        lifecycleScope.launch{
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED){
                resumeRefreshData()
            }
        }
        // Download progress fills the first half of the ring, e.g. 60 becomes 30.
        lordeVioViewModel.downloadProgressLiveData.observe(this){
            setProgress(it/2f)
        }
        // Transfer progress fills the second half, e.g. 40 becomes 70.
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.progressStateFlow.collect{
                setProgress(it/2+50f)
            }
        }
    }

    /**
     * Runs the download in lifecycleScope; on success the file is sent to the device, otherwise a
     * message with the id is shown and the progress dialog closed.
     */
    private fun downloadLordevio(id:Long,lordevio: Dorrorix){
        // The file sent after a successful download is read from this path.
        val roFilePath = LordevioFileUtil.getLordevioDonwloadRoFilePath(id)
        lifecycleScope.launch {
            val result = LordeVioDownloadManager.download(this@ImportLordeVioActivity, id,
                onProgress = { lordeVioViewModel.downloadProgressLiveData.postValue(it) })
            val success = result.isSuccess
            val code = 0
            if (success) {
                sendLordevioToDevice(id, File(roFilePath))
            }else{
                runOnUiThread {
                    if(code == 400){

                        snack(getString(R.string.str_sync_device_download_fail)+" id:"+id)
                    }else{
                        snack(getString(R.string.str_sync_device_download_fail)+" id:"+id)
                    }
                    dismissProgressDialog()
                }
            }
        }
    }

/**
 * The outcome of the transfer arrives later through sendLordeVioSharedFlow, not as a return value.
 */
private fun sendLordevioToDevice(id:Long,sendFile:File){
    xossSGDeviceViewModel.sendLordevioFile(id,sendFile)
}

    /**
     * Created on first use. Load-more runs only on demand and not when the page is not full; taps
     * on ll_root and btn_import are routed to the child click listener.
     */
    val adapter: ImportLordeVioAdapter by lazy {

        ImportLordeVioAdapter().also {
            it.loadMoreModule.loadMoreView= CustomLoadMoreView()
            it.loadMoreModule.isAutoLoadMore = false
            it.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
            it.addChildClickViewIds(R.id.ll_root,R.id.btn_import)
            it.loadMoreModule.setOnLoadMoreListener { getData() }
            // Import is allowed when the id is already on the device, so the count does not grow,
            // or when fewer than 20 ids are known. For example, with 20 ids and a new id the limit
            // message is shown. If the device is busy, nothing happens.
            it.setOnItemChildClickListener { _, view, position ->
                if(view.id==R.id.btn_import){
                    val lordevio = adapter.data[position] as Dorrorix
                    val routeBooklistContains = lordevioIds.contains(lordevio.serverId)
                    val routeIsFulllimit = lordevioIds.size >= LORDEVIO_IN_DEVICE_LIMIT
                    if(routeBooklistContains|| !routeIsFulllimit){
                        if(routeBooklistContains){
                            if(xossSGDeviceViewModel.isDeviceFreeAndNotInTransmission()){
                                downloadLordevio(lordevio.serverId,lordevio)
                                showProgressDialog()
                            }
                        }else{
                            if(xossSGDeviceViewModel.isDeviceFreeAndNotInTransmission()){
                                downloadLordevio(lordevio.serverId,lordevio)
                                showProgressDialog()
                            }
                        }
                    }else{
                        snack(R.string.st_lordevio_has_reached_limit)
                    }
                }else{
                    // Any other registered child, here ll_root, opens the detail screen.
                    launchDetail(this,adapter.data[position] as Dorrorix)
                }
            }
        }
    }
    /**
     * Both branches clear the list and request the first page again. The spinner is turned on
     * after the request, and only if the binding exists.
     */
    internal fun resumeRefreshData() {
        offSet = 0
        if (routeBooklist.isEmpty()) {
            getData()
        } else {
            routeBooklist.clear()
            getData()
        }
        val refreshLayout = binding?.refreshLayout ?:return
        refreshLayout.isRefreshing=true
    }
    /**
     * Requests the window starting at offSet, then advances it; the first call asks for items 0 to
     * 14 and leaves offSet at 15.
     */
    private fun getData() {
        lordeVioViewModel.queryLocalLordevio(offSet, limit)
        offSet += limit
    }

    /**
     * Appends the page and hands the whole accumulated list to the adapter. A page shorter than
     * limit marks the end, e.g. 7 of 15 ends loading while 15 of 15 allows more.
     */
    private fun notifyDataSet(list : List<Dorrorix>) {
        routeBooklist.addAll(list)
        adapter.setList(routeBooklist)
        binding?.refreshLayout?.isRefreshing = false
        if (list.size < limit) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    /**
     * Route ids known to be on the device, filled by lordeVioListFlow and successful sends and
     * read by the import limit check.
     */
    internal val lordevioIds = mutableListOf<Long>()
    private val titleStr:String
        get() = getString(R.string.str_dorrorix_downloaded)

    /**
     * Closes the dialog and drops the view references so later progress callbacks find them null
     * and do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
        progressDialog = null
        progressTextView = null
        donutProgress = null
    }
    /**
     * Assigns the new Intent to the activity's own intent property before starting
     * DorrorixInfoActivity with the item as a Parcelable extra.
     */
    private fun launchDetail(context: Context, dorrorix: Dorrorix){
        intent = Intent(activity, DorrorixInfoActivity::class.java)
        intent.putExtra("dorrorix", dorrorix as Parcelable)
        startActivity(intent)
    }

    /**
     * Maximum number of route ids the import check lets the device hold.
     */
    private val LORDEVIO_IN_DEVICE_LIMIT = 20
    /**
     * The first call builds the non-cancelable dialog and caches its views. Later calls reset the
     * ring to 0 and show the same dialog again.
     */
    private fun showProgressDialog() {
        runOnUiThread {
            if (progressDialog == null) {
                progressDialog = AlertDialog.Builder(this, R.style.AppTheme_Dialog)
                    .setView(R.layout.dialog_import_nav)
                    .setCancelable(false)
                    .show()
                progressDialog?.setOnCancelListener { }
                progressTextView = progressDialog?.findViewById(R.id.tv_progress)
                donutProgress = progressDialog?.findViewById(R.id.donut_progress)
                donutProgress?.setMax(100)
                progressTextView?.visibility = View.GONE
            } else {
                donutProgress!!.progress=0f
                progressDialog?.show()
            }
        }
    }


    /**
     * Does nothing until showProgressDialog has created the views. The format keeps up to two
     * decimals, e.g. 37.5 shows as "37.5%".
     */
    private fun setProgress(progress: Float) {
        if (donutProgress != null && progressTextView != null) {
           runOnUiThread {
               donutProgress?.progress=progress
               donutProgress?.text=MessageFormat.format("{0,number,#.##}%", progress)
               progressTextView?.text=""
           }
        }
    }
    /**
     * Waits 200 ms before closing, then resets the ring and its text to 0 so the next import
     * starts from zero.
     */
    internal fun dismissProgressDialog() {
        runOnUiThread {
            if (progressDialog != null) {
                donutProgress?.postDelayed({
                    donutProgress?.progress=0f
                    progressDialog?.dismiss()
                    donutProgress?.setText("0%");
                },200)
            }
        }
    }
}
