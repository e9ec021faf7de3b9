package im.xingzhe.activity.web

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import im.xingzhe.util.JsonFieldReader
import org.json.JSONObject

/**
 * Starts a WeChat payment from the order parameters that the server made (the keys that
 * [PayByWechatCallback] reads) and the signature that it sent beside them.
 */
object WxPayUtil {

    /** Nothing is sent without parameters. */
    fun payByWechat(wxApi: IWXAPI, parameter: JSONObject?, sign: String?) {
        parameter ?: return
        val payReq = PayReq()
        payReq.appId = JsonFieldReader.getStringValue("appid", parameter)
        payReq.partnerId = JsonFieldReader.getStringValue("partnerid", parameter)
        payReq.packageValue = JsonFieldReader.getStringValue("package", parameter)
        payReq.nonceStr = JsonFieldReader.getStringValue("noncestr", parameter)
        payReq.timeStamp = JsonFieldReader.getStringValue("timestamp", parameter)
        payReq.prepayId = JsonFieldReader.getStringValue("prepayid", parameter)
        payReq.sign = sign
        wxApi.sendReq(payReq)
    }
}
