/*
 * Shows a layout-only device list screen with a transparent navigation bar.
 */
package im.xingzhe.devicelist

import android.graphics.Color
import android.os.Bundle

import androidx.annotation.LayoutRes

import im.xingzhe.R
import im.xingzhe.databinding.ActivityXzdeviceListBinding
import im.xingzhe.mvvm.base.BaseDBActivity

class XZDeviceListActivity(@LayoutRes private val layoutId: Int = R.layout.activity_xzdevice_list)
    : BaseDBActivity<ActivityXzdeviceListBinding>(){



    override fun initView(binding: ActivityXzdeviceListBinding) {

    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The colour is set before the base onCreate runs, so it is already in place when the
        // window is set up.
        window.navigationBarColor = Color.TRANSPARENT
        super.onCreate(savedInstanceState)
    }
}
