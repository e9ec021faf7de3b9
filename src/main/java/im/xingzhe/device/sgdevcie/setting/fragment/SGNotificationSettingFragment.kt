/*
 * Notification settings screen that inflates its layout through the data-binding base fragment;
 * initView sets nothing on the binding.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

import im.xingzhe.R
import im.xingzhe.databinding.FragmentSgNotificationSettingBinding
import im.xingzhe.mvvm.base.BaseDBFragment

class SGNotificationSettingFragment : BaseDBFragment<FragmentSgNotificationSettingBinding>(R.layout.fragment_sg_notification_setting) {

    override fun initView(binding: FragmentSgNotificationSettingBinding) {
    }

}
