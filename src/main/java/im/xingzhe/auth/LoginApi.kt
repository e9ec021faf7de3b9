/*
 * Runs the account login flow against the server and, once a login is confirmed, saves the user
 * and its session cookies to the local database. Each entry point (password, sms, thirdParty,
 * huawei, oneTap) starts a new LoginAttempt through beginAttempt, which raises a shared generation
 * counter and cancels calls still in flight. Every request and every change to an attempt then
 * checks, under one lock, that the attempt is still current. completeLogin turns the response into
 * a LoginResult kept on the attempt; setPassword and bind work on that stored result, and commit
 * writes it out once under a mutex and without cancellation. cancel drops the current attempt
 * unless a commit is under way.
 */
package im.xingzhe.auth

import android.os.Build
import com.orm.SugarRecord
import im.xingzhe.App
import im.xingzhe.manager.AppPreferences
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.database.User
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity
import im.xingzhe.network.BiciHttpClient
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.awaitResponse

class LoginApi {
    /**
     * State of one login flow. version ties it to the generation counter. initialSessionVersion
     * captures the app's sign-in state version so commit can refuse if sign-in changed in the
     * meantime.
     */
    private class LoginAttempt(
        val version: Long,
        val initialSessionVersion: Long
    ) {
        /**
         * Keyed by cookie name, so a later Set-Cookie with the same name replaces the earlier one.
         * Insertion order is kept for the Cookie header and for the rows commit saves.
         */
        val cookies = linkedMapOf<String, Cookie>()
        var result: LoginResult? = null
        var account: String? = null
        /**
         * Stays -1 unless thirdParty sets it to 0, 1 or 2; commit passes it to setLoginStyle.
         */
        var style = -1
        /**
         * Set only while commit writes to the database. While it is set, beginAttempt refuses to
         * start and cancel leaves the attempt in place.
         */
        var committing = false
        var committed = false
        /**
         * Set by setPassword so that commit stores havePassword as 1 whatever the result says.
         */
        var passwordSet = false
    }

    /**
     * Guards generation, currentAttempt, activeCalls and the mutable fields of attempts.
     */
    private val lock = Any()
    /**
     * The scheme is chosen once, when this instance is built, from the HTTPS preference.
     */
    private val baseUrl: HttpUrl = BiciHttpClient.DOMAIN.toHttpUrl()
        .newBuilder()
        .scheme(if (AppPreferences.getInstance().isUseHttps) "https" else "http")
        .build()
    /**
     * NO_COOKIES means OkHttp neither stores nor sends cookies; request manages them per attempt
     * instead. With redirects turned off, a 3xx comes back as a plain response and fails the 200
     * check in request.
     */
    private val httpClient = OkHttpClient.Builder()
        .cookieJar(CookieJar.NO_COOKIES)
        .connectTimeout(20, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .writeTimeout(20, TimeUnit.SECONDS)
        .followRedirects(false)
        .followSslRedirects(false)
        .build()
    private val loginService = Retrofit.Builder()
        .baseUrl(baseUrl)
        .callFactory { request -> httpClient.newCall(request) }
        .build()
        .create(GenericHttpApi::class.java)

    /**
     * Raised by beginAttempt and by cancel. A request records it when it starts and aborts if it
     * has changed.
     */
    private var generation = 0L
    private var currentAttempt: LoginAttempt? = null
    /**
     * Calls in flight, kept so that cancel and beginAttempt can cancel them.
     */
    private val activeCalls = linkedSetOf<retrofit2.Call<ResponseBody>>()

    /**
     * For example, cancelling during huawei's user_info call raises generation and cancels that
     * call, so request or ensureCurrent throws CancellationException. During a commit the attempt
     * and generation are kept so the save can finish, but any calls are still cancelled.
     */
    fun cancel() {
        var calls: List<retrofit2.Call<ResponseBody>>
        synchronized(lock) {
            if (currentAttempt?.committing != true) {
                generation++
                currentAttempt = null
            }
            // The calls are copied and cleared under the lock, and Call.cancel runs after the lock
            // is released.
            calls = activeCalls.toList()
            activeCalls.clear()
        }
        calls.forEach { it.cancel() }
    }

    /**
     * The whole JSON body is RSA-encrypted by encryptBody. No cookies are sent because a new
     * attempt has none yet. The account is passed as the fallback for both the stored account and
     * the phone.
     */
    suspend fun password(account: String, password: String): LoginResult {
        if (!LoginRules.isValidAccount(account) || password.isEmpty()) {
            throw IllegalArgumentException("请输入正确的手机号/邮箱和密码")
        }
        val attempt = beginAttempt()
        val response = request(
            "v2/user/login/",
            encryptBody(JSONObject()
                .put("account", account)
                .put("password", password)),
            attempt,
            sendCookies = false
        )
        return completeLogin(attempt, response, account, byUsername = false)
    }

    /**
     * Passes no attempt, so no cookies are captured; the call still fails with
     * CancellationException if generation changes while it runs.
     */
    suspend fun sendCode(phone: String, bind: Boolean = false) {
        if (!LoginRules.isValidPhone(phone)) {
            throw IllegalArgumentException("请输入正确的手机号")
        }
        request(
            "v2/mobile/send_sms/",
            encryptBody(JSONObject()
                .put("mobile", phone)
                .put("biz_type", if (bind) "xingzhe_app_bind" else "xingzhe_app_login")),
            attempt = null,
            sendCookies = false
        )
    }

    suspend fun sms(phone: String, code: String): LoginResult {
        if (!LoginRules.isValidPhone(phone) || !LoginRules.isValidCode(code)) {
            throw IllegalArgumentException("请输入正确的手机号和六位验证码")
        }
        val attempt = beginAttempt()
        val response = request(
            "v2/user/mobile/login/",
            encryptBody(JSONObject()
                .put("mobile", phone)
                .put("code", code)),
            attempt,
            sendCookies = false
        )
        return completeLogin(attempt, response, phone, byUsername = false)
    }

    /**
     * The payload is sent as given, without encryption. ltype is already checked to be 0..2, so
     * the when maps it unchanged; for example, ltype 1 gives style 1.
     */
    suspend fun thirdParty(payload: JSONObject): LoginResult {
        val type = payload.optInt("ltype", -1)
        if (type !in 0..2 || stringOrNull(payload, "access_token").isNullOrBlank() ||
            stringOrNull(payload, "open_id").isNullOrBlank()
        ) {
            throw IllegalArgumentException("第三方授权信息无效，请重试")
        }
        val attempt = beginAttempt()
        attempt.style = when (payload.optInt("ltype")) {
            0 -> 0
            1 -> 1
            else -> 2
        }
        val response = request(
            "v4/account/third_party_login",
            payload,
            attempt,
            sendCookies = false
        )
        return completeLogin(attempt, response, null, byUsername = false)
    }

    /**
     * Two steps. The login call must leave a valid sessionid cookie, which is then sent with
     * user_info. normalizeHuawei merges both replies into the envelope shape that parseResult
     * expects.
     */
    suspend fun huawei(authCode: String): LoginResult {
        if (authCode.isBlank()) throw IllegalArgumentException("华为账号授权失败，请重试")
        val attempt = beginAttempt()
        val login = request(
            "v1/user/huawei_login/",
            JSONObject().put("authorizationCode", authCode),
            attempt,
            sendCookies = false
        )
        synchronized(lock) {
            ensureCurrent(attempt)
            requireSessionCookie(attempt)
        }
        val userInfo = request(
            "v1/user/user_info/",
            null,
            attempt,
            sendCookies = true
        )
        val response = normalizeHuawei(login, userInfo)
        // The session cookie is checked again because the user_info response may have replaced or
        // expired it.
        synchronized(lock) {
            ensureCurrent(attempt)
            requireSessionCookie(attempt)
        }
        return completeLogin(attempt, response, fallbackAccount = null, byUsername = false)
    }

    suspend fun oneTap(
        token: String,
        operator: String,
        opToken: String? = null
    ): LoginResult {
        // body goes out unencrypted, and opToken is added only when given.
        if (token.isBlank() || operator.isBlank()) {
            throw IllegalArgumentException("号码认证失败，请使用验证码登录")
        }
        val attempt = beginAttempt()
        val body = JSONObject()
            .put("token", token)
            .put("operator", operator)
            .put("encryptType", "DES")
        opToken?.let { body.put("opToken", it) }
        val response = request("v1/flyverify/login/", body, attempt, sendCookies = false)
        // request accepts code 0 or 200; here only 0 passes, so a reply with code 200 throws with
        // the server's message.
        if (asInt(response.opt("code")) != 0) {
            throw IOException(errorMessage(response))
        }
        // byUsername makes parseResult read user_id and is_new, and makes completeLogin take
        // username as the account.
        return completeLogin(attempt, response, fallbackAccount = null, byUsername = true)
    }

    /**
     * Needs a current attempt that already holds a result and a live sessionid cookie. Only the
     * password field is RSA-encrypted, not the whole body. passwordSet is set only if the attempt
     * is still current after the call returns.
     */
    suspend fun setPassword(password: String) {
        if (!LoginRules.isValidPassword(password)) {
            throw IllegalArgumentException("密码需为8–16位，包含字母和数字，不能含空格")
        }
        val attempt: LoginAttempt
        synchronized(lock) {
            attempt = currentAttempt ?: throw IOException("请先验证登录身份")
            ensureCurrent(attempt)
            if (attempt.result == null) throw IllegalStateException("请先验证登录身份")
            requireSessionCookie(attempt)
        }
        request(
            "v4/account/set_password",
            JSONObject()
                .put("password", encryptRsa(password))
                .put("source", deviceModel()),
            attempt,
            sendCookies = true
        )
        synchronized(lock) {
            ensureCurrent(attempt)
            attempt.passwordSet = true
        }
    }

    /**
     * attemptFor requires previous to be the same object stored on the current attempt, so a
     * copied or older result is rejected. An empty password binds the phone without setting a
     * password and keeps previous.havePassword.
     */
    suspend fun bind(
        previous: LoginResult,
        phone: String,
        code: String,
        password: String
    ): LoginResult {
        if (!LoginRules.isValidPhone(phone) || !LoginRules.isValidCode(code) ||
            (password.isNotEmpty() && !LoginRules.isValidPassword(password))
        ) {
            throw IllegalArgumentException("请检查手机号、验证码和密码格式")
        }
        val attempt = attemptFor(previous)
        val response = request(
            "v2/user/bind/",
            encryptBody(JSONObject()
                .put("mobile", phone)
                .put("code", code)
                .put("password", password)
                .put("user_id", previous.userId)),
            attempt,
            sendCookies = true
        )
        val data = response.optJSONObject("data")
        // The server may name the id userid or user_id. A mismatch aborts the bind; a missing id
        // is accepted.
        val returnedUserId = data?.let { asInt(it.opt("userid")) ?: asInt(it.opt("user_id")) }
        if (returnedUserId != null && returnedUserId != previous.userId) {
            throw IOException("登录身份已变化，请重新登录")
        }
        // 服务端未返回 is_new_user 时沿用登录阶段的结果
        val newUser = asBoolean(data?.opt("is_new_user")) ?: previous.isNew
        // updated replaces attempt.result, so a later commit or bind must be given this object,
        // not previous.
        val updated = previous.copy(
            phone = phone,
            isNew = newUser,
            requiresBinding = false,
            havePassword = if (password.isNotEmpty()) 1 else previous.havePassword
        )
        synchronized(lock) {
            ensureCurrent(attempt)
            attempt.account = phone
            attempt.result = updated
        }
        return updated
    }

    /**
     * The mutex lives in the companion, so commits from all LoginApi instances run one at a time.
     * Cancellation is checked before and after waiting for the mutex.
     */
    suspend fun commit(result: LoginResult) {
        coroutineContext.ensureActive()
        mutex.withLock {
            coroutineContext.ensureActive()
            val attempt = attemptFor(result)
            synchronized(lock) {
                if (result.requiresBinding) {
                    throw IllegalStateException("请先完成手机号绑定")
                }
                if (attempt.committed || attempt.committing) {
                    throw IllegalStateException("本次登录已处理")
                }
                if (App.getContext().signinStateVersion != attempt.initialSessionVersion) {
                    throw IllegalStateException("登录状态已变化，请重试")
                }
                requireSessionCookie(attempt)
                // committing is set before the lock is released, so cancel or beginAttempt cannot
                // replace the attempt while it is being saved.
                attempt.committing = true
            }

            // 落库过程不可被取消，避免留下半完成的登录状态
            withContext(NonCancellable + Dispatchers.IO) {
                val app = App.getContext()
                val settings = AppPreferences.getInstance()
                // Saved so that it can be restored if the save fails after the flag was cleared.
                val previousSignoutFlag = settings.isSignoutFlag
                var invalidatedCookies = false
                try {
                    val database = SugarRecord.getSugarDb().db
                    // Updates an existing row for this uid, or fills in a new User.
                    val user = User.getUserByUid(result.userId.toLong()) ?: User()
                    user.uid = result.userId
                    user.name = result.name
                    user.enuid = result.enuid
                    user.havePassword = if (attempt.passwordSet) 1 else result.havePassword
                    result.phone?.let { user.phone = it }
                    // The login account is stored as email only when it contains "@".
                    attempt.account?.takeIf { it.contains("@") }?.let { user.email = it }

                    // Once onSessionCookiesClearing has run, invalidatedCookies records that
                    // onSessionCookiesCleared is still owed. It is cleared on the main thread
                    // after the call, so the finally block does not make it twice.
                    app.onSessionCookiesClearing()
                    invalidatedCookies = true
                    settings.isSignoutFlag = false
                    // Saving the user, deleting the old cookies and inserting the new ones share
                    // one transaction. If any save returns 0 or less, the transaction ends without
                    // setSuccessful and is rolled back.
                    database.beginTransaction()
                    try {
                        if (user.save() <= 0L) {
                            throw IllegalStateException("无法保存用户资料")
                        }
                        SugarRecord.deleteAll(BiciCookie::class.java)
                        val cookies = synchronized(lock) { attempt.cookies.values.toList() }
                        cookies.forEach { cookie ->
                            if (BiciCookie().apply {
                                    name = cookie.name
                                    value = cookie.value
                                }.save() <= 0L) {
                                throw IllegalStateException("无法保存登录会话")
                            }
                        }
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }

                    // Main.immediate runs these callbacks on the main thread without
                    // re-dispatching if the code is already there.
                    withContext(Dispatchers.Main.immediate) {
                        app.onSessionCookiesCleared()
                        invalidatedCookies = false
                        settings.setLoginStyle(attempt.style)
                        settings.userPhone = user.phone ?: ""
                        settings.email = user.email ?: ""
                        AccountNumLoginActivity.loginSuccess(user)
                        synchronized(lock) { attempt.committed = true }
                    }
                } catch (e: Throwable) {
                    // The sign-out flag is restored only when this commit had changed it.
                    if (invalidatedCookies) {
                        settings.isSignoutFlag = previousSignoutFlag
                    }
                    throw e
                } finally {
                    if (invalidatedCookies) {
                        app.onSessionCookiesCleared()
                    }
                    // Reset in every case. After success, committed blocks a second commit; after
                    // failure, committed stays false, so commit may be called again with the same
                    // result.
                    synchronized(lock) { attempt.committing = false }
                }
            }
        }
    }

    /**
     * parseResult validates the envelope and ensures data exists, so getJSONObject here cannot
     * miss. The account is worked out again to store on the attempt: username when byUsername is
     * set, otherwise a non-empty account field or fallbackAccount.
     */
    private fun completeLogin(
        attempt: LoginAttempt,
        json: JSONObject,
        fallbackAccount: String? = null,
        byUsername: Boolean = false
    ): LoginResult {
        val result = parseResult(json, fallbackAccount, byUsername)
        val data = json.getJSONObject("data")
        val account = if (byUsername) {
            stringOrNull(data, "username")
        } else {
            stringOrNull(data, "account")?.takeIf { it.isNotEmpty() } ?: fallbackAccount
        }
        synchronized(lock) {
            ensureCurrent(attempt)
            attempt.result = result
            attempt.account = account
        }
        return result
    }

    /**
     * Refuses to start while a commit runs, then cancels the previous attempt's calls. The new
     * version is ++generation, so any earlier attempt fails ensureCurrent from then on.
     */
    private fun beginAttempt(): LoginAttempt = synchronized(lock) {
        if (currentAttempt?.committing == true) {
            throw IllegalStateException("正在完成登录，请稍候")
        }
        activeCalls.forEach { it.cancel() }
        activeCalls.clear()
        LoginAttempt(
            version = ++generation,
            initialSessionVersion = App.getContext().signinStateVersion
        ).also { currentAttempt = it }
    }

    /**
     * Checks both identity and version. Throwing CancellationException makes coroutine callers
     * treat a replaced attempt as cancelled, not as an error.
     */
    private fun ensureCurrent(attempt: LoginAttempt) {
        if (currentAttempt !== attempt || attempt.version != generation) {
            throw CancellationException("登录已取消")
        }
    }

    /**
     * The result is compared by identity (!==), so only the exact object from completeLogin or
     * bind is accepted.
     */
    private fun attemptFor(result: LoginResult): LoginAttempt = synchronized(lock) {
        val attempt = currentAttempt ?: throw IOException("登录已取消，请重试")
        ensureCurrent(attempt)
        if (attempt.result !== result) {
            throw IllegalStateException("登录结果已过期，请重试")
        }
        attempt
    }

    /**
     * Runs on Dispatchers.IO. It records generation, adds a Cookie header built from the attempt's
     * matching unexpired cookies when sendCookies is set, and sends GET when body is null or POST
     * otherwise. It then checks the status and the codes in the body, and merges Set-Cookie
     * headers into the attempt.
     */
    private suspend fun request(
        path: String,
        body: JSONObject?,
        attempt: LoginAttempt? = null,
        sendCookies: Boolean = false
    ): JSONObject = withContext(Dispatchers.IO) {
        val requestGeneration = synchronized(lock) {
            attempt?.let { ensureCurrent(it) }
            generation
        }
        val url = baseUrl.resolve(path) ?: throw IOException("登录服务地址无效")
        val headers = linkedMapOf(
            "Accept" to "application/json",
            "User-Agent" to (App.getContext().userAgent ?: "Android")
        )
        if (sendCookies && attempt != null) {
            synchronized(lock) {
                ensureCurrent(attempt)
                attempt.cookies.values
                    .filter { it.matches(url) && it.expiresAt > System.currentTimeMillis() }
                    .joinToString("; ") { "${it.name}=${it.value}" }
                    .takeIf { it.isNotEmpty() }
                    ?.let { headers["Cookie"] = it }
            }
        }
        val call = if (body == null) {
            loginService.get(url, headers)
        } else {
            loginService.post(
                url,
                headers,
                body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
            )
        }
        // Checked after the call is built and before it is registered, so a cancel that runs after
        // the snapshot does not leave an untracked call.
        synchronized(lock) {
            if (generation != requestGeneration) {
                throw CancellationException("登录已取消")
            }
            activeCalls.add(call)
        }

        try {
            val response = call.awaitResponse()
            // errorBody is read as well, so the server's message is available for non-2xx replies.
            val responseBody = response.body() ?: response.errorBody()
            try {
                // The coroutine may have been cancelled while awaitResponse ran.
                coroutineContext.ensureActive()
                val text = responseBody?.string().orEmpty()
                val json = try {
                    if (text.isBlank()) JSONObject() else JSONObject(text)
                } catch (e: Exception) {
                    throw IOException("登录服务返回数据异常，请重试")
                }

                if (response.code() == 400 &&
                    path == "v1/flyverify/login/" &&
                    json.optJSONArray("token") != null
                ) {
                    throw IOException("一键登录服务暂不可用，请使用密码或验证码登录")
                }
                if (response.code() != 200) throw IOException(errorMessage(json))
                val topCode = asInt(json.opt("code"))
                val businessResult = asInt(json.opt("result"))
                // A missing code or result is accepted. For example, code "200" gives 200 and
                // passes, while result 1 throws with errorMessage.
                if ((topCode != null && topCode != 0 && topCode != 200) ||
                    (businessResult != null && businessResult != 0)
                ) {
                    throw IOException(errorMessage(json))
                }

                // Cookies are merged only if the attempt is still current. A cookie that is empty
                // or already expired removes the stored cookie of that name.
                synchronized(lock) {
                    if (generation != requestGeneration) {
                        throw CancellationException("登录已取消")
                    }
                    attempt?.let { activeAttempt ->
                        ensureCurrent(activeAttempt)
                        // parseAll uses url to supply each cookie's default domain and path.
                        Cookie.parseAll(url, response.headers()).forEach { cookie ->
                            if (cookie.value.isNotEmpty() && cookie.expiresAt > System.currentTimeMillis()) {
                                activeAttempt.cookies[cookie.name] = cookie
                            } else {
                                activeAttempt.cookies.remove(cookie.name)
                            }
                        }
                    }
                }
                json
            } finally {
                responseBody?.close()
            }
        } finally {
            // Runs after success, failure or cancellation, so activeCalls does not keep finished
            // calls.
            synchronized(lock) { activeCalls.remove(call) }
        }
    }

    /**
     * The whole JSON text is encrypted and sent as the single field message.
     */
    private fun encryptBody(body: JSONObject): JSONObject {
        return JSONObject().put("message", encryptRsa(body.toString()))
    }

    /**
     * The public key is read from assets on each call. The plaintext bytes are encrypted in chunks
     * that fit one RSA block, and the ciphertext blocks are joined and Base64-encoded. For a
     * 2048-bit key, a block is 256 bytes and holds 245 bytes of plaintext, so 500 bytes are sent
     * as 245, 245 and 10 and become 768 bytes of ciphertext.
     */
    private fun encryptRsa(plain: String): String {
        val spki = App.getContext().assets.open("public.der").use { it.readBytes() }
        val key = KeyFactory.getInstance("RSA").generatePublic(X509EncodedKeySpec(spki))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        val bytes = plain.toByteArray(Charsets.UTF_8)
        // PKCS#1 v1.5 填充每块占用 11 字节
        val blockSize = ((key as RSAPublicKey).modulus.bitLength() + 7) / 8 - 11
        val output = ByteArrayOutputStream()
        var offset = 0
        while (offset < bytes.size) {
            val length = minOf(blockSize, bytes.size - offset)
            output.write(cipher.doFinal(bytes, offset, length))
            offset += length
        }
        return Base64.getEncoder().encodeToString(output.toByteArray())
    }

    /**
     * Brand and model joined by " , ".
     */
    private fun deviceModel(): String = "${Build.BRAND} , ${Build.MODEL}"

    /**
     * The cookie must be named sessionid, be non-blank and not be expired.
     */
    private fun requireSessionCookie(attempt: LoginAttempt): Cookie =
        attempt.cookies["sessionid"]
            ?.takeIf { it.value.isNotBlank() && it.expiresAt > System.currentTimeMillis() }
            ?: throw IOException("服务器未返回有效登录会话，请重试")

    companion object {
        private val mutex = Mutex()

        // Strings are compared in lower case, so "Yes" gives true. Any non-zero number is true,
        // and an unknown string such as "2" gives null.
        private fun asBoolean(value: Any?): Boolean? = when (value) {
            is Boolean -> value
            is Number -> value.toDouble() != 0.0
            is String -> when (value.lowercase()) {
                "1", "true", "yes" -> true
                "0", "false", "no" -> false
                else -> null
            }
            else -> null
        }

        // Numbers go through toString, so 7 gives 7, but 3.0 ("3.0") and a Long beyond Int range
        // give null.
        private fun asInt(value: Any?): Int? = when (value) {
            is String -> value.toIntOrNull()
            is Number -> value.toString().toIntOrNull()
            else -> null
        }

        // Returns the first non-blank string among error_message, msg and message, or a generic
        // message if there is none.
        private fun errorMessage(json: JSONObject): String {
            return listOf("error_message", "msg", "message")
                .firstNotNullOfOrNull { key -> stringOrNull(json, key)?.takeIf { it.isNotBlank() } }
                ?: "登录请求失败，请重试"
        }

        // 仅当字段是字符串时返回其值，缺失、JSONObject.NULL 或其他类型均为 null
        private fun stringOrNull(json: JSONObject, name: String): String? {
            val value = json.opt(name).takeIf { it != null && it != JSONObject.NULL }
            return value as? String
        }

        // The login data must hold a positive user_id and an is_new that asBoolean can read, and
        // user_info's id must equal that user_id. Any userid or user_id also present must match
        // it. The result is a copy of user_info with both id keys, is_new_user, and mobile and
        // account set only when they pass LoginRules, or NULL otherwise. status is set to 0 when
        // an account was found and 1 otherwise, and phone is removed.
        internal fun normalizeHuawei(login: JSONObject, userInfo: JSONObject): JSONObject {
            val data = login.optJSONObject("data")
                ?: throw IOException("华为账号登录数据异常，请重试")
            val userId = asInt(data.opt("user_id"))?.takeIf { it > 0 }
                ?: throw IOException("华为账号登录身份无效，请重试")
            val isNew = asBoolean(data.opt("is_new"))
                ?: throw IOException("华为账号登录数据异常，请重试")

            val info = userInfo.optJSONObject("data")
                ?: throw IOException("无法获取华为账号资料，请重试")
            val infoId = asInt(info.opt("id"))
            if (infoId != userId ||
                (data.has("userid") && !data.isNull("userid") && asInt(data.opt("userid")) != userId) ||
                (info.has("userid") && !info.isNull("userid") && asInt(info.opt("userid")) != userId) ||
                (info.has("user_id") && !info.isNull("user_id") && asInt(info.opt("user_id")) != userId)
            ) {
                throw IOException("登录身份不一致，请重新登录")
            }

            val mobile = stringOrNull(info, "mobile")?.takeIf { LoginRules.isValidPhone(it) }
            val account = mobile ?: stringOrNull(info, "account")?.takeIf { LoginRules.isValidAccount(it) }
            return JSONObject().put("data", JSONObject(info.toString())
                .put("userid", userId)
                .put("user_id", userId)
                .put("is_new_user", isNew)
                .put("mobile", mobile ?: JSONObject.NULL)
                .put("account", account ?: JSONObject.NULL)
                .put("status", if (account != null) 0 else 1)
                .apply { remove("phone") })
        }

        // byUsername picks user_id as the main id, otherwise userid; either key that is present
        // must give the same value. For example, userid 42 with user_id "42" passes, while user_id
        // 43 throws. In byUsername mode, is_new, username and mobile are required.
        internal fun parseResult(
            envelope: JSONObject,
            fallbackAccount: String? = null,
            byUsername: Boolean = false
        ): LoginResult {
            val data: JSONObject = envelope.optJSONObject("data")
                ?: throw IOException("登录服务返回数据异常，请重试")
            val userId = asInt(if (byUsername) data.opt("user_id") else data.opt("userid"))
                ?.takeIf { it > 0 }
                ?: throw IOException("登录身份无效，请重试")

            if (data.has("userid") && !data.isNull("userid") && asInt(data.opt("userid")) != userId) {
                throw IOException("登录身份不一致，请重试")
            }

            if (data.has("user_id") && !data.isNull("user_id") && asInt(data.opt("user_id")) != userId) {
                throw IOException("登录身份不一致，请重试")
            }

            val serverName = stringOrNull(data, "username") ?: ""
            val newUser = if (byUsername) {
                asBoolean(data.opt("is_new"))
                    ?: throw IOException("号码认证数据异常，请使用验证码登录")
            } else {
                asBoolean(data.opt("is_new_user")) ?: false
            }
            if (byUsername && (serverName.isBlank() || stringOrNull(data, "mobile").isNullOrEmpty())) {
                throw IOException("号码认证数据异常，请使用验证码登录")
            }
            val account = if (byUsername) {
                serverName
            } else {
                stringOrNull(data, "account")?.takeIf { it.isNotEmpty() } ?: fallbackAccount
            }
            // The phone is the first candidate that LoginRules accepts: mobile (skipped in
            // byUsername mode), then phone, the account and the fallback.
            val phone = listOf(
                if (byUsername) null else stringOrNull(data, "mobile"),
                stringOrNull(data, "phone"),
                account,
                fallbackAccount
            ).firstNotNullOfOrNull { it?.takeIf { phone -> LoginRules.isValidPhone(phone) } }
            val enuid = stringOrNull(data, "enuid") ?: ""
            // Only a status that asBoolean reads as true counts as active; a missing or unreadable
            // status counts as inactive.
            val accountActive = asBoolean(data.opt("status")) == true

            return LoginResult(
                userId = userId,
                name = serverName,
                enuid = enuid,
                phone = phone,
                isNew = newUser,
                requiresBinding = LoginRules.needsBinding(account, newUser, accountActive),
                havePassword = if (asBoolean(data.opt("have_password")) == true) 1 else 0
            )
        }
    }
}
