/*
 * Placeholder screen that only inflates the coming-in-soon layout; initView sets nothing on the
 * binding.
 */
package im.xingzhe.device.sgdevcie.setting.fragment

import im.xingzhe.R
import im.xingzhe.databinding.FragmentComingInSoonBinding
import im.xingzhe.mvvm.base.BaseDBFragment

class ComingInSoonFragment : BaseDBFragment<FragmentComingInSoonBinding>(R.layout.fragment_coming_in_soon) {


    override fun initView(binding: FragmentComingInSoonBinding) {


    }

}
