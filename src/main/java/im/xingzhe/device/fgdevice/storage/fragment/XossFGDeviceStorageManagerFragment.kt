/*
 * Drives the device storage screen. initView fills the binding with the device's name, type and
 * model. It then collects the view model's storageInfoFlow while the view is resumed, storing
 * remaining and total KB in the binding and picking the storage text by device kind. onResume sets
 * the title through a message and asks the view model for memory usage after a short delay. Clicks
 * and a message navigate to the sub-screens.
 */
package im.xingzhe.device.fgdevice.storage.fragment

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import im.xingzhe.R
import im.xingzhe.databinding.BindingAdapters
import im.xingzhe.databinding.FragmentXossFgDeviceStorageManagerBinding
import im.xingzhe.device.fgdevice.device.XossFGDeviceViewModel
import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import java.util.Locale
import kotlin.math.roundToLong

class XossFGDeviceStorageManagerFragment : BaseDBFragment<FragmentXossFgDeviceStorageManagerBinding>(R.layout.fragment_xoss_fg_device_storage_manager){
    /**
     * The view model is obtained with the scope key "SCOPE_STORAGE_MANAGE".
     */
    private val viewModel: XossFGDeviceViewModel by viewModelWithScope("SCOPE_STORAGE_MANAGE")

    private fun refreshStorageMessage(remainKb: Long, totalKb: Long){
        // binding is nullable here, so if the view is gone a null view is passed to
        // setStorageMemory.
        BindingAdapters.setStorageMemory(binding?.storageHoursText, remainKb, totalKb)
    }

    /**
     * 刷新剩余储存时间
     */
    private fun refreshStorageRemainingHours(storageInfo: XossDeviceStorageInfoFormatter.StorageInfo) {
        try {
            // Below one hour a fixed message is shown. For example, remainingHours 0.6 shows the
            // "less than one hour" text.
            val storageMessage = if (storageInfo.remainingHours < 1) {
                // 剩余时间小于 1 小时
                getString(R.string.st_remain_one_hour_less)
            } else {
                // Locale.ROOT keeps a dot as the decimal separator on every device locale. For
                // example, 42.06 becomes "42.1".
                val percentString = String.format(Locale.ROOT, "%.1f", storageInfo.remainingPercentage)
                getString(R.string.st_remain_storage_hours,
                    percentString,
                    storageInfo.remainingHours.roundToLong())
            }
            binding?.storageHoursText?.text = storageMessage
        } catch (e: Exception) {
            // Any exception from formatting or getString is printed, and the text keeps its
            // previous value.
            e.printStackTrace()
        }
    }

    override fun onMessage(what: Int, arg1: Int, arg2: Int, obj: Any?, data: Bundle?): Boolean {
        when(what){
            R.id.msg_go_to_storage_workout_fg -> {
                findNavController().navigate(R.id.action_xossFGDeviceStorageManagerFragment_to_xossFGDeviceWorkoutsManagerFragment, Bundle().apply {
                    // Unlike the workoutLayout click, this route passes a Bundle with the boolean
                    // key "12" set to true.
                    putBoolean("12", true)
                })
                return true
            }
        }
        // Only msg_go_to_storage_workout_fg is reported as handled. Every other id returns false.
        return false
    }

    override fun onResume() {
        super.onResume()
        sendMessage(R.id.msg_change_title, getString(R.string.st_storage))
        // Each resume queues one delayed request. The request is skipped if binding is null when
        // onResume runs.
        binding?.root?.postDelayed({ viewModel.getDeviceMemoryUsage() }, 500L)
    }

    override fun registerMessageEvent(): Boolean {
        return true
    }

    override fun initView(binding: FragmentXossFgDeviceStorageManagerBinding) {
        binding.deviceName = viewModel.deviceName
        binding.deviceType = viewModel.deviceType
        binding.deviceModel = viewModel.deviceModel

        // Collection pauses whenever the view is not resumed and is tied to the view lifecycle,
        // not the fragment's. Null emissions are ignored.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            viewModel.storageInfoFlow.collect{
                it?.let {
                    binding.remain = it.remainingKB
                    binding.total = it.totalKB

                    // XOSSWorks
                    if (viewModel.isXossWorksDevice()) {
                        refreshStorageRemainingHours(it)
                    } else {
                        refreshStorageMessage(it.remainingKB, it.totalKB)
                    }
                }
            }
        }

        binding.lordeVioLayout.setOnClickListener {
            findNavController().navigate(R.id.action_xossFGDeviceStorageManagerFragment_to_xossFGDeviceLordeVioManagerFragment)
        }

        binding.workoutLayout.setOnClickListener {
            findNavController().navigate(R.id.action_xossFGDeviceStorageManagerFragment_to_xossFGDeviceWorkoutsManagerFragment)
        }
    }
}
