/*
 * Saves the onboarding profile (sex, birthday, weight, height) and device body measurements for
 * the account signed in when the repository is built. Each save posts JSON through a lazily built
 * Retrofit service, checks the HTTP and JSON reply, then writes the local user record and posts a
 * MyProfileEvent. The account id, sign-in state version and first session cookie read are pinned.
 * Almost every step re-checks them and throws ProfileGuideAccountChanged if any differs.
 */
package im.xingzhe.auth

import im.xingzhe.App
import im.xingzhe.model.database.BiciCookie
import im.xingzhe.model.database.User
import im.xingzhe.model.event.MyProfileEvent
import im.xingzhe.network.BiciHttpClient
import im.xingzhe.util.BusProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import retrofit2.Retrofit
import retrofit2.awaitResponse

/**
 * The transport hook wraps the OkHttp client before Retrofit uses it, and the default passes it
 * through unchanged. The cookie reader defaults to the stored "sessionid" cookie.
 */
internal class ProfileGuideRepository(
    private val transport: (OkHttpClient) -> Call.Factory = { client -> client },
    private val readSessionCookie: () -> String = ::defaultSessionCookie,
) : AccountProfileStore {
    private val app = App.getContext()
    private val signinStateVersion = app.signinStateVersion
    // Captured once at construction, and 0 when nobody is signed in. That makes isCurrentAccount
    // false for every later call.
    override val userId = app.signinUser?.uid?.toLong() ?: 0L
    private val baseUrl = BiciHttpClient.DOMAIN.toHttpUrl()
        .newBuilder()
        .scheme("https")
        .build()
    private val userAgent = app.userAgent ?: "Android"
    // Built on the first postFields call, so the client and its cookie check exist only once a
    // save starts.
    private val service: ProfileSettingsApi by lazy { createService() }
    private var lastSavedValues: ProfileGuideValues? = null
    @Volatile
    private var savedMeasurements: DeviceBodyMeasurements? = null
    private var pendingMeasurements: DeviceBodyMeasurements? = null

    override fun isCurrentAccount(): Boolean {
        // The version is checked both before and after reading signinUser, so a sign-in change in
        // between still returns false.
        if (userId <= 0 || app.signinStateVersion != signinStateVersion) return false
        val user = app.signinUser ?: return false
        return user.uid.toLong() == userId && app.signinStateVersion == signinStateVersion
    }

    override fun publish(values: ProfileGuideValues) {
        ensureCurrentAccount()
        val user = app.signinUser?.takeIf { it.uid.toLong() == userId }
            ?: throw ProfileGuideAccountChanged()
        applyProfile(user, values)
        BusProvider.getInstance().post(MyProfileEvent(1))
    }

    override suspend fun save(values: ProfileGuideValues) = withContext(Dispatchers.IO) {
        val sessionCookie = requireSessionCookie()
        currentCoroutineContext().ensureActive()
        // Skips the network post when the same values were already accepted, for example on a
        // retry after a local write failed. The local save below still runs.
        if (lastSavedValues != values) {
            val body = JSONObject()
                .put("sex", values.sex)
                .put("birthday", values.birthdayText)
                .put("weight", values.weight)
                .put("height", values.height)
            postFields(body, sessionCookie)
            lastSavedValues = values
        }
        requireSessionCookie()
        currentCoroutineContext().ensureActive()
        val user = User.getUserByUid(userId) ?: throw ProfileGuideSaveFailure()
        applyProfile(user, values)
        requireSessionCookie()
        currentCoroutineContext().ensureActive()
        if (user.save() <= 0) throw ProfileGuideSaveFailure()
    }

    val hasConfirmedMeasurements: Boolean
        get() = savedMeasurements != null

    suspend fun saveMeasurements(
        baseline: DeviceBodyMeasurements,
        target: DeviceBodyMeasurements,
    ): Boolean = withContext(Dispatchers.IO) {
        val sessionCookie = requireSessionCookie()
        // Finish persisting changes that were posted earlier but not yet stored locally.
        pendingMeasurements?.let { persistMeasurements(it) }
        // Changes are diffed against the last confirmed target, or the caller's baseline before
        // any post succeeds.
        val values = target.changesFrom(savedMeasurements ?: baseline)
        // Nothing changed, so the result only reports whether an earlier call in this repository
        // was confirmed.
        if (values.fields().isEmpty()) return@withContext savedMeasurements != null
        val body = JSONObject(values.fields())
        postFields(body, sessionCookie)
        // The server accepted the change, so the target and pending diff are recorded before the
        // local write. If persistMeasurements throws, the next call retries that diff at the start
        // of saveMeasurements.
        savedMeasurements = target
        pendingMeasurements = values
        persistMeasurements(values)
        savedMeasurements != null
    }

    private fun applyProfile(user: User, values: ProfileGuideValues) {
        user.gender = values.sex
        // Converts milliseconds to seconds, so 90000 becomes 90.
        user.birthday = values.birthdayMillis / 1000
        user.weight = values.weight
        user.height = values.height
    }

    private suspend fun persistMeasurements(values: DeviceBodyMeasurements) {
        requireSessionCookie()
        currentCoroutineContext().ensureActive()
        val persisted = AccountProfileWrites.saveMeasurements(userId, values)
        // Updates the signed-in profile and posts the event on the main thread. A false result
        // means the sign-in version moved.
        withContext(Dispatchers.Main) {
            if (!app.updateSigninUserProfile(persisted, signinStateVersion)) throw ProfileGuideAccountChanged()
            BusProvider.getInstance().post(MyProfileEvent(1))
        }
        // Cleared only after the local and in-memory updates both succeed.
        pendingMeasurements = null
    }

    private suspend fun postFields(body: JSONObject, sessionCookie: String) {
        val headers = mapOf(
            "Accept" to "application/json",
            "User-Agent" to userAgent,
            "Cookie" to "sessionid=$sessionCookie"
        )
        val requestBody = body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val response = service.save(headers, requestBody).awaitResponse()
        // Reads the success body or else the error body. If neither exists the text is empty.
        val text = (response.body() ?: response.errorBody())?.use { it.string() }.orEmpty()
        currentCoroutineContext().ensureActive()
        requireSessionCookie()
        // Any status other than 200 fails. Field messages are extracted only for 400 replies.
        if (response.code() != 200) {
            throw ProfileGuideSaveFailure(
                if (response.code() == 400) extractErrorMessage(text) else null
            )
        }
        checkSaveResponse(text)
    }

    private fun checkSaveResponse(text: String) {
        // A blank 200 reply counts as success, but non-JSON text fails.
        if (text.isBlank()) return
        val body = runCatching { JSONObject(text) }.getOrNull() ?: throw ProfileGuideSaveFailure()
        // A missing or null "code" is treated as success.
        if (!body.has("code") || body.isNull("code")) return
        val value = body.opt("code") as? Number ?: throw ProfileGuideSaveFailure()
        val code = value.toDouble()
        val intCode = code.toInt()
        // Rejects non-integral or out-of-range codes. For example, 1.5 gives intCode 1, and 1.0 is
        // not 1.5, so it throws. NaN and infinity also throw.
        if (kotlin.math.abs(code) > Double.MAX_VALUE || code != intCode.toDouble()) {
            throw ProfileGuideSaveFailure()
        }
        // Any other code fails, using "msg" or, if that is blank or absent, "message" as the error
        // text.
        if (intCode == 0 || intCode == 200) return
        val message = (body.opt("msg") as? String)?.takeIf { it.isNotBlank() }
            ?: (body.opt("message") as? String)?.takeIf { it.isNotBlank() }
        throw ProfileGuideSaveFailure(message)
    }

    // Returns the first non-blank validation message, known fields first, then the rest sorted by key.
    private fun extractErrorMessage(text: String): String? {
        val body = runCatching { JSONObject(text) }.getOrNull() ?: return null
        val keys = listOf(
            "username", "avatar", "sex", "birthday",
            "weight", "height", "ftp", "lthr",
            "max_heartrate", "city_id"
        )
        // Unknown keys are sorted so the chosen message does not depend on JSON key order.
        val others = body.keys().asSequence().toList().filterNot { it in keys }.sorted()
        (keys + others).forEach { key ->
            val array = body.optJSONArray(key) ?: return@forEach
            for (index in 0 until array.length()) {
                val value = array.opt(index)
                if (value is String && value.isNotBlank()) return value.trim()
            }
        }
        return null
    }

    private fun createService(
    ): ProfileSettingsApi {
        // The HTTP client receives the cookie check as a callback.
        val client = newProfileGuideHttpClient { requireSessionCookie() }
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .callFactory(transport(client))
            .build()
        return retrofit.create(ProfileSettingsApi::class.java)
    }

    // Throws if the signed-in account or its session cookie changed since this repository was created.
    private fun requireSessionCookie(): String {
        ensureCurrentAccount()
        // Also requires sign-in and that the app's current user id equals the pinned id.
        if (!app.isUserSignin || app.userId_2 != userId) throw ProfileGuideAccountChanged()
        val sessionCookie = readSessionCookie()
        // Re-checks the account after reading the cookie, since the read can race with sign-out.
        ensureCurrentAccount()
        if (sessionCookie.isEmpty()) throw ProfileGuideAccountChanged()
        val cachedCookie = cachedSessionCookie
        // The first non-empty cookie is pinned, and any later different value aborts the save.
        if (cachedCookie == null) cachedSessionCookie = sessionCookie
        else if (cachedCookie != sessionCookie) throw ProfileGuideAccountChanged()
        return sessionCookie
    }

    // Volatile because it is read and written from the IO dispatcher.
    @Volatile
    private var cachedSessionCookie: String? = null

    private fun ensureCurrentAccount() {
        if (!isCurrentAccount()) throw ProfileGuideAccountChanged()
    }

    companion object {
        private fun defaultSessionCookie(): String =
            BiciCookie.getByName("sessionid")?.value.orEmpty()
    }
}
