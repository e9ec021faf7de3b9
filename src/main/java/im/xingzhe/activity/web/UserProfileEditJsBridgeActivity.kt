/*
 * Hosts the profile editing web page and lets its script ask which page it is on, push edited
 * profile fields back, and close the screen. Profile data arrives through the refreshProfile
 * handler and is unwrapped if it came as a quoted JSON string. It is then parsed into a User. Only
 * name, photo, province, city, height, weight, birthday and gender are copied onto the stored
 * signed-in user, which is saved and set back on the app context.
 */
package im.xingzhe.activity.web

import android.content.Context
import android.content.Intent
import android.util.Log
import im.xingzhe.App
import im.xingzhe.R
import im.xingzhe.lib.kt.xossCoroutineScope
import im.xingzhe.model.database.User
import im.xingzhe.model.json.bridge.BridgeGenericBean
import im.xingzhe.util.AppLog
import im.xingzhe.util.GsonUtil
import im.xingzhe.util.ui.GsonUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserProfileEditJsBridgeActivity : BridgeWebActivity() {

    /**
     * Defaults to false and is set in initView from the isRegister extra, which only the
     * two-argument launch puts into the intent.
     */
    private var isRegister = false;

    override fun initView() {
        isRegister = intent.getBooleanExtra("isRegister", false);
    }

    override fun getWebViewBackgroundColor(): Int {
        return R.color.white
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onHomeBack(): Boolean {
        onBackPressed()
        return true
    }

    /**
     * Expects msg to be a String holding User JSON, and any other type fails at the cast. Stored
     * fields not copied below keep their existing values.
     */
    fun refreshProfile(msg: Any) {
        AppLog.d("refreshProfile", msg.toString())
        // 在 js bridge 这里，JSONObject 是有个引号包裹的字符串
        // 修改用户属性
        val user: User = GsonUtil.parseJsonToBean(msg as String, User::class.java)
        val saveUser = App.getContext().signinUser

        saveUser.name = user.name
        saveUser.photoUrl = user.photoUrl
        saveUser.province = user.province
        saveUser.city = user.city
        saveUser.height = user.height
        saveUser.weight = user.weight
        saveUser.birthday = user.birthday
        saveUser.gender = user.gender

        // Persists the merged user before it is assigned back to the app context.
        saveUser.save()
        App.getContext().signinUser = saveUser
    }

    override fun registerBridgeHandler() {

        webView.registerHandler("getPageDirection") { data, function ->
            xossCoroutineScope.launch {
                // Replies with code 200 and a result whose direction is profile, so the page can
                // tell which screen is hosting it.
                val genericResponse = GenericResponse<Any>()
                genericResponse.code = 200
                genericResponse.message = "android_cyclingapp"
                val result = Result()
                result.direction = "profile"
                genericResponse.result = result
                Log.d("getPageDirection",GsonUtils.instance.toJson(genericResponse))
                function.onCallBack(GsonUtils.instance.toJson(genericResponse))
            }

        }

        webView.registerHandler("refreshProfile") { data, function ->
            xossCoroutineScope.launch {
                // A quoted payload is decoded as a JSON string literal, so that it reaches
                // refreshProfile as plain JSON text with the escapes inside values kept.
                var data:String = data
                // For example, the payload "{\"name\":\"A\"}" including its outer quotes becomes
                // {"name":"A"}, while unquoted input passes through unchanged.
                if (data.startsWith("\"")) data = GsonUtils.instance.fromJson(data, String::class.java)
                Log.d("refreshProfile", data)
                // This handler never calls the callback, so the page gets no reply.
                refreshProfile(data)
            }

        }

        webView.registerHandler("onBackPress") { data, function ->
            Log.d("onBackPress", "call from js")
            xossCoroutineScope.launch(Dispatchers.Main) {
                // The reply goes out before finish(), matching the order used on the third-party
                // account page.
                function.onCallBack(GsonUtils.instance.toJson(BridgeGenericBean(true, "success", "{}")))
                finish()
            }
        }
    }
    companion object {

        fun launch(context: Context) {
            val intent = Intent(context, UserProfileEditJsBridgeActivity::class.java)
            intent.putExtra("title", context.getString(R.string.device_common_profile_personal))
            intent.putExtra("can_toolbar", true)
            intent.putExtra("web_url", "https://www.cyclingapp.example/oauth_2/app")
            intent.putExtra("can_share", false)
            intent.putExtra("homeBackable", false)
            context.startActivity(intent)
        }

        /**
         * Same as launch(context), but it also puts the isRegister extra that initView reads.
         */
        fun launch(context: Context, isRegister: Boolean) {
            val intent = Intent(context, UserProfileEditJsBridgeActivity::class.java)
            intent.putExtra("title", context.getString(R.string.device_common_profile_personal))
            intent.putExtra("can_toolbar", true)
            intent.putExtra("web_url", "https://www.cyclingapp.example/oauth_2/app")
            intent.putExtra("can_share", false)
            intent.putExtra("homeBackable", false)
            intent.putExtra("isRegister", isRegister)
            context.startActivity(intent)
        }

    }
}
