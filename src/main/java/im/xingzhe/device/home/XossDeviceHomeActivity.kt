/*
 * Hosts a device home screen: initView reads the generation extra set by launch and adds either
 * the FG or the SG home fragment, passing all intent extras on as the fragment's arguments.
 * Messages drive the rest: msg_show_guide_fg shows a one-time guide on a device's first
 * connection, and msg_close_device_home finishes the activity. When the guide is dismissed, it
 * clears the first-connect flag in AppPreferences and sends msg_go_to_storage_fg.
 */
package im.xingzhe.device.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossDeviceHomeBinding
import im.xingzhe.device.fgdevice.device.XossDeviceHomeFGFragment
import im.xingzhe.device.sgdevcie.home.XossDeviceHomeSGFragment
import im.xingzhe.guide.GuideHelper
import im.xingzhe.guide.device.DeviceGuideHelper
import im.xingzhe.lib.kt.getXossCoroutineScope
import im.xingzhe.manager.AppPreferences
import im.xingzhe.mvvm.base.BaseDBActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class XossDeviceHomeActivity(@LayoutRes private val layoutId: Int = R.layout.activity_xoss_device_home)
    : BaseDBActivity<ActivityXossDeviceHomeBinding>() {

    /**
     * Set before the address check, so at most one guide attempt runs per activity instance, even
     * if the first message carries no address.
     */
    var isGuideShown = false

    private fun showGuideIfFirstTimeConnect(address: String?) {
        // Runs on the main dispatcher because finding the view and showing the guide touch the UI.
        getXossCoroutineScope().launch(Dispatchers.Main) {
            if (!isGuideShown) {
                isGuideShown = true
                address?.let {
                    // The first-connect flag is cleared only in onDismiss, so a guide that throws
                    // or is never dismissed leaves the flag set, and the guide can appear again on
                    // a later visit.
                    if (AppPreferences.getInstance().isThisDeviceFirstConnect(address)) {
                        try {
                            GuideHelper.showFGDeviceHomeGuide(this@XossDeviceHomeActivity, findViewById<View>(R.id.ll_storage),
                                    object : DeviceGuideHelper.DeviceGuideCallback {
                                        override fun onShown() {
                                        }

                                        override fun onDismiss() {
                                            AppPreferences.getInstance().setThisDeviceFirstConnect(address, false)

                                            sendMessage(R.id.msg_go_to_storage_fg)
                                        }
                                    }
                            )
                        } catch (e: Exception) {
                            // failures to show the guide are ignored
                        }
                    }
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        if (what == R.id.msg_show_guide_fg) {
            // The address comes from the extra stored by launch. A missing extra gives null, and
            // then no guide is shown.
            showGuideIfFirstTimeConnect(intent.extras?.getString("EXTRA_DEVICE_ADDRESS"))
            return true
        } else if (what == R.id.msg_close_device_home) {
            finish()
            return true
        }
        return false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(Bundle())
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    override fun initView(binding: ActivityXossDeviceHomeBinding) {
        // A missing extra becomes an empty string, which matches neither branch, so the container
        // stays empty.
        val generation = intent.getStringExtra("EXTRA_BIKE_COMPUTER_GENERATION") ?: ""

        val fragment = when(generation) {
            "IS_FG" -> XossDeviceHomeFGFragment()
            "IS_SG" -> XossDeviceHomeSGFragment()
            else -> null
        }
        if (fragment != null) {
            if (intent?.extras != null) {
                // The fragment gets the same extras bundle, so it can read the EXTRA_ keys set by
                // launch.
                fragment.arguments = intent.extras
            }
            val fm = supportFragmentManager
            // The generation string doubles as the fragment tag. If a fragment with that tag is
            // already in the manager, nothing new is added.
            if (!fragment.isAdded && fm.findFragmentByTag(generation) == null) {
                fm.beginTransaction()
                        .add(R.id.fragment_container, fragment, generation)
                        .commit()
            }
        }
    }

    companion object {
        /**
         * generation is "IS_FG" or "IS_SG": it decides which home fragment initView shows.
         */
        fun launch(context: Context, deviceAddress: String, deviceName: String, deviceType: Int, generation: String) {
            // These keys must match the strings read in initView and onMessage.
            val intent = Intent(context, XossDeviceHomeActivity::class.java).apply {
                putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                putExtra("EXTRA_DEVICE_TYPE", deviceType)
                putExtra("EXTRA_DEVICE_NAME", deviceName)
                putExtra("EXTRA_BIKE_COMPUTER_GENERATION", generation)
            }
            context.startActivity(intent)
        }
    }
}
