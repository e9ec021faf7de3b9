/*
 * Builds a settings screen: initView finds views in the window through bindView, restores each
 * switch from AppPreferences or RemoteSharedPreference, and installs listeners that write every
 * change straight back. bindView must run before the rest of initView, because later steps
 * dereference the view fields with !!. Row taps open web pages, other activities or the app
 * market, clear cached data, or reveal a hidden entry after four quick taps. The ANCS row is shown
 * only when a stored, cached device reports that feature, and this is rechecked on each resume. QQ
 * binding runs through the Tencent login callbacks, then a server request, and then turns the sync
 * switch on.
 */
package im.xingzhe.activity.more

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope

import co.lorvodex.xlink.core.model.data.identity.DeviceType
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink

import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError

import app.device.features.DeviceFeatureSets

import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.activity.CrashTipsActivity
import im.xingzhe.activity.ProfileEntryActivity
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.chat.utils.IntentUtils
import im.xingzhe.common.config.Constants
import im.xingzhe.databinding.ActivityNewMoreBinding
import im.xingzhe.fileimport.FitListActivity
import im.xingzhe.lib.devices.core.utils.SyncSharedPreference
import im.xingzhe.manager.AppPreferences
import im.xingzhe.manager.RemoteSharedPreference
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.network.BiCiCallback
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.lordevio.viewmodel.LordeVioListViewModel
import im.xingzhe.util.CommonUtils
import im.xingzhe.util.FileUtils2
import im.xingzhe.util.logging.LogCategory
import im.xingzhe.util.logging.XLogManager
import im.xingzhe.view.BiciAlertDialogBuilder
import im.xingzhe.workout.detail.HideStartEndSettings
import im.xingzhe.xlink.device.ability.XLinkFeature
import im.xingzhe.xlink.device.ancs.XLinkAncsNotificationSettingActivity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All primary constructor parameters have defaults, so Kotlin also emits a no-argument constructor
 * on the JVM, which the system can use to instantiate the activity.
 */
class NewMoreActivity(
    @get:LayoutRes
    private val layoutId: Int = R.layout.activity_new_more
) : BaseDBActivity<ActivityNewMoreBinding>() {

    /**
     * Returns the constructor value, which is the activity_new_more layout unless a caller passes
     * another resource.
     */
    override fun getLayoutId(): Int = layoutId

    companion object {
        /**
         * Only starts ProfileEntryActivity. It passes no extras, so anything that screen does
         * about binding is decided there.
         */
        fun gotoBindQQ(activity: Activity) {
            val intent = Intent(activity, ProfileEntryActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * View fields stay null until bindView assigns them from the window. Any of them is null if
     * its id is missing from the layout, which the `?.` calls tolerate and the `!!` calls do not.
     */
    private var useHttpsSwitch: SwitchCompat? = null
    private var syncQQHealthSwitch: SwitchCompat? = null
    private var autoFrontSwitch: SwitchCompat? = null
    private var syncServiceForegroundSwitch: SwitchCompat? = null
    private var personalizedPushSwitch: SwitchCompat? = null

    private var fitManagerView: LinearLayout? = null
    private var mapConfigView: LinearLayout? = null
    private var versionTextView: TextView? = null
    private var versionFlagView: TextView? = null
    private var clearStorageView: TextView? = null
    private var logManagementView: LinearLayout? = null
    private var feedbackView: TextView? = null
    private var personInfoListView: LinearLayout? = null
    private var thirdPartyInfoView: LinearLayout? = null
    private var ancsSettingContainer: LinearLayout? = null
    private var ancsSettingView: LinearLayout? = null
    private var taobaoView: View? = null
    private var shareView: View? = null
    private var helpView: View? = null
    private var containerView: View? = null
    private var crashHandlerView: View? = null
    private var versionContainer: View? = null
    private var sosContainer: View? = null
    private var sosMsgView: View? = null
    private var userAgreementView: View? = null
    private var privacyAgreementView: View? = null

    /**
     * Sliding window of the last four tap times in milliseconds, used by onFitManagerUnlock. It
     * starts as zeros, so the first taps compare against time 0 and cannot unlock.
     */
    val mHints = LongArray(4)

    /**
     * Created lazily on first access, which is the LiveData observer in initView or clearStorage,
     * whichever runs first.
     */
    val lordeVioViewModel: LordeVioListViewModel by lazy {
        createViewModelFromScope(
            "NewMoreActivity",
            LordeVioListViewModel::class.java
        )
    }

    /**
     * QQ登录
     */
    private fun loginQQ() {
        // The login requests the two scopes listed. On success the outer callback uses the session
        // token to fetch the profile, and only then calls bindQQAccount.
        val mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this)
        mTencent.login(
            this,
            "get_user_info,get_simple_userinfo",
            object : IUiListener {
                override fun onComplete(o: Any) {
                    val qqToken = mTencent.qqToken
                    val userInfo = UserInfo(this@NewMoreActivity, qqToken)
                    userInfo.getUserInfo(object : IUiListener {
                        override fun onComplete(`object`: Any) {
                            // `o` is the result of the outer login callback and `object` is the
                            // profile result. Both are turned into strings and passed on unparsed.
                            val token: String = o.toString()
                            val userInfoStr: String = `object`.toString()
                            bindQQAccount(token, userInfoStr)
                        }

                        override fun onCancel() {
                            App.getContext().showMessage("登录已取消")
                        }

                        // The message concatenates errorMessage, errorCode and errorMessage again,
                        // so the text appears twice in the output.
                        override fun onError(uiError: UiError) {
                            App.getContext()
                                .showMessage(
                                    "出错: " + uiError.errorMessage +
                                            uiError.errorCode + uiError.errorMessage
                                )
                        }

                        override fun onWarning(i: Int) {}
                    })
                }

                // Cancel and error on the login step itself show the same messages as on the
                // profile step, and nothing is bound.
                override fun onCancel() {
                    App.getContext().showMessage("登录已取消")
                }

                override fun onError(uiError: UiError) {
                    App.getContext().showMessage(
                        "出错: " + uiError.errorMessage +
                                uiError.errorCode + uiError.errorMessage
                    )
                }

                override fun onWarning(i: Int) {}
            })
    }

    /**
     * Shifts the window left by one and appends the current time, so mHints[0] is the time of the
     * fourth most recent tap. For taps at 0, 300, 600 and 900 ms, the last check gives 900 − 0 ≤
     * 1000 and the FIT manager row becomes visible. Once shown, it is never hidden again here.
     */
    private fun onFitManagerUnlock() {
        System.arraycopy(mHints, 1, mHints, 0, mHints.size - 1)
        mHints[mHints.size - 1] = System.currentTimeMillis()
        if (System.currentTimeMillis() - mHints[0] <= 1000) {
            fitManagerView!!.visibility = View.VISIBLE
        }
    }

    private fun openFitList() {
        startActivity(Intent(this, FitListActivity::class.java))
    }

    private fun openPrivacyAgreement() {
        val url = Constants.URL_PRIVACY_AGREEMENT
        // Constants.URL_PRIVACY_AGREEMENT is opened through IntentUtils.gotoWebBrowser with a null
        // third argument, in the same way as the user agreement, help and document links.
        IntentUtils.gotoWebBrowser(activity, url, null)
    }

    private fun openUserAgreement() {
        val url = Constants.URL_USER_AGREEMENT
        IntentUtils.gotoWebBrowser(activity, url, null)
    }

    private fun openAncsSettings() {
        XLinkAncsNotificationSettingActivity.launch(this)
    }

    private fun updateAncsVisibility() {
        // Recomputed on every call. With no qualifying device the whole container is GONE, not
        // just the inner row.
        ancsSettingContainer?.visibility = if (hasAncsDevice()) View.VISIBLE else View.GONE
    }

    private fun openMarket() {
        try {
            // If no app handles the market URI, startActivity throws ActivityNotFoundException. It
            // is caught below and the user gets a message instead of a crash.
            val uri = Uri.parse("market://details?id=im.xingzhe")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            App.getContext().showMessage("请先安装安卓市场。")
        }
    }

    private fun showBindQQDialog() {
        // The positive button defers to gotoBindQQ. The negative button only dismisses the dialog,
        // leaving the switch off as the checked listener already set it.
        BiciAlertDialogBuilder(this)
            .setTitle("此功能需要绑定QQ账号后才可以使用,是否去绑定？")
            .setPositiveButton("去绑定") { _, _ ->
                gotoBindQQ(this)
            }
            .setNegativeButton("不了") { _, _ -> }
            .show()
    }

    private fun openSos() {
        val intent = Intent()
        intent.setClass(this, SosActivity::class.java)
        startActivity(intent)
    }

    private fun openShop() {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val url = "https://shop.example"
        val uri =
            Uri.parse(url)
        intent.data = uri
        // The page opens in the in-app web activity with the URL string. The local intent is not
        // what gets started.
        GenericJSActivity.launch(this.context, uri.toString())

    }

    private fun onVersionClick() {
        val url = Constants.NEW_VERSION
        IntentUtils.gotoWebBrowser(this, url, null)
        // Stores the current versionCode, so the `versionClick < versionCode` test in initView
        // fails from now on. For example, a stored 0 against code 120 shows the flag, and after
        // one click 120 is stored and the flag stays hidden.
        AppPreferences.getInstance().versionClick = App.getContext().versionCode
        versionFlagView!!.visibility = View.GONE
    }

    /**
     * Despite the parameter names, callers pass the raw login result string and the raw profile
     * string. The token part is what gets saved locally as qqAuth after the server call succeeds.
     */
    fun bindQQAccount(gsonToken: String, gsonOpenId: String) {
        showMyProgressDialog("正在绑定QQ...")
        val callback = object : BiCiCallback(this) {
            override fun onResponseString(response: String) {
                // Any exception while saving the user is caught and reported as a bind failure. In
                // that case neither the switch nor the preference is changed.
                try {
                    val user = App.getContext().signinUser
                    user.qqAuth = gsonToken
                    user.save()
                    App.getContext().showMessage("QQ绑定成功。")
                    // The switch update is posted with runOnUiThread, so it runs on the main
                    // thread whichever thread delivers the response. Setting isChecked also fires
                    // the checked listener installed in initView.
                    runOnUiThread {
                        syncQQHealthSwitch!!.isChecked = true
                    }
                    AppPreferences.getInstance().isSyncQQHealth = true
                } catch (e: Exception) {
                    e.printStackTrace()
                    App.getContext().showMessage("QQ绑定失败。")
                }

            }
        }
        BiciHttpClient.userBindThirdParty(callback, gsonToken, gsonOpenId)
    }


    /**
     * Looks up every view by id under the given root and attaches the click handlers. It is called
     * once from initView with the window's decor view, so ids anywhere in the window are found.
     */
    private fun bindView(containerView: View) {
        thirdPartyInfoView = containerView.findViewById(R.id.ll_third_pserson_info)
        personInfoListView = containerView.findViewById(R.id.ll_person_info_list)
        ancsSettingContainer = containerView.findViewById(R.id.ll_ancs_notification_setting_container)
        ancsSettingView = containerView.findViewById(R.id.ll_ancs_notification_setting)
        clearStorageView = containerView.findViewById(R.id.txt_clear_storage)
        useHttpsSwitch = containerView.findViewById(R.id.useHttps)
        syncQQHealthSwitch = containerView.findViewById(R.id.syncQQhealth)
        autoFrontSwitch = containerView.findViewById(R.id.autoFront)
        syncServiceForegroundSwitch = containerView.findViewById(R.id.sync_service_foreground)
        personalizedPushSwitch = containerView.findViewById(R.id.sw_personalized_push)

        fitManagerView = containerView.findViewById(R.id.ll_fit_manager)
        mapConfigView = containerView.findViewById(R.id.ll_map_config)
        versionTextView = containerView.findViewById(R.id.versionView)
        versionFlagView = containerView.findViewById(R.id.versionFlag)
        logManagementView = containerView.findViewById(R.id.ll_log_management)
        feedbackView = containerView.findViewById(R.id.feedback_us)

        taobaoView = containerView.findViewById(R.id.taobaoView)
        shareView = containerView.findViewById(R.id.shareView)
        helpView = containerView.findViewById(R.id.helpView)

        taobaoView?.setOnClickListener { openShop() }
        shareView?.setOnClickListener { openMarket() }
        helpView?.setOnClickListener { openHelp() }

        // The outer container doubles as the hidden tap target. Every tap on it feeds
        // onFitManagerUnlock.
        this.containerView = containerView.findViewById(R.id.ll_container)
        this.containerView?.setOnClickListener { onFitManagerUnlock() }


        fitManagerView?.setOnClickListener { openFitList() }
        crashHandlerView = containerView.findViewById(R.id.crashHandlerView)
        crashHandlerView?.setOnClickListener { openCrashTips() }
        userAgreementView = containerView.findViewById(R.id.tv_user_agreement)
        privacyAgreementView = containerView.findViewById(R.id.tv_privacy_agreement)
        userAgreementView?.setOnClickListener {
            openUserAgreement()
        }
        privacyAgreementView?.setOnClickListener {
            openPrivacyAgreement()
        }
        versionContainer = containerView.findViewById(R.id.versionContainer)
        versionContainer?.setOnClickListener { onVersionClick() }

        sosMsgView = containerView.findViewById(R.id.sosMsg)
        sosMsgView?.setOnClickListener {
            openSos()
        }
        clearStorageView?.setOnClickListener { clearStorage() }
        personInfoListView?.setOnClickListener { openPersonInfoDocument() }
        thirdPartyInfoView?.setOnClickListener { openThirdPartyDocument() }
        mapConfigView?.setOnClickListener { openMapConfigDocument() }
        logManagementView?.setOnClickListener {
            startActivity(Intent(this, LogManagementActivity::class.java))
        }
        ancsSettingView?.setOnClickListener { openAncsSettings() }
    }

    /**
     * Runs three independent steps: deletion through the view model, whose success is reported by
     * the LiveData observer in initView; wiping the external photo directory; and clearing logs in
     * the background. Failure of one step does not stop the others.
     */
    private fun clearStorage() {
        lordeVioViewModel.deleteLordeVioDBAndFileAll()

        FileUtils2.cleanDirectory(FileUtils2.buildExternalDirectoryPath("photo/"))

        // Signed-out users map to uid 0, so their search histories are stored under the key "0"
        // and are cleared here too.
        val uid = if (App.getContext().isUserSignin) App.getContext().getUserId_2() else 0L
        // 清空线路搜索、我的线路搜索记录
        AppPreferences.getInstance().setLordeVioSearchHistory(uid.toString(), "")
        AppPreferences.getInstance().setMyLordeVioSearchHistory(uid.toString(), "")

        // Log files are cleared on Dispatchers.IO inside lifecycleScope, so the work is cancelled
        // if the activity is destroyed first. runCatching turns any thrown error into a failure
        // result, which only triggers the toast. Success shows nothing from this block.
        lifecycleScope.launch {
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    XLogManager.clear(LogCategory.CRASH)
                    XLogManager.clear(LogCategory.TRANS)
                    XLogManager.clear(LogCategory.SYNC)
                }
            }
            if (result.isFailure) {
                Toast.makeText(this@NewMoreActivity, "日志清空失败，请稍后重试", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun openCrashTips() {
        // The crash-tips URL is passed as the intent data rather than as an extra.
        Intent(this, CrashTipsActivity::class.java).also { intent ->
            intent.data = Uri.parse(CommonUtils.getCrashTipsUrl())
            startActivity(intent)
        }
    }

    private fun openPersonInfoDocument() {
        IntentUtils.gotoWebBrowser(
            this,
            "https://www.app.example/document/589",
            null
        )
    }

    private fun openMapConfigDocument() {
        IntentUtils.gotoWebBrowser(
            this,
            "https://www.app.example/document/620",
            null
        )
    }

    private fun openThirdPartyDocument() {
        IntentUtils.gotoWebBrowser(
            this,
            "https://www.app.example/document/588",
            null
        )
    }

    /**
     * Filters stored devices by type, then keeps only those that have a live cache entry, so
     * stored devices that are not cached are skipped. A missing model value is looked up as "".
     * `any` stops at the first device whose feature set contains ANCS, and an empty device list
     * gives false.
     */
    private fun hasAncsDevice(): Boolean {
        return XLink.deviceStorage.getStoredDevices()
            .asSequence()
            .filter { DeviceType.isSelriRelDevice(DeviceType.fromId(it.deviceType)) }
            .mapNotNull { XLink.deviceManager.getDeviceCache(it.address)?.asSelriRel() }
            .any { device ->
                val features = DeviceFeatureSets.featuresFor(
                    device.deviceType,
                    device.disModel.value ?: ""
                )
                // A null feature set counts as not supported.
                features?.contains(XLinkFeature.ANCS) == true
            }
    }

    private fun openHelp() {
        IntentUtils.gotoWebBrowser(this, Constants.HELP_URL, null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Rechecking here updates the ANCS row when the user returns after pairing or removing a
     * device elsewhere.
     */
    override fun onResume() {
        super.onResume()
        updateAncsVisibility()
    }

    override fun initView(binding: ActivityNewMoreBinding) {

        // Uses the whole window as the lookup root instead of the binding root, so bindView can
        // find views by id regardless of which layout contains them.
        val containerView: View = getWindow().decorView

        bindView(containerView)

        setupActionBar(true)

        // The track privacy setting is read and written through HideStartEndSettings, and each
        // change confirms with a snackbar. Tapping the row toggles the switch, which fires the
        // same listener.
        binding.trackVisibility.isChecked = HideStartEndSettings.isEnabled()
        binding.trackVisibility.setOnCheckedChangeListener { _, isChecked ->
            HideStartEndSettings.setEnabled(isChecked)
            snack(R.string.track_privacy_saved)
        }
        binding.trackVisibilityRow.setOnClickListener { binding.trackVisibility.toggle() }

        // Only a true value produces the success snackbar. False or null is ignored here.
        lordeVioViewModel.deleteLordeVioAllLiveData.observe(this) { isDelete ->
            when (isDelete) {
                true -> snack(R.string.toast_delete_successful)
                else -> {}
            }
        }

        versionTextView!!.text = App.getContext().versionName
        // The flag is visible while the last acknowledged versionCode is below the installed one.
        // See onVersionClick.
        if (AppPreferences.getInstance().versionClick < App.getContext().versionCode)
            versionFlagView!!.visibility = View.VISIBLE
        else {
            versionFlagView!!.visibility = View.GONE
        }

        useHttpsSwitch!!.isChecked = AppPreferences.getInstance().isUseHttps
        useHttpsSwitch!!.setOnCheckedChangeListener { buttonView, isChecked ->
            AppPreferences.getInstance().isUseHttps = isChecked
        }
        personalizedPushSwitch!!.isChecked = AppPreferences.getInstance().isEnablePersonalizedPush
        personalizedPushSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            AppPreferences.getInstance().setPersonalizedPush(isChecked)
        }
        syncQQHealthSwitch!!.isChecked = AppPreferences.getInstance().isSyncQQHealth
        // When sync is turned on, it requires a signed-in user with a QQ value; otherwise the
        // switch is reset and the user is sent to sign in or to the bind dialog. Resetting
        // isChecked to false re-enters this listener through the else branch, which stores false.
        syncQQHealthSwitch!!.setOnCheckedChangeListener { compoundButton, isChecked ->
            if (isChecked) {
                if (App.getContext().isUserSignin) {
                    if (TextUtils.isEmpty(App.getContext().signinUser.qq)) {
                        // 还未绑定QQ账号
                        syncQQHealthSwitch!!.isChecked = false
                        showBindQQDialog()
                    } else {
                        AppPreferences.getInstance().isSyncQQHealth = true
                    }
                } else {
                    App.getContext().userSignin()
                    syncQQHealthSwitch!!.isChecked = false
                }
            } else {
                AppPreferences.getInstance().isSyncQQHealth = false
            }
        }

        // Both remote flags default to true when the key has never been written.
        autoFrontSwitch!!.isChecked =
            RemoteSharedPreference.getInstance().getBoolean("key_app_auto_front", true)
        autoFrontSwitch!!.setOnCheckedChangeListener { buttonView, isChecked ->
            RemoteSharedPreference.getInstance().setValue("key_app_auto_front", isChecked)
        }

        syncServiceForegroundSwitch!!.isChecked =
            RemoteSharedPreference.getInstance().getBoolean("key_sync_service_foreground", true)
        // Besides storing the flag, this also saves the sync mode through SyncSharedPreference, so
        // the two stores are updated together on each change.
        syncServiceForegroundSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            RemoteSharedPreference.getInstance().setValue("key_sync_service_foreground", isChecked)
            SyncSharedPreference.saveSyncMode(this, isChecked)
        }

        feedbackView!!.setOnClickListener { IntentUtils.gotoWebBrowser(this, "https://kf.app.example/", null) }

        // Runs after all views are bound, because it reads ancsSettingContainer. onResume repeats
        // the check later.
        updateAncsVisibility()

        // 点击任意一行，触发对应开关的 toggle，避免仅开关本身可交互。
        listOf<SwitchCompat?>(
            syncQQHealthSwitch, useHttpsSwitch, personalizedPushSwitch,
            autoFrontSwitch, syncServiceForegroundSwitch,
        ).forEach { sw ->
            sw?.let { (it.parent as? View)?.setOnClickListener { _ -> it.toggle() } }
        }
    }


}
