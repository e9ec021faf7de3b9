/*
 * Shows a bottom sheet for a station picked on the map and hands its two buttons, close and
 * navigate, to a host. newInstance puts the latitude and longitude into the arguments bundle,
 * onCreate reads them back into coordinate, and onCreateView inflates the layout and wires both
 * buttons. Navigation and dismissal are both reported through Listener, which is looked up on
 * every call on the parent fragment first and then on the activity. With no listener, the navigate
 * tap does nothing and the dismissal goes unreported.
 */
package im.xingzhe.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import im.xingzhe.databinding.FragmentBottomSheetXhomeDetailBinding
import im.xingzhe.util.DensityUtils
import im.xingzhe.util.ui.bottomsheet.BaseBottomSheetDialogFragment

/**
 * 在地图上选中站点后弹出的底部面板。
 *
 * 交互通过 [Listener] 交给宿主（父 Fragment 或 Activity）处理。
 */
class XHomeStationSheetFragment : BaseBottomSheetDialogFragment() {

    interface Listener {
        fun onNavigateToXHomeStation(coordinate: XHomeStationCoordinate)
        fun onXHomeStationSheetDismissed()
    }

    data class XHomeStationCoordinate(val latitude: Double, val longitude: Double)

    private var binding: FragmentBottomSheetXhomeDetailBinding? = null
    /**
     * Starts at the default pair so the sheet has a coordinate even when it is created with no
     * arguments or with a bundle that lacks a key.
     */
    private var coordinate: XHomeStationCoordinate = XHomeStationCoordinate(defaultLatitude, defaultLongitude)

    /**
     * Turns the fixed 32 dp into pixels for the current screen density each time it is called.
     */
    override fun getTopOffset(): Int = DensityUtils.dp2px(topOffsetDp)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each getDouble falls back on its own, so a bundle that holds only one key keeps the
        // default for the other.
        arguments?.let {
            coordinate = XHomeStationCoordinate(
                latitude = it.getDouble(argLatitudeKey, defaultLatitude),
                longitude = it.getDouble(argLongitudeKey, defaultLongitude),
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val binding = FragmentBottomSheetXhomeDetailBinding.inflate(inflater, container, false)
        this.binding = binding
        bindClickListeners(binding)
        return binding.root
    }

    override fun onDestroyView() {
        // The binding lives only from onCreateView to onDestroyView and is cleared here, so the
        // destroyed view tree is not held.
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, whether it comes from either button or from any other way the
        // dialog closes.
        findListener()?.onXHomeStationSheetDismissed()
    }

    private fun bindClickListeners(binding: FragmentBottomSheetXhomeDetailBinding) {
        // dismissAllowingStateLoss lets a tap that lands after the state is saved close the sheet
        // without throwing.
        binding.btnClose.setOnClickListener { dismissAllowingStateLoss() }
        binding.btnNavigate.setOnClickListener { navigateToStation() }
    }

    private fun navigateToStation() {
        // With no listener the tap is ignored and the sheet stays open.
        val target = findListener() ?: return
        target.onNavigateToXHomeStation(coordinate)
        // The listener gets the coordinate before the sheet closes, so
        // onXHomeStationSheetDismissed comes after onNavigateToXHomeStation.
        dismissAllowingStateLoss()
    }

    private fun findListener(): Listener? {
        val parentFragment = parentFragment
        // When the parent fragment and the activity both implement Listener, the parent fragment
        // wins.
        if (parentFragment is Listener) return parentFragment
        val activity = activity
        if (activity is Listener) return activity
        return null
    }

    companion object {
        private const val argLatitudeKey = "arg_latitude"
        private const val argLongitudeKey = "arg_longitude"
        private const val topOffsetDp = 32f

        // 未传入参数时使用的默认坐标。
        private const val defaultLatitude = 31.230436406803133
        private const val defaultLongitude = 121.34660319517867

        fun newInstance(latitude: Double, longitude: Double): XHomeStationSheetFragment =
            XHomeStationSheetFragment().apply {
                arguments = Bundle().apply {
                    putDouble(argLatitudeKey, latitude)
                    putDouble(argLongitudeKey, longitude)
                }
            }
    }
}
