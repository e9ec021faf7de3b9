/*
 * Pays through Alipay's PayTask and forwards the result to handleAlipayResult, doing nothing when
 * the fragment is detached.
 */
package im.xingzhe.activity.web

import com.alipay.sdk.app.PayTask

internal fun GenericJsFragment.payWithAlipay(mPayInfo: String) {
        val activity = this.activity ?: return
        val alipay = PayTask(activity)
        val result = alipay.payV2(mPayInfo, true)
        handleAlipayResult(result)
    }
