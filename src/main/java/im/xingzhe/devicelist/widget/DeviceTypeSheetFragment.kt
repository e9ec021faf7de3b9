/*
 * Bottom sheet of device buttons that routes each tap. Most buttons open the device search screen
 * for a fixed type number and close the sheet. One hands off to the pairing launcher given to
 * newInstance, and one opens a web page for the signed-in user. The handler object is set on the
 * binding in onCreateView, so taps reach it only once the view exists.
 */
package im.xingzhe.devicelist.widget

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import im.xingzhe.App
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.FragmentBottomDeviceTypeBinding
import im.xingzhe.device.search.SearchDeviceActivity
import im.xingzhe.device.sgdevcie.xpair.XPairLauncher
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.util.AppLog
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment
import im.xingzhe.util.DensityUtils

class DeviceTypeSheetFragment : BaseBottomSheetDialogFragment() {
    /**
     * Set only by newInstance; when it is null, onNavClick just closes the sheet without starting
     * the pairing flow.
     */
    private var launcher: XPairLauncher? = null

    /**
     * Fifty density-independent pixels, converted to pixels for the current screen.
     */
    override fun getTopOffset() = DensityUtils.dp2px(50f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Assigned in onCreateView; because it is lateinit, reading it before then throws.
     */
    private lateinit var binding: FragmentBottomDeviceTypeBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        binding = FragmentBottomDeviceTypeBinding.inflate(inflater, container, false)
        // Each search handler follows the same steps: put its type number under EXTRA_DEVICE_TYPE,
        // set add_new_device to true, start SearchDeviceActivity, dismiss, then pass the same
        // number to sendKey.
        binding.actionHandler = object : DeviceWidgetClickListener {
            override fun onChileaf600Click() {
                // For example, this button passes 27 as the extra, and sendKey also receives 27.
                val intent = Intent(activity, SearchDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 27)
                intent.putExtra("add_new_device", true)
                startActivity(intent)
                dismiss()
                sendKey(27)
            }

            override fun onCycleplusM1Click() {
                val intent = Intent(activity, SearchDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 29)
                intent.putExtra("add_new_device", true)
                startActivity(intent)
                dismiss()
                sendKey(29)
            }

            override fun onCycleplusM2Click() {
                val intent = Intent(activity, SearchDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 26)
                intent.putExtra("add_new_device", true)
                startActivity(intent)
                dismiss()
                sendKey(26)
            }

            // No intent is built here; the launcher drives the next screen, and sendKey gets 28.
            override fun onNavClick() {
                launcher?.launchForNav()
                dismiss()
                sendKey(28)
            }

            override fun onRockBrosR1Click() {
                val intent = Intent(activity, SearchDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 33)
                intent.putExtra("add_new_device", true)
                startActivity(intent)
                dismiss()
                sendKey(33)
            }

            override fun onSprintClick() {
                val intent = Intent(activity, SearchDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 9)
                intent.putExtra("add_new_device", true)
                startActivity(intent)
                dismiss()
                sendKey(9)
            }

            override fun onXLabClick() {
                val intent = Intent(activity, SearchDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 32)
                intent.putExtra("add_new_device", true)
                startActivity(intent)
                dismiss()
                sendKey(32)
            }

            // This handler never calls dismiss, so the sheet stays open after the sign-in prompt
            // or the page launch.
            override fun onXPlovaClick() {
                val user = App.getContext().signinUser
                // With nobody signed in, only the sign-in flow starts, and this tap opens no page.
                if (null == user) {
                    App.getContext().userSignin()
                } else {
                    // The user's uid goes into the part after the # as the no parameter, under the
                    // host held in DOMAIN_BASE.
                    val url = "http://${BiciHttpClient.DOMAIN_BASE}/partner/xplova/#/index?no=${user.uid}"
                    AppLog.e("xplova", url)
                    // Skipped when the fragment has no activity, so nothing opens.
                    activity?.let {
                        GenericJSActivity.launch(it, url)
                    }
                }
            }

            override fun onXossGClick() {
                val intent = Intent(activity, SearchDeviceActivity::class.java)
                intent.putExtra("EXTRA_DEVICE_TYPE", 17)
                intent.putExtra("add_new_device", true)
                startActivity(intent)
                dismiss()
                sendKey(17)
            }
        }
        return binding.root
    }

    fun sendKey(type: Int) {

    }

    companion object {
        const val ARG_PARAM_DEVICE_TYPE = "device_type"

        @JvmStatic
        fun newInstance(xPairLauncher: XPairLauncher): DeviceTypeSheetFragment {
            val fragment = DeviceTypeSheetFragment()
            fragment.launcher = xPairLauncher
            return fragment
        }
    }
}
