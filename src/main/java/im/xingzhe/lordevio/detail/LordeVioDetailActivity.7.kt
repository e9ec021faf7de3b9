package im.xingzhe.lordevio.detail

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import app.lordevio.slope.RouteAnalysisState
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.ActivityLordeVioDetailBinding
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.lib.kt.runOnMainThread
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.mvvm.base.viewModelWithScope
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.lordevio.bean.detail.comment.Comment
import im.xingzhe.lordevio.detail.adapter.LordeVioDetailCommentAdapter
import im.xingzhe.lordevio.detail.utils.widget.LordeVioActionListener
import im.xingzhe.lordevio.detail.utils.widget.LordeVioDetailMoreDialog
import im.xingzhe.lordevio.viewmodel.LordeVioDetailViewModel
import im.xingzhe.lordevio.viewmodel.LordeVioFileViewModel
import im.xingzhe.storage.room.entity.lordevio.LordeVio
import im.xingzhe.util.ShareUtil
import im.xingzhe.util.ShareUtils
import im.xingzhe.workout.detail.WorkoutPhotoBanner
import java.io.File
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/routes/detail")
open class LordeVioDetailActivity(
    override val layoutId: Int = R.layout.activity_route_book_detail
) : BaseDBActivity<ActivityLordeVioDetailBinding>() {

    @JvmField
    var lordeVioId: Long = 0

    @JvmField
    var forceRefresh: Boolean = false

    /**
     * Starts at -1 so the first resume resets photo and result state, unless the version itself is
     * -1.
     */
    private var lastSigninVersion = -1L

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity reaches STARTED.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> = this.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        onViewerResult(it)
    }

    private var lordeVio: LordeVio? = null

    val viewModel: LordeVioDetailViewModel by lazy { createLordeVioViewModel() }

    val xossSGDeviceViewModel: XossSGDeviceViewModel by viewModelWithScope<XossSGDeviceViewModel>("LordeVioDetailActivity")

    val xossFGDeviceViewModel: XossFGDeviceViewModel by viewModelWithScope<XossFGDeviceViewModel>("LordeVioDetailActivity")

    val lordeVioFileViewModel: LordeVioFileViewModel by viewModelWithScope<LordeVioFileViewModel>("LordeVioDetailActivity")

    val lordevioCommentAdapter: LordeVioDetailCommentAdapter by lazy { createCommentAdapter() }

    val commentList = mutableListOf<Comment>()

    var commentPage: Int = 0
    var forecastTimeSeconds: Int = 0
    private var dataLoaded: Boolean = false
    private var pageInitialized: Boolean = false
    var commentLimit: Int = 10

    private var photoBanner: WorkoutPhotoBanner? = null
    private var isMenuReady: Boolean = false
    private var selectedPhotoIndex = 0

    var deviceAddress: String? = null
    var deviceName: String? = null
    /**
     * Reading this before it is assigned throws IllegalStateException.
     */
    var deviceType: Int by Delegates.notNull()
    var isFromDevice: Boolean = false
    private var isDeviceConnected: Boolean = false

    private var resultIntent: Intent? = null
    private var optionsMenu: Menu? = null

    private var analysisState: RouteAnalysisState = RouteAnalysisState.Initial

    // 登录后要执行的操作
    private var pendingAction: (() -> Unit)? = null
    private var isLoading: Boolean = false
    private var hasSlopeAccess: Boolean = false
    private var lastRefreshTime = -1L
    private var membershipJob: Job? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("onActivityResult", "requestCode=$requestCode resultCode=$resultCode")
        if (requestCode == REQUEST_CODE_IMPORT) {
            toast(R.string.toast_share_success)
        }
    }

    override fun onBackPressed() {
        // An open photo banner takes the back press and is closed instead of leaving the page.
        if (photoBanner?.isOpen() == true) {
            photoBanner?.close()
            return
        }
        super.onBackPressed()

        // Set from onResume once the route was edited or deleted, so the caller gets
        // EDIT_TYPE_EDIT back.
        if (isDeviceConnected) {
            val intent = Intent()
            intent.putExtra(EDIT_TYPE, EDIT_TYPE_EDIT)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val savedPhotoMode = savedInstanceState?.getBoolean("route_photo_mode") ?: false
        isMenuReady = savedPhotoMode
        // Without a saved bundle the banner starts closed at photo index 0.
        selectedPhotoIndex = if (savedInstanceState != null) {
            savedInstanceState.getInt("route_photo_index")
        } else {
            0
        }
        super.onCreate(savedInstanceState)

    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_route_book_detail, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.route_book_detail_more -> {
                val isSegment = lordeVio?.segment ?: false
                val referencedUserId = lordeVio?.user?.id
                val currentUserId = App.getContext().userId_2

                // A route without a user id is never treated as owned; segments are never editable
                // even by their owner.
                val isOwnedRoute = referencedUserId != null && referencedUserId == currentUserId
                val isCanEdit = isOwnedRoute && !isSegment

                LordeVioDetailMoreDialog.show(this, isCanEdit, isSegment,
                        object : LordeVioActionListener {
                            override fun clickEdit() {
                                LordeVioDetailMoreDialog.dismiss()
                                runWhenReady {
                                    openEditActivity()
                                }
                            }

                            override fun clickDelete() {
                                LordeVioDetailMoreDialog.dismiss()
                                showDeleteConfirmDialog()
                            }

                            override fun clickCopyLink() {
                                runOnMainThread(copyLinkTask())
                                LordeVioDetailMoreDialog.dismiss()
                                val url = "https://" + BiciHttpClient.DOMAIN_BASE
                                val pathForWeb = url + "/routes/${lordeVio?.serverId}/?from=app"
                                val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                                clipboardManager.setPrimaryClip(ClipData.newPlainText(null, pathForWeb))
                                toast(R.string.toast_link_copy)
                            }

                            override fun clickDownloadGPX() {
                                runOnMainThread(downloadGpxTask(this@LordeVioDetailActivity))
                                LordeVioDetailMoreDialog.dismiss()
                                viewModel.downloadGpx(this@LordeVioDetailActivity, lordeVioId) {
                                    // The callback receives a file path, or null when the download
                                    // failed; the shared file is named after the route id, e.g.
                                    // "42.gpx".
                                    if (it != null) {
                                        ShareUtils.shareFile(context, ShareUtils.FileIntentBuilder().putFile(context, File(it)), "$lordeVioId.gpx")
                                    } else {
                                        toast(R.string.toast_download_failed)
                                    }
                                }
                            }

                            override fun shareToQQ() {
                                runOnMainThread(shareQqTask())
                                LordeVioDetailMoreDialog.dismiss()
                                ShareUtil.shareNewLordeVio(this@LordeVioDetailActivity, lordeVio, 0)
                            }

                            override fun shareToWeChat() {
                                runOnMainThread(shareWeChatTask(this@LordeVioDetailActivity))
                                LordeVioDetailMoreDialog.dismiss()
                                ShareUtil.shareNewLordeVio(this@LordeVioDetailActivity, lordeVio, 2)
                            }

                            override fun shareToWeChatCircle() {
                                runOnMainThread(shareWeChatCircleTask())
                                LordeVioDetailMoreDialog.dismiss()
                                ShareUtil.shareNewLordeVio(this@LordeVioDetailActivity, lordeVio, 3)
                            }
                        }
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        optionsMenu = menu
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // 登录状态变化后重置照片与结果 Intent 状态
        val signinStateVersion = App.getContext().signinStateVersion
        if (lastSigninVersion != signinStateVersion) {
            lastSigninVersion = signinStateVersion
            releasePhotoBanner()
            isMenuReady = false
            resultIntent = null
        }
        // Only the latest lookup may apply its result, so the previous job is cancelled first.
        membershipJob?.cancel()
        membershipJob = lifecycleScope.launch {
            // 在 IO 线程查询会员信息，会话已失效或页面结束时丢弃结果
            val (guard, slopeAccess, refreshTime) = withContext(Dispatchers.IO) {
                membershipLookup()
            } ?: return@launch
            // The lookup may finish after the session changed or the page closed; such a result is
            // dropped so it cannot overwrite the current user's state.
            if (!guard.isCurrent || isFinishing) return@launch
            hasSlopeAccess = slopeAccess
            lastRefreshTime = refreshTime
            binding?.userId = guard.userId
            updateSlopeViews()
            // 登录状态改变时重新加载预计用时
            val isNewLogin = guard.userId > 0
            // isLoading holds the previous logged-in flag, so the forecast time is reloaded only
            // when login state flips, not on every resume.
            if (isLoading != isNewLogin) {
                lordeVio?.let { viewModel.loadForecastTime(it, isNewLogin) }
            }
            // An action saved while logged out must not survive a logout; it is cleared here.
            if (!isNewLogin) pendingAction = null
            // 刚登录时执行登录前挂起的操作
            if (!isLoading && isNewLogin) {
                val action = pendingAction
                pendingAction = null
                action?.invoke()
            }
            isLoading = isNewLogin
        }
        if (viewModel.isEdited) {
            isDeviceConnected = true
        }
        // A deleted route is not requested again; the page reports an edit result and closes.
        if (viewModel.isDelete) {
            isDeviceConnected = true
            val intent = Intent()
            intent.putExtra(EDIT_TYPE, EDIT_TYPE_EDIT)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // The edited flag is passed through to the detail request.
            viewModel.requestLordeVioDetail(lordeVioId, viewModel.isEdited)
            viewModel.checkLocalDownload(lordeVioId)
        }
        // Runs once with the current values; the lookup above calls it again when its result
        // arrives.
        updateSlopeViews()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // When the banner was never created, the values restored in onCreate are saved again
        // unchanged.
        outState.putBoolean("route_photo_mode", photoBanner?.isOpen() ?: isMenuReady)
        outState.putInt("route_photo_index", photoBanner?.selectedIndex ?: selectedPhotoIndex)
        super.onSaveInstanceState(outState)
    }

    /**
     * Assumes a non-negative count; hours are not wrapped at 24, e.g. 3725 gives "01:02:05" and
     * 90000 gives "25:00:00".
     */
    fun secondsToHHmmss(seconds: Int): String {
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60

        return String.format("%02d:%02d:%02d", h, m, s)
    }
}
