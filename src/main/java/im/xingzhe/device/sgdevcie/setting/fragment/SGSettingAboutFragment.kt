/*
 * Shows the device's about page. It reads the address, name and type that the entry activity
 * stored in the scoped entry view model, initialises the device view model with them, and then
 * binds the name, a timestamp in seconds, the firmware version and the model.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

import im.xingzhe.R
import im.xingzhe.databinding.FragmentSgDeviceSettingAboutBinding
import im.xingzhe.device.sgdevcie.setting.XossDeviceSGSettingEntryActivity.Companion.XossDeviceSGSettingEntryViewModelScopeName
import im.xingzhe.device.sgdevcie.viewmodel.XossDeviceSGSettingEntryViewModel
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope

class SGSettingAboutFragment : BaseDBFragment<FragmentSgDeviceSettingAboutBinding>(R.layout.fragment_sg_device_setting_about) {


    val entryViewModel :XossDeviceSGSettingEntryViewModel by viewModelWithScope(XossDeviceSGSettingEntryViewModelScopeName)

    val viewModel : XossSGDeviceViewModel by viewModelWithScope(XossDeviceSGSettingEntryViewModelScopeName)

    override fun initView(binding: FragmentSgDeviceSettingAboutBinding) {
    // init runs only when all three values are present; if any is missing, the device view model
    // is left as it was before the binding reads it.
    if (  entryViewModel.address!=null&&entryViewModel.deviceType!=null&&entryViewModel.deviceName!=null){
        viewModel.init(entryViewModel.address!!, entryViewModel.deviceName!!, entryViewModel.deviceType!!)
    }

        binding.name = entryViewModel.deviceName
        // Integer division by 1000 drops the milliseconds, so 5,999 ms becomes 5 s.
        binding.advTime = System.currentTimeMillis()/1000L
        binding.firVersion = viewModel.firmwareVersion
        binding.model = viewModel.deviceModel
    }

}
