/*
 * Shows the welcome step of the pairing flow. It reads the intro content from the pairing view
 * model shared under the activity's scope key, then fills a numbered tips list, the button label
 * and the intro image. On resume it asks the host activity to retitle the screen with the device
 * name. The button moves the nav graph on to the search step.
 */
package im.xingzhe.device.sgdevcie.xpair

import androidx.navigation.fragment.findNavController
import im.xingzhe.R
import im.xingzhe.databinding.FragmentXpairIntroBinding
import im.xingzhe.databinding.LayoutXpairIntroItemBinding
import im.xingzhe.device.sgdevcie.xpair.viewmodel.XPairViewModel
import im.xingzhe.mvvm.base.BaseDBFragment
import im.xingzhe.mvvm.base.viewModelWithScope

/**
 *    desc   : 欢迎配对
 */
class XPairIntroFragment : BaseDBFragment<FragmentXpairIntroBinding>(R.layout.fragment_xpair_intro) {

    private val xPairViewModel by viewModelWithScope<XPairViewModel>(XPairManagerActivity.VIEW_MODEL_SCOPE_X_PAIR)

    override fun onResume() {
        super.onResume()
        sendMessage(R.id.msg_change_title, getString(R.string.st_pair_your_device, xPairViewModel.xPairUIModel?.deviceName))
    }

    override fun initView(binding: FragmentXpairIntroBinding) {
        // Without a UI model the layout stays unfilled and the button gets no click listener.
        val xPairIntroUIModel = xPairViewModel.xPairUIModel?.xPairIntroUIModel ?: return

        xPairIntroUIModel.tips.forEachIndexed { index, tip ->
            val item = LayoutXpairIntroItemBinding.inflate(layoutInflater)
            // Numbers start at 1, so two tips show as 1 and 2.
            item.tvIndex.text = (index + 1).toString()
            item.tvContent.text = tip
            binding.llTips.addView(item.root)
        }

        binding.tvNext.apply {
            text = getString(xPairIntroUIModel.actionString)

            setOnClickListener {
                findNavController().navigate(R.id.action_XPairIntroFragment_to_XPairSearchFragment)
            }
        }
        binding.imgIntro.setImageResource(xPairIntroUIModel.introPic)
    }

}
