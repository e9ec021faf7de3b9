package im.xingzhe.model.json.bridge

/**
 * The envelope of the web pages' bridge calls: what the app answers a page (success, a message, the
 * app's locale code for the page and the data, with the device's firmware version where a device
 * page asks) and what a page sends with a call (its data).
 */
data class BridgeGenericBean<T>(val success: Boolean, val msg: String?, val language: String?, val data: T?) {

    constructor(success: Boolean, msg: String?, data: T?) : this(success, msg, null, data)

    var firmware_version: String? = null
}
