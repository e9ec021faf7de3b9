/*
 * Hosts the web page for linked third-party app accounts and answers two calls from its script:
 * one closes the screen, the other starts Strava authorization. Each handler switches to the main
 * dispatcher of xossCoroutineScope before touching the activity. It then replies through the
 * bridge callback with a success BridgeGenericBean whose payload is an empty JSON object.
 */
package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
import android.util.Log
import im.xingzhe.R
import im.xingzhe.activity.sns.SNSActivity
import im.xingzhe.activity.sns.SNSPlatform
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.ui.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ThirdAppAccountJsBridgeActivity : BridgeWebActivity() {

    override fun initView() {

    }

    override fun getWebViewBackgroundColor(): Int {
        return R.color.white
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    /**
     * Sends the toolbar home action through onBackPressed and always returns true.
     */
    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }

    override fun registerBridgeHandler() {

        webView.registerHandler("onBackPress") { data, function  ->
            Log.d("onBackPress", "call from js")
            xossCoroutineScope.launch(Dispatchers.Main){
                // The reply is sent before finish(), so the page gets its callback while the
                // activity is still running.
                function.onCallBack(GsonUtils.instance.toJson(BridgeGenericBean(true, "success", "{}")))
                finish()
            }
        }

        webView.registerHandler("openStravaAuthor") { data, function ->
            Log.d("openStravaAuthor", "call from js")
            xossCoroutineScope.launch(Dispatchers.Main){
                // The Strava screen is started and the success reply follows at once, without
                // waiting for authorization to finish.
                SNSActivity.start(context, SNSPlatform.STRAVA)
                function.onCallBack(GsonUtils.instance.toJson(BridgeGenericBean(true, "success", "{}")))

            }
        }

    }

    companion object {

        /**
         * Builds the intent with the fixed settings/apps URL, a toolbar, and sharing and home-back
         * turned off.
         */
        fun launch(context: Context) {
            val intent = Intent(context, ThirdAppAccountJsBridgeActivity::class.java)
            intent.putExtra("title", context.getString(R.string.st_third_app_account))
            intent.putExtra("can_toolbar", true)
            intent.putExtra("web_url", "https://www.cyclingapp.example/settings/apps")
            intent.putExtra("can_share", false)
            intent.putExtra("homeBackable", false)
            context.startActivity(intent)
        }

    }
}
