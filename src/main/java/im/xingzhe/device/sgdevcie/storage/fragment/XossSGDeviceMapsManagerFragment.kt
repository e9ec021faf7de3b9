/*
 * Storage-manager screen for maps that only binds its layout; initView sets nothing up.
 */
package im.xingzhe.device.sgdevcie.storage.fragment

import im.xingzhe.R
import im.xingzhe.databinding.FragmentXossSGDeviceMapsManagerBinding
import im.xingzhe.mvvm.base.BaseDBFragment

class XossSGDeviceMapsManagerFragment: BaseDBFragment<FragmentXossSGDeviceMapsManagerBinding>(
    R.layout.fragment_xoss_s_g_device_maps_manager
) {

    override fun initView(binding: FragmentXossSGDeviceMapsManagerBinding) {

    }
}
