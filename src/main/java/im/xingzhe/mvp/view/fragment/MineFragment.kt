package im.xingzhe.mvp.view.fragment

import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope

import app.contract.MinePageView

import com.squareup.otto.Subscribe

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.ProfileEntryActivity
import im.xingzhe.activity.more.NewMoreActivity
import im.xingzhe.chat.ui.NotificationActivity
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.FragmentMineBinding
import im.xingzhe.device.sgdevcie.tool.XossDeviceConstants
import im.xingzhe.fragment.PrivacyUpdateTipsSheetFragment
import im.xingzhe.manager.AppPreferences
import im.xingzhe.manager.UserManager
import im.xingzhe.mine.MineDashboardView
import im.xingzhe.mine.MineDevices
import im.xingzhe.mine.showMineMonthlyMedal
import im.xingzhe.model.database.Medal
import im.xingzhe.model.database.ProPerms
import im.xingzhe.model.database.User
import im.xingzhe.model.event.MyProfileEvent
import im.xingzhe.model.json.ADBanner
import im.xingzhe.model.json.MineBanner
import im.xingzhe.model.json.ServerCodeJson
import im.xingzhe.mvp.presetner.MinePresenter
import im.xingzhe.mvp.view.activity.QRCodeScanActivity
import im.xingzhe.mvvm.base.BaseDBTabFragment
import im.xingzhe.util.ActivityPromptHelper
import im.xingzhe.util.BusProvider

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The "mine" tab of the main screen: the signed-in user's dashboard (profile, medal, month,
 * devices, banners), pulled to refresh. MinePresenter loads the data; MineDashboardView shows it.
 * Its profile row leads to sign-in (signed out) or to the profile; its controls open their screens
 * as the app opens them elsewhere. A sign-in (MyProfileEvent on the bus) reloads it.
 */
class MineFragment : BaseDBTabFragment<FragmentMineBinding>(R.layout.fragment_mine), MinePageView {

    private var presenter: MinePresenter? = null
    private var devices: MineDevices? = null
    private var renderJob: Job? = null
    private var user: User? = null
    private var perms: ProPerms? = null

    /** The dashboard of the current view; null while there is no view. */
    internal var dashboardView: MineDashboardView? = null

    /** Bumped by every render request, so a render that a newer one overtook is dropped. */
    internal var dashboardRefreshCount = 0L

    /** The monthly medal of the last current render. */
    internal var medal: Medal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = MinePresenter(this)
        BusProvider.getInstance().register(this)
    }

    override fun initView(binding: FragmentMineBinding) {
        val dashboard = binding.mineDashboard
        dashboardView = dashboard
        dashboard.onMedalClick = { medal -> showMineMonthlyMedal(requireContext(), medal).show() }
        dashboard.onMineBannerClick = { banner -> presenter?.clickMineBanner(requireContext(), banner) }
        dashboard.onAdBannerClick = { banner -> presenter?.clickBanner(requireContext(), banner) }
        dashboard.onAdBannerClose = { banner -> presenter?.closeBanner(banner) }
        dashboard.onProfileClick = { openProfile() }
        dashboard.onControlClick = { icon -> openControl(icon) }
        binding.mineRefresh.setOnRefreshListener { loadData() }
        devices = MineDevices(viewLifecycleOwner.lifecycleScope) { list -> dashboardView?.showDevices(list) }
            .also { it.start() }
        renderDashboard()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onPause() {
        presenter?.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        devices?.close()
        devices = null
        renderJob?.cancel()
        dashboardView = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        BusProvider.getInstance().unregister(this)
        presenter?.destroy()
        presenter = null
        super.onDestroy()
    }

    /**
     * Reloads the account, its profile and the device list; called after a sign-in
     * (onMyProfileEvent) and by the host.
     */
    fun loadData() {
        presenter?.loadData()
        devices?.refresh()
    }

    /**
     * Posted after a sign-in or a profile change (1), and after a new account or device (4): the
     * tab reloads the account (1) or its device cards (4), on the main thread.
     */
    @Subscribe
    fun onMyProfileEvent(event: MyProfileEvent) {
        App.getContext().handler.post {
            when (event.type) {
                1 -> loadData()
                4 -> devices?.refresh()
            }
        }
    }

    /** Signed out: the app's sign-in; signed in: the account screen (profile, sign-out, deletion). */
    private fun openProfile() {
        val app = App.getContext()
        if (!app.isUserSignin) {
            app.userSignin()
            return
        }
        startActivity(Intent(requireContext(), ProfileEntryActivity::class.java)
            .putExtra("user_my", app.signinUser as Parcelable))
    }

    /** Opens the screen of the dashboard control whose icon this is. */
    private fun openControl(icon: Int) {
        val context = requireContext()
        val app = App.getContext()
        when (icon) {
            R.drawable.mine_nav_settings -> {
                startActivity(Intent(context, NewMoreActivity::class.java))
                UserManager.getInstance().setSettingsNew(false)
            }
            R.drawable.mine_nav_scan -> QRCodeScanActivity.start(context)
            R.drawable.mine_nav_notification ->
                if (app.isUserSignin) startActivity(Intent(context, NotificationActivity::class.java)) else app.userSignin()
            R.drawable.mine_nav_friends -> ActivityPromptHelper.gotoFollow(context)
            R.drawable.mine_tile_tracks -> IntentUtils.jumpInnerApp(context, 5003)
            R.drawable.mine_tile_medals -> IntentUtils.jumpInnerApp(context, 5004)
            R.drawable.mine_tile_leaderboard -> MineInfoPagerAdapter.InfoPageHolder.openLeaderboard(context)
            R.drawable.mine_info -> IntentUtils.gotoWebBrowser(context, Constants.HOT_VALUE_HELP, null)
            R.drawable.mine_entry_heatmap -> IntentUtils.gotoWebBrowser(context, Constants.URL_HEAT_MAP, "", false)
            R.drawable.mine_entry_mall -> IntentUtils.jumpInnerApp(context, 5005)
            R.drawable.mine_entry_pro -> IntentUtils.gotoWebBrowser(context, Constants.BUY_VIP_LINK, null)
        }
    }

    /**
     * The club badge of the main screen, mirrored on the dashboard.
     */
    fun updateClubMessage(hasNew: Boolean) {
        dashboardView?.showClubMessage(hasNew)
    }

    /** The watched FG device's UI state changed: its card is rebuilt from the device's current state. */
    internal fun deviceUiStateUpdate(state: XossDeviceConstants.DeviceUIState) {
        devices?.refresh()
    }

    /** The watched FG device's sync progress changed: its card is rebuilt with the new progress. */
    internal fun progressUpdate(progress: Float) {
        devices?.refresh()
    }

    /**
     * A new medal was earned since the user last looked (set when the profile's medal dot moves).
     */
    fun hasNewMedalBadge(user: User): Boolean = AppPreferences.getInstance().isShowNewMedalIcon

    private fun renderDashboard() {
        val view = dashboardView ?: return
        val app = App.getContext()
        val refresh = ++dashboardRefreshCount
        val signinVersion = app.signinStateVersion
        val user = this.user
        val perms = this.perms
        renderJob = viewLifecycleOwner.lifecycleScope.launch {
            renderDashboardState(app, signinVersion, this@MineFragment, view, refresh, user, perms)
        }
    }

    override fun onRefreshMyInfo(user: User?) {
        this.user = user
        renderDashboard()
        if (user != null && user.privacyVersion > AppPreferences.getInstance().getPrivacyVersion(user.uid)) {
            // The privacy policy changed since this user agreed: ask again.
            if (childFragmentManager.findFragmentByTag(PRIVACY_TAG) == null && !childFragmentManager.isStateSaved) {
                PrivacyUpdateTipsSheetFragment.newInstance(PrivacyAgreementHandler(user, this))
                    .show(childFragmentManager, PRIVACY_TAG)
            }
        }
    }

    override fun onLoadProInfo(proPerms: ProPerms?, user: User?) {
        this.perms = proPerms
        this.user = user
        renderDashboard()
    }

    override fun onLoadFinished() {
        binding?.mineRefresh?.isRefreshing = false
    }

    override fun requestEnableBluetooth() {
        startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
    }

    override fun onShowMineBanner(success: Boolean, banner: MineBanner?) {
        dashboardView?.showMineBanner(if (success) banner else null)
    }

    override fun onShowBanner(success: Boolean, banner: ADBanner?) {
        dashboardView?.showAdBanner(if (success) banner else null)
    }

    override fun onUnreadNotificationCount(unreadCount: Int) {
        onNewMessageRefresh(unreadCount)
    }

    /** This tab does not ask for the heat record; nothing to show. */
    override fun getHeatRecordForDate(serverCodeJson: ServerCodeJson<*>?) {
    }

    /** This tab does not ask for the local distance; nothing to show. */
    override fun onLocalDistance(totalSportDistance: Double, totalSportTime: Long) {
    }

    /** This tab does not ask for the count of new device workouts; nothing to show. */
    override fun onShowRecentUploadTrackNum(num: Int) {
    }

    /**
     * Asked after the user declined the updated privacy policy: agreeing records it as the sheet
     * does; declining again is reported and closes the app's main screen.
     */
    fun showTwicePrivacyDialog(privacyVersion: Int) {
        val activity = activity ?: return
        val uid = user?.uid ?: return
        AlertDialog.Builder(activity)
            .setTitle(R.string.st_privacy_update_title)
            .setMessage(R.string.st_privacy_update_content)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { _, _ ->
                AppPreferences.getInstance().setPrivacyAgreement(uid, true, privacyVersion)
                AppPreferences.getInstance().setPrivacyAgreement(1, true, privacyVersion)
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                App.getContext().onPrivacyPolicyResult(false)
                activity.finish()
            }
            .show()
    }

    /**
     * A dialog showing the page at url (the privacy policy or the user agreement).
     */
    fun createUrlDialog(url: String?, activity: Activity): Dialog {
        val webView = WebView(activity)
        webView.webViewClient = WebViewClient()
        if (url != null) webView.loadUrl(url)
        return AlertDialog.Builder(activity)
            .setView(webView)
            .setPositiveButton(R.string.ok, null)
            .create()
    }

    companion object {
        private const val PRIVACY_TAG = "privacy_update"

        @JvmStatic
        fun newInstance(): MineFragment = MineFragment()
    }
}
