package im.xingzhe.device.fgdevice.device

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.FragmentDeviceStatusTimeoutSheetBinding
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment

class DeviceStatusTimeoutSheetFragment : BaseBottomSheetDialogFragment() {

    private var binding: FragmentDeviceStatusTimeoutSheetBinding? = null
    private var helpUrl: String = ""

    override var topOffset: Int = DensityUtils.dp2px(TOP_OFFSET_DP).toInt()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        helpUrl = arguments?.getString(ARG_HELP_URL, "") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentDeviceStatusTimeoutSheetBinding.inflate(inflater, container, false).also { ui ->
            ui.tvClose.setOnClickListener {
                // Allowing state loss avoids an exception when the click arrives after the host
                // has saved its state.
                dismissAllowingStateLoss()
            }
            ui.btnViewMore.setOnClickListener {
                // A blank or missing URL makes this button do nothing, and the sheet stays open.
                if (helpUrl.isNotBlank()) {
                    // The activity is captured before dismissing, so the launch still has a
                    // context after the sheet is removed.
                    activity?.let { activity ->
                        dismissAllowingStateLoss()
                        GenericJSActivity.launch(activity, helpUrl)
                    }
                }
            }
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        // Clearing the binding stops the fragment holding the destroyed view hierarchy.
        binding = null
        super.onDestroyView()
    }

    companion object {
        private const val ARG_HELP_URL = "arg_help_url"
        private const val TOP_OFFSET_DP = 378f

        fun newInstance(helpUrl: String): DeviceStatusTimeoutSheetFragment {
            return DeviceStatusTimeoutSheetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_HELP_URL, helpUrl)
                }
            }
        }
    }
}
