/*
 * Shows the pairing result layout. The layout id comes from the constructor parameter's default,
 * and initView does no setup of its own.
 */
package im.xingzhe.device.sgdevcie.xpair

import androidx.annotation.LayoutRes
import im.xingzhe.R
import im.xingzhe.databinding.ActivityXpairResultBinding
import im.xingzhe.mvvm.base.BaseDBActivity

class XPairResultActivity(
    @LayoutRes private val layoutId: Int = R.layout.activity_xpair_result
) : BaseDBActivity<ActivityXpairResultBinding>() {

    override fun getLayoutId() = layoutId

    override fun initView(binding: ActivityXpairResultBinding) {

    }
}
