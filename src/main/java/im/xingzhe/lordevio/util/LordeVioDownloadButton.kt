/*
 * Gives a route file a download button view. It starts DownloadLordeVioService with a source URL
 * and an output path, then follows the download through broadcasts and shows its progress in its
 * own progress bar, button and status text. A click or startDownload moves the view from the start
 * or failed state into downloading. The receiver is registered first, so progress, completion and
 * failure broadcasts tagged with ROUTE_ID reach the view. Broadcasts for serverId drive this
 * view's state and DownloadListener2 callbacks, while broadcasts for other routes only toggle
 * isOtherDownloading, which blocks new downloads. startUpdate deletes the route's old local files
 * before downloading again, and the owner must call unregisterReceiver to drop the receiver.
 */
package im.xingzhe.lordevio.util

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.umeng.analytics.MobclickAgent

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.device.sgdevcie.lordevio.tool.LordevioFileUtil
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.service.DownloadLordeVioService
import im.xingzhe.util.FileUtil

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The hosting context must be an Activity, because every UI update casts getContext() to Activity
 * to post work with runOnUiThread.
 */
class LordeVioDownloadButton  @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, int: Int = 0
) :
    FrameLayout(context, attributeSet, int) {
    lateinit var root: View
    lateinit var containerView: FrameLayout
    lateinit var btn_download: Button
    lateinit var ll_download: LinearLayout
    lateinit var progressBar: ProgressBar
    lateinit var v_download_bg: View
    lateinit var txt_donload_state: TextView
    /**
     * Created by registerReceiver and cleared by unregisterReceiver. Non-null means a receiver is
     * registered, which stops a second registration.
     */
    private var broadcastReceiver: BroadcastReceiver? = null
    /**
     * Every call goes through ?., so with a null listener the view still updates itself but no
     * callbacks are made.
     */
    var downLoadListener: DownloadListener2? = null

    /**
     * Broadcasts are matched against this route id, and clicks do nothing while it is null.
     * startDownLoad and startUpdate overwrite it with the route they start.
     */
    var serverId : Long? = null
    var state: Int = DOWNLOAD_BUTTON_STATE_STARTDOWNLOAD  // 下载初始状态

    /**
     * Sent to the service as im.xingzhe.uri. The service is started only when this is non-null,
     * although the state switches to downloading either way.
     */
    var downloadPath: String? = null
    /**
     * Output file chosen from isZipFile when a download starts, and sent to the service as
     * im.xingzhe.output_path.
     */
    private var localPath: String? = null

    private var startTimeStamp: Long = 0
    /**
     * Set true when a progress broadcast arrives for a different route, and back to false when
     * that route completes or fails. While it is true, new downloads are refused with a toast.
     */
    private var isOtherDownloading: Boolean = false // 是否其它路书正在下载
    /**
     * Set by startUpdate so that completeWork reports onUpdateDownloadComplete instead of
     * onDownloadComplete. It is reset on completion of this route or on any failure broadcast.
     */
    private var isUpdateDownload: Boolean = false // 是否是下载新版本

    var isZipFile: Boolean = false

    init {
        root = LayoutInflater.from(context).inflate(R.layout.layout_download_lordevio_button, this)
        containerView = root.findViewById(R.id.fl_download)
        btn_download = root.findViewById(R.id.btn_download)
        ll_download = root.findViewById(R.id.ll_download_view)
        progressBar = root.findViewById(R.id.progress_bar)
        v_download_bg = root.findViewById(R.id.v_download_bg)
        txt_donload_state = root.findViewById(R.id.txt_download_state)
        state = DOWNLOAD_BUTTON_STATE_STARTDOWNLOAD
        setStateView()

        // Signed-out users are sent to sign in. Signed-in users start a download only if no other
        // route is downloading, this view is in the start or failed state, and serverId is set.
        btn_download.setOnClickListener {
            if (App.getContext().isUserSignin) {
                if (isOtherDownloading) {
                    Toast.makeText(
                        context,
                        R.string.st_a_lordevio_is_downloading,
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (state == LordeVioDownloadButton.DOWNLOAD_BUTTON_STATE_STARTDOWNLOAD || state == LordeVioDownloadButton.DOWNLOAD_BUTTON_STATE_FAIL) {
                    // 未下载或者下载失败 可以开始下载
                    serverId?.let {
                        startDownLoad(it)
                        setStateView()
                    }
                }
            } else {
                App.getContext().userSignin()
            }
        }

        // Same rules as the button, so tapping the download area also starts or retries a
        // download.
        ll_download.setOnClickListener {
            if (App.getContext().isUserSignin) {
                if (isOtherDownloading) {
                    Toast.makeText(
                        context,
                        R.string.st_a_lordevio_is_downloading,
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (state == LordeVioDownloadButton.DOWNLOAD_BUTTON_STATE_STARTDOWNLOAD || state == LordeVioDownloadButton.DOWNLOAD_BUTTON_STATE_FAIL) {
                    // 未下载或者下载失败 可以开始下载
                    serverId?.let {
                        startDownLoad(it)
                        setStateView()

                    }
                }
            } else {
                App.getContext().userSignin()
            }
        }
    }

    /**
     * Runs after a completion broadcast. For this view's route it marks the view completed and
     * reports the file through the update callback or the normal one, depending on
     * isUpdateDownload. For another route it only clears isOtherDownloading and forwards the id.
     */
    private fun completeWork(routeId: Long, localPath: String) {
        if (isCurrentLordeVio(routeId)) {
            state = DOWNLOAD_BUTTON_STATE_COMPLETED
            setStateView()
            if (isUpdateDownload) {
                isUpdateDownload = false
                downLoadListener?.onUpdateDownloadComplete(localPath)
            } else {
                downLoadListener?.onDownloadComplete(localPath)
            }
        } else {
            isOtherDownloading = false
            downLoadListener?.onOtherDownloadFinish(routeId)
        }
    }

    /**
     * Compares against the nullable serverId, so nothing matches while serverId is null. Example:
     * serverId 42 with ROUTE_ID 42 gives true, and ROUTE_ID 7 gives false.
     */
    private fun isCurrentLordeVio(routeId: Long): Boolean {
        if (routeId == serverId) {
            return true
        }
        return false
    }

    /**
     * Posts an animated progress change to the UI thread.
     */
    private fun setProgress(progress: Int) {
        (getContext() as Activity).runOnUiThread {
            progressBar.setProgress(progress, true)
        }
    }

    /**
     * 在UI线程 更新下载view的状态
     */
    private fun setStateView() {
        (getContext() as Activity).runOnUiThread {
            when (state) {
                DOWNLOAD_BUTTON_STATE_STARTDOWNLOAD -> {
                    progressBar.visibility = View.GONE
                    btn_download.visibility = View.VISIBLE
                    v_download_bg.visibility = View.VISIBLE
                    txt_donload_state.text =
                        resources.getText(R.string.map_offline_btn_download)//下载
                }
                DOWNLOAD_BUTTON_STATE_DOWNLOADING -> {
                    progressBar.visibility = View.VISIBLE
                    btn_download.visibility = View.GONE
                    v_download_bg.visibility = View.GONE
                    txt_donload_state.text =
                        resources.getText(R.string.st_downloading)
                }
                // COMPLETED only changes the text, so the visibilities stay as the downloading
                // state left them.
                DOWNLOAD_BUTTON_STATE_COMPLETED -> {
                    txt_donload_state.text =
                        resources.getText(R.string.map_offline_btn_download)
                }
                DOWNLOAD_BUTTON_STATE_FAIL -> {
                    txt_donload_state.text =
                        resources.getText(R.string.map_offline_btn_download)//下载
                    progressBar.visibility = View.GONE
                    btn_download.visibility = View.VISIBLE
                    v_download_bg.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * States are compared only for equality, so these values just need to be distinct.
     */
    companion object {
        // 开始下载
        private const val DOWNLOAD_BUTTON_STATE_STARTDOWNLOAD = 0x123

        // 下载中
        private const val DOWNLOAD_BUTTON_STATE_DOWNLOADING = 0x124

        // 完成下载
        private const val DOWNLOAD_BUTTON_STATE_COMPLETED = 0x125

        // 下载失败
        private const val DOWNLOAD_BUTTON_STATE_FAIL = 0x100
    }


    /**
     * The receiver is registered and serverId assigned before the service starts, so every
     * broadcast for this route arrives and matches this view.
     */
    private fun startDownLoad(routeId: Long) {
        registerReceiver(context)
        serverId = routeId
        MobclickAgent.onEventValue(
            this.getContext(),
            "route2.0_detail_download",
            null,
            1
        )
        state = DOWNLOAD_BUTTON_STATE_DOWNLOADING
        setStateView()
        downLoadListener?.onStartDownload()
        // The service writes to the temp path for zip downloads and to the JSON output path
        // otherwise.
        if (isZipFile) {
            localPath = LordevioFileUtil.getLordevioDonwloadTempFilePath(routeId)
        } else {
            localPath = LordevioFileUtil.getLordevioDonwloadJsonOutputFilePath(routeId)
        }
        // The route id sent here comes back in every broadcast and decides whether that broadcast
        // belongs to this view.
        if (downloadPath != null) {
            val intent = Intent(this.getContext(), DownloadLordeVioService::class.java)
            intent.putExtra("im.xingzhe.uri", downloadPath)
            intent.`package` = this.getContext().packageName
            intent.putExtra("im.xingzhe.output_path", localPath)
            intent.putExtra("ROUTE_ID", routeId)
            this.getContext().startService(intent)
        }
    }

    /**
     * Callbacks for the host. The methods with Other in their names report downloads of routes
     * other than serverId.
     */
    interface DownloadListener2 {
        fun onDownloadComplete(localPath: String?)
        fun updateDownloadProgress(progress: Int)
        fun onOtherDownloading(routeId: Long);
        fun onDownloadError(path: String?)
        fun onUpdateDownload()
        fun onUpdateDownloadComplete(localPath: String?)
        fun onOtherDownloadFinish(routeId: Long);
        fun onStartDownload()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // 使用视图自身当前的位置进行布局
        super.onLayout(changed, this.left, this.top, this.right, this.bottom)
    }


    /**
     * Does nothing while a receiver is held. On TIRAMISU and later the receiver is registered as
     * not exported, so other apps cannot deliver broadcasts to it.
     */
    fun registerReceiver(context: Context) {
        if (broadcastReceiver != null) {
            return
        }
        this.broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                // A broadcast without ROUTE_ID reads as 0.
                val longExtra = intent.getLongExtra("ROUTE_ID", 0)
                Log.e("onReceive", action ?: "null action")
                if (action != null) {
                    // Each case switches on the hash and then checks the exact action string, so a
                    // hash match alone never runs a branch.
                    when (action.hashCode()) {
                        -1639558838 -> if (action == "im.xingzhe.download_fail") {
                            // A failure for this route shows the retry layout and reports
                            // downloadPath. A failure for another route lifts the other-download
                            // block.
                            if (isCurrentLordeVio(longExtra)) {
                                state = LordeVioDownloadButton.DOWNLOAD_BUTTON_STATE_FAIL
                                setStateView()
                                downLoadListener?.onDownloadError(downloadPath)
                            } else {
                                isOtherDownloading = false
                                downLoadListener?.onOtherDownloadFinish(longExtra);
                            }
                            // Cleared in both cases, so a later normal download is not reported as
                            // an update.
                            isUpdateDownload = false
                        }

                        -430180449 -> if (action == "im.xingzhe.download_completed") {
                            // Uses the path reported by the service rather than localPath.
                            val stringExtra = intent.getStringExtra("im.xingzhe.output_path")
                            // completeWork runs 200 ms later on xossCoroutineScope. It is skipped
                            // when the broadcast carries no output path.
                            xossCoroutineScope.launch {
                                delay(200)
                                if (stringExtra != null) {
                                    completeWork(longExtra, stringExtra)
                                }
                            }
                        }

                        554321497 -> if (action == "im.xingzhe.download_progress") {
                            if (isCurrentLordeVio(longExtra)) {
                                // Each progress broadcast for this route reasserts the downloading
                                // state and its visibilities.
                                state = DOWNLOAD_BUTTON_STATE_DOWNLOADING
                                setStateView()
                                val intExtra = intent.getIntExtra("im.xingzhe.progress", 0)
                                Log.e("EXTRA_PROGRESS", intExtra.toString())
                                // The progress bar moves only when a listener is set, because its
                                // update sits inside the listener block.
                                downLoadListener?.let {
                                    it.updateDownloadProgress(intExtra)
                                    (context as Activity).runOnUiThread {
                                        progressBar.setProgress(intExtra, true)
                                    }
                                }
                            } else {
                                // Progress for another route marks that route as busy, so this
                                // view refuses to start until that route finishes or fails.
                                isOtherDownloading = true
                                downLoadListener?.onOtherDownloading(longExtra)
                            }
                        }
                    }
                }
                // After every received broadcast, whatever its action, the receiver sends an
                // app-local broadcast with clear set to "true".
                val intent2 = Intent("com.example.clear_broadcast")
                intent2.putExtra("clear", "true")
                intent2.`package` = context.packageName
                context.sendBroadcast(intent2)
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("im.xingzhe.download_completed")
        intentFilter.addAction("im.xingzhe.download_fail")
        intentFilter.addAction("im.xingzhe.download_progress")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                this.broadcastReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            context.registerReceiver(this.broadcastReceiver, intentFilter)
        }
    }

    /**
     * Public way to start a download. Unlike the click handlers, it skips the sign-in check and
     * takes the route id directly instead of reading serverId.
     */
    fun startDownload(routeId: Long) {
        if (isOtherDownloading) {
            Toast.makeText(
                this.getContext(),
                R.string.st_a_lordevio_is_downloading,
                Toast.LENGTH_SHORT
            ).show()
        } else if (state == DOWNLOAD_BUTTON_STATE_STARTDOWNLOAD || state == DOWNLOAD_BUTTON_STATE_FAIL) {
            // 未下载或者下载失败 可以开始下载
            startDownLoad(routeId)
            setStateView()
        }
    }

    /**
     * Starts a download whatever the current state or isOtherDownloading, and marks it as an
     * update. It first deletes this route's existing target file and its sprint ro, ro, temp and
     * gpx files, so no old file is left beside the new one.
     */
    fun startUpdate(routeId: Long) {
        registerReceiver(context)
        serverId = routeId
        isUpdateDownload = true
        state = DOWNLOAD_BUTTON_STATE_DOWNLOADING
        downLoadListener?.onUpdateDownload()
        setStateView()
        if (isZipFile) {
            localPath = LordevioFileUtil.getLordevioDonwloadTempFilePath(routeId)
        } else {
            localPath = LordevioFileUtil.getLordevioDonwloadJsonOutputFilePath(routeId)
        }
        // The target path is removed first so the service writes a fresh file.
        val tempFile = File(
            localPath
        )
        if (tempFile.exists()) {
            FileUtil.deleteFile(localPath)
        }
        //路书更新后删除旧的sprint ro文件
        val sprintRofileFilePath = LordevioFileUtil.getSprintRoFilePath(routeId)
        val sprintRofile = File(
            sprintRofileFilePath
        )
        if (sprintRofile.exists()) {
            FileUtil.deleteFile(sprintRofileFilePath)
        }

        //路书更新后删除旧的ro文件和临时文件
        val oldRoFilePath = LordevioFileUtil.getLordevioDonwloadRoFilePath(routeId)
        val roFile = File(
            oldRoFilePath
        )
        if (roFile.exists()) {
            FileUtil.deleteFile(oldRoFilePath)
        }

        // When isZipFile is set, this is the same temp file already deleted above.
        val oldTempFilePath = LordevioFileUtil.getLordevioDonwloadTempFilePath(routeId)
        val tempFile1 = File(
            oldTempFilePath
        )
        if (tempFile1.exists()) {
            FileUtil.deleteFile(oldTempFilePath)
        }

        //清除gpx路书文件
        val gpxOutputFilePath = LordevioFileUtil.getGpxOutputFilePath(routeId)
        val gpxFile = File(
            gpxOutputFilePath
        )
        if (gpxFile.exists()) {
            FileUtil.deleteFile(gpxOutputFilePath)
        }
        // Starts the service the same way startDownLoad does, again only when downloadPath is set.
        if (downloadPath != null) {
            val intent = Intent(this.getContext(), DownloadLordeVioService::class.java)
            intent.putExtra("im.xingzhe.uri", downloadPath)
            intent.`package` = this.getContext().packageName
            intent.putExtra("im.xingzhe.output_path", localPath)
            intent.putExtra("ROUTE_ID", routeId)
            this.getContext().startService(intent)
        }
    }

    /**
     * Call this with the context used for registration. It returns at once when no receiver is
     * held, and clearing the field lets the next download register again.
     */
    fun unregisterReceiver(context: Context) {
        val broadcastReceiver2 = this.broadcastReceiver ?: return
        context.unregisterReceiver(broadcastReceiver2)
        this.broadcastReceiver = null
    }


}
