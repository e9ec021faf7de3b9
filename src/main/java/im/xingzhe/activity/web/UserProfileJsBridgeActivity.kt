/*
 * Registers one bridge handler: when the page calls onBackPress, the activity replies with a
 * success BridgeGenericBean as JSON and then finishes, both on the main dispatcher. launch builds
 * the intent that the base activity reads: an empty title, the toolbar on, sharing off and the
 * home-page URL on the base web host.
 */
package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
import im.xingzhe.R
import im.xingzhe.common.config.WebHosts
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.AppLog
import im.xingzhe.util.ui.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A user's home page (https://www.../users/UID/home, the page that DeepLinkManager recognises as a
 * user profile), shown in the bridge web view; the page closes itself through "onBackPress".
 */
class UserProfileJsBridgeActivity : BridgeWebActivity() {

    override fun initView() {
    }

    override fun getWebViewBackgroundColor(): Int {
        return R.color.white
    }

    override fun registerBridgeHandler() {
        webView.registerHandler("onBackPress") { _, function ->
            AppLog.debugTagged("onBackPress", "call from js")
            xossCoroutineScope.launch(Dispatchers.Main) {
                // The reply goes out before finish, so the page gets its callback while the web
                // view still exists.
                function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", "{}")))
                finish()
            }
        }
    }

    companion object {

        fun launch(context: Context, uid: String) {
            val intent = Intent(context, UserProfileJsBridgeActivity::class.java)
            intent.putExtra("title", "")
            intent.putExtra("can_toolbar", true)
            intent.putExtra("web_url", "https://" + WebHosts.getBase() + "/users/" + uid + "/home")
            intent.putExtra("can_share", false)
            context.startActivity(intent)
        }
    }
}
