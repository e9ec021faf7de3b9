/*
 * Generic reply wrapper pairing a success flag and message with optional typed data.
 */
package im.xingzhe.activity.web.apppay

data class AppPayBridgeEnvelope<T>(
    val result: Boolean,
    val message: String,
    val data: T?,
)
