package im.xingzhe.model.json.bridge

/**
 * The envelope of the web pages' bridge calls: what the app answers a page (success, a message and
 * the data) and what a page sends with a call (its data).
 */
data class BridgeGenericBean<T>(val success: Boolean, val msg: String?, val data: T?)
