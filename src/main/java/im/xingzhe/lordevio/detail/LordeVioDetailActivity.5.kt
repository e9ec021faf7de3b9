package im.xingzhe.lordevio.detail

import android.content.Intent
import android.graphics.drawable.ClipDrawable
import android.util.Log
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ToastUtils
import com.github.lzyzsd.circleprogress.DonutProgress
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import im.xingzhe.device.fgdevice.lordevio.ProgressState
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.model.database.Device
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.lordevio.bean.detail.chartpoint.ChartPointData
import im.xingzhe.lordevio.bean.detail.comment.Comment
import im.xingzhe.lordevio.bean.detail.comment.ReplyInfo
import im.xingzhe.lordevio.bean.detail.comment.LordeVioCommentResponse
import im.xingzhe.lordevio.bean.detail.commontupload.CommentUploadData
import im.xingzhe.lordevio.bean.upload.LordevioJsonData
import im.xingzhe.lordevio.bean.upload.collect.LordeVioCollectUploadData
import im.xingzhe.lordevio.download.LordeVioDownloadManager
import im.xingzhe.lordevio.util.LordeVioExporter
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.ui.GsonUtils
import im.xingzhe.util.wearengine.WEManager
import im.xingzhe.workout.detail.WorkoutPhotoBanner
import im.xingzhe.xlink.home.selrirel.lordevio.ImportProgressState
import im.xingzhe.xlink.home.selrirel.lordevio.ImportResult
import im.xingzhe.xlink.home.selrirel.lordevio.XLinkLordeVioImportCoordinator
import im.xingzhe.lordevio.detail.utils.lordevioSelectDevice.SelectDeviceData
import kotlinx.coroutines.launch
import java.io.File

@Route(path = "/routes/detail")
open class LordeVioDetailActivity : BaseDBActivity<ActivityLordeVioDetailBinding>() {
    private var progressText: TextView? = null
    private var lordeVio: LordeVio? = null
    private var donutProgress: DonutProgress? = null
    private var progressDialog: AlertDialog? = null
    var lordeVioId: Long = 0
    private var dialogShown = false
    private var isSelriRelChecked = false
    private var forceRefresh = false
    private var awaitingWatchSync = false
    private var dataLoaded = false
    private var downloading = false
    private var downloadInProgress = false
    private var commentPageSize = 0
    private var commentPage = 0
    private var chartPointData: ChartPointData? = null
    private var resultIntent : Intent? = null

    open val currentState = 0

    @JvmField
    @Autowired(name = "rid")
    var routeId: String? = null

    val xossFGDeviceViewModel: XossFGDeviceViewModel by viewModels()
    val xossSGDeviceViewModel: XossSGDeviceViewModel by viewModels()

    private var pendingAction: (() -> Unit)? = null
    private var pendingAction2: (() -> Unit)? = null

    private val comments = mutableListOf<Comment>()

    private var photoBanner: WorkoutPhotoBanner? = null
    private var progressDrawable: ClipDrawable? = null

    private fun selectWear(it: SelectDeviceData) {
        val book = lordeVio ?: return
        // This guards against a second tap starting a parallel download. The flag is cleared when
        // the download returns, whether it succeeded or failed.
        if (downloading) return
        downloading = true
        showLoadingDialog(R.string.st_downloading, false)
        lifecycleScope.launch {
            val prepared = LordeVioDownloadManager.download(
                this@LordeVioDetailActivity,
                book.serverId,
                forceGcj02ForWear = true
            )
            downloading = false
            dismissLoadingDialog()
            val result = prepared.getOrNull()
            if (result == null) {
                Log.e("LordeVioDetail", "Failed to prepare route book for Wear", prepared.exceptionOrNull())
                snack(R.string.str_sync_device_download_fail)
                return@launch
            }
            // The downloaded JSON path is stored before the watch import, so the record exists
            // even if sending fails.
            viewModel.saveLordeVioToDB(book, result.jsonFile.absolutePath)
            importToWatch(book, result.jsonFile)
        }
    }

    private fun selectXLink(it: SelectDeviceData) {
        // Without a device address no import is started.
        it.deviceAddress?.let { deviceAddress ->
            lifecycleScope.launch {
                initProgressDialog()
                showProgressDialog()
                val result = XLinkLordeVioImportCoordinator.importLordeVio(
                    activity = this@LordeVioDetailActivity,
                    deviceAddress = deviceAddress,
                    offlineRouteId = lordeVioId
                ) { state ->
                    runOnMainThread {
                        if (state is ImportProgressState.Progress) {
                            setProgress(state.percent, ProgressState.STATE_SYNC)
                        }
                    }
                }
                dismissProgressDialog()
                // The flag is reset whatever the result, so another device check can run.
                isSelriRelChecked = false
                when (result) {
                    is ImportResult.Success -> snack(R.string.st_import_success)

                    is ImportResult.Failure -> snack(result.message)
                }
            }
        }
    }

    private fun sendLordevioToDevice(routeNo: Long, routeFile: File) {
        // The device generation decides which view model sends the file. Both branches mark the
        // bike computer as checked.
        if (Device.isSecondGenerationDevice(deviceType)) {
            isSelriRelChecked = true
            xossSGDeviceViewModel.sendLordevioFile(routeNo, routeFile)
        } else {
            isSelriRelChecked = true
            xossFGDeviceViewModel.sendLordevioFile(routeNo, routeFile)
        }
    }

    private fun setProgress(percent: Float, state: ProgressState) {
        // This does nothing until the progress dialog views have been created by
        // initProgressDialog.
        if (null != donutProgress && null != progressText) {
            runOnUiThread { updateDownloadProgress(this, percent, state) }
        }
    }

    private fun showProgressDialog() {
        if (null != progressDialog) {
            setProgress(0f, ProgressState.STATE_SYNC)
            progressDialog?.show()
        }
    }

    private fun checkNeedUpdate() {
        viewModel.isNeedUpdate {
            onNeedUpdateResult(this, it)
        }
    }

    private fun importToWatch(book: LordeVio, jsonFile: File) {
        // A null collect value counts as not collected.
        val collected = book.collect == true
        val shouldCollect = !collected
        // With no watch connected, nothing is sent. The route book is collected if needed, and
        // awaitingWatchSync records that a sync is still owed.
        if (WEManager.isConnected() != true) {
            awaitingWatchSync = shouldCollect
            if (shouldCollect) collectLordeVio2(book) else snack(R.string.st_import_watch_success)
            return
        }
        if (shouldCollect) {
            collectLordeVio2(book)
        }
        val watchFile = File(LordevioFileUtil.getWearLordeVioOutputFilePath(book.serverId))
        // The exported watch file is keyed by serverId and reused when it already exists. It is
        // built from the JSON only on first export.
        if (!watchFile.exists()) {
            LordeVioExporter.create(
                watchFile,
                book,
                GsonUtils.getInstance().fromJson(jsonFile.readText(), LordevioJsonData::class.java),
            )
        }
        showLoadingDialog(R.string.dialog_sending, false)
        WEManager.sendFile(
            watchFile.absolutePath,
            onSuccess = { onFileSent(this) },
            onFail = { onSyncFailed(this, it) });

    }

    private fun collectLordeVio2(book: LordeVio) {
        val data = LordeVioCollectUploadData(
            book.desc.orEmpty(),
            book.distance.toInt(),
            book.sport,
            book.title,
            book.type,
            book.uuid
        )
        viewModel.collectLordeVio(book.serverId, data)
    }

    fun uploadComment(commentString: String, imgList: List<String>, callback: (Boolean) -> Unit, replyInfo: ReplyInfo?) {
        val commentData = CommentUploadData()
        commentData.content = commentString
        val imgSb = StringBuffer()
        if (imgList.isNotEmpty()) {
            // Image URLs are joined with ';'
            val list = ArrayList<StringBuffer>(imgList.size)
            var index = 0
            for (element in imgList) {
                val item = element
                // For example, ["a", "b", "c"] gives "a;b;c". A single image is stored with no
                // separator.
                if (index == 0) {
                    imgSb.append(item)
                } else {
                    imgSb.append(";").append(item)
                }
                list.add(imgSb)
                index++
            }
            commentData.images = imgSb.toString()
        }
        if (replyInfo != null) {
            val reply = ArrayList<ReplyInfo>()
            reply.add(replyInfo)
            // The reply is sent as a JSON array that holds one element.
            commentData.reply_infos = GsonUtils.getInstance().toJson(reply)
        }
        viewModel.uploadComments(lordeVioId, commentData) {
            postCommentResult(callback, it)
        }
        Log.d("content", commentString)
        for (item in imgList) {
            Log.d("img", item)
        }
    }

    companion object {
        private fun requestSgDeviceMemory(activity: LordeVioDetailActivity) {
            activity.xossSGDeviceViewModel.getDeviceMemoryUsageOnce()
        }

        private fun onLordeVioDownloaded(
            activity: LordeVioDetailActivity,
            binding: ActivityLordeVioDetailBinding,
            jsonData: LordevioJsonData?
        ) {
            // A missing result always marks the data as not loaded, but the failure message and UI
            // reset happen only when a download was in progress.
            if (jsonData == null) {
                activity.dataLoaded = false
                if (activity.downloadInProgress) {
                    activity.downloadInProgress = false
                    activity.downloading = false
                    activity.pendingAction2 = null
                    activity.progressDrawable = null
                    binding.llDownloadAction.setBackgroundResource(R.drawable.shape_4dp_round_f2)
                    activity.showIdleState()
                    activity.snack(R.string.str_sync_device_download_fail)
                }
                return
            }
            // A late result is ignored while a download started here has not been flagged as in
            // progress, or while the update prompt is showing.
            if (activity.downloading && !activity.downloadInProgress) return
            if (activity.dialogShown) return

            // The download is finished from here on, so every busy flag is cleared before the
            // downloaded state is shown.
            activity.downloadInProgress = false
            activity.viewModel.endRouteDownload()
            activity.downloading = false
            activity.progressDrawable = null
            binding.llDownloadAction.setBackgroundResource(R.drawable.shape_4dp_round_f2)
            activity.dataLoaded = true
            activity.showDownloadedState()
            // The action is cleared before it is invoked, so it runs once and may queue a new
            // action without that being lost.
            activity.pendingAction2?.apply {
                activity.pendingAction2 = null
                invoke()
            }
        }

        private fun onFileSent(activity: LordeVioDetailActivity) {
            activity.runOnUiThread { showWatchImportSuccess(activity) }
        }

        private fun showWatchImportSuccess(activity: LordeVioDetailActivity) {
            activity.dismissLoadingDialog()
            ToastUtils.showLong(R.string.st_import_watch_success)
        }

        private fun onChartPointData(
            activity: LordeVioDetailActivity,
            data: ChartPointData?
        ) {
            activity.chartPointData = data
            activity.updateProfileChart()
        }

        private fun onCommentsLoaded(
            activity: LordeVioDetailActivity,
            binding: ActivityLordeVioDetailBinding,
            it: LordeVioCommentResponse,
        ) {
            var commentSize = 0
            it.data?.let { data ->
                val commentList = data.comments
                if (!commentList.isNullOrEmpty()) {
                    commentSize = commentList.size
                    // A page shorter than commentPageSize is taken as the last page, so load-more
                    // is ended.
                    if (commentSize < activity.commentPageSize) {
                        activity.lordevioCommentAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        activity.lordevioCommentAdapter.loadMoreModule.loadMoreComplete()
                    }
                    // Pages build up in comments, and the adapter always receives the whole list.
                    activity.comments.addAll(commentList)
                    activity.lordevioCommentAdapter.setList(activity.comments)
                } else {
                    activity.lordevioCommentAdapter.loadMoreModule.loadMoreEnd(false)
                    // An empty first page clears any earlier comments. An empty later page only
                    // ends load-more.
                    if (activity.commentPage == 0) {
                        activity.comments.clear()
                        activity.lordevioCommentAdapter.setList(activity.comments)
                        activity.lordevioCommentAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        activity.lordevioCommentAdapter.loadMoreModule.loadMoreEnd(false)
                    }
                }
                binding.txtCommentCount.text = activity.getString(
                    R.string.st_comment_times,
                    data.total_number
                )
            }
        }

        private fun onNeedUpdateResult(
            activity: LordeVioDetailActivity,
            isNeedUpdate: Int
        ) {
            // Only the value 1 means an update is needed. Setting dialogShown makes
            // onLordeVioDownloaded ignore later results.
            if (isNeedUpdate == 1) {
                activity.dialogShown = true
                activity.showUpdateState()
            }
        }


        private fun checkDeviceStorage(
            activity: LordeVioDetailActivity,
            binding: ActivityLordeVioDetailBinding?,
            storageInformation: Pair<Long, Long>
        ) {
            // A zero in either value means no usable storage report, and nothing is sent. If the
            // route book file does not exist, nothing happens either.
            if (storageInformation.second == 0L || storageInformation.first == 0L) return
            val lordeVioDeviceFile = LordevioFileUtil.lordeVioDeviceFile(activity.lordeVioId)
            val path = lordeVioDeviceFile.absolutePath
            if (File(path).exists()) {
                val lordevioSize = FileUtils2.getFileOrFilesSize(path, 2)
                // The file is sent only when the first value is strictly greater than the file
                // size read with unit 2. Both values must be in the same unit for this check to
                // hold.
                if (storageInformation.first > lordevioSize) {
                    activity.initProgressDialog()
                    activity.showProgressDialog()
                    // Sending starts 200 ms after the progress dialog is shown. With a null
                    // binding nothing is scheduled.
                    binding?.llImportDevice?.postDelayed(
                        { sendRouteFileLater(activity, path) },
                        200,
                    )
                } else {
                    // Both flags are cleared so a later device selection starts a fresh check.
                    activity.forceRefresh = false
                    activity.isSelriRelChecked = false
                    activity.snack(R.string.st_bike_computer_storate_is_full)
                }
            }
        }

        private fun resetTransferState(activity: LordeVioDetailActivity) {
            // The route book id is added to the message so the failed transfer can be identified.
            activity.snack(activity.getString(R.string.st_lordevio_import_too_long) + " id:" + activity.lordeVioId)
            activity.dismissProgressDialog()
        }

        private fun sendRouteFileLater(activity: LordeVioDetailActivity, path: String) {
            activity.sendLordevioToDevice(activity.lordeVioId, File(path))
        }
    }
}
