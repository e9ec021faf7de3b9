/*
 * Activity that only supplies its layout, activity_xpair_infomation unless another id is passed
 * in, and sets up nothing in it.
 */
package im.xingzhe.device.sgdevcie.xpair

import im.xingzhe.R
import im.xingzhe.databinding.ActivityXpairInfomationBinding
import im.xingzhe.mvvm.base.BaseDBActivity

class XPairInformationActivity(private val layoutId: Int = R.layout.activity_xpair_infomation) :
    BaseDBActivity<ActivityXpairInfomationBinding>() {
    override fun getLayoutId(): Int {
        return layoutId
    }

    /**
     * Empty: the layout is shown with no data bound and no listeners attached.
     */
    override fun initView(binding: ActivityXpairInfomationBinding) {

    }
}
