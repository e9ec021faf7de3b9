/*
 * Shows a device's setting sub-screens inside a navigation host, for one device whose address
 * arrives as an intent extra. On creation it looks the device up in the XLink device cache and
 * finishes at once if none is found. While the screen is started, three collectors run side by
 * side. The first drives the save button, the dirty dot and the loading dialog from view-model
 * state. The second turns one-off effects into snackbars or closing. The third closes the screen
 * when the device connection drops. Closing returns a session result as RESULT_OK when the view
 * model has one pending.
 */
package im.xingzhe.xlink.home.selrirel.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.NavHostFragment
import co.lorvodex.xlink.core.model.interfaces.XBluetoothDeviceConnectionState
import co.lorvodex.xlink.core.model.interfaces.device.IXLinkSelriRelDevice
import co.lorvodex.xlink.core.model.interfaces.device.asSelriRel
import co.lorvodex.xlink.tools.XLink
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXlinkSettingManageBinding
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.xlink.home.XLinkDeviceSessionResultEvent
import kotlinx.coroutines.launch
import app.xlink.session.DeviceSessionResultIntents

/**
 * The layout can be passed in, but the default layout is the one this activity binds.
 */
class XLinkSettingManageActivity(private val layoutResId: Int = R.layout.activity_xlink_setting_manage) :
    BaseDBActivity<ActivityXlinkSettingManageBinding>() {

    companion object {
        private const val EXTRA_DEVICE_ADDRESS = "EXTRA_DEVICE_ADDRESS"
        /**
         * The address put here is the key that initView uses to look up the cached device.
         */
        fun createIntent(context: Context, deviceAddress: String): Intent {
            return Intent(context, XLinkSettingManageActivity::class.java).apply {
                putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress)
            }
        }
        fun launch(activity: Activity, deviceAddress: String) {
            activity.startActivity(createIntent(activity, deviceAddress))
        }
    }

    private val viewModel: XLinkSettingViewModel by viewModels()
    private var device: IXLinkSelriRelDevice? = null

    override fun getLayoutId(): Int {
        return layoutResId
    }

    /**
     * Back walks the navigation stack of the hosted sub-screens. It returns false when there is no
     * NavHostFragment or nothing left to pop.
     */
    override fun onHomeBack(): Boolean {
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as? NavHostFragment
        return navHost?.navController?.popBackStack() ?: false
    }

    override fun initView(binding: ActivityXlinkSettingManageBinding) {
        this.setupActionBar(true)
        this.title = getString(R.string.sport_setting)

        val deviceMgr = XLink.getDeviceManager()
        // A missing extra is looked up as an empty address. If the lookup or asSelriRel gives
        // null, the check below finishes the activity before any listener or collector is set up.
        device = deviceMgr.getDeviceCache(intent.getStringExtra(EXTRA_DEVICE_ADDRESS) ?: "")?.asSelriRel()
        if (null == device) {
            snack("无法获取设备信息", false)
            finish()
            return
        }

        binding.flSave.setOnClickListener { onSaveClicked(it) }

        // repeatOnLifecycle cancels these collectors on stop and restarts them on start. Each
        // collect sits in its own child launch because collect suspends, so running them in
        // sequence would block the collectors after it.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state ->
                        binding.flSave.isVisible = state.dirty
                        binding.viewDot.isVisible = state.dirty
                        // Loading and saving share one dialog, which is dismissed only when both
                        // are false.
                        if (state.loading || state.saving) {
                            showLoadingDialog(R.string.loading, true)
                        } else {
                            dismissLoadingDialog()
                        }
                    }
                }

                launch {
                    viewModel.effects.collect { effect ->
                        when (effect) {
                            is UiEffect.Toast2 -> snack(effect.message, true)
                            // A plain Close still goes through closeSession, so a pending session
                            // event is not lost.
                            UiEffect.Close -> closeSession()
                            is UiEffect.CloseWithSessionEvent -> finishWithResult(effect.event)
                        }
                    }
                }
                launch {
                    device?.deviceConnectionStateFlow?.collect {
                        // Both the unconnected and the disconnecting states end the session, so a
                        // device that starts to drop closes the screen.
                        if (it == XBluetoothDeviceConnectionState.DEVICE_STATE_UNCONNECTED || it == XBluetoothDeviceConnectionState.DEVICE_STATE_DISCONNECTING) {
                            runOnUiThread {
                                closeSession()
                            }
                        }
                    }
                }
            }
        }
    }

    // The sub-screens name themselves through msg_change_title.
    override fun registerMessageEvent(): Boolean = true

    /**
     * Only msg_change_title is claimed; all other messages return false. A payload that is not a
     * String is still reported as handled, but the title stays the same.
     */
    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        if (what != R.id.msg_change_title) return false
        (obj as? String)?.let { title = it }
        return true
    }

    private fun onSaveClicked(view: View?) {
        viewModel.save()
    }

    // Finishes with the pending session result if there is one, otherwise just finishes.
    private fun closeSession() {
        // When the view model returns an event, it becomes the activity result; otherwise the
        // activity finishes with no result set.
        val event = viewModel.consumePendingCloseSessionEvent()
        if (event != null) {
            finishWithResult(event)
            return
        }
        finish()
    }

    private fun finishWithResult(event: XLinkDeviceSessionResultEvent) {
        // Any pending event is consumed and dropped; the event passed in is the one sent back.
        viewModel.consumePendingCloseSessionEvent()
        setResult(Activity.RESULT_OK, DeviceSessionResultIntents.createResultIntent(event))
        finish()
    }
}
