/*
 * Starts the pairing flow from another screen and handles its result. It must be added as a
 * lifecycle observer, so that onCreate registers the activity launcher before launchForNav runs.
 * launchForNav builds the full pairing UI model with localized texts and hands it to
 * XPairManagerActivity.launch. When the flow returns RESULT_OK, its extras are forwarded as a
 * show_device_home message.
 */
package im.xingzhe.device.sgdevcie.xpair

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.databinding.BindingAdapters.getDeviceNameResource
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairIntroUIModel
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairPairUIModel
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairSearchUIModel
import im.xingzhe.device.sgdevcie.xpair.uimodel.XPairUIModel

class XPairLauncher(
    private val originContext: Context,
    private val registry: ActivityResultRegistry
) :
    DefaultLifecycleObserver {

    /**
     * Set only in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var launcherNav: ActivityResultLauncher<Intent>

    fun launchForNav() {
        // The value 28 is also passed to XPairSearchUIModel below; keep the two in step when
        // changing it.
        val deviceNameP = getDeviceNameResource(28)
        val deviceName = App.getContext().getString(deviceNameP)

        // The device name is substituted into several strings here, so each text is resolved once,
        // at launch time, with the app context's current resources.
        val xPairUIModel = XPairUIModel(
            deviceName, R.drawable.ic_xoss_nav_logo_connected,

            XPairIntroUIModel(
                R.drawable.ic_intro_nav_pair,
                listOf(
                    XPairIntroUIModel.BannerData(
                        R.drawable.ic_intro_nav_1,
                        App.getContext().getString(R.string.st_turn_on_bluetooth)
                    ),
                    XPairIntroUIModel.BannerData(
                        R.drawable.ic_intro_nav_2,
                        App.getContext().getString(R.string.st_make_device_pair_mode)
                    ),
                    XPairIntroUIModel.BannerData(
                        R.drawable.ic_intro_nav_3,
                        App.getContext().getString(R.string.st_close_to_pair_device, deviceName)

                    )
                ),
                listOf(
                    App.getContext().getString(R.string.st_turn_on_bluetooth),
                    App.getContext().getString(R.string.st_ensure_s_nearby_and_in_pair_mode, deviceName)
                ),
                R.string.st_pair
            ),

            XPairSearchUIModel(
                28,
                listOf(
                    App.getContext().getString(R.string.st_turn_on_bluetooth),
                    App.getContext().getString(R.string.st_ensure_s_nearby_and_in_pair_mode, deviceName)
                )
            ),

            XPairPairUIModel(
                App.getContext().getString(R.string.st_after_binding_s_will_beep, deviceName)
            )
        )

        XPairManagerActivity.launch(launcherNav, originContext, xPairUIModel)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Registration is tied to the owner's lifecycle, and the registry matches the returned
        // result to this callback by the fixed key.
        launcherNav = registry.register(
            "XPairLauncher",
            owner,
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Results other than RESULT_OK, such as a cancelled flow, are ignored. A
                // successful result's extras, which may be null, go out with zero args and no
                // delay.
                App.getContext().getMessageSender()
                    .sendMessageDelayed(
                        R.id.show_device_home,
                        0,
                        0,
                        null,
                        result.data?.extras,
                        0
                    )
            }
        }
    }
}
