/*
 * Marked deprecated, this activity reads the device address, type and name from its intent and
 * shows them in an SG device home fragment. The companion launch method writes the same three
 * extra keys that initView reads, so the two must stay in sync.
 */
package im.xingzhe.device.sgdevcie.home

import android.content.Context
import android.content.Intent
import androidx.annotation.LayoutRes
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXossSgdeviceBinding
import im.xingzhe.mvvm.base.BaseDBActivity

@Deprecated("use XossDeviceHomeActivity instead")
class XossSGDeviceActivity(@LayoutRes private val layoutId: Int = R.layout.activity_xoss_sgdevice) :  BaseDBActivity<ActivityXossSgdeviceBinding>() {

    companion object {
        fun launch(context: Context, deviceAddress: String, deviceName: String, deviceType: Int) {
            Intent(context, XossSGDeviceActivity::class.java).apply {
                putExtra("EXTRA_DEVICE_ADDRESS", deviceAddress)
                putExtra("EXTRA_DEVICE_TYPE", deviceType)
                putExtra("EXTRA_DEVICE_NAME", deviceName)
                context.startActivity(this)
            }
        }
    }
    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun initView(binding: ActivityXossSgdeviceBinding) {
        val address = intent.getStringExtra("EXTRA_DEVICE_ADDRESS")
        // The default 28 applies when the extra is absent. The safe calls make the value nullable
        // only through getActivity().
        val deviceType: Int? = getActivity()?.intent?.getIntExtra("EXTRA_DEVICE_TYPE", 28)
        val deviceName = getActivity()?.intent?.getStringExtra("EXTRA_DEVICE_NAME")
        var fragment:XossDeviceHomeSGFragment? = null
        // If the address or name is missing, no fragment is created and the container stays empty.
        if(address!=null && deviceType != null && deviceName != null) {
            fragment = XossDeviceHomeSGFragment.newInstance(deviceType, address, deviceName)
        }
        if(fragment != null) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_container, fragment, XossDeviceHomeSGFragment::class.java.name)
                commit()
            }
        }
    }

}
