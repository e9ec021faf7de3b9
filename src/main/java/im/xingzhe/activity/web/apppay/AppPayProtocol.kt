/*
 * Translates between the web page's JSON bridge messages and the typed payment flow. It parses a
 * start request into an AppPayStartRequest and then an AppPaySession, and picks which backend
 * order call to make. It pulls Alipay or WeChat order parameters out of the backend reply, maps
 * SDK result codes to AppPayResultStatus, and serializes envelopes back to the page. All JSON
 * input goes through parseObject and readString, which accept JSON wrapped in a quoted string and
 * skip missing, null or blank fields. Apart from one shared Gson instance the object holds no
 * state; pending events are read from flags kept on the session.
 */
package im.xingzhe.activity.web.apppay

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URLEncoder
import java.util.Locale

object AppPayProtocol {

    private val gson = Gson()

    /**
     * Copies the request fields; the three trailing flags all start false and the resume source
     * starts as UNKNOWN, while createdAt defaults to the current time unless a caller passes one.
     */
    fun buildSession(request: AppPayStartRequest, createdAt: Long = System.currentTimeMillis()): AppPaySession {
        return AppPaySession(
            requestId = request.requestId,
            orderNo = request.orderNo,
            orderQueryId = request.orderQueryId,
            orderApi = request.orderApi,
            businessType = request.businessType,
            payChannel = request.payChannel,
            amount = request.amount,
            title = request.title,
            returnUrl = request.returnUrl,
            createdAt = createdAt,
            false,
            false,
            false,
            AppPayResumeSource.UNKNOWN
        )
    }

    /**
     * Returns null when the payload is not a JSON object, when "order_no", "order_id" and
     * "orderID" are all absent or blank, or when no pay channel can be recognized.
     */
    fun parseStartRequest(rawPayload: String?): AppPayStartRequest? {
        val json = parseObject(rawPayload) ?: return null
        val orderNo = readString(json, "order_no", "order_id", "orderID") ?: return null
        val payChannel = normalizePayChannel(json) ?: return null
        // Without a request id, one is made from the current millis plus a random integer in
        // 0..999999, so it is not guaranteed unique.
        val requestId = readString(json, "request_id")
            ?: "app-pay-${System.currentTimeMillis()}-${(Math.random() * 1_000_000).toInt()}"

        return AppPayStartRequest(
            requestId = requestId,
            orderNo = orderNo,
            orderQueryId = readString(json, "order_query_id").orEmpty(),
            orderApi = readString(json, "order_api").orEmpty(),
            businessType = readString(json, "business_type").orEmpty().ifEmpty { "unknown" },
            payChannel = payChannel,
            amount = readString(json, "amount").orEmpty(),
            title = readString(json, "title").orEmpty(),
            returnUrl = readString(json, "return_url").orEmpty()
        )
    }

    /**
     * The envelope's result flag is separate from accepted and launched, so the page can get a
     * successful reply that reports the payment app was not launched.
     */
    fun startResponse(session: AppPaySession, requestAccepted: Boolean, launchSucceeded: Boolean, message: String, success: Boolean = true): String {
        return gson.toJson(
            AppPayBridgeEnvelope(
                result = success,
                message = message,
                data = AppPayStartResponseData(
                    accepted = requestAccepted,
                    launched = launchSucceeded,
                    requestId = session.requestId,
                    orderNo = session.orderNo,
                    payChannel = session.payChannel.value
                )
            )
        )
    }

    /**
     * With a default Gson, the null data field is left out of the JSON entirely.
     */
    fun bridgeFailure(message: String): String {
        return gson.toJson(
            AppPayBridgeEnvelope<Any>(
                result = false,
                message = message,
                data = null
            )
        )
    }

    /**
     * A session with no result status yet is reported as PENDING, and a missing finish time is
     * replaced by the current time.
     */
    private fun buildResultPayload(session: AppPaySession): String {
        return gson.toJson(
            AppPayBridgeEnvelope(
                result = true,
                message = "pay finished",
                data = AppPayResultData(
                    requestId = session.requestId,
                    orderNo = session.orderNo,
                    payChannel = session.payChannel.value,
                    resultStatus = (session.resultStatus ?: AppPayResultStatus.PENDING).value,
                    rawCode = session.rawCode,
                    rawMessage = session.rawMessage,
                    finishedAt = session.finishedAt ?: System.currentTimeMillis(),
                    from = RESULT_FROM_NATIVE
                )
            )
        )
    }

    private fun buildResumePayload(session: AppPaySession): String {
        return gson.toJson(
            AppPayBridgeEnvelope(
                result = true,
                message = "",
                data = AppPayResumeData(
                    requestId = session.requestId,
                    orderNo = session.orderNo,
                    source = session.resumeSource.value,
                    resumedAt = session.lastResumedAt ?: System.currentTimeMillis()
                )
            )
        )
    }

    /**
     * A pending result wins over a pending resume when both are set. This method does not clear
     * either flag, so it keeps returning the same event until the session's flags change.
     */
    fun nextPendingEvent(session: AppPaySession): AppPayBridgeEvent? {
        return when {
            session.pendingResultDispatch -> AppPayBridgeEvent.PayResult(buildResultPayload(session))
            session.pendingResumeDispatch -> AppPayBridgeEvent.AppResume(buildResumePayload(session))
            else -> null
        }
    }

    /**
     * With orderApi "match_apply_pay", query id "88" and WECHAT, this gives MatchApply("88", 4);
     * ALIPAY gives 3. Any other orderApi gives TradePayment with path "wcpay" or "alipay". Null is
     * returned only for match-apply with a blank query id.
     */
    fun resolveOrderRequest(request: AppPayStartRequest): AppPayOrderRequest? {
        return if (request.orderApi == MATCH_APPLY_PAY) {
            if (request.orderQueryId.isBlank()) return null
            AppPayOrderRequest.MatchApply(
                orderQueryId = request.orderQueryId,
                paymentType = if (request.payChannel == AppPayChannel.WECHAT) 4 else 3
            )
        } else {
            AppPayOrderRequest.TradePayment(
                pathChannel = if (request.payChannel == AppPayChannel.WECHAT) "wcpay" else "alipay",
                orderNo = request.orderNo
            )
        }
    }

    /**
     * A ready "order_str" is used as is; otherwise it is assembled, URL-encoding only the sign.
     * For example, parameter "a=1", sign "x+y" and type "RSA" give
     * a=1&sign="x%2By"&sign_type="RSA".
     */
    fun alipayOrderInfo(rawResponse: String): String? {
        val json = responseDataObject(rawResponse) ?: return null
        readString(json, "order_str")?.let { return it }

        val parameter = readString(json, "parameter") ?: return null
        val sign = readString(json, "sign") ?: return null
        val signType = readString(json, "sign_type") ?: return null
        return "$parameter&sign=\"${urlEncode(sign)}\"&sign_type=\"$signType\""
    }

    /**
     * Each of the seven fields is required; the return inside the argument list gives null as soon
     * as any one is missing or blank.
     */
    fun wechatOrderInfo(rawResponse: String): AppPayWechatOrderInfo? {
        val json = responseDataObject(rawResponse) ?: return null
        return AppPayWechatOrderInfo(
            appId = readString(json, "appid") ?: return null,
            partnerId = readString(json, "partnerid") ?: return null,
            packageValue = readString(json, "package") ?: return null,
            nonceStr = readString(json, "noncestr") ?: return null,
            timeStamp = readString(json, "timestamp") ?: return null,
            prepayId = readString(json, "prepayid") ?: return null,
            sign = readString(json, "sign") ?: return null
        )
    }

    /**
     * Only 0 maps to SUCCESS and -2 to CANCEL; every other code, known or not, is FAIL.
     */
    fun wechatResultStatus(errCode: Int): AppPayResultStatus {
        return when (errCode) {
            0 -> AppPayResultStatus.SUCCESS
            -2 -> AppPayResultStatus.CANCEL
            else -> AppPayResultStatus.FAIL
        }
    }

    /**
     * A null or unlisted status is FAIL; "8000" maps to PENDING rather than SUCCESS.
     */
    fun alipayResultStatus(resultStatus: String?): AppPayResultStatus {
        return when (resultStatus) {
            "9000" -> AppPayResultStatus.SUCCESS
            "8000" -> AppPayResultStatus.PENDING
            "6001" -> AppPayResultStatus.CANCEL
            else -> AppPayResultStatus.FAIL
        }
    }

    /**
     * Returns false rather than throwing for any malformed reply, a missing data object or a
     * missing or non-boolean "launched" value.
     */
    fun startResponseLaunched(rawResponse: String?): Boolean {
        val json = parseObject(rawResponse) ?: return false
        val data = json.get("data")?.takeIf { it.isJsonObject }?.asJsonObject ?: return false
        val launched = data.get("launched") ?: return false
        return launched.isJsonPrimitive && runCatching { launched.asJsonPrimitive.asBoolean }.getOrDefault(false)
    }

    /**
     * "pay_channel" or "payChannel" is matched case-insensitively against the aliases. "payType"
     * is checked only when that fails, so pay_channel "card" with payType "1" still gives ALIPAY.
     */
    private fun normalizePayChannel(json: JsonObject): AppPayChannel? {
        return when (readString(json, "pay_channel", "payChannel")?.lowercase(Locale.ROOT)) {
            "wechat", "weixin", "wx" -> AppPayChannel.WECHAT
            "alipay", "ali" -> AppPayChannel.ALIPAY
            else -> {
                when (readString(json, "payType")) {
                    "0" -> AppPayChannel.WECHAT
                    "1" -> AppPayChannel.ALIPAY
                    else -> null
                }
            }
        }
    }

    /**
     * Unwraps a "data" object when present, otherwise uses the top-level object, so both wrapped
     * and flat backend replies are read the same way.
     */
    private fun responseDataObject(rawResponse: String?): JsonObject? {
        val json = parseObject(rawResponse) ?: return null
        val data = json.get("data")
        if (data != null && data.isJsonObject) {
            return data.asJsonObject
        }
        return json
    }

    /**
     * Accepts JSON that was itself encoded as a JSON string: "\"{\\\"a\\\":1}\"" decodes to
     * {"a":1}. If that decoding fails, only the outer quotes are stripped. Anything that is not
     * parseable or is not an object gives null.
     */
    private fun parseObject(rawValue: String?): JsonObject? {
        val raw = rawValue?.trim().orEmpty()
        if (raw.isEmpty()) return null

        val normalized = if (raw.startsWith("\"") && raw.endsWith("\"")) {
            runCatching { gson.fromJson(raw, String::class.java) }.getOrNull() ?: raw.trim('"')
        } else {
            raw
        }

        return runCatching { JsonParser().parse(normalized) }
            .getOrNull()
            ?.takeIf { it.isJsonObject }
            ?.asJsonObject
    }

    /**
     * Keys are tried in order, and the first non-blank value wins. Numbers come back as text, so
     * 12 gives "12", while objects and arrays come back as their JSON text; the result is always
     * trimmed.
     */
    private fun readString(json: JsonObject, vararg keys: String): String? {
        for (key in keys) {
            val value = json.get(key) ?: continue
            if (value.isJsonNull) continue
            val text = if (value.isJsonPrimitive) value.asJsonPrimitive.asString else value.toString()
            if (text.trim().isNotEmpty()) return text.trim()
        }
        return null
    }

    private fun urlEncode(value: String): String {
        // If encoding throws, the input is returned unchanged.
        return runCatching { URLEncoder.encode(value, "UTF-8") }.getOrDefault(value)
    }

    private const val MATCH_APPLY_PAY = "match_apply_pay"
    private const val RESULT_FROM_NATIVE = "native_callback"
}
