/*
 * Links the network layer to the WeChat SDK. BiCiCallback delivers the response body to
 * onResponseString, whose fields fill one PayReq that is sent through the IWXAPI supplied at
 * construction.
 */
package im.xingzhe.activity.web

import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import im.xingzhe.network.BiCiCallback
import im.xingzhe.util.JsonFieldReader
import org.json.JSONException
import org.json.JSONObject

/**
 * Builds a WeChat [PayReq] from the server's JSON response and sends it.
 */
class PayByWechatCallback(private val wxApi: IWXAPI) : BiCiCallback() {

    @Throws(JSONException::class)
    override fun onResponseString(string: String) {
        // A body that is not a JSON object makes this throw JSONException, which leaves the method
        // before sendReq runs.
        val json = JSONObject(string)
        val payReq = PayReq()
        payReq.appId = JsonFieldReader.getStringValue("appid", json)
        payReq.partnerId = JsonFieldReader.getStringValue("partnerid", json)
        payReq.packageValue = JsonFieldReader.getStringValue("package", json)
        payReq.nonceStr = JsonFieldReader.getStringValue("noncestr", json)
        payReq.timeStamp = JsonFieldReader.getStringValue("timestamp", json)
        payReq.prepayId = JsonFieldReader.getStringValue("prepayid", json)
        payReq.sign = JsonFieldReader.getStringValue("sign", json)
        wxApi.sendReq(payReq)
    }
}
