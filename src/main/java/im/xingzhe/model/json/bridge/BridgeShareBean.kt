package im.xingzhe.model.json.bridge

/**
 * What a web page asks the app to share; shareType names the kind of share.
 */
data class BridgeShareBean(val shareType: String?)
