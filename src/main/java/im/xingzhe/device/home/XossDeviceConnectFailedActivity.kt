/*
 * Shows the screen after pairing fails, using the layout passed to its constructor (by default the
 * connect-failed layout). It sets the pair-failed title, and its more button opens a help web page
 * in GenericJSActivity.
 */
package im.xingzhe.device.home

import androidx.annotation.LayoutRes
import im.xingzhe.R
import im.xingzhe.activity.web.GenericJSActivity
import im.xingzhe.databinding.ActivityXossDeviceConnectFailedBinding
import im.xingzhe.mvvm.base.BaseDBActivity

class XossDeviceConnectFailedActivity(@LayoutRes private val layoutId: Int = R.layout.activity_xoss_device_connect_failed)
    :BaseDBActivity<ActivityXossDeviceConnectFailedBinding>() {
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityXossDeviceConnectFailedBinding) {
        setupActionBar(true)
        title = getString(R.string.pair_failed)

        binding.btnMore.setOnClickListener {
            GenericJSActivity.launch(this, "https://help.vendor.example/hc/articles/1762159496-app")
        }
    }
}
