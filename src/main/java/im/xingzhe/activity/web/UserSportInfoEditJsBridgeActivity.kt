/*
 * Opens a sport settings web page inside the bridge-enabled web screen and lets the page close it.
 * launch packs the title, page address and toolbar, share and home-back flags into string-keyed
 * extras. The page's onBackPress call gets a success reply, and then the screen finishes.
 */
package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
import android.util.Log

import im.xingzhe.R
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserSportInfoEditJsBridgeActivity : BridgeWebActivity(){
    companion object {
        fun launch(context: Context){
            val viewIntent = Intent(context, UserSportInfoEditJsBridgeActivity::class.java)
            viewIntent.putExtra("title", context.getString(R.string.mine_profile_subtitle_device_setting))
            viewIntent.putExtra("can_toolbar", true)
            viewIntent.putExtra("web_url", "https://www.cyclingapp.example/settings/sport")
            viewIntent.putExtra("can_share", false)
            viewIntent.putExtra("homeBackable", false)
            context.startActivity(viewIntent)
        }
    }

    override fun initView() {

    }
    override fun getWebViewBackgroundColor(): Int {
        return R.color.white
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun registerBridgeHandler() {
        // A page script calling the bridge handler named onBackPress gets a JSON reply with
        // success true and an empty data object, and then this screen closes.
        webView.registerHandler("onBackPress") { data, function: CallBackFunction ->
            Log.d("onBackPress", "call from js")

            // Dispatchers.Main keeps the reply and finish on the UI thread whatever thread the
            // handler runs on. The reply is sent before finish so the page still receives it.
            xossCoroutineScope.launch(Dispatchers.Main) {
                function.onCallBack(GsonUtils.getInstance().toJson(
                    BridgeGenericBean(
                        success = true,
                        msg = "success",
                        data = "{}"
                )))

                finish()
            }
        }
    }

    /**
     * A toolbar home tap is treated like a back press, and returning true reports it as handled.
     */
    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }
}
