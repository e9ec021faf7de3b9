/*
 * Shows the storage screen for the connected device. Each time it resumes, it sets the title and,
 * after a 500 ms delay, asks the view model for memory usage. The view model's storageInfoFlow
 * then delivers the results, which initView binds as remaining and total KB and turns into
 * remaining-time text. Two rows navigate to the per-category manager screens.
 */
package im.xingzhe.device.sgdevcie.storage.fragment

import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXossSGDeviceStorageManagerBinding
import im.xingzhe.device.sgdevcie.utils.XossDeviceStorageInfoFormatter
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope
import java.util.Locale
import kotlin.math.roundToLong

class XossSGDeviceStorageManagerFragment : BaseDBFragment<FragmentXossSGDeviceStorageManagerBinding>(R.layout.fragment_xoss_s_g_device_storage_manager) {

    private val xossSGDeviceViewModel by viewModelWithScope<XossSGDeviceViewModel>("SCOPE_STORAGE_MANAGE")

    /**
     * Picks one of three messages by remainingHours. Under 1 it shows a fixed message. Under 1000
     * it shows the percentage to one decimal and the hours rounded, e.g. 12.46 h and 37.24 % give
     * "37.2" and 12. Otherwise it shows the percentage alone. Locale.ROOT keeps a dot as the
     * decimal separator on every device locale.
     */
    fun refreshStorageRemainingHours(storageInfo: XossDeviceStorageInfoFormatter.StorageInfo) {
        try {
            val remainingHours = storageInfo.remainingHours
            val remainingPercentage = storageInfo.remainingPercentage
            val value = when {
                remainingHours < 1 -> {
                    getString(R.string.st_remain_one_hour_less)
                }
                remainingHours < 1000 -> {
                    getString(
                        R.string.st_remain_storage_hours,
                        String.format(Locale.ROOT, "%.1f", remainingPercentage),
                        remainingHours.roundToLong()
                    )
                }
                else -> {
                    getString(
                        R.string.st_remain_storage_percentage,
                        String.format(Locale.ROOT, "%.1f", remainingPercentage)
                    )
                }
            }
            // Does nothing if the view binding is already gone.
            binding?.storageText?.text = value
        } catch (e: Exception) {
            // Any formatting or resource failure is only logged, and the previous text stays.
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        sendMessage(R.id.msg_change_title, getString(R.string.st_storage))
        // 发送更新存储信息消息
        binding?.root?.postDelayed({
            xossSGDeviceViewModel.getDeviceMemoryUsage()
        }, 500)
    }

    override fun initView(binding: FragmentXossSGDeviceStorageManagerBinding) {

        binding.deviceName = xossSGDeviceViewModel.deviceName

        // Collection pauses while the view is not resumed, so bindings are updated only while the
        // screen is visible. Null values are skipped, which leaves the last shown data in place.
        viewLifecycleOwner.lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.storageInfoFlow.collect { storageInfo ->
                if(null != storageInfo) {
                    binding.remain = storageInfo.remainingKB
                    binding.total = storageInfo.totalKB
                    refreshStorageRemainingHours(storageInfo)
                }
            }
        }
        binding.lordeVioLayout.setOnClickListener {
            findNavController().navigate(R.id.action_xossSGDeviceStorageManagerFragment_to_xossSGDeviceLordeVioManagerFragment)
        }
        binding.workoutLayout.setOnClickListener {
            findNavController().navigate(R.id.action_xossSGDeviceStorageManagerFragment_to_xossSGDeviceWorkoutsManagerFragment)
        }
    }
}
