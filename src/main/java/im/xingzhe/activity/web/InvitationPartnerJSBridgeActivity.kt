/*
 * Hosts a bridged web page and turns its JavaScript calls into native actions. launch opens it on
 * the club page with the toolbar shown, sharing off and homeBackable false, all set through intent
 * extras. registerBridgeHandler wires four handlers: sharing or saving an image, opening a detail
 * screen, opening teammate locations, and closing the page. Each payload arrives as a quoted JSON
 * string that is unwrapped and parsed into a data class, and only onBackPress answers through the
 * callback.
 */
package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import android.widget.Toast
import app.watermark.BitmapUtil
import im.xingzhe.R
import im.xingzhe.activity.map.TeamLocationActivity
import im.xingzhe.activity.web.data.ClubShareJsData
import im.xingzhe.activity.web.data.LordeVioJumpJsData
import im.xingzhe.activity.web.data.TeamMateLocationData
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.lordevio.detail.LordeVioDetailActivity
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.ShareUtil
import im.xingzhe.util.jsbridge.CallBackFunction
import im.xingzhe.util.ui.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InvitationPartnerJSBridgeActivity : BridgeWebActivity() {

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, InvitationPartnerJSBridgeActivity::class.java)
            intent.putExtra("title", context.getString(R.string.tab_partner))
            intent.putExtra("can_toolbar", true)
            intent.putExtra("web_url", "https://www.ridelog.example/club/mine")
            intent.putExtra("can_share", false)
            intent.putExtra("homeBackable", false)
            context.startActivity(intent)
        }
    }

    /**
     * This only delegates to the base class, and onHomeBack calls it so the toolbar home button
     * acts like the back key.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun initView() {

    }

    override fun getWebViewBackgroundColor(): Int = R.color.white

    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }

    override fun registerBridgeHandler() {

        // The work runs in xossCoroutineScope, and the callback is ignored, so the page gets no
        // reply.
        webView.registerHandler("onToolPanel") { data, _ ->
            xossCoroutineScope.launch {
                // The JS side sends the payload as a quoted, escaped JSON string; it is decoded as a
                // JSON string literal, so a quote or newline in a title or description is kept.
                val real: String = if (data.startsWith("\"")) GsonUtils.getInstance().fromJson(data, String::class.java) else data
                Log.d("onToolPanel", real)
                share(real)
            }
        }

        webView.registerHandler("lordevioDetail") { data, _ ->
            xossCoroutineScope.launch {
                // Strips the outer quotes and then every backslash, so a payload
                // "{\"serverId\":5}" sent with surrounding quotes becomes {"serverId":5}.
                var real: String = data.removePrefix("\"").removeSuffix("\"")
                real = real.replace("\\", "")
                Log.d("lordevioDetail", real)
                val lordevio = GsonUtil.parseJsonToBean(real, LordeVioJumpJsData::class.java)
                // If serverId is null, nothing opens; otherwise the value goes through toLong
                // before it is passed to the detail screen.
                lordevio.serverId?.let {
                    LordeVioDetailActivity.goLordeVioDetailActivity(activity, it.toLong())
                }
            }
        }

        webView.registerHandler("teammateLocation") { data, _ ->
            xossCoroutineScope.launch {
                var real: String = data.removePrefix("\"").removeSuffix("\"")
                real = real.replace("\\", "")
                Log.d("teammateLocation", real)
                val lordevio = GsonUtil.parseJsonToBean(real, TeamMateLocationData::class.java)
                val intent = Intent(this@InvitationPartnerJSBridgeActivity, TeamLocationActivity::class.java)
                // The clubId from the payload is passed as the team_id extra.
                intent.putExtra("team_id", lordevio.clubId)
                startActivity(intent)
            }
        }

        webView.registerHandler("onBackPress") { data, function ->
            Log.d("onBackPress", "call from js")
            // Replies on the main thread with a success bean and an empty JSON object, then
            // finishes, so the reply is sent before the activity closes.
            xossCoroutineScope.launch(Dispatchers.Main) {
                function.onCallBack(GsonUtils.getInstance().toJson(BridgeGenericBean(true,"success","{}")));
                finish()
            }
        }

    }

    fun share(json: String) {
        Log.d("shareImageToThirdApp", json)
        // The payload type picks the action: share sends the link to the target named in share_on,
        // download-img saves the base64 image, and any other type does nothing.
        val clubShare = GsonUtil.parseJsonToBean(json, ClubShareJsData::class.java)
        if (clubShare.type == "share") {
            // Each supported target maps to its own last argument of shareWebUrl (wechat 2,
            // wechat-moments 3, qq 0), and an unknown target shares nothing.
            if (clubShare.share_on == "wechat") {
                ShareUtil.shareWebUrl(this, clubShare.title, clubShare.desc, clubShare.imgUrl, clubShare.link, 2);
            } else if (clubShare.share_on == "wechat-moments") {
                ShareUtil.shareWebUrl(this, clubShare.title, clubShare.desc, clubShare.imgUrl, clubShare.link, 3)
            } else if (clubShare.share_on == "qq") {
                ShareUtil.shareWebUrl(this, clubShare.title, clubShare.desc, clubShare.imgUrl, clubShare.link, 0)
            }
        } else if (clubShare.type == "download-img") {
            // The millisecond timestamp gives each save a distinct file name.
            val fileName = "ridelog_share_${System.currentTimeMillis()}.jpg"
            val result = ShareUtil.saveToLocal(this, BitmapUtil.decodeBase64ToBitmap(clubShare.base64), fileName,true)
            // On success, a toast shows only on Android Q and later; on failure, a toast always
            // shows.
            when (result) {
                true -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        Toast.makeText(this, R.string.toast_save_successful, Toast.LENGTH_SHORT).show()
                }

                else -> Toast.makeText(this, R.string.st_save_web_image_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
