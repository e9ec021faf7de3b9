/*
 * Lets the user request a log from a device and share the returned file. initView reads the device
 * address, type and name from the intent before anything touches the lazy view model, because the
 * view model's scope key is built from the address. Tapping the button calls getDeviceLog. The
 * collector then shares an existing file through ShareUtils2 with PACKAGE_NAME_WX, and any other
 * result shows st_no_log.
 */
package im.xingzhe.device.sgdevcie.home

import androidx.lifecycle.lifecycleScope
import im.xingzhe.R
import im.xingzhe.databinding.ActivityReportDeviceLogBinding
import im.xingzhe.device.sgdevcie.viewmodel.XossSGDeviceViewModel
import im.xingzhe.mvvm.base.BaseDBActivity
import im.xingzhe.util.ShareUtils2

/**
 * desc: 用户反馈日志
 */
class ReportDeviceLogActivity(private val layoutId: Int = R.layout.activity_report_device_log) : BaseDBActivity<ActivityReportDeviceLogBinding>() {

    var deviceType : Int? = 17
    var deviceAddress: String? = ""
    var deviceName: String? = ""
    val xossSGDeviceViewModel by lazy {
        // The scope key is "XossSGDeviceScope" plus the address, so this lazy block must first run
        // after initView has set deviceAddress.
        val viewModel = createViewModelFromScope("XossSGDeviceScope" + this.deviceAddress, XossSGDeviceViewModel::class.java)
        val name = viewModel.deviceName
        val type = viewModel.deviceType
        val address = this.deviceAddress
        // init uses the view model's own name and type, not this activity's fields, and is skipped
        // if either is null.
        if (name != null && type != null && address != null) {
            viewModel.init(address, name, type)
        }
        viewModel
    }

    override fun getLayoutId() = layoutId
    override fun initView(binding: ActivityReportDeviceLogBinding) {
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        // If the extra is missing, this sets 28, which replaces the field's initial 17.
        deviceType = intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)
        deviceName = getActivity()?.intent?.getStringExtra("EXTRA_DEVICE_NAME")

        setupActionBar(true)
        setTitle(getString(R.string.st_report_log_title))
        // Results are collected only while the activity is resumed.
        lifecycleScope.launchWhenResumed {
            xossSGDeviceViewModel.errorLogSharedFlow.collect {
                if (it.first){
                    if (it.second != null){
                        if ((it.second)?.exists() == true){
                            ShareUtils2.shareFile(context, it.second, ShareUtils2.PACKAGE_NAME_WX)
                        }else {
                            snack(R.string.st_no_log)
                        }
                    } else {
                        snack(R.string.st_no_log)
                    }
                } else {
                    snack(R.string.st_no_log)
                }
            }
        }

        binding.btnSendLog.setOnClickListener {
            xossSGDeviceViewModel.getDeviceLog()
        }
    }
}
