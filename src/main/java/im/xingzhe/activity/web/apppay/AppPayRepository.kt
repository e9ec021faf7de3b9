/*
 * Fetches payment order parameters from the backend for a start request.
 * AppPayProtocol.resolveOrderRequest chooses between the trade-payment and match-apply endpoints
 * on BiciHttpClient. An adapter then turns the OkHttp callback into exactly one onSuccess or
 * onFailure call on OrderInfoCallback.
 */
package im.xingzhe.activity.web.apppay

import im.xingzhe.network.BiciHttpClient
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

object AppPayRepository {

    interface OrderInfoCallback {
        fun onSuccess(rawResponse: String)
        fun onFailure(message: String)
    }

    fun requestOrderInfo(request: AppPayStartRequest, callback: OrderInfoCallback) {
        when (val orderRequest = AppPayProtocol.resolveOrderRequest(request)) {
            is AppPayOrderRequest.TradePayment -> {
                BiciHttpClient.requestAppPayTradePayment(httpCallback(callback), orderRequest.pathChannel, orderRequest.orderNo)
            }
            is AppPayOrderRequest.MatchApply -> {
                BiciHttpClient.requestAppPayMatchApplyPayment(httpCallback(callback), orderRequest.orderQueryId, orderRequest.paymentType)
            }
            // A match-apply request with no query id fails at once without any network call.
            null -> callback.onFailure("invalid payment order request")
        }
    }

    private fun httpCallback(callback: OrderInfoCallback): Callback {
        return object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                callback.onFailure(e.message ?: "network error")
            }

            /**
             * The body is read before the status is checked, so a non-2xx reply can report its
             * body text as the failure message. A blank body falls back to the HTTP status
             * message.
             */
            override fun onResponse(call: Call, response: Response) {
                val body = try {
                    response.body?.string().orEmpty()
                } catch (e: IOException) {
                    callback.onFailure(e.message ?: "network error")
                    // Returning here keeps the caller from getting a second callback after a
                    // failed body read.
                    return
                }
                if (response.isSuccessful) {
                    // The body is passed on raw and unparsed; an empty body still counts as
                    // success.
                    callback.onSuccess(body)
                } else {
                    callback.onFailure(body.ifBlank { response.message })
                }
            }
        }
    }
}
