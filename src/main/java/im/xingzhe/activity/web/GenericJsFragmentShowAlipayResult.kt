/*
 * Maps an Alipay result status to a user message and moves on to the order pay status page only on
 * success. Any status other than the two handled codes is reported as failure.
 */
package im.xingzhe.activity.web

import android.text.TextUtils
import im.xingzhe.App
import im.xingzhe.util.PayResult

internal fun GenericJsFragment.showAlipayResult(result: Map<String, String>) {
    val payResult = PayResult(result)
    val resultStatus = payResult.resultStatus
    // 判断resultStatus 为9000则代表支付成功
    if (TextUtils.equals(resultStatus, "9000")) {
        App.getContext().showMessage("支付成功...")
        goToOrderPayStatusUrl()
    } else if (TextUtils.equals(resultStatus, "8000")) {
        // 判断resultStatus 为 "8000"则代表支付结果确认中。
        App.getContext().showMessage("正在支付...")
    } else {
        App.getContext().showMessage("支付失败...")
    }
}
