/*
 * Lets the user grant the notification-listener access and the POST_NOTIFICATIONS permission, and
 * shows whether the ANCS side is ready to forward notifications. The two bound flags are set in
 * two places: refreshAuthorizationState sets them on creation and on every resume, and
 * observeAncsReadiness keeps the ready flag updated while the page is started. A long press sends
 * a sample notification. sendAncsSampleNotification checks the post permission first, then
 * listener access, then waits for readiness before posting. A denied-then-granted permission
 * result loops back into that same check chain.
 */
package im.xingzhe.xlink.device.ancs

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.LayoutRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkAncsNotificationSettingBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.DialogXUtils
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch

/**
 * 通知授权与权限管理页面。
 *
 * 集中管理两类通知能力：
 *
 * 1. **NotificationListener（监听本机通知以投递给设备）**
 *    - 本页面负责引导用户在系统侧打开「通知使用权」。
 *
 * 2. **POST_NOTIFICATIONS（app 自身发通知）**
 *    - 通过 [sendAncsSampleNotification] 发送一条示例通知。
 */
class XLinkAncsNotificationSettingActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_xlink_ancs_notification_setting,
) : BaseDBActivity<ActivityXlinkAncsNotificationSettingBinding>() {

    /**
     * Counts samples sent by this instance and appears in the title and toast. It starts at 0
     * again whenever the activity is recreated, unlike the shared ID counter.
     */
    private var sentCount: Int = 0

    /**
     * Registered as a field initializer so that registration happens before the activity is
     * started, as the Activity Result API requires.
     */
    private val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // A grant re-runs the whole send check chain rather than posting directly, so listener
        // access and readiness are still checked.
        onPostPermissionResult(it)
    }

    override fun getLayoutId(): Int = layoutId

    override fun initView(binding: ActivityXlinkAncsNotificationSettingBinding) {
        setupActionBar(true)
        title = getString(R.string.xlink_ancs_notification_setting_title)

        binding.rowNotificationAccess.setOnClickListener { onListenerSettingsClicked(it) }
        binding.btnOpenNotificationSettings.setOnClickListener { onListenerSettingsAltClicked(it) }
        binding.tvPrivacyTitle.setOnLongClickListener { onSendSampleLongClicked(it) }

        // Sets the initial flags synchronously, before the flows collected below deliver their
        // first combined value.
        refreshAuthorizationState(binding)
        observeAncsReadiness()
    }

    override fun onResume() {
        super.onResume()
        // The user usually comes back here from system settings, so access is re-read on every
        // resume. Binding may be null if the view isn't set up yet.
        binding?.let { refreshAuthorizationState(it) }
    }

    private fun hasNotificationPermission(): Boolean {
        // Below Android 13 there is no runtime permission for posting, so this always returns true
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(
            this, Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Runs before every sample post. Creating a channel that already exists with the same ID
     * doesn't add a second channel.
     */
    private fun createNotificationChannel() {
        val manager = getSystemService(NotificationManager::class.java)!!
        val channel = NotificationChannel(
            CHANNEL_ID,
            getString(R.string.xlink_ancs_notification_sample_channel_name),
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = getString(R.string.xlink_ancs_notification_sample_channel_desc)
        }
        manager.createNotificationChannel(channel)
    }

    private fun onListenerSettingsClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        openNotificationListenerSettings()
    }

    private fun onListenerSettingsAltClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        openNotificationListenerSettings()
    }

    /**
     * 长按发送一条示例通知。
     */
    private fun onSendSampleLongClicked(@Suppress("UNUSED_PARAMETER") v: View): Boolean {
        sendAncsSampleNotification()
        return true
    }

    /**
     * 仅当端侧 ANCS 正在运行且 notificationListener 已连接时，
     * isNotificationListenerReady 才为 true。
     *
     * 只在 STARTED 状态区间订阅，page 退到后台时自动停订。
     */
    private fun observeAncsReadiness() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // combine emits only after both flows have produced a value, then on each change.
                // For example, running=true and connected=false gives false.
                combine(
                    XLink.ancsManager.runningStateFlow,
                    XLink.ancsManager.notificationListenerConnectedStateFlow,
                ) { ancsReady, listenerGate ->
                    ancsReady && listenerGate
                }.collect { ready ->
                    binding?.isNotificationListenerReady = ready
                }
            }
        }
    }

    private fun openNotificationListenerSettings() {
        try {
            // If no activity handles the listener-settings intent, the exception is swallowed and
            // the general settings screen opens instead.
            startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        } catch (_: Throwable) {
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    @SuppressLint("MissingPermission")
    private fun postSampleNotification() {
        createNotificationChannel()
        // Removes earlier samples before posting, so at most one sample from this channel stays
        // visible even though each post gets a new ID.
        cancelSampleNotifications()
        // The count is incremented before the title is built, so the first sample shows 1.
        sentCount += 1

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.notification_48)
            .setContentTitle(getString(R.string.xlink_ancs_notification_sample_title, sentCount))
            .setContentText(getString(R.string.xlink_ancs_notification_sample_text))
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .bigText(getString(R.string.xlink_ancs_notification_sample_big_text))
            )
            .setSubText(getString(R.string.xlink_ancs_notification_sample_sub_text))
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setAutoCancel(false)
        val notification = builder.build()

        try {
            // Each post uses a fresh process-wide ID from the counter. The first ID is 96001,
            // because incrementAndGet runs before the value is read.
            NotificationManagerCompat.from(this)
                .notify(notificationIdCounter.incrementAndGet(), notification)
            toast(getString(R.string.xlink_ancs_notification_sample_sent, sentCount))
        } catch (t: Throwable) {
            // On any failure the exception message is shown, or an empty string if there is none.
            toast(
                getString(
                    R.string.xlink_ancs_notification_sample_failed,
                    t.message.orEmpty(),
                )
            )
        }
    }

    private fun onPostPermissionResult(granted: Boolean) {
        if (granted) {
            sendAncsSampleNotification()
        } else {
            toast(R.string.xlink_ancs_notification_post_permission_denied)
        }
    }

    private fun requestPostNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    @SuppressLint("MissingPermission")
    private fun sendAncsSampleNotification() {
        when {
            // Checks run in this order: post permission first, then listener access.
            !hasNotificationPermission() -> showPostPermissionDialog()
            !XLinkAncsNotificationAccess.isGranted(this) -> {
                toast(R.string.xlink_ancs_notification_listener_required)
                openNotificationListenerSettings()
            }
            else -> {
                lifecycleScope.launch {
                    // Suspends until the coordinator reports ready or gives up. The false branch
                    // tells the user that the listener is rebinding.
                    if (XLinkAncsLifecycleCoordinator.awaitReady()) {
                        postSampleNotification()
                    } else {
                        toast(R.string.xlink_ancs_notification_listener_rebinding)
                    }
                }
            }
        }
    }

    private fun showPostPermissionDialog() {
        // The dialog is never shown below Android 13, since there is nothing to request there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (!hasNotificationPermission()) {
            DialogXUtils.showBottomConfirmDialog(
                getString(R.string.xlink_ancs_notification_post_permission_title),
                getString(R.string.xlink_ancs_notification_post_permission_desc),
                {
                    // The permission result comes back through permissionLauncher to
                    // onPostPermissionResult.
                    requestPostNotificationPermission()
                    false
                },
                { false },
                activity = this,
                cancelable = true,
            )
        }
    }

    private fun refreshAuthorizationState(binding: ActivityXlinkAncsNotificationSettingBinding) {
        val granted = XLinkAncsNotificationAccess.isGranted(this)
        binding.isNotificationAuthorized = granted
        // Ready requires access to be granted as well, so revoked access always shows not ready,
        // whatever the coordinator reports.
        binding.isNotificationListenerReady = granted && XLinkAncsLifecycleCoordinator.isReady()
        if (granted) {
            // Readiness is started only once access exists, because the listener cannot connect
            // without it.
            XLinkAncsLifecycleCoordinator.ensureReady()
        }
    }

    private fun cancelSampleNotifications() {
        val manager = getSystemService(NotificationManager::class.java)!!
        // activeNotifications lists only this app's posted notifications. Each one is cancelled by
        // tag and ID, so tagged entries are matched as well.
        manager.activeNotifications
            .filter { it.notification.channelId == CHANNEL_ID }
            .forEach { manager.cancel(it.tag, it.id) }
    }

    companion object {
        private const val CHANNEL_ID = "xlink_ancs_sample_notification"
        private const val NOTIFICATION_ID_BASE = 96000
        /**
         * Kept in the companion object, so IDs keep increasing across activity instances for the
         * life of the process.
         */
        private val notificationIdCounter = AtomicInteger(NOTIFICATION_ID_BASE)

        fun createIntent(context: Context): Intent =
            Intent(context, XLinkAncsNotificationSettingActivity::class.java)

        fun launch(activity: Activity) {
            activity.startActivity(createIntent(activity))
        }
    }
}
