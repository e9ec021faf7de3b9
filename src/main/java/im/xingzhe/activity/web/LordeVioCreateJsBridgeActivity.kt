/*
 * Hosts the web page for creating a route book and answers its location request with the
 * coordinates passed in at launch. launch puts the page settings and the lat/lon extras into the
 * intent, and initView copies those extras into the two fields. Later, the requestLocation handler
 * reads the fields on a coroutine and replies with a JSON success or failure bean.
 */
package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
import im.xingzhe.R
import im.xingzhe.activity.web.data.LordeVioCreateData
import im.xingzhe.lib.kt.getXossCoroutineScope
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils
import kotlinx.coroutines.launch

/**
 * 创建路书的JS桥接界面
 */
class LordeVioCreateJsBridgeActivity: BridgeWebActivity() {
    var latitude: Double? = null

    var longtitude: Double? = null

    override fun getWebViewBackgroundColor(): Int {
        return R.color.white
    }

    override fun initView() {
        // getDoubleExtra falls back to 0.0, so after initView both fields are non-null and a
        // missing extra shows up as zero.
        latitude = intent.getDoubleExtra("lat", 0.0)
        longtitude = intent.getDoubleExtra("lon", 0.0)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Returning true reports the home-back press as handled after running the normal back
     * behaviour.
     */
    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }

    override fun registerBridgeHandler() {
        webView.registerHandler("requestLocation") { _: String?, view: CallBackFunction ->
            getXossCoroutineScope().launch {
                latitude?.let{ lat ->
                    longtitude?.let { lng ->
                        if (latitude == 0.0 || longtitude == 0.0) {
                            view.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(false, "fail", null)))
                        } else {
                            view.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true, "success", LordeVioCreateData(lat, lng))))
                        }
                    }
                }
            }
        }
    }

    companion object {

        /**
         * 启动方法
         */
        fun launch(context: Context, lat: Double, lon: Double) {
            val intent = Intent(context, LordeVioCreateJsBridgeActivity::class.java)
            intent.putExtra("can_toolbar", true)
            intent.putExtra("can_share", false)
            intent.putExtra("homeBackable", true)
            intent.putExtra("title", context.getString(R.string.st_web_create_route_book))
            intent.putExtra("web_url", "https://www.app.example/routes/mobilenew")
            intent.putExtra("lat", lat)
            intent.putExtra("lon", lon)
            context.startActivity(intent)
        }
    }
}
