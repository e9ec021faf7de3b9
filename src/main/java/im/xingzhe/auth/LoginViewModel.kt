/*
 * Runs a login flow across password, SMS-code, phone-binding and two-step forgotten-password
 * screens, and signals every state change by bumping the `changes` counter. Entry points such as
 * submit, sendCode and back check input first, then pass work to request. request marks the model
 * busy and launches a coroutine tagged with a generation number, so a cancelled or superseded
 * attempt cannot clear busy or post errors. A successful result goes to route, which either stores
 * it in pending and switches to BIND, or calls finish to commit it and publish it on completed.
 */
package im.xingzhe.auth

import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.umeng.analytics.MobclickAgent
import im.xingzhe.App
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject

class LoginViewModel(private val savedState: SavedStateHandle) : ViewModel() {
    /**
     * Incremented by changed() on each state change; only the fact that it changed matters to
     * observers.
     */
    val changes = MutableLiveData(0)
    val message = MutableLiveData<String?>()
    val completed = MutableLiveData<LoginResult?>()

    var screen = Screen.PASSWORD; private set
    /**
     * Only account, smsPhone and agreed are mirrored into SavedStateHandle; the other fields start
     * empty again when the model is recreated.
     */
    var account = savedState.get<String>("account").orEmpty()
        set(value) { field = value; savedState["account"] = value }
    var smsPhone = savedState.get<String>("smsPhone").orEmpty()
        set(value) { field = value; savedState["smsPhone"] = value }
    var agreed = savedState.get<Boolean>("agreed") ?: false
        set(value) { field = value; savedState["agreed"] = value }
    var password = ""
    var code = ""
    var secure = true
    var newPassword = ""
    var confirmation = ""
    var busy = false; private set
    var oneTapChecked = false
    var deadline = 0L; private set
    var bindingPhone = ""
    var forgotPhone = ""
    var forgotCode = ""

    /**
     * Replaced by resetAttempt so that each new attempt starts on a fresh LoginApi.
     */
    private var api = LoginApi()
    /**
     * Holds a result that needs binding, from route until the BIND submission, which passes it to
     * api.bind.
     */
    private var pending: LoginResult? = null
    /**
     * Set by the forgot-password SMS step; while non-null it locks the identity, so sendCode
     * refuses on FORGOT_IDENTITY and submit moves on without verifying again.
     */
    private var verified: LoginResult? = null
    /**
     * Incremented by request, beginAuthorization and cancelRequest; a job or authorization acts
     * only while its id still equals this.
     */
    private var generation = 0L
    private var requestJob: Job? = null
    /**
     * True while api.commit runs, so back swallows the press instead of navigating mid-commit.
     */
    private var committing = false

    val phone: String get() = when (screen) {
        Screen.BIND -> bindingPhone
        Screen.FORGOT_IDENTITY, Screen.FORGOT_PASSWORD -> forgotPhone
        Screen.SMS -> smsPhone
        else -> account
    }

    val smsCode: String get() = if (screen == Screen.FORGOT_IDENTITY) forgotCode else code

    val identityLocked: Boolean get() = verified != null

    /**
     * Rounds up to whole seconds: 1500 ms left gives (1500+999)/1000 = 2 and 1 ms gives 1; a
     * passed deadline such as -2000 ms gives -1, which is clamped to 0.
     */
    val remainingSeconds: Int get() = ((deadline - SystemClock.elapsedRealtime() + 999) / 1000).toInt().coerceAtLeast(0)

    fun toggleMode() {
        if (busy) return
        if (screen == Screen.PASSWORD) {
            // Carries the typed value across only if it is all digits, so an email address is not
            // copied into the SMS phone.
            if (isSmsFormPhone(account)) smsPhone = account
            screen = Screen.SMS
        }
        else {
            // Replaces account only when it is blank or phone-like, so an email typed on the
            // password screen survives a round trip.
            if (account.isBlank() || isSmsFormPhone(account)) account = smsPhone
            screen = Screen.PASSWORD
        }
        track("tab_switch", mapOf("mode" to screen.name.lowercase()))
        changed()
    }

    fun forgot() {
        if (busy) return
        screen = Screen.FORGOT_IDENTITY
        secure = true
        newPassword = ""
        confirmation = ""
        forgotPhone = if (isSmsFormPhone(account)) account else ""
        track("forgot", mapOf("action" to "enter"))
        changed()
    }

    fun submit() {
        if (busy) return
        if (screen == Screen.FORGOT_PASSWORD) {
            if (!LoginRules.isValidPassword(newPassword)) { message.value = "需设置8-16位字母和数字组合的密码"; return }
            if (newPassword != confirmation) { message.value = "两次密码不一致,请重新设置"; return }
            // FORGOT_PASSWORD is entered only after verified is set, and finish logs in with that
            // earlier SMS result once the new password is stored.
            request { api.setPassword(newPassword); finish(requireNotNull(verified)) }
        } else if (screen == Screen.PASSWORD) {
            if (!LoginRules.isValidAccount(account)) { message.value = "请检查手机号或邮箱"; return }
            if (password.isEmpty()) { message.value = "请输入密码"; return }
            request { route(api.password(account.trim(), password)) }
        } else {
            if (!LoginRules.isValidPhone(phone)) { message.value = "请检查手机号"; return }
            if (!LoginRules.isValidCode(smsCode)) { message.value = "请输入6位验证码"; return }
            when (screen) {
                Screen.BIND -> {
                    // A binding password is optional; it is checked only when something was typed.
                    if (!password.isEmpty() && !LoginRules.isValidPassword(password)) { message.value = "需设置8-16位字母和数字组合的密码"; return }
                    request { route(api.bind(requireNotNull(pending), bindingPhone, code, password)) }
                }
                // When identity was already verified earlier, this advances without a network
                // call.
                Screen.FORGOT_IDENTITY -> if (verified != null) { screen = Screen.FORGOT_PASSWORD; changed() } else request {
                    val result = api.sms(forgotPhone, forgotCode)
                    if (result.requiresBinding) route(result) else {
                        verified = result
                        screen = Screen.FORGOT_PASSWORD
                        track("forgot", mapOf("action" to "step2"))
                    }
                }
                else -> request { route(api.sms(smsPhone, code)) }
            }
        }
    }

    fun sendCode() {
        if (busy || remainingSeconds > 0 || screen == Screen.FORGOT_IDENTITY && identityLocked) return
        if (!LoginRules.isValidPhone(phone)) { message.value = "请检查手机号"; return }
        // Captured before launch because the screen, and with it phone, may change while the
        // request runs.
        val target = phone; val isBinding = screen == Screen.BIND
        track("sms_send", mapOf("source" to screen.name.lowercase()))
        // The countdown starts only if sendCode returns without throwing, so a failed send can be
        // retried at once.
        request { api.sendCode(target, isBinding); deadline = SystemClock.elapsedRealtime() + 60_000 }
    }

    fun oneTap(token: String, operator: String, url: String?) { request { route(api.oneTap(token, operator, url)) } }

    /**
     * Marks the model busy without launching a job and returns the id that thirdParty or
     * endAuthorization must present; returns null if already busy.
     */
    fun beginAuthorization(): Long? {
        if (busy) return null
        busy = true
        changed()
        return ++generation
    }

    fun thirdParty(payload: JSONObject, id: Long) {
        // endAuthorization must clear busy first, because request does nothing while busy is set.
        if (endAuthorization(id)) request { route(api.thirdParty(payload)) }
    }

    fun huawei(authorizationCode: String) { request { route(api.huawei(authorizationCode)) } }

    fun endAuthorization(id: Long): Boolean {
        // A stale id, for example one from before cancelRequest bumped generation, or a model that
        // is no longer busy, is rejected.
        if (id != generation || !busy) return false
        busy = false
        changed(); return true
    }

    fun back(): Boolean {
        if (committing) return true
        if (busy) { resetAttempt(); screen = Screen.PASSWORD; changed(); return true }
        when (screen) {
            Screen.BIND -> { resetAttempt(); screen = Screen.PASSWORD }
            // With identity already verified, leaving this step completes login with the verified
            // result instead of going back to PASSWORD.
            Screen.FORGOT_IDENTITY -> verified?.let { request { finish(it) };return true } ?: run { screen = Screen.PASSWORD }
            Screen.FORGOT_PASSWORD -> screen = Screen.FORGOT_IDENTITY
            else -> return false
        }
        changed()
        return true
    }

    override fun onCleared() { cancelRequest(); super.onCleared() }

    fun changed() { changes.value = (changes.value ?: 0) + 1 }
    fun track(event: String, values: Map<String, String> = emptyMap()) = MobclickAgent.onEvent(App.getContext(), "login2_$event", values)

    // 7 to 11 ASCII digits
    private fun isSmsFormPhone(value: String): Boolean = value.length in 7..11 && value.all { it in '0'..'9' }

    private fun cancelRequest() {
        // Bumping generation makes the cancelled job's catch and finally blocks see a mismatch, so
        // they leave busy and message alone.
        generation++
        requestJob?.cancel()
        api.cancel()
        busy = false
    }

    private fun resetAttempt() {
        cancelRequest()
        api = LoginApi()
        pending = null
        verified = null
        password = ""
        code = ""
        bindingPhone = ""
        deadline = 0L
    }

    // Results of a request that was cancelled or superseded are ignored via the generation counter.
    private fun request(block: suspend () -> Unit) {
        if (busy) return
        busy = true
        val id = ++generation
        changed()
        requestJob = viewModelScope.launch {
            try {
                block()
            } catch (error: CancellationException) {
                // Rethrown so that coroutine cancellation propagates and is not reported as a
                // failure.
                throw error
            } catch (error: Exception) {
                if (id == generation) {
                    message.value = error.message?.takeIf { it.isNotBlank() } ?: "网络异常，请稍后重试"
                    val text = error.message.orEmpty()
                    // Checked in order and the first match wins: a message naming both the code
                    // and an expiry becomes code_timeout, not code_error.
                    val reason = when {
                        "频繁" in text || "黑名单" in text || "429" in text -> "risk_blocked"
                        "验证码" in text && ("过期" in text || "超时" in text) -> "code_timeout"
                        "验证码" in text -> "code_error"
                        "密码" in text -> "password_error"
                        error is IOException -> "network_timeout"
                        else -> "other"
                    }
                    track("fail", mapOf("reason" to reason))
                }
            } finally {
                // Only the newest request clears busy, so an old job finishing late cannot unlock
                // a newer one.
                if (id == generation) {
                    busy = false
                    changed()
                }
            }
        }
    }

    private suspend fun route(result: LoginResult) {
        if (result.requiresBinding) {
            pending = result
            screen = Screen.BIND
            code = ""
            password = ""
            secure = true
            deadline = 0
            track("bind", mapOf("action" to "expose"))
            return
        }
        finish(result)
    }

    /**
     * If api.commit throws, committing is still reset, and the exception reaches request's catch
     * before any fields are cleared or completed is set.
     */
    private suspend fun finish(result: LoginResult) {
        committing = true
        try {
            api.commit(result)
        } finally {
            committing = false
        }
        newPassword = ""
        confirmation = ""
        password = ""
        code = ""
        forgotCode = ""
        track("success", mapOf("is_new" to result.isNew.toString()))
        completed.value = result
    }

    enum class Screen { PASSWORD, SMS, BIND, FORGOT_IDENTITY, FORGOT_PASSWORD }
}
