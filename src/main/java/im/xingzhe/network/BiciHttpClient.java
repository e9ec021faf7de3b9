/*
 * Builds and sends the app's HTTP requests, mostly to its own API server and to a few outside
 * hosts, all over one shared OkHttp client. init creates that client with timeouts, a cookie jar,
 * a 5 MB disk cache and three interceptors, and then calls initDomain, which picks the host and
 * fills DOMAIN. Every getBiCiRequestBuilder URL starts from DOMAIN, and the builders call init
 * themselves while client is still null. Each endpoint method fills a parameter map and turns it
 * into a query with buildUrlByParams, a JSON body with buildSimpleJson, or a form or multipart
 * body. It then either enqueues the call with the caller's Callback or returns the unstarted Call
 * for the caller to run. Several login, registration and verification-code requests pass their
 * parameters through RsaUtil.encode into a single message field.
 */
package im.xingzhe.network;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;

import im.xingzhe.App;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.common.config.WebHosts;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.lib.kt.model.geo.IGeoPoint;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.EquipmentInfo;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.UserCard;
import im.xingzhe.model.database.Waypoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.BiciLatlng;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.model.json.club.PostClubNews;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.test.PolylineEncoder;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.BusProvider;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.CoordinateTransform;
import im.xingzhe.util.GsonUtil;
import im.xingzhe.util.ValidationUtils;
import im.xingzhe.util.WorkoutTitleBuilder;
import im.xingzhe.util.encrypt.RsaUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.tls.OkHostnameVerifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field and method is static; the one instance exists only so that init can register it with
 * the bus from BusProvider.
 */
public class BiciHttpClient {

    /**
     * Log tag that the request methods pass to AppLog.d.
     */
    public final static String TAG = "HttpClient";
    /**
     * The single OkHttpClient that every request method calls newCall on. It stays null until init
     * runs. The shared builders call init(null) when they find it null, which is why each method
     * builds its Request before it touches client.
     */
    public static OkHttpClient client;
    /**
     * Created when the class loads, so init always has an instance to register.
     */
    private static BiciHttpClient biciHttpClient = new BiciHttpClient();
    public static String DOMAIN;
    /**
     * Host alone, as chosen by initDomain; DOMAIN_BASE_PURE below holds its shorter form, which
     * for a manual host comes from getPureDomain.
     */
    public static String DOMAIN_BASE;
    public static String DOMAIN_BASE_PURE;
    /**
     * Production hosts. initDomain copies them into DOMAIN_BASE and DOMAIN_BASE_PURE, so a change
     * to these fields takes effect only on the next initDomain call.
     */
    public static String DOMAIN_DEFAULT = WebHosts.DEFAULT;
    public static String DOMAIN_PURE_DEFAULT = WebHosts.PURE_DEFAULT;
    /**
     * Values of App.getHttpDomain() that initDomain switches on; any value outside 2, 3 and 4
     * takes the production branch.
     */
    public final static int DOMAIN_PROD = 1;
    public final static int DOMAIN_TEST = 2;
    public final static int DOMAIN_LOCAL = 3;
    public final static int DOMAIN_MANUAL = 4;

    /**
     * Sent as User-Agent by every shared builder; it stays "Android" unless init receives a
     * non-empty string.
     */
    static String userAgent = "Android";

    /**
     * Media type of the JSON bodies built from buildSimpleJson, fastjson or Gson strings;
     * uploadDorrorix2AliOss also uses it for its route file part.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * Content type of the .xz workout file part in uploadJsonSport and of the iGPS .fit part.
     */
    private static final MediaType MEDIA_TYPE_GZIP = MediaType.parse("application/x-gzip");
    /**
     * Content type of the FIT uploads and of the generic OSS file upload.
     */
    private static final MediaType MEDIA_TYPE_OCTET_STREAM = MediaType.parse("application/octet-stream");

    /**
     * Control values read by dorrorixCollectionControl: 0 sends action "add" and 1 sends "delete".
     */
    public static final int COLLECTION_TYPE_COLLECT = 0;
    public static final int COLLECTION_TYPE_CANCEL = 1;

    /**
     * 1 is the same type value that requestDorrorixComment sends to "dorrorix_info".
     */
    public static final int REQUEST_TYPE_DORRORIX_COMMENT = 1;
    public static final int REQUEST_TYPE_DORRORIX_INFO = 4;

    private final static int LAUNCH_MODE_NONE = 0;
    private final static int LAUNCH_MODE_DETAIL_INFO = 1;
    private final static int LAUNCH_MODE_EDIT = 2;
    /**
     * Path prefixes appended to DOMAIN. VERSION_2, VERSION_3 and VERSION_4 all hold "v4/", so
     * requests built with any of them land under /api/v4/. NEW_VERSION_2 is the only "v2/" prefix.
     */
    private final static String NEW_VERSION_2 = "v2/";
    private static final String VERSION_1 = "v1/";
    private static final String VERSION_2 = "v4/";
    private static final String VERSION_3 = "v4/";
    private static final String VERSION_4 = "v4/";
    public static final String BICI_COOKIE_NAME = "sessionid";

    public static final int RESPONSE_STRATEGY_CANCEL = 0;
    public static final int RESPONSE_STRATEGY_3_MIN = 1;
    public static final int RESPONSE_STRATEGY_1_HOUR = 2;
    public static final int RESPONSE_STRATEGY_1_DAY = 3;
    public static final int RESPONSE_STRATEGY_NOW = 4;

    /**
     * Builds the shared client, records the user agent, registers the bus instance, fills DOMAIN
     * through initDomain and installs the hostname verifier. Calling it again replaces client with
     * a new instance, and requests built afterwards are sent through that new one.
     */
    public static void init(String myUserAgent) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS)
                .connectionSpecs(Arrays.asList(ConnectionSpec.CLEARTEXT, ConnectionSpec.MODERN_TLS))
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(new CookieJarImpl());
        // A disk cache of at most 5 MB. Requests that add a time or timestamp parameter get a new
        // URL on each call, so they cannot match an entry stored for an earlier URL.
        builder.cache(createHttpCache(App.getContext()));
        // Application interceptors run in the order they are added, so BiciCacheControl sees each
        // request first and ProgressIntercept sees it last before OkHttp's own chain.
        builder.interceptors().add(new BiciCacheControl());
        builder.interceptors().add(new HttpsInterceptor());
        // The upload methods attach an OkUploadListener as a typed request tag, which code in the
        // chain can read through Request.tag(OkUploadListener.class).
        builder.interceptors().add(ProgressIntercept.INSTANCE);
        client = builder.build();
        // A null or empty agent keeps the previous value, so the builders' lazy init(null) never
        // clears an agent set earlier.
        if (!TextUtils.isEmpty(myUserAgent)) {
            userAgent = myUserAgent;
        }
        BusProvider.getInstance().register(biciHttpClient);
        initDomain();
        initHttps();
    }

    static Cache createHttpCache(Context context) {
        // The directory sits under the app's data directory, at <dataDir>/cache/http_cache. 5 *
        // 1024 * 1024 comes to 5,242,880 bytes, the most the cache keeps.
        final File directory = new File(context.getApplicationInfo().dataDir, "cache/http_cache");
        long size = 5 * 1024 * 1024;
        return new Cache(directory, size);
    }

    /**
     * Resolves the host from the stored environment and publishes it to DOMAIN, WebHosts and
     * ApiRequestBuilder. It can run on its own after the environment setting changes: requests
     * built afterwards use the new DOMAIN, while Requests built before keep their old URL.
     */
    public static void initDomain() {
        int domainType = App.getContext().getHttpDomain();
        // Only the production branch below switches this to https; the test, local and manual
        // hosts are reached over plain http.
        String scheme = "http://";

        // picks the server host for the configured environment
        switch (domainType) {
            case DOMAIN_PROD:
            default:
                DOMAIN_BASE = DOMAIN_DEFAULT;
                DOMAIN_BASE_PURE = DOMAIN_PURE_DEFAULT;
                scheme = "https://";
                break;
            case DOMAIN_TEST:
                // The stored port becomes part of the host name, not the URL's port: 80 gives
                // "backup.ridelog.example" and 8081 gives "backup8081.ridelog.example".
                int port = AppPreferences.getInstance().getInt("httpDomain_port", 80);
                if (port == 80) {
                    DOMAIN_BASE = "backup.ridelog.example";
                } else {
                    DOMAIN_BASE = "backup" + port + ".ridelog.example";
                }
                DOMAIN_BASE_PURE = "ridelog.example";
                break;
            case DOMAIN_LOCAL:
                DOMAIN_BASE = "post.ridelog.example";
                DOMAIN_BASE_PURE = "ridelog.example";
                break;
            case DOMAIN_MANUAL:
                // The stored entry must be a bare host name, because the scheme is added in front
                // of it when DOMAIN is built below.
                String httpDomain = AppPreferences.getInstance().getString("baseUrl", "wwww.ridelog.example");
                DOMAIN_BASE = httpDomain;
                DOMAIN_BASE_PURE = getPureDomain(httpDomain);
                break;
        }

        DOMAIN = scheme + DOMAIN_BASE + "/api/";
        // The page addresses that the utilities build (help pages, shares) follow the host.
        WebHosts.setBase(DOMAIN_BASE, DOMAIN_BASE_PURE);
        ApiRequestBuilder.init();
    }

    /**
     * Keeps the last two dot-separated labels, so "api.test.example.org" becomes "example.org". A
     * name with two labels or fewer, such as "example.org" or "localhost", comes back unchanged.
     */
    private static String getPureDomain(String domain) {
        String[] split = domain.split("\\.");
        if (split.length > 2) {
            return split[split.length - 2] + "." + split[split.length - 1];
        }
        return domain;
    }

    /**
     * Sets OkHttp's hostname verifier as the process-wide default for HttpsURLConnection, so it
     * also applies to connections opened outside this class.
     */
    private static void initHttps() {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    /**
     * Joins DOMAIN, version and path by plain concatenation, with no Uri handling, so version must
     * end with "/" and path must not start with one, as in DOMAIN + "v4/" + "upload_workout". It
     * adds no Accept or Content-type header, so only the multipart body's own type describes the
     * content.
     */
    static Request.Builder getBiCiRequestBuilderWithSportUpload(String version, String path) {
        if (client == null) {
            init(null);
        }
        return new Request.Builder()
                .url(DOMAIN + version + path)
                .header("User-Agent", userAgent);
    }

    /**
     * Short form for "v4/" paths; url may already carry a query string from buildUrlByParams.
     */
    static Request.Builder getBiCiRequestBuilder(String url) {
        return getBiCiRequestBuilder(VERSION_4, url);
    }

    /**
     * Joins DOMAIN, version and url with Uri.appendEncodedPath, which adds or drops a '/' between
     * segments and leaves encoded text as it is. For example, "v4/" with "news/?news_id=5" gives
     * DOMAIN + "v4/news/?news_id=5", and the '?' still opens the query. When client is null it
     * calls init(null) first, which is what makes client usable on the caller's next line.
     */
    public static Request.Builder getBiCiRequestBuilder(String version, String url) {
        if (client == null) {
            init(null);
        }
        Uri uri = Uri.parse(DOMAIN).buildUpon().appendEncodedPath(version).appendEncodedPath(url).build();
        // Every request built here asks for JSON and carries a JSON Content-type header, including
        // those whose body is a form or multipart body.
        return new Request.Builder()
                .url(uri.toString())
                .header("User-Agent", userAgent)
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json");
    }

    /**
     * Turns params into a query and then uses the "v4/" form: "inform" with {page: 1} gives a URL
     * ending in "v4/inform?page=1".
     */
    static Request.Builder getBiCiRequestBuilder(String url, HashMap<String, Object> params) {
        return getBiCiRequestBuilder(buildUrlByParams(url, params));
    }

    /**
     * For full URLs on other hosts: baseUrl and url are concatenated as given, without DOMAIN, and
     * client is initialized first when it is still null.
     */
    static Request.Builder getThirdRequestBuilder(String baseUrl, String url) {
        if (client == null) {
            init(null);
        }

        return new Request.Builder()
                .url(baseUrl + url)
                .header("User-Agent", userAgent)
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json");
    }

    /**
     * Concatenates the three parts as given, so domain must end with '/' unless version starts
     * with one; the headers match those of the main builder.
     */
    static Request.Builder getTestRequestBuilder(String domain, String version, String url) {
        if (client == null) {
            init(null);
        }

        return new Request.Builder()
                .url(domain + version + url)
                .header("User-Agent", userAgent)
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json");
    }

    /**
     * Targets an upload host given as a full URL. Parsing and rebuilding through Uri adds no path,
     * so the URL stays the host the caller passed.
     */
    static Request.Builder getOssRequestBuilder(String domain) {
        if (client == null) {
            init(null);
        }

        Uri uri = Uri.parse(domain).buildUpon().build();

        return new Request.Builder()
                .url(uri.toString())
                .header("User-Agent", userAgent)
                .addHeader("Accept", "application/json")
                .addHeader("Content-type", "application/json");
    }

    /**
     * Copies each entry into an org.json JSONObject, and JSONArray values stay nested, as in
     * {"dorrorix_id": [3, 7]}. A null value drops the key, because JSONObject.put removes the
     * mapping for null. A value that put rejects, such as a NaN double, is skipped with a stack
     * trace, and in debug mode a toast is shown. Key order in the output follows the map's
     * iteration order.
     */
    public static String buildSimpleJson(Map<String, Object> params) {
        JSONObject object = new JSONObject();
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            try {
                String key = iterator.next();
                object.put(key, params.get(key));
            } catch (Exception e) {
                e.printStackTrace();
                if (App.getContext().isDebugMode()) {
                    App.getContext().showMessage("httpclient build json error ！！！");
                }
            }
        }
        return object.toString();
    }

    /**
     * Appends each entry as an encoded query parameter to url, which may be a relative path such
     * as "get_medals". Values go through String.valueOf, so a null value is sent as the text
     * "null" and a Boolean as "true", and "a b" is sent as "a%20b". With null or empty params the
     * path comes back unchanged. For example, "news/" with {news_id: 42} gives "news/?news_id=42".
     */
    public static String buildUrlByParams(String url, @Nullable Map<String, Object> params) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    builder.appendQueryParameter(key, String.valueOf(params.get(key)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    /**
     * For example, user "a" and password "b" give "Basic YTpi". NO_WRAP keeps the value on one
     * line; the default Base64 flags would end it with a newline.
     */
    public static String getBasicAuth(String username, String password) {
        return "Basic " + Base64.encodeToString((username + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    /**
     * Builds the header value in the same "<scheme> <credentials>" shape as getBasicAuth, with the
     * token as the credentials.
     */
    public static String getQQAuth(String accessToken) {
        String qqAuth = "QQ " + accessToken;
        return qqAuth;
    }

    /**
     * Returns "" when nobody is signed in, or when the signed-in user has no email or no password,
     * so callers must test for an empty value, not for null.
     */
    public static String getAuth() {
        String basicAuth = "";
        User user = App.getContext().getSigninUser();
        if (user != null) {
            String email = user.getEmail();
            String password = user.getPasswrod();
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(password)) {
                basicAuth = getBasicAuth(email, password);
            }
        }
        return basicAuth;
    }

    /**
     * Sends the nickname, email and password as a URL-encoded form to "v4/register" and enqueues
     * the call at once.
     */
    public static void userSignup(String nickname, String email, String password, Callback callback) {
        RequestBody formBody = new FormBody.Builder()
                .add("username", nickname)
                .add("email", email)
                .add("password", password)
                .build();
        final Request request = getBiCiRequestBuilder("register").post(formBody).build();
        AppLog.d(TAG, request.toString());
        Call call = client.newCall(request);
        call.enqueue(callback);
    }


    public static void cleanCache() {
    }

    public static void clearCookie() {
        CookieJarImpl.clear();
    }

    /**
     * Appends ";clin" to the password and passes it through RsaUtil.encode; the account stays
     * plain. When encoding gives an empty result, the method shows a toast and returns without
     * ever calling callback, so the caller gets no answer in that case.
     */
    public static void accountNumLogin(Callback callback, String account, String password) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        final String encode = RsaUtil.encode(password + ";clin");
        if (TextUtils.isEmpty(encode)) {
            App.getContext().showMessage("加密失败。");
            return;
        }
        params.put("password", encode);
        // source is the device brand and model joined by " , ", spaces included.
        params.put("source", Build.BRAND + " , " + Build.MODEL);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "account/login").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Unlike the callback form, the whole parameter set is turned into JSON by Gson, passed
     * through RsaUtil.encode and sent as {"message": ...} to "v2/user/login/". The password goes
     * in here without the ";clin" suffix. The returned Call is not started.
     */
    public static Call accountNumLogin(String account, String password) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("source", Build.BRAND + " , " + Build.MODEL);
        // the parameters travel encrypted inside a single "message" field
        final String encode = RsaUtil.encode(GsonUtil.toJson(params));
        Map<String, Object> message = new HashMap<>();
        message.put("message", encode);
        // The encrypted string is sent as it comes back; a null result would drop the message key,
        // as buildSimpleJson leaves out null values.
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(message));
        final Request request = getBiCiRequestBuilder(NEW_VERSION_2, "user/login/").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * Uploads a route with its waypoints as JSON to "v1/dorrorix/". The waypoints are read from
     * the database by the route's local id, and each point is converted by
     * CoordinateTransform.earth2Common before its lat and lng are written. A waypoint whose JSON
     * fails to build is left out, and the upload goes ahead without it.
     */
    public static void uploadDorrorix2(final Callback callback, Dorrorix outtraceList) {
        List<Waypoint> waypointList = Waypoint.getByDorrorixId(outtraceList.getId());
        JSONArray jsonArray = new JSONArray();
        for (Waypoint waypoint : waypointList) {
            LatLng commonLatLng = CoordinateTransform.earth2Common(waypoint.getLatLng());
            JSONObject object = new JSONObject();
            try {
                object.put("lat", commonLatLng.latitude);
                object.put("lng", commonLatLng.longitude);
                object.put("title", waypoint.getTitle());
                object.put("content", waypoint.getContent());
                object.put("image", waypoint.getImage());
                object.put("type", waypoint.getType());
                jsonArray.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Map<String, Object> montageParams = new HashMap<>();
        // A null title or description becomes "", so both keys are always present; any other null
        // value would be dropped by buildSimpleJson.
        montageParams.put("title", outtraceList.getTitle() == null ? "" : outtraceList.getTitle());
        montageParams.put("uuid", outtraceList.getUuid());
        montageParams.put("distance", outtraceList.getDistance());
        montageParams.put("desc", outtraceList.getDescription() == null ? "" : outtraceList.getDescription());
        montageParams.put("sport", outtraceList.getSport());
        montageParams.put("type", outtraceList.getSourceType());
        // The JSONArray stays nested, so the body carries "point": [{...}, ...], which is [] when
        // the route has no waypoints.
        montageParams.put("point", jsonArray);

        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(montageParams));

        final Request request = getBiCiRequestBuilder(VERSION_1, "dorrorix/").post(requestBody).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * Uses the same ";clin" suffix and RsaUtil step as the callback form of accountNumLogin, and
     * returns the same way without calling back when encoding fails. It posts to
     * "v4/account/set_password", because VERSION_2 holds "v4/".
     */
    public static void setPassword(Callback callback, String password) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        final String encode = RsaUtil.encode(password + ";clin");
        if (TextUtils.isEmpty(encode)) {
            App.getContext().showMessage("密码加密失败。");
            return;
        }
        params.put("password", encode);
        params.put("source", Build.BRAND + " , " + Build.MODEL);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_2, "account/set_password").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * A value that ValidationUtils accepts as a phone number goes in as mobile, and anything else
     * goes in as email. The code goes with it, and the whole set is encrypted into the message
     * field for "v2/user/reset_mobile_email/".
     */
    public static void resetPhoneOrEmail(Callback callback, String phoneOrEmail, int authcode) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();

        if (ValidationUtils.isPhoneNumber(phoneOrEmail)) {
            params.put("mobile", phoneOrEmail);
        } else {
            params.put("email", phoneOrEmail);
        }
        params.put("code", authcode);
        final String encode = RsaUtil.encode(GsonUtil.toJson(params));
        Map<String, Object> message = new HashMap<>();
        message.put("message", encode);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(message));
        final Request request = getBiCiRequestBuilder(NEW_VERSION_2, "user/reset_mobile_email/").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Only a phone number is added, as mobile. For a value that is not one, the encrypted set
     * holds only code, password and user_id.
     */
    public static void bindPhone(Callback callback, int userId, String phoneOrEmail, int authcode, String password) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();

        if (ValidationUtils.isPhoneNumber(phoneOrEmail)) {
            params.put("mobile", phoneOrEmail);
        }
        params.put("code", authcode);
        params.put("password", password);
        params.put("user_id", userId);
        final String encode = RsaUtil.encode(GsonUtil.toJson(params));
        Map<String, Object> message = new HashMap<>();
        message.put("message", encode);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(message));
        final Request request = getBiCiRequestBuilder(NEW_VERSION_2, "user/bind/").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Plain JSON form: phone and code are sent as given to "v4/bind_phone", without encryption.
     */
    public static void bindPhone(Callback callback, String phone, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "bind_phone").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * phoneOrEmail always goes in the mobile field. Mobile, password and code are encrypted
     * together into message for "v2/user/register/".
     */
    public static void register(Callback callback, int type, String phoneOrEmail, int authcode, String password) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", phoneOrEmail);
        params.put("password", password);
        params.put("code", authcode);
        final String encode = RsaUtil.encode(GsonUtil.toJson(params));
        Map<String, Object> message = new HashMap<>();
        message.put("message", encode);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(message));
        final Request request = getBiCiRequestBuilder(NEW_VERSION_2, "user/register/").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Logs in with a verification code. The mobile, the code and the device source are encrypted
     * into message for "v2/user/mobile/login/", and the Call is returned unstarted.
     */
    public static Call accounSMSLogin(String account, String authcode) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", account);
        params.put("code", authcode);
        params.put("source", Build.BRAND + " , " + Build.MODEL);
        final String encode = RsaUtil.encode(GsonUtil.toJson(params));
        Map<String, Object> message = new HashMap<>();
        message.put("message", encode);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(message));
        final Request request = getBiCiRequestBuilder(NEW_VERSION_2, "user/mobile/login/").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * type picks the biz_type string: 10 login, 0 register, 1 mobile change, 2 bind. Any other
     * value sends mobile alone. The set is then encrypted into message for "v2/mobile/send_sms/".
     */
    public static Call requestAuthcode(String account, int type, int isvoice, long serviceTime) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", account);
        if (type == 10) {
            params.put("biz_type", "xingzhe_app_login");
        } else if (type == 0) {
            params.put("biz_type", "xingzhe_app_register");
        } else if (type == 1) {
            params.put("biz_type", "xingzhe_app_mobile_change");
        } else if (type == 2) {
            params.put("biz_type", "xingzhe_app_bind");
        }
        Log.d("param", GsonUtil.toJson(params));
        final String encode = RsaUtil.encode(GsonUtil.toJson(params));
        Map<String, Object> message = new HashMap<>();
        message.put("message", encode);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(message));
        final Request request = getBiCiRequestBuilder(NEW_VERSION_2, "mobile/send_sms/").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * Older form of the code request: account, type and the voice flag go as plain JSON to
     * "v4/send_msg", the Boolean being written as JSON true or false.
     */
    public static void requestAuthcode(Callback callback, String account, int type, boolean isvoice) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("type", type);
        params.put("isvoice", isvoice);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_2, "send_msg").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Sends the given value in the phone key, together with type, as plain JSON to
     * "v4/send_phone".
     */
    public static void requestAuthCode(Callback callback, String modifyEmail, int type) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("phone", modifyEmail);
        params.put("type", type);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_2, "send_phone").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Asks the server's direction endpoint for a walking route through the given points, all
     * passed in a GET query. The list needs at least one point. The first point is the origin and
     * the last is the destination, so a single point makes both the same, and the points in
     * between become waypoints.
     */
    public static void buildDirection(Callback callback, List<BiciLatlng> latLngs) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sensor", "false");
        params.put("mode", "walking");
        params.put("alternatives", "false");
        params.put("avoid", "highways");
        params.put("language", "zh");
        params.put("units", "metric");

        BiciLatlng startPoint = latLngs.get(0);
        BiciLatlng endPoint = latLngs.get(latLngs.size() - 1);
        params.put("origin", startPoint.getLatitude() + "," + startPoint.getLongitude());
        params.put("destination", endPoint.getLatitude() + "," + endPoint.getLongitude());
        // With points A, B, C and D the origin is A, the destination is D, and the waypoints are
        // "B.lat,B.lng|C.lat,C.lng" once the trailing '|' is cut off. With two points there is
        // nothing in between, so the key is left out.
        if (latLngs.size() > 2) {
            StringBuilder wayPointsBuilder = new StringBuilder();
            for (int i = 1; i < latLngs.size() - 1; i++) {
                wayPointsBuilder
                        .append(latLngs.get(i).getLatitude())
                        .append(",")
                        .append(latLngs.get(i).getLongitude())
                        .append("|");
            }
            String wayPoints = wayPointsBuilder.substring(0, wayPointsBuilder.length() - 1);
            params.put("waypoints", wayPoints);
        }

        // The HashMap overload turns params into the query of the v4 direction path.
        Request queue = getBiCiRequestBuilder("google_direction", params)
                .build();
        AppLog.d(TAG, queue.toString());
        client.newCall(queue).enqueue(callback);
    }


    /**
     * Sends the caller's JSON object unchanged to "v4/account/third_party_login"; the Call form
     * below builds the same request but does not start it.
     */
    public static void userSigninByThirdParty(Callback callback, JSONObject jsonObject) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
        final Request request = getBiCiRequestBuilder(VERSION_2, "account/third_party_login").post(requestBody).build();
        AppLog.d(TAG, "userSigninByThirdParty jsonObject = " + jsonObject.toString());
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    public static Call userSigninByThirdParty(JSONObject jsonObject) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
        final Request request = getBiCiRequestBuilder(VERSION_2, "account/third_party_login").post(requestBody).build();
        AppLog.d(TAG, "userSigninByThirdParty jsonObject = " + jsonObject.toString());
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Sends account and user_info as form fields to "v4/third_party_bind".
     */
    public static void userBindThirdParty(Callback callback, String account, String userinfo) {
        RequestBody requestBody = new FormBody.Builder()
                .add("account", account)
                .add("user_info", userinfo)
                .build();
        final Request request = getBiCiRequestBuilder("third_party_bind").post(requestBody).build();
        AppLog.d(TAG, "account = " + account);
        AppLog.d(TAG, "user_info = " + userinfo);
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Sends the caller's JSON object unchanged to "v4/account/third_party_bind".
     */
    public static void bindThirdParty(Callback callback, JSONObject jsonObject) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonObject.toString());
        final Request request = getBiCiRequestBuilder(VERSION_4, "account/third_party_bind").post(requestBody).build();
        AppLog.d(TAG, "bindThirdParty jsonObject = " + jsonObject.toString());
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Copies only ltype, access_token, open_id and union_id from identity. putOpt skips a key
     * whose value is missing, so absent fields are left out instead of being sent as null, and a
     * JSONException is rethrown as IllegalArgumentException. The call runs on the client that
     * SessionHttpClient.guard returns for sessionVersion, not on the plain client, and is enqueued
     * at once.
     */
    public static void bindWechat(Callback callback, JSONObject identity, long sessionVersion) {
        JSONObject object = new JSONObject();
        try {
            String[] keys = {"ltype", "access_token", "open_id", "union_id"};
            for (String key : keys) {
                object.putOpt(key, identity.opt(key));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        final Request request = getBiCiRequestBuilder(VERSION_1, "user/third_bind/")
                .post(RequestBody.create(JSON_MEDIA_TYPE, object.toString()))
                .build();
        SessionHttpClient.guard(client, sessionVersion).newCall(request).enqueue(callback);
    }

    /**
     * Posts type as ltype to "v4/account/third_party_unbind".
     */
    public static void unbindThirdParty(Callback callback, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("ltype", type);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "account/third_party_unbind").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts account_type to "v4/account/unbind/"; VERSION_2 holds "v4/".
     */
    public static void unbindAccount(Callback callback, int accountType) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("account_type", accountType);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_2, "account/unbind/").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * GET with OutTradeNo in the query, so "123" gives "v4/insurance_callback?OutTradeNo=123".
     */
    public static void requestInsuranceInfo(Callback callback, String outTradeNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("OutTradeNo", outTradeNo);
        final Request request = getBiCiRequestBuilder(VERSION_3, buildUrlByParams("insurance_callback", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * bcid goes out as access_token, and the two date strings go as begindate and enddate exactly
     * as given. The card holder's fields come from userCard, and buildSimpleJson drops any of them
     * that are null.
     */
    public static void exchangeInsurance(Callback callback, String bcid, long uaid, String begindata, String enddata, UserCard userCard) {
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", bcid);
        params.put("uaid", uaid);
        params.put("begindate", begindata);
        params.put("enddate", enddata);
        params.put("name", userCard.getName());
        params.put("cardtype", userCard.getCardType());
        params.put("cardNo", userCard.getCardNo());
        params.put("sextype", userCard.getGender());
        params.put("birthday", userCard.getBirthdayFormat());
        params.put("email", userCard.getEmail());
        params.put("phone", userCard.getPhone());

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_3, "exchange_insurance").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * card_id is sent only for a positive id, so a card without a server id goes up without the
     * key. The other fields are sent as the card holds them, with nulls dropped.
     */
    public static void postUserCard(Callback callback, UserCard userCard) {
        Map<String, Object> params = new HashMap<>();
        if (userCard.getCardId() > 0) {
            params.put("card_id", userCard.getCardId());
        }
        params.put("username", userCard.getName());
        params.put("id_card", userCard.getCardNo());
        params.put("sex", userCard.getGender());
        params.put("birthday", userCard.getBirthday());
        params.put("mobile", userCard.getPhone());
        params.put("email", userCard.getEmail());
        params.put("address", userCard.getAddress());
        params.put("urgency_contact", userCard.getContactName());
        params.put("urgency_mobile", userCard.getContactPhone());
        params.put("province", userCard.getProvince());
        params.put("city", userCard.getCity());
        params.put("area", userCard.getArea());
        params.put("address_detail", userCard.getAddressDetail());
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "save_info_card").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * The millisecond time parameter gives every call its own URL, so the HTTP cache cannot answer
     * it with an entry from an earlier call.
     */
    public static void requestUserCard(Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_info_card", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Requests baseUrl as a full URL with nothing appended, using the shared headers and client.
     */
    public static Call thirdAdShowOrClick(String baseUrl) {
        Request request = getThirdRequestBuilder(baseUrl, "").build();
        return client.newCall(request);
    }
    /**
     * Posts the caller's JSON string unchanged to a fixed outside host over plain http, with the
     * shared headers.
     */
    public static Call getThirdAd(String json) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, json);
        Request request = getThirdRequestBuilder("http://api.adxpand.com", "/adxhomeclient/getad").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * Downloads any full URL with a bare request, without User-Agent or Accept headers and without
     * the lazy init, so client must already exist.
     */
    public static void downloadFile(Callback callback, String url) {
        Request request = new Request.Builder().url(url).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
        cleanCache();
    }

    /**
     * Math.round rounds half up, toward positive infinity: 12.5 gives "13", -2.5 gives "-2" and
     * 1234.4 gives "1234".
     */
    private static String round(double val) {
        long round = Math.round(val);
        return String.valueOf(round);
    }

    /**
     * The float form goes through Math.round(float), which returns an int, so 99.5f gives "100".
     */
    private static String round(float val) {
        return String.valueOf(Math.round(val));
    }


    /**
     * GET on "v1/pgworkout/<id>/power/", so id 88 gives "v1/pgworkout/88/power/".
     */
    public static Call getPowerEst(final long workoutId) {
        Request request = getBiCiRequestBuilder(VERSION_1,
                "pgworkout/" + workoutId + "/power/")
                .build();
        return client.newCall(request);
    }

    /**
     * Posts an empty form body to "v1/workout/<id>/est_power/". A body is needed because OkHttp
     * refuses to build a POST without one.
     */
    public static Call estPower(final String workoutId) {
        RequestBody requestBody = new FormBody.Builder()
                .build();
        Request request = getBiCiRequestBuilder(VERSION_1,
                "workout/" + workoutId + "/est_power/")
                .post(requestBody)
                .build();
        return client.newCall(request);
    }


    /**
     * Builds the multipart form of a workout summary that both updateSport and uploadJsonSport
     * send; uploadJsonSport may add file parts before building. The boundary is fixed to
     * "bicibike". Distances, elevations, altitudes and power values are rounded to whole numbers
     * by round, and the other values are sent through String.valueOf. Nullable strings are
     * replaced by "", because OkHttp cannot build a part body from null. The extra info from
     * Workout.getWorkoutExtraInfo must be non-null, since the altitude fields dereference it.
     */
    @NonNull
    private static MultipartBody.Builder getWorkoutBodyBuilder(Workout outtrace) {
        WorkoutExtraInfo workoutExtraInfo = Workout.getWorkoutExtraInfo(outtrace.getId());
        return new MultipartBody.Builder("bicibike")
                .setType(MultipartBody.FORM)
                .addFormDataPart("distance", round(outtrace.getDistance()))
                .addFormDataPart("downDistance", round(outtrace.getDownDistance()))
                .addFormDataPart("downDuration", String.valueOf(outtrace.getDownDuration()))
                .addFormDataPart("duration", String.valueOf(outtrace.getDuration()))
                .addFormDataPart("elevationGain", round(outtrace.getElevationGain()))
                .addFormDataPart("elevationLoss", round(outtrace.getElevationLoss()))
                .addFormDataPart("endTime", String.valueOf(outtrace.getEndTime()))
                .addFormDataPart("flatDistance", round(outtrace.getFlatDistance()))
                .addFormDataPart("flatDuration", String.valueOf(outtrace.getFlatDuration()))
                .addFormDataPart("hidden", String.valueOf(outtrace.getHidden()))
                .addFormDataPart("clientId", String.valueOf(outtrace.getId()))
                .addFormDataPart("lastUpload", String.valueOf(outtrace.getLastUpload()))
                .addFormDataPart("maxGrade", String.valueOf(outtrace.getMaxGrade()))
                .addFormDataPart("minGrade", String.valueOf(outtrace.getMinGrade()))
                .addFormDataPart("serverId", String.valueOf(outtrace.getServerId()))
                .addFormDataPart("sport", String.valueOf(outtrace.getSport()))
                .addFormDataPart("startTime", String.valueOf(outtrace.getStartTime()))
                .addFormDataPart("title", outtrace.getTitle() == null ? "" : outtrace.getTitle())
                .addFormDataPart("desc", outtrace.getDescription() == null ? "" : outtrace.getDescription())
                .addFormDataPart("upDistance", round(outtrace.getUpDistance()))
                .addFormDataPart("upDuration", String.valueOf(outtrace.getUpDuration()))
                .addFormDataPart("uploadStatus", String.valueOf(outtrace.getUploadStatus()))
                .addFormDataPart("userId", String.valueOf(outtrace.getUserId()))
                .addFormDataPart("uuid", outtrace.getUuid() == null ? "" : outtrace.getUuid())


                .addFormDataPart("maxCadence", String.valueOf(outtrace.getMaxCadence()))
                .addFormDataPart("avgCadence", String.valueOf(outtrace.getAvgCadence()))
                .addFormDataPart("startCadence", String.valueOf(outtrace.getStartCadence()))
                .addFormDataPart("endCadence", String.valueOf(outtrace.getEndCadence()))
                .addFormDataPart("maxHeartRate", String.valueOf(outtrace.getMaxHeartrate()))
                .addFormDataPart("avgHeartRate", String.valueOf(outtrace.getAvgHeartrate()))
                .addFormDataPart("startWheel", String.valueOf(outtrace.getStartWheel()))
                .addFormDataPart("endWheel", String.valueOf(outtrace.getEndWheel()))
                .addFormDataPart("maxWheelRpm", String.valueOf(outtrace.getMaxWheelRevolution()))
                .addFormDataPart("locSource", String.valueOf(outtrace.getLocSource()))
                .addFormDataPart("heartSource", String.valueOf(outtrace.getHeartSource()))
                .addFormDataPart("cadenceSource", String.valueOf(outtrace.getCadenceSource()))
                .addFormDataPart("segmentIndex", (outtrace.getSegmentIndex() == null ? "" : outtrace.getSegmentIndex()))
                .addFormDataPart("segmentsKm", outtrace.getSegmentKMSample(350))
                .addFormDataPart("segmentsSport", (outtrace.getSegmentSport() == null ? "" : outtrace.getSegmentSport()))
                .addFormDataPart("segmentsHr", (outtrace.getSegmentHr() == null ? "" : outtrace.getSegmentHr()))
                .addFormDataPart("segmentsCa", (outtrace.getSegmentCa() == null ? "" : outtrace.getSegmentCa()))
                .addFormDataPart("step", String.valueOf(outtrace.getStep()))
                .addFormDataPart("calories", String.valueOf(outtrace.getCalorie()))
                .addFormDataPart("maxSpeed", String.valueOf(outtrace.getMaxSpeed()))
                .addFormDataPart("encodingPoints", (outtrace.getEncodingPoints() == null ? "" : outtrace.getEncodingPoints()))
                .addFormDataPart("maxAltitude", round(workoutExtraInfo.getMaxAltitude()))
                .addFormDataPart("avgAltitude", round(workoutExtraInfo.getAvgAltitude()))
                .addFormDataPart("powerMax", round(outtrace.getMaxPower()))
                .addFormDataPart("powerAvg", round(outtrace.getAvgPower()))
                .addFormDataPart("powerSource", String.valueOf(outtrace.getPowerSource()))
                .addFormDataPart("powerNP", String.valueOf(outtrace.getPowerNP()))
                .addFormDataPart("powerIF", String.valueOf(outtrace.getPowerIF()))
                .addFormDataPart("powerVI", String.valueOf(outtrace.getPowerVI()))
                .addFormDataPart("powerTSS", String.valueOf(outtrace.getPowerTSS()))
                .addFormDataPart("powerFTP", String.valueOf(outtrace.getPowerFTP()))

                .addFormDataPart("category", String.valueOf(outtrace.getCategory()))

                .addFormDataPart("merge_record", outtrace.getMergeRecord() != null ? outtrace.getMergeRecord() : "");
    }

    /**
     * Sends only the summary fields, with no track file, to "v4/upload_workout", because VERSION_3
     * holds "v4/".
     */
    public static Call updateSport(Workout outtrace) {
        MultipartBody multipartBody = getWorkoutBodyBuilder(outtrace).build();
        Request request = getBiCiRequestBuilderWithSportUpload(VERSION_3, "upload_workout").post(multipartBody).build();
        AppLog.d(TAG, request.toString() + " , " + request.headers().toString());
        return client.newCall(request);
    }

    /**
     * Attaches the track file only when the workout's category is not 1, its location source is
     * not LOCATION_SOURCE_XOSS_G and jsonMd5 is non-empty; otherwise this sends the same fields as
     * updateSport. The part is named by the current millisecond count plus ".xz". The file at
     * jsonPath is read when the body is written, so it must still exist when the call runs.
     */
    public static Call uploadJsonSport(Workout outtrace, String jsonPath, String jsonMd5, OkUploadListener progressListener) {
        String fileName = System.currentTimeMillis() + ".xz";
        MultipartBody.Builder multipartBodyBuilder = getWorkoutBodyBuilder(outtrace);
        if (outtrace.getCategory() != 1 && outtrace.getLocSource() != Workout.LOCATION_SOURCE_XOSS_G && !TextUtils.isEmpty(jsonMd5)) {
            multipartBodyBuilder
                    .addFormDataPart("upload_file_name", fileName, RequestBody.create(MEDIA_TYPE_GZIP, new File(jsonPath)))
                    .addFormDataPart("md5File", jsonMd5);
        }
        MultipartBody multipartBody = multipartBodyBuilder.build();
        Request request = getBiCiRequestBuilderWithSportUpload(VERSION_3, "upload_workout")
                .post(multipartBody)
                .tag(OkUploadListener.class, progressListener)
                .build();
        AppLog.d(TAG, request.toString() + " , " + request.headers().toString());
        return client.newCall(request);
    }

    /**
     * The file name gets ".fit" appended, so "track" becomes "track.fit". The MD5 is computed
     * here, while the file itself is read only when the body is written. The call goes to
     * "v4/upload_igps_trail".
     */
    public static void uploadIgpsFitFile(Callback callback, File file) {
        String fileName = file.getName() + ".fit";
        MultipartBody multipartBody = new MultipartBody.Builder("bicibike")
                .setType(MultipartBody.FORM)
                .addFormDataPart("upload_file_name", fileName, RequestBody.create(MEDIA_TYPE_GZIP, file))
                .addFormDataPart("md5File", CommonUtils.getMD5(file))
                .build();
        Request request = getBiCiRequestBuilderWithSportUpload(VERSION_4, "upload_igps_trail").post(multipartBody).build();
        AppLog.d(TAG, request.toString() + " , " + request.headers().toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Updates an already uploaded workout with a PATCH to "v1/pgworkout/<serverId>/". A null title
     * or description is dropped from the JSON instead of being sent as null.
     */
    public static void uploadIndoorCycling(Callback callback, Workout workout) {
        Map<String, Object> params = new HashMap<>();
        params.put("title", workout.getTitle());
        params.put("detail", workout.getDescription());
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_1, "pgworkout/" + workout.getServerId() + "/").patch(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * When the title is null, a default title is set on the caller's workout object, and an empty
     * description is set when the description is null, so the caller sees these changes
     * afterwards. The FIT file at workout.getFitPath() is hashed now and read when the body is
     * written. The part is named by the current millisecond count plus ".fit", and the form goes
     * to "v1/fit/upload/".
     */
    public static Call uploadFitWorkout(Workout workout, OkUploadListener progressListener) {
        File file = new File(workout.getFitPath());
        String md5 = CommonUtils.getMD5(file);
        String name = System.currentTimeMillis() + ".fit";
        MultipartBody.Builder builder = new MultipartBody.Builder("fit")
                .setType(MultipartBody.FORM);
        if (workout.getTitle() == null) {
            workout.setTitle(WorkoutTitleBuilder.buildWorkoutDefaultTitle(App.getContext(), workout));
        }
        if (workout.getDescription() == null) {
            workout.setDescription("");
        }
        builder
                .addFormDataPart("name", workout.getTitle())
                .addFormDataPart("detail", workout.getDescription())
                .addFormDataPart("fit_filename", name)
                .addFormDataPart("fit_file", name, RequestBody.create(MEDIA_TYPE_OCTET_STREAM, file))
                .addFormDataPart("md5", md5);
        MultipartBody multipartBody = builder.build();
        Request request = getBiCiRequestBuilder(VERSION_1, "fit/upload/").post(multipartBody).tag(OkUploadListener.class, progressListener).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Same form, defaults and endpoint as uploadFitWorkout, except that the FIT file comes from
     * fitPath instead of the workout.
     */
    public static Call uploadAppFitWorkout(String fitPath, Workout workout, OkUploadListener progressListener) {
        File file = new File(fitPath);
        String md5 = CommonUtils.getMD5(file);
        String name = System.currentTimeMillis() + ".fit";
        MultipartBody.Builder builder = new MultipartBody.Builder("fit")
                .setType(MultipartBody.FORM);
        if (workout.getTitle() == null) {
            workout.setTitle(WorkoutTitleBuilder.buildWorkoutDefaultTitle(App.getContext(), workout));
        }
        if (workout.getDescription() == null) {
            workout.setDescription("");
        }
        builder
                .addFormDataPart("name", workout.getTitle())
                .addFormDataPart("detail", workout.getDescription())
                .addFormDataPart("fit_filename", name)
                .addFormDataPart("fit_file", name, RequestBody.create(MEDIA_TYPE_OCTET_STREAM, file))
                .addFormDataPart("md5", md5);
        MultipartBody multipartBody = builder.build();
        Request request = getBiCiRequestBuilder(VERSION_1, "fit/upload/").post(multipartBody).tag(OkUploadListener.class, progressListener).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The parameters as the signature covers them: key=value pairs sorted by key, joined by '&'
     * (for example "file_md5=...&manufacturer=...&model=...&sn=...&time_unix=...").
     */
    static String sortedQuery(Map<String, Object> params) {
        StringBuilder content = new StringBuilder();
        // TreeMap orders keys with String.compareTo, so an uppercase key sorts before a lowercase
        // one ("Zeta" before "alpha"). Values are appended through their toString without URL
        // encoding, and a null value becomes "null".
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (content.length() > 0) {
                content.append('&');
            }
            content.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return content.toString();
    }

    /**
     * Signs file_md5, manufacturer, model, sn and time_unix, while name and equipment_info go up
     * unsigned. time_unix is System.currentTimeMillis, so it counts milliseconds, and one value
     * fills both the signed string and the form field, so the two always agree. The equipment info
     * parsed from the workout's JSON must be an object, since its getters are called on it.
     */
    public static Call uploadXossGFit(Workout workout, OkUploadListener progressListener) {
        File file = new File(workout.getFitPath());
        String md5 = CommonUtils.getMD5(file);
        long timeUnix = System.currentTimeMillis();
        EquipmentInfo equipmentInfo = GsonUtil.parseJsonToBean(workout.getEquipmentInfo(), EquipmentInfo.class);
        Map<String, Object> params = new HashMap<>();
        params.put("file_md5", md5);
        params.put("manufacturer", equipmentInfo.getManufacturer());
        params.put("model", equipmentInfo.getModel());
        params.put("sn", equipmentInfo.getSn());
        params.put("time_unix", timeUnix);
        // signature over the sorted parameters
        String sign = RsaUtil.generatePrivateSign(sortedQuery(params));
        // The file name reads the clock a second time, so it can differ from time_unix by a few
        // milliseconds.
        String name = System.currentTimeMillis() + ".fit";
        MultipartBody.Builder builder = new MultipartBody.Builder("fit")
                .setType(MultipartBody.FORM);
        builder
                .addFormDataPart("file", name, RequestBody.create(MEDIA_TYPE_OCTET_STREAM, file))
                .addFormDataPart("time_unix", String.valueOf(timeUnix))
                .addFormDataPart("sign", sign)
                .addFormDataPart("name", workout.getTitle())
                .addFormDataPart("equipment_info", workout.getEquipmentInfo());
        MultipartBody multipartBody = builder.build();
        // VERSION_4 plus "workout/v1/upload/" gives ".../api/v4/workout/v1/upload/".
        Request request = getBiCiRequestBuilder(VERSION_4, "workout/v1/upload/").post(multipartBody).tag(OkUploadListener.class, progressListener).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Enqueues the Call that the overload below builds.
     */
    public static void downloadDorrorix2(Callback callback, int type, long dorrorixServerId, String uuid) {
        downloadDorrorix2(type, dorrorixServerId, uuid).enqueue(callback);
    }
    /**
     * type 2 is handed to downloadDorrorix, which sends every type other than 1 to
     * "download_workout". Every other type fetches "v1/dorrorix/<id>/gpx/".
     */
    public static Call downloadDorrorix2(int type, long dorrorixServerId, String uuid) {
        if (type == 2) {
            return downloadDorrorix(type, dorrorixServerId);
        }
        // With null params buildUrlByParams returns the path unchanged, so id 15 gives
        // "v1/dorrorix/15/gpx/".
        Request request = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("dorrorix/" + dorrorixServerId + "/gpx/", null))
                .build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Enqueues the Call that the overload below builds.
     */
    public static void downloadDorrorix(Callback callback, int type, long dorrorixServerId) {
        downloadDorrorix(type, dorrorixServerId).enqueue(callback);
    }
    /**
     * type 1 downloads a route. Every other type, including 2 passed on from downloadDorrorix2,
     * requests "download_workout/<id>/".
     */
    public static Call downloadDorrorix(int type, long dorrorixServerId) {
        String action;
        if (type == 1) {
            action = "download_dorrorix/" + dorrorixServerId + "/";
        } else {
            action = "download_workout/" + dorrorixServerId + "/";
        }

        // For example, type 1 and id 15 give
        // "v4/download_dorrorix/15/?version=1&credits=1&time=<millis>", with the query order
        // following the HashMap.
        HashMap<String, Object> params = new HashMap<>();
        params.put("version", 1);
        params.put("credits", 1);
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams(action, params))
                .build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * GET on "v1/pgworkout/<serverId>/trackpoints/"; the timestamp makes each URL distinct.
     */
    public static Call downloadAllPoints(String uuid, long serverId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("pgworkout/" + serverId + "/trackpoints/", params))
                .build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * start and count page through the track points. Every value goes as a string, and the workout
     * is named both by uuid and by workoutServerId.
     */
    public static Call downloadPoints(String uuid, long serverId, int start, int count) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("start", String.valueOf(start));
        params.put("count", String.valueOf(count));
        params.put("uuid", uuid);
        params.put("workoutServerId", String.valueOf(serverId));
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("download_trackpoints", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Lists one year of a user's workouts; year and user_id go in the query, plus a timestamp.
     */
    public static Call downloadWorkouts(int year, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("year", year);
        params.put("user_id", userId);
        params.put("timestamp", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("new_workout_list/", params)).build();
        return client.newCall(request);
    }

    /**
     * GET on "v4/get_user_device" with a time parameter, returned unstarted; getUserDeviceInfo
     * sends the same request with a callback.
     */
    public static Call requestBoundBiCiDevice() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_user_device", params))
                .build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * return_num is added only for a positive sample, so 0 or less sends the route id alone to
     * "v4/dorrorix_profile_data".
     */
    public static Call requestRouteSlope(long dorrorixId, int sample) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", dorrorixId);
        if (sample > 0) {
            params.put("return_num", sample);
        }
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("dorrorix_profile_data", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * type 1 is REQUEST_TYPE_DORRORIX_COMMENT. offset and limit page the comments, which come from
     * the same "dorrorix_info" endpoint that requestDorrorixInfo uses.
     */
    public static Call requestDorrorixComment(long dorrorixId, int offset, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", dorrorixId);
        params.put("type", 1);
        params.put("time", System.currentTimeMillis());
        params.put("offset", offset);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("dorrorix_info", params))
                .build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Same sample rule as requestRouteSlope, sent to "dorrorix_chart_data".
     */
    public static Call requestDorrorixElevations(long dorrorixId, int sample) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", dorrorixId);
        if (sample > 0) {
            params.put("return_num", sample);
        }
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("dorrorix_chart_data", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * The body is {"dorrorix_id": [ids...]}. new JSONArray(ids) keeps the list nested, and an
     * empty list sends [].
     */
    public static Call checkDorrorixForUpdate(List<Long> ids) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", new JSONArray(ids));
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "dorrorix_check/").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * GET with order_id in the query of "v4/check_weixin_pay_result", returned unstarted.
     */
    public static Call getWeiXinPayInfo(String orderId) {
        Map<String, Object> param = new HashMap<>();
        param.put("order_id", orderId);
        final Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("check_weixin_pay_result", param)).build();
        return client.newCall(request);
    }

    /**
     * Sends type 1 with the order id in the query of "v4/competition_order". The request is logged
     * both before and after it is enqueued.
     */
    public static void payByAlipay(Callback callback, String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("type", 1);
        final Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("competition_order", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
        AppLog.d(TAG, "request : " + request.toString());
        cleanCache();
    }

    /**
     * Same as payByAlipay but on "v4/competition_order_weixin", and without the type parameter.
     */
    public static void payByWechat(Callback callback, String orderId) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        final Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("competition_order_weixin", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
        cleanCache();
    }

    /**
     * Posts JSON to "v1/match/apply/<orderQueryId>/pay/", with payment_trade_type fixed to "APP"
     * next to the caller's payment_type.
     */
    public static void requestAppPayMatchApplyPayment(Callback callback, String orderQueryId, int paymentType) {
        Map<String, Object> params = new HashMap<>();
        params.put("payment_type", paymentType);
        params.put("payment_trade_type", "APP");
        final Request request = getBiCiRequestBuilder(VERSION_1, "match/apply/" + orderQueryId + "/pay/")
                .post(RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params)))
                .build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
        cleanCache();
    }

    /**
     * pathChannel and orderNo become path segments, so "ch" and "N1" give
     * "v1/trade/payment/ch/N1/app/". The empty form body lets OkHttp build a POST.
     */
    public static void requestAppPayTradePayment(Callback callback, String pathChannel, String orderNo) {
        RequestBody requestBody = new FormBody.Builder()
                .build();
        final Request request = getBiCiRequestBuilder(VERSION_1, "trade/payment/" + pathChannel + "/" + orderNo + "/app/")
                .post(requestBody)
                .build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
        cleanCache();
    }

    /**
     * Posts an empty form to "v1/trade/coupon/pro/<id>/delivery/".
     */
    public static Call requestDelivery(int id) {
        Request request = getBiCiRequestBuilder(VERSION_1, "trade/coupon/pro/" + id + "/delivery/")
                .post(new FormBody.Builder().build())
                .build();
        return client.newCall(request);
    }

    /**
     * GET on "v4/get_version"; the time parameter keeps each URL distinct.
     */
    public static void getNewAppVersion(Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        final Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_version", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * GET on the fixed path "v1/common/version/android/", with no query.
     */
    public static void getLegalVersion(Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        final Request requestBuilder = getBiCiRequestBuilder(VERSION_1, "common/version/android/").build();
        AppLog.d(TAG, "request : " + requestBuilder.toString());
        client.newCall(requestBuilder).enqueue(callback);
    }

    /**
     * GET on "v4/bici_firmware" with a time parameter.
     */
    public static void getFirmwareVersion(Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        final Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("bici_firmware", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
        cleanCache();
    }

    /**
     * Sends the OS name, the Android release, the app's version name and a timestamp under the key
     * temp; p_id is added only when pid is positive.
     */
    public static void requestLaunchVersionInfo(Callback callback, long pid) {
        Map<String, Object> params = new HashMap<>();
        params.put("os", "android");
        params.put("temp", System.currentTimeMillis());
        params.put("version", Build.VERSION.RELEASE);
        params.put("s_version", App.getContext().getVersionName());
        if (pid > 0) {
            params.put("p_id", pid);
        }
        final Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("v3_version", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * The H5 launch page's settings (isPlay, expireTime, version, url under "data").
     */
    public static void getLaunchPageInfo(Callback callback) {
        // GET on "v4/launch_page/" with no query; with null params the path passes through
        // unchanged.
        final Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("launch_page/", null)).build();
        client.newCall(request).enqueue(callback);
    }

    public static Call requestServiceTime() {
        // Same "v3_version" endpoint as requestLaunchVersionInfo, but with no parameters, returned
        // unstarted.
        final Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("v3_version", null)).build();
        return client.newCall(request);
    }

    /**
     * channel is added only when it is non-empty; the time parameter keeps each URL distinct.
     */
    public static Call requestPackageInfo(String channel) {
        HashMap<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(channel)) {
            params.put("channel", channel);
        }
        params.put("time", System.currentTimeMillis());
        final Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("az_package_info/", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * igpsInfo is sent only when non-empty. The iGPS account, password and id go up as plain JSON
     * fields to "v4/bind_igps".
     */
    public static void bindIgps(Callback callback, String igpsAccount, String igpsPassword, String igpsId, String igpsInfo) {
        Map<String, Object> params = new HashMap<>();
        params.put("igpsAccount", igpsAccount);
        params.put("igpsPass", igpsPassword);
        params.put("igpsId", igpsId);
        if (!TextUtils.isEmpty(igpsInfo)) {
            params.put("igpsInfo", igpsInfo);
        }

        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "bind_igps").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Reads the signed-in user's own info. Only a timestamp is sent, whereas getUserInfo and
     * requestUserInfo send a user id to the same path.
     */
    public static void getMyInfo(Callback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis());

        final Request requestBuilder = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("account/get_user_info", params)).build();
        AppLog.d(TAG, "request : " + requestBuilder.toString());
        client.newCall(requestBuilder).enqueue(callback);

    }

    /**
     * Posts bcid to "v4/bind_bike" and returns the unstarted Call.
     */
    public static Call bindBiciBike(String bcid) {
        Map<String, Object> params = new HashMap<>();
        params.put("bcid", bcid);

        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "bind_bike").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Posts code to "v4/unbind_bike".
     */
    public static void unbindBiciBike(Callback callback, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);

        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "unbind_bike").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }


    /**
     * The password is not sent as typed: the bytes from CommonUtils.getSha1 are Base64 encoded
     * without line breaks and posted with code to "v4/reset/bici/password".
     */
    public static void setBiciPassword(Callback callback, String password, String code) {
        Map<String, Object> params = new HashMap<>();
        String pass = Base64.encodeToString(CommonUtils.getSha1(password), Base64.NO_WRAP);
        params.put("password", pass);
        params.put("code", code);

        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "reset/bici/password").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Sends strategy under the key protect. getBiciInfo, controlAlarm and controlLock all post to
     * "v4/control/bc" and differ only in the single key they send.
     */
    public static void getBiciInfo(Callback callback, int strategy) {
        Map<String, Object> params = new HashMap<>();
        params.put("protect", strategy);
        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "control/bc").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * true sends set_alarm 1 and false sends 0.
     */
    public static void controlAlarm(Callback callback, boolean controlAlarm) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("set_alarm", controlAlarm ? 1 : 0);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "control/bc").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Sends lock 1 when completeState is true and 0 otherwise.
     */
    public static void controlLock(Callback callback, boolean completeState) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("lock", completeState ? 1 : 0);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "control/bc").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts the link as a form field to "v4/link/share/"; the request is logged after it is
     * enqueued.
     */
    public static void webShareStatistics(Callback callback, String webUrl) {
        RequestBody requestBody = new FormBody.Builder()
                .add("link", webUrl)
                .build();
        Request request = getBiCiRequestBuilder(VERSION_4, "link/share/").post(requestBody).build();
        client.newCall(request).enqueue(callback);
        AppLog.d(TAG, "request : " + request.toString());
    }

    /**
     * Sends biz_type 1 with the topic id as xingzhe_id, plus at_user_id only when userId is
     * positive. It goes under the real "v2/" prefix, "v2/upaction/".
     */
    public static Call toggleTopicLike(long userTopicId, long userId) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("xingzhe_id", userTopicId);
        params.put("biz_type", 1);
        if (userId > 0) {
            params.put("at_user_id", userId);
        }
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(NEW_VERSION_2, "upaction/").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * Same endpoint and body shape as dorrorixCollectionControl with COLLECTION_TYPE_COLLECT.
     */
    public static void collectDorrorix(Callback callback, long dorrorixServerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", dorrorixServerId);
        params.put("action", "add");
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "dorrorix_collect").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same body and endpoint as collectDorrorix, with action "delete".
     */
    public static void cancelCollectDorrorix(Callback callback, long dorrorixServerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", dorrorixServerId);
        params.put("action", "delete");
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "dorrorix_collect").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts the workout's server id to "v1/dorrorix/from_workout/" and returns the unstarted Call.
     */
    public static Call createLordeVioByWorkoutId(long workoutServerId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("workout_id", workoutServerId);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(map));
        Request request = getBiCiRequestBuilder(VERSION_1, "dorrorix/from_workout/").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        return  client.newCall(request);
    }


    /**
     * GET on "v4/dorrorix_collect" with a time parameter.
     */
    public static void requestCollectionDorrorixList(Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("dorrorix_collect", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * offset counts pages of 20, so offset 2 sends offset=40 with limit=20.
     */
    public static void requestMyDorrorixList(Callback callback, int offset) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        params.put("limit", 20);
        params.put("offset", offset * 20);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("lushus_mine/", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Reads the stored current position, which must be non-null. page and limit are sent only when
     * start >= 0 and limit > 0, so start -1 or limit 0 sends the search without paging.
     */
    public static void requestNearbyDorrorixList(Callback callback, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 3);
        LatLng curLatLngWithMP = AppPreferences.getInstance().getCurLatLngWithMP();
        params.put("lat", curLatLngWithMP.latitude);
        params.put("lng", curLatLngWithMP.longitude);
        if (start >= 0 && limit > 0) {
            params.put("page", start);
            params.put("limit", limit);
        }

        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("dorrorix_search", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Uses the same paging rule and the same stored-position requirement as
     * requestNearbyDorrorixList.
     */
    public static void requestHotDorrorixList(Callback callback, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", 3);
        LatLng curLatLngWithMP = AppPreferences.getInstance().getCurLatLngWithMP();
        params.put("lat", curLatLngWithMP.latitude);
        params.put("lng", curLatLngWithMP.longitude);
        if (start >= 0 && limit > 0) {
            params.put("page", start);
            params.put("limit", limit);
        }
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("dorrorix_hot/", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Types 2 and 7 add the stored current position; other types search by keyword alone. Paging
     * follows the start and limit rule of requestNearbyDorrorixList.
     */
    public static void searchDorrorix(Callback callback, String keyword, int type, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("query", keyword);
        params.put("type", type);
        if (type == 2 || type == 7) {
            LatLng curLatLngWithMP = AppPreferences.getInstance().getCurLatLngWithMP();
            params.put("lat", curLatLngWithMP.latitude);
            params.put("lng", curLatLngWithMP.longitude);
        }
        if (start >= 0 && limit > 0) {
            params.put("page", start);
            params.put("limit", limit);
        }
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("dorrorix_search", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * type 4 sends the start point, type 5 the end point and type 6 both. Any other type sends
     * neither, only the type and the paging that follows the same start and limit rule.
     */
    public static void searchDorrorixByStartEndPosition(Callback callback, int type, double startLat, double startLon, double endLat, double endLon, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        if (type == 4) {
            params.put("lat", startLat);
            params.put("lng", startLon);
        } else if (type == 5) {
            params.put("end_lat", endLat);
            params.put("end_lng", endLon);
        } else if (type == 6) {
            params.put("lat", startLat);
            params.put("lng", startLon);
            params.put("end_lat", endLat);
            params.put("end_lng", endLon);
        }
        if (start >= 0 && limit > 0) {
            params.put("page", start);
            params.put("limit", limit);
        }
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("dorrorix_search", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * The object key is "dorrorix-" + name, which is the same target getLordeVioToken asks a token
     * for, so both calls must use the same name. The file is read from path + name by plain
     * concatenation, so path must end with a separator. With an empty path, no file part is added
     * at all. The file part comes after the access id, key, signature and policy fields, because
     * an OSS form upload expects the file last.
     */
    public static void uploadDorrorix2AliOss(Callback callback, String domain, String ossAccessId, String signature, String policy, String path, String name) {
        RequestBody requestBody;
        // No boundary is given, so OkHttp picks a random one for each body.
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("OSSAccessKeyId", ossAccessId)
                .addFormDataPart("key", "dorrorix-" + name)
                .addFormDataPart("Signature", signature)
                .addFormDataPart("policy", policy);
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path + name);
            // The route file part goes out with the JSON media type as its content type.
            multipartBodyBuilder.addFormDataPart("file", name, RequestBody.create(JSON_MEDIA_TYPE, file));
        }

        requestBody = multipartBodyBuilder.build();
        Request request = getOssRequestBuilder(domain).post(requestBody).build();
        AppLog.d(TAG, request.toString() + " , " + request.headers().toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Asks for an STS token with biz "dorrorix" and target "dorrorix-" + name. uploadDorrorix2AliOss
     * uploads under that same key.
     */
    public static void getLordeVioToken(Callback callback, String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("biz", "dorrorix");
        params.put("target", "dorrorix-" + name);
        Request request = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("common/aliyun/sts_token/", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Reports a route use with a GET query on "v4/dorrorix_use", through the one-argument builder.
     */
    public static Call uploadDorrorixUseBehavior(long dorrorixId, int action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", dorrorixId);
        params.put("action", action);
        Request request = getBiCiRequestBuilder(buildUrlByParams("dorrorix_use", params)).get().build();
        return client.newCall(request);
    }

    /**
     * Same endpoint as requestDevice. The extra time parameter gives this form a fresh URL on
     * every call.
     */
    public static Call requestBoundBLEDevice(int deviceType) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", deviceType);
        params.put("time", System.currentTimeMillis());
        Request requestBuilder = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_devices", params)).build();
        AppLog.d(TAG, "request : " + requestBuilder.toString());
        return client.newCall(requestBuilder);
    }

    /**
     * GET on "v4/get_devices" with only deviceType, so repeated calls share one URL.
     */
    public static void requestDevice(Callback callback, int devideType) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceType", devideType);
        Request requestBuilder = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_devices", params)).build();
        AppLog.d(TAG, "request : " + requestBuilder.toString());
        client.newCall(requestBuilder).enqueue(callback);
    }

    /**
     * Registers a connected device as a form: revision strings, serial number, model, maker, BLE
     * address and BLE name, posted to "v4/opendevice/registry/connect/".
     */
    public static Call connectDevice(final String hw, final String fw, final String sw, final String sn,
                                     final String model, final String manufacturer, String mac, String name) {
        RequestBody requestBody = new FormBody.Builder()
                .add("hw_rev", hw)
                .add("fw_rev", fw)
                .add("sw_rev", sw)
                .add("sn", sn)
                .add("model", model)
                .add("manufacturer", manufacturer)
                .add("ble_mac", mac)
                .add("ble_name", name)
                .build();
        Request request = getBiCiRequestBuilder(VERSION_4, "opendevice/registry/connect/").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * Same registry, disconnect path; the device is named by sn, model and manufacturer only.
     */
    public static Call disconnectDevice(final String sn, final String model, final String manufacturer) {
        RequestBody requestBody = new FormBody.Builder()
                .add("sn", sn)
                .add("model", model)
                .add("manufacturer", manufacturer)
                .build();
        Request request = getBiCiRequestBuilder(VERSION_4, "opendevice/registry/disconnect/").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * The response goes to a BiCiCallback whose onResponseString does nothing, so the caller
     * learns nothing of the outcome.
     */
    public static void deleteDevice(int id) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceId", id);

        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request callRecord = getBiCiRequestBuilder(VERSION_4, "delete_device").post(requestBody).build();
        AppLog.d(TAG, callRecord.toString());
        client.newCall(callRecord).enqueue(new BiCiCallback() {
            @Override
            public void onResponseString(String jsonString) throws JSONException {
            }
        });
    }

    /**
     * Posts the device's address, type and name as deviceAddr, deviceType and deviceName to
     * "v4/upload_device".
     */
    public static void uploadDevice(Callback callback, Device device) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceAddr", device.getAddress());
        params.put("deviceType", device.getType());
        params.put("deviceName", device.getName());

        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "upload_device").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * bike_avaiable and bike_version are added only when the device reports positive values;
     * address and name always go as ble_addr and bike_name.
     */
    public static void uploadBiciDeviceInfo(Callback callback, Device device) {
        Map<String, Object> params = new HashMap<>();
        params.put("ble_addr", device.getAddress());
        params.put("bike_name", device.getName());
        if (device.getAvailable() > 0) {
            params.put("bike_avaiable", device.getAvailable());
        }
        if (device.getDeviceFwVersion() > 0) {
            params.put("bike_version", device.getDeviceFwVersion());
        }

        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request callRecord = getBiCiRequestBuilder(VERSION_4, "update_device").post(requestBody).build();
        AppLog.d(TAG, callRecord.toString());
        client.newCall(callRecord).enqueue(callback);
    }

    /**
     * Coordinates are multiplied by 1,000,000 and cast to int, which truncates toward zero:
     * latitude 30.1234567 becomes 30123456 and -120.5000009 becomes -120500000. The int range
     * holds them, since ±180 degrees scale to ±180,000,000.
     */
    public static void uploadBiciLocation(Callback callback, LatLng gps84) {
        Map<String, Object> params = new HashMap<>();
        params.put("deviceLat", (int) (gps84.latitude * 1000000));
        params.put("deviceLon", (int) (gps84.longitude * 1000000));

        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request callRecord = getBiCiRequestBuilder(VERSION_4, "bc/upload_loc").post(requestBody).build();
        AppLog.d(TAG, callRecord.toString());
        client.newCall(callRecord).enqueue(callback);
    }

    /**
     * Same "v4/get_user_device" request as requestBoundBiCiDevice, enqueued with callback.
     */
    public static void getUserDeviceInfo(Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request requestBuilder = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_user_device", params)).build();
        AppLog.d(TAG, requestBuilder.toString());
        client.newCall(requestBuilder).enqueue(callback);
        cleanCache();
    }



    /**
     * Posts an empty form to "v1/user/delete/"; the literal "v1/" is the same prefix that
     * VERSION_1 holds.
     */
    public static Call requestLogout() {
        RequestBody requestBody = new FormBody.Builder()
                .build();
        Request request = getBiCiRequestBuilder("v1/", "user/delete/").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * Posts an empty form to "v1/user/delete_check/" and returns the unstarted Call.
     */
    public static Call requestCheckLogout() {
        RequestBody requestBody = new FormBody.Builder()
                .build();
        Request request = getBiCiRequestBuilder("v1/", "user/delete_check/").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * Unlike requestAuthcode, the mobile and the fixed biz_type go as plain JSON to
     * "v1/mobile/send_sms/", without encryption and not under "v2/".
     */
    public static Call requestSendLogoutMsg(String mobile) {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("biz_type", "xingzhe_app_delete_account");
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder("v1/", "mobile/send_sms/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Posts code to "v1/user/delete_confirm/".
     */
    public static Call requestVerifyLogoutMsg(String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder("v1/", "user/delete_confirm/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }


    /**
     * type, page and limit go into the query of "v4/get_followes_fans/" together with the user id.
     */
    public static Call getFollowsFans(long userId, int type, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("type", type);
        params.put("page", start);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_followes_fans/", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }



    /**
     * Sends tp 2 together with the token. The response body is read and logged, and failures are
     * ignored. Reading body().string() also closes the body.
     */
    public static void uploadDeviceToken(String deviceToken) {
        Map<String, Object> params = new HashMap<>();
        params.put("token", deviceToken);
        params.put("tp", 2);
        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request deivcesRequest = getBiCiRequestBuilder(VERSION_4, "post/device/token").post(requestBody).build();
        AppLog.d(TAG, deivcesRequest.toString());
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String string = response.body().string();
                AppLog.d("response", response.toString() + " , " + string);
            }
        };
        client.newCall(deivcesRequest).enqueue(callback);
    }

    /**
     * Same request as the two-argument form, but sent through the client that
     * SessionHttpClient.guard returns for sessionVersion.
     */
    public static Call uploadClientId(long userId, String cid, long sessionVersion) {
        return SessionHttpClient.guard(client, sessionVersion).newCall(uploadClientIdRequest(userId, cid));
    }

    /**
     * Returns an unstarted Call that sends the push client id of the user.
     */
    public static Call uploadClientId(long userId, String cid) {
        return client.newCall(uploadClientIdRequest(userId, cid));
    }

    /**
     * Shared by both uploadClientId forms, so the two always post the same client_id, user_id and
     * os fields to "v4/sync_gt_cid".
     */
    private static Request uploadClientIdRequest(long userId, String cid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("client_id", cid);
        params.put("user_id", userId);
        params.put("os", "android");
        return getBiCiRequestBuilder(VERSION_4, "sync_gt_cid")
                .post(RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params)))
                .build();
    }

    /**
     * Stores the server's maps_ip as the map host when it is present and non-empty. A missing key
     * or an unreadable body is only printed, since getString throws and the catch swallows it, and
     * a failed call does nothing.
     */
    public static void getGoogleHosts() {
        final Request mapsRequest = getBiCiRequestBuilder(VERSION_2, "get_hosts").build();
        AppLog.d(TAG, mapsRequest.toString());
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                try {
                    String string = response.body().string();
                    AppLog.d("response", response + " , " + string);
                    JSONObject jsonObject = new JSONObject(string);
                    String host = jsonObject.getString("maps_ip");
                    if (!TextUtils.isEmpty(host)) {
                        AppPreferences.getInstance().setGoogleHost(host);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        client.newCall(mapsRequest).enqueue(callback);
    }

    /**
     * GET on "v4/logout". The outcome is only logged and a failed call is ignored, so nothing that
     * calls this learns whether the server ended the session.
     */
    public static void signout() {
        final Request request = getBiCiRequestBuilder(VERSION_4, "logout").build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String string = response.body().string();
                AppLog.d("response", " response : " + response + " body : " + string);
            }
        });
    }

    /**
     * Posts action 1 with both ids to "v4/dorrorix_comment"; the Call form below sends the same
     * body.
     */
    public static void deleteCommentForDorrorix(Callback callback, long dorrorixServerId, long commentServerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", dorrorixServerId);
        params.put("comment_id", commentServerId);
        params.put("action", 1);

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "dorrorix_comment").post(requestBody).build();
        client.newCall(request).enqueue(callback);
    }

    public static Call deleteCommentForDorrorix(long dorrorixServerId, long commentServerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", dorrorixServerId);
        params.put("comment_id", commentServerId);
        params.put("action", 1);

        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "dorrorix_comment").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * The body is a form whose comment_id is added with addEncoded, which sends the value without
     * encoding it again; a numeric id needs no encoding.
     */
    public static void deleteCommentForTopic(Callback callback, long commentId) {
        Map<String, Object> params = new HashMap<>();
        params.put("comment_id", commentId);
        FormBody.Builder formBody = new FormBody.Builder()
                .addEncoded("comment_id", String.valueOf(commentId));
        Request request = getBiCiRequestBuilder(VERSION_4, "delete_my_comment/").post(formBody.build()).build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * The body comes from fastjson's JSON.toJSONString, as in {"offset":0,"limit":20}, and holds
     * only offset and limit.
     */
    public static Call getPossibleFriend(long userId, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", start);
        params.put("limit", limit);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONString(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "get_people_you_know/")
                .post(requestBody)
                .build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * Same body shape as getPossibleFriend, posted to "v4/get_niubier/".
     */
    public static Call getLocalFriend(long userId, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("offset", start);
        params.put("limit", limit);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONString(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "get_niubier/")
                .post(requestBody)
                .build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * fastjson writes the list as a JSON array, as in {"phones":["..."]}.
     */
    public static Call importContacts(List<String> contactPhone) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("phones", contactPhone);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONString(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "import_phone_user/")
                .post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * GET on "v4/import_sina_user/" with no parameters.
     */
    public static Call importSina() {
        Request request = getBiCiRequestBuilder(VERSION_4, "import_sina_user/").build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The name is encoded into the query by appendQueryParameter, so spaces and non-ASCII text are
     * safe in the URL.
     */
    public static Call searchFriend(String name, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", name);
        params.put("page", start);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("search_user/", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * follows true sends action 0 and false sends 1. user_id goes as a string, as in "42", in a
     * JSON body.
     */
    public static Call followFriend(long userId, boolean follows) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("user_id", String.valueOf(userId));
        params.put("action", follows ? 0 : 1);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("follow_xz_user/", null))
                .post(RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params)))
                .build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * uid is the id turned into a string and passed through CommonUtils.builderChatUserId.
     */
    public static void requestChatUserInfo(Callback callback, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("uid", CommonUtils.builderChatUserId("" + userId));
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("hx_userinfo", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same "v4/hx_pw" request as requestXuanXinPassword, returned unstarted.
     */
    public static Call requestEMPassword() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("hx_pw", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    @Deprecated
    public static void requestXuanXinPassword(Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("hx_pw", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * keyword, page and limit go into the query of "v4/search_activity".
     */
    public static void searchActivitys(Callback callback, String keywords, int start, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keywords);
        params.put("page", start);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("search_activity", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * All seven values always go into the query, including a zero city or province code.
     */
    public static Call requestRecommendedTags(int type, long provinceCode, long cityCode, long tag, double lat, double lon, int start) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", type);
        params.put("city_id", cityCode);
        params.put("province_id", provinceCode);
        params.put("recommend_id", tag);
        params.put("page", start);
        params.put("lat", lat);
        params.put("lng", lon);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("recommend", params)).build();
        return client.newCall(request);
    }


    /**
     * This form sends the key "userid" in lowercase; requestUserInfo sends "userId" to the same
     * endpoint.
     */
    public static Call getUserInfo(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("timestamp", System.currentTimeMillis());

        final Request requestBuilder = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("account/get_user_info", params)).build();
        AppLog.d(TAG, "request : " + requestBuilder.toString());
        return client.newCall(requestBuilder);
    }

    /**
     * GET on "v1/pop/window/" with the current time as t.
     */
    public static Call getPopwindowInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("t", System.currentTimeMillis());

        final Request requestBuilder = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("pop/window/", params)).build();
        return client.newCall(requestBuilder);
    }

    /**
     * Always sends position, interval and status. Speed, altitude, power, cadence and heart rate
     * come from displayPoint when it is non-null, each getter getting 0 as its fallback. Start
     * time, distance and duration come from workout when it is non-null.
     */
    public static Call uploadMyLoation(IGeoPoint point, DisplayPoint displayPoint, Workout workout, int status, float interval) {
        Map<String, Object> params = new HashMap<>();
        params.put("lat", point.getLatitude());
        params.put("lng", point.getLongitude());
        params.put("interval", interval);
        params.put("status", status);
        if (displayPoint != null) {
            params.put("speed", displayPoint.getSpeed(0.0));
            params.put("altitude", displayPoint.getAltitude(0.0));
            params.put("power", displayPoint.getPower(0.0f));
            params.put("cadence", displayPoint.getCadence(0));
            params.put("heart_rate", displayPoint.getHeartrate(0));
        }
        if (workout != null) {
            params.put("start_time", workout.getStartTime());
            params.put("distance", workout.getDistance());
            params.put("duration", workout.getDuration());
        }
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder("v4/", "sync_new_location/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Same body and endpoint as the Call form above, enqueued with callback.
     */
    public static void uploadMyLoation(Callback callback, IGeoPoint point, DisplayPoint displayPoint, Workout workout, int status, float interval) {
        Map<String, Object> params = new HashMap<>();
        params.put("lat", point.getLatitude());
        params.put("lng", point.getLongitude());
        params.put("interval", interval);
        params.put("status", status);
        if (displayPoint != null) {
            params.put("speed", displayPoint.getSpeed(0.0));
            params.put("altitude", displayPoint.getAltitude(0.0));
            params.put("power", displayPoint.getPower(0.0f));
            params.put("cadence", displayPoint.getCadence(0));
            params.put("heart_rate", displayPoint.getHeartrate(0));
        }
        if (workout != null) {
            params.put("start_time", workout.getStartTime());
            params.put("distance", workout.getDistance());
            params.put("duration", workout.getDuration());
        }
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder("v4/", "sync_new_location/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts the caller's JSON text unchanged to "v4/upload_poi/".
     */
    public static Call uploadPoiImages(String jsonString) {
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, jsonString);
        final Request request = getBiCiRequestBuilder(VERSION_4, "upload_poi/").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * The workout id goes in the path and map_id in the body, so id 7 gives
     * "v4/workout/v1/action/7/map_setting/".
     */
    public static Call uploadWorkoutMapId(long id, int mapId) {
        Map<String, Object> params = new HashMap<>();
        params.put("map_id", mapId);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "workout/v1/action/" + id + "/map_setting/").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * Sends credits 1 and a time with the workout id in the path of "v4/workout_to_3d/<id>/".
     */
    public static Call requestWorkoutTo3D(long id) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("credits", 1);
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("workout_to_3d/" + id + "/", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * biz_type goes both into the query and into the JSON body of the POST.
     */
    public static Call createUserRecord(int bizType) {
        Map<String, Object> params = new HashMap<>();
        params.put("biz_type", bizType);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("user_record/", params)).post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * GET form of the user record request, with biz_type in the query only.
     */
    public static Call getUserRecord(int bizType) {
        Map<String, Object> params = new HashMap<>();
        params.put("biz_type", bizType);
        Request request = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("user_record/", params)).build();
        return client.newCall(request);
    }

    /**
     * GET on "v4/workout_summary/" with user_id in the query.
     */
    public static Call requestUserHistoryYears(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("workout_summary/", params)).build();
        return client.newCall(request);
    }

    /**
     * Uses the "v4/" short form; user_id, start and count go in the query.
     */
    public static Call requestUserWorkout(long userId, int start, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("start", start);
        params.put("count", count);
        Request request = getBiCiRequestBuilder(buildUrlByParams("get_user_workouts", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Boolean.TRUE goes through String.valueOf as "true", giving
     * "?laps=true&pois=true&segments=true&timestamp=..." in HashMap order.
     */
    public static Call lapInfo(long workoutId) {
        Map<String, Object> params = new HashMap<>();
        Boolean enabled = Boolean.TRUE;
        params.put("laps", enabled);
        params.put("pois", enabled);
        params.put("segments", enabled);
        params.put("timestamp", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("pgworkout/" + workoutId + "/", params)).build();
        return client.newCall(request);
    }

    /**
     * GET on "v1/pgworkout/<id>/slope" with a timestamp.
     */
    public static Call slopeInfo(long workoutId) {
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("pgworkout/" + workoutId + "/slope", params))
                .build();
        return client.newCall(request);
    }

    public static Call slopePointsInfo(long workoutId, int type) {
        // type 0 asks for "low" and any other value asks for "high".
        String level = type == 0 ? "low" : "high";
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", System.currentTimeMillis());
        params.put("level", level);
        Request request = getBiCiRequestBuilder(VERSION_1,
                buildUrlByParams("pgworkout/" + workoutId + "/slope_points/", params)).build();
        return client.newCall(request);
    }

    /**
     * GET on "v4/workout/finish/<id>/".
     */
    public static Call sportFinishReward(long workoutId) {
        Request request = getBiCiRequestBuilder(VERSION_4, "workout/finish/" + workoutId + "/").build();
        return client.newCall(request);
    }

    /**
     * rewardType, workout id and reward id become path segments, so "a", 5 and 9 give
     * "v4/workout/reward/a/5/9/". The body, written by fastjson, holds only the time t.
     */
    public static Call rewardReceive(String rewardType, long workoutId, long rewardId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("t", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4,
                "workout/reward/" + rewardType + "/" + workoutId + "/" + rewardId + "/")
                .post(RequestBody.create(JSON_MEDIA_TYPE, JSON.toJSONString(params)))
                .build();
        return client.newCall(request);
    }




    /**
     * GET on "v4/team/main_check" with no parameters.
     */
    public static Call getPrimaryClub() {
        Request request = getBiCiRequestBuilder(VERSION_4, "team/main_check").build();
        return client.newCall(request);
    }

    /**
     * type is 0 without a picture and 1 with one, in which case image carries picUrl. reply_ids
     * holds a single id and is sent only when positive.
     */
    public static Call commentDorrorix(long dorrorixId, String commentString, String picUrl, long atUserId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dorrorix_id", dorrorixId);
        map.put("comment", commentString);
        map.put("type", TextUtils.isEmpty(picUrl) ? 0 : 1);
        if (!TextUtils.isEmpty(picUrl)) {
            map.put("image", picUrl);
        }
        if (atUserId > 0) {
            map.put("reply_ids", atUserId);
        }
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(map));
        Request request = getBiCiRequestBuilder(VERSION_4, "dorrorix_comment").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Uses the "v4/" short form; isLiked true sends action 1 and false sends 0.
     */
    public static Call segmentLike(long flowId, boolean isLiked) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("workout_id", flowId);
        map.put("action", isLiked ? 1 : 0);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(map));
        Request request = getBiCiRequestBuilder("workout_like/").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * GET on "v4/segment_my_count/" with no query.
     */
    public static Call segmentMineCount() {
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("segment_my_count/", null)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * Sends version 1 with the page and limit to "v4/segment_my/".
     */
    public static Call segmentMine(int page, int limit) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("limit", limit);
        map.put("page", page);
        map.put("version", 1);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("segment_my/", map)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * workout_id and a timestamp go in the query of "v4/segment_workout/".
     */
    public static Call segmentWorkout(long workoutId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("workout_id", workoutId);
        map.put("timestamp", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("segment_workout/", map)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * The workout id goes in the path of "v1/pgworkout/<id>/points/", plus a timestamp.
     */
    public static Call segmentWorkoutPoints(long workoutId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("timestamp", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("pgworkout/" + workoutId + "/points/", map)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * Sends both ids and a timestamp to "v4/new_segment_info/".
     */
    public static Call segmentInfo(long dorrorixId, long workoutId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("dorrorix_id", dorrorixId);
        map.put("workout_id", workoutId);
        map.put("timestamp", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("new_segment_info/", map)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * The route id goes in the path of "v4/segment_my_list/<id>/", and the user and paging values
     * go in the query.
     */
    public static Call segmentMineGrade(long userId, long dorrorixId, int page, int limit) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("limit", limit);
        map.put("page", page);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("segment_my_list/" + dorrorixId + "/", map)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * user_id is added only when positive; the rank type, route id and paging always go.
     */
    public static Call segmentRank(int rankType, long dorrorixId, int page, int limit, long userId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", rankType);
        map.put("dorrorix_id", dorrorixId);
        map.put("limit", limit);
        map.put("page", page);
        if (userId > 0) {
            map.put("user_id", userId);
        }
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("new_segment_rank/", map)).build();
        return client.newCall(request);
    }

    /**
     * image is always put, but a null picUrl drops the key; informed_user_id is sent only for a
     * positive user id.
     */
    public static Call setWorkoutComment(long workoutId, String commentString, String picUrl, long atUserId) {
        RequestBody requestBody;
        Map<String, Object> params = new HashMap<>();
        params.put("workout_id", workoutId);
        params.put("content", commentString);
        if (atUserId > 0) {
            params.put("informed_user_id", atUserId);
        }
        params.put("image", picUrl);
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder("v4/", "workout_comment/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Sends the province as area_id, with latitude, longitude and a time, to "v4/team/recommand/".
     */
    public static Call requestRecommendedClubs(long provinceId, double lat, double lon) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("area_id", provinceId);
        map.put("latitude", lat);
        map.put("longitude", lon);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team/recommand/", map)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The page size is fixed at 20, and the search type, city and position go in the query of
     * "v4/team_search/".
     */
    public static Call requestRecommendedClubs(int type, int page, double longitude, double latitude, long cityId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("time", System.currentTimeMillis());
        map.put("search_type", type);
        map.put("city_id", cityId);
        map.put("page", page);
        map.put("lat", latitude);
        map.put("lng", longitude);
        map.put("limit", 20);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_search/", map)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Province and city ids are always sent, even when zero; the keyword goes in as query.
     */
    public static Call clubSearch(String key, int page, int limit, double longitude, double latitude, long provinceId, long cityId) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("query", key);
        map.put("page", page);
        map.put("litmit", limit);
        map.put("log", longitude);
        map.put("lat", latitude);
        map.put("province_id", provinceId);
        map.put("city_id", cityId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_search/", map)).build();
        return client.newCall(request);
    }

    /**
     * Sends the same six parameters as requestRankUserHot, but to "v4/rank/users_hot/" instead of
     * "v4/rank_users_hot/".
     */
    public static Call requestNewRankUserHot(int timeType, int areaId, int areaType, int sportType, int limit, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("time_type", timeType);
        params.put("area_id", areaId);
        params.put("area_type", areaType);
        params.put("sport_type", sportType);
        params.put("limit", limit);
        params.put("page", page);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("rank/users_hot/", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    public static Call requestRankUserHot(int timeType, int areaId, int areaType, int sportType, int limit, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("time_type", timeType);
        params.put("area_id", areaId);
        params.put("area_type", areaType);
        params.put("sport_type", sportType);
        params.put("limit", limit);
        params.put("page", page);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("rank_users_hot/", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * date is added only when non-null; t keeps each URL distinct. Uses the HashMap overload under
     * "v4/".
     */
    public static Call getHeatRecordForDate(String date) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("t", System.currentTimeMillis());
        if (date != null) {
            params.put("date", date);
        }
        Request request = getBiCiRequestBuilder("heat/user/", params).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The rank type is sent as timeType, with page and limit.
     */
    public static void requestRankTeams(Callback callback, int rankType, int start, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("timeType", rankType);
        params.put("page", start);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_rank", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
        cleanCache();
    }

    /**
     * cityId is added only when areaId is positive.
     */
    public static void requestRecentlyActivities(Callback callback, int areaId, int start, int limit) {
        Map<String, Object> params = new HashMap<>();
        if (areaId > 0) {
            params.put("cityId", areaId);
        }
        params.put("page", start);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_activities", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Reads the stored position, which must be non-null; the longitude key here is lon, not lng.
     */
    public static void requestNearbyActivities(Callback callback, int start, int limit) {
        LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
        Map<String, Object> params = new HashMap<>();
        params.put("lat", latLng.latitude);
        params.put("lon", latLng.longitude);
        params.put("page", start);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_near_by_activity", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * page and limit go in the query of "v4/get_my_activity".
     */
    public static void requestMyActivities(Callback callback, int page, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_my_activity", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts activityId and userContactPhone to "v4/join_activity".
     */
    public static void joinActivity(Callback callback, long activityId, String userConnectPhone) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        params.put("userContactPhone", userConnectPhone);
        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "join_activity").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Uses the HashMap overload, so the URL is "v4/my_topics?page=...&limit=...".
     */
    public static void requestMyTopics(Callback callback, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", start);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder("my_topics", params).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same shape as requestMyTopics, on "v4/inform".
     */
    public static void requestMyReply(Callback callback, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", start);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder("inform", params).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Signed-in users get "get_rank_users" and others "get_rank_no_users"; the province and city
     * go as leftid and rightid, with start and count.
     */
    public static Call requestRankUsers(int provinceId, int currentCityId, int start, int count) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("leftid", provinceId);
        params.put("rightid", currentCityId);
        params.put("start", start);
        params.put("count", count);
        Request request = getBiCiRequestBuilder(VERSION_4,
                buildUrlByParams(App.getContext().isUserSignin() ?
                        "get_rank_users" :
                        "get_rank_no_users", params)).build();
        AppLog.d(TAG, request.toString());
        cleanCache();
        return client.newCall(request);
    }



    /**
     * The query is built by hand: city 12 gives "get_rank_type?city=12", and 0 or less gives the
     * bare path.
     */
    public static Call requestRanktype(int cityId) {
        String apiPath = cityId > 0 ? "get_rank_type?city=" + cityId : "get_rank_type";
        Request request = getBiCiRequestBuilder(apiPath).build();
        AppLog.d(TAG, "cityid = " + cityId + " request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * Skips the shared builders, so the request carries no User-Agent or Accept header and does
     * not trigger init; client and DOMAIN must already be set. The JSON text is sent with a
     * text/html content type.
     */
    public static void deleteDorrorixById(long id, Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", id);
        final Request request = new Request.Builder()
                .url(DOMAIN + VERSION_4 + "toggle_delete_dorrorix")
                .post(RequestBody.create(MediaType.parse("text/html"), buildSimpleJson(params)))
                .build();
        client.newCall(request).enqueue(callback);
    }

    /**
     * A negative newsType leaves the news_type key out; page and limit always go.
     */
    public static Call requestNews(int newsType, int page, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        if (newsType >= 0) {
            params.put("news_type", newsType);
        }
        params.put("page", page);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder("news", params).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * GET on "v4/news/" with news_id in the query.
     */
    public static Call requestNewsInfo(long newsId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("news_id", newsId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("news/", params)).build();
        return client.newCall(request);
    }

    /**
     * GET on "v4/news_like/", with the id in the query.
     */
    public static Call sendNewsLike(long newsId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("news_id", newsId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("news_like/", params)).build();
        return client.newCall(request);
    }

    /**
     * GET on "v4/gt_switch"; updateNotificationSwitchStatus posts to the same path.
     */
    public static Call requestNotificationSwitchStatus() {
        Request request = getBiCiRequestBuilder(VERSION_4, "gt_switch").get().build();
        return client.newCall(request);
    }

    /**
     * data is the caller's JSON text, posted unchanged.
     */
    public static Call updateNotificationSwitchStatus(String data) {
        Request request = getBiCiRequestBuilder(VERSION_4, "gt_switch").post(RequestBody.create(JSON_MEDIA_TYPE, data)).build();
        return client.newCall(request);
    }

    /**
     * GET on "v1/notification/unread_count/".
     */
    public static Call requestUnreadNotificationCount() {
        Request request = getBiCiRequestBuilder(VERSION_1, "notification/unread_count/").get().build();
        return client.newCall(request);
    }

    /**
     * GET on "v1/user/user_ads_tag/" with no query.
     */
    public static void requestUserAdShowStatus(Callback callback) {
        Request request = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("user/user_ads_tag/", null)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * GET on "v1/common/aliyun/nls_token/".
     */
    public static Call requestAliTTsToken() {
        Request request = getBiCiRequestBuilder(VERSION_1, "common/aliyun/nls_token/").build();
        return client.newCall(request);
    }

    /**
     * A fixed static URL outside DOMAIN, built without the shared builder, so client must already
     * exist.
     */
    public static Call requestAreaData() {
        Request request = new Request.Builder()
                .url("https://static.ridelog.example/zs/area/area_zh.json")
                .get()
                .build();
        return client.newCall(request);
    }



    /**
     * GET on "v4/get_channels" through the one-argument builder.
     */
    public static void requestTopicsPlate(Callback callback) {
        Request request = getBiCiRequestBuilder("get_channels").build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * nearby is always 0. The position, channel and start/count paging go in the query, and lat
     * must be non-null.
     */
    public static void requestTopics(Callback callback, int channelId, LatLng lat, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", lat.latitude);
        params.put("longitude", lat.longitude);
        params.put("channel_id", channelId);
        params.put("start", start);
        params.put("count", limit);
        params.put("nearby", 0);
        Request request = getBiCiRequestBuilder("new_get_topics", params).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * GET on "v4/get_essences" with page and limit in the query.
     */
    public static void requestEssenceTopics(Callback callback, LatLng lat, int channelId, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("page", start);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_essences", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * The time parameter keeps each URL distinct, so the topic detail is always fetched again.
     */
    public static void requestTopicDetail(Callback callback, long topicId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("topic_detail", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same topic id, paging comments on "new_get_comments" with start and count.
     */
    public static void requestTopicDetail(Callback callback, long topicId, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("start", start);
        params.put("count", limit);
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("new_get_comments", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * lat must be non-null; pic_url is dropped from the JSON when null.
     */
    public static Call createTopic(int channelId, String title, String content, String picUrl, LatLng lat) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel_id", channelId);
        params.put("title", title);
        params.put("content", content);
        params.put("pic_url", picUrl);
        params.put("latitude", lat.latitude);
        params.put("longitude", lat.longitude);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "new_add_topic/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * informed_user_id is sent only when positive, and lat must be non-null.
     */
    public static Call createComment(long topicId, String content, long informedUserId, String picUrl, LatLng lat) {
        Map<String, Object> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("content", content);
        if (informedUserId > 0) {
            params.put("informed_user_id", informedUserId);
        }
        params.put("pic_url", picUrl);
        params.put("latitude", lat.latitude);
        params.put("longitude", lat.longitude);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "new_add_comment/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Same body and endpoint as the Call form above, enqueued with callback.
     */
    public static void createComment(Callback callback, long topicId, String content, long informedUserId, String picUrl, LatLng lat) {
        Map<String, Object> params = new HashMap<>();
        params.put("topic_id", topicId);
        params.put("content", content);
        if (informedUserId > 0) {
            params.put("informed_user_id", informedUserId);
        }
        params.put("pic_url", picUrl);
        params.put("latitude", lat.latitude);
        params.put("longitude", lat.longitude);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "new_add_comment/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Posts the report type and the reported id to "v4/report/"; the request is logged after it is
     * enqueued.
     */
    public static void report(Callback callback, int reportType, long reportId) {
        Map<String, Object> params = new HashMap<>();
        params.put("type", reportType);
        params.put("report_id", reportId);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "report/").post(requestBody).build();
        client.newCall(request).enqueue(callback);
        AppLog.d(TAG, request.toString());
    }

    /**
     * Posts activityId to "v4/delete_activity".
     */
    public static void deleteActivity(Callback callback, long activityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "delete_activity").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Sets the caller's club id to 0 before sending and sends id 0 in the body; updateClub uses
     * the same "team_create" endpoint with the full object.
     */
    public static Call createClub(ClubV4 club) {
        club.setId(0L);
        Map<String, Object> params = new HashMap<>();
        params.put("id", 0);
        params.put("title", club.getTitle());
        params.put("description", club.getDescription());
        params.put("city_id", club.getCityId());
        params.put("latitude", club.getLatitude());
        params.put("longitude", club.getLongitude());
        params.put("pic_url", club.getPicUrl());
        club.getTag();
        params.put("tag", club.getTag());
        Request request = getBiCiRequestBuilder(VERSION_4, "team_create")
                .post(RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params)))
                .build();
        return client.newCall(request);
    }

    /**
     * The whole club object is serialized with ClubPresenter.GSON, so its field names become the
     * JSON keys.
     */
    public static Call updateClub(ClubV4 club) {
        String bodyJson = ClubPresenter.GSON.toJson(club);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, bodyJson);
        Request request = getBiCiRequestBuilder(VERSION_4, "team_create").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The team id is formatted into the path, so 12 gives "v4/team_delete/12/"; the empty form
     * lets OkHttp build a POST.
     */
    public static Call deleteClub(long teamId) {
        final RequestBody requestBody = new FormBody.Builder()
                .build();
        final Request request = getBiCiRequestBuilder(String.format("team_delete/%d/", teamId)).post(requestBody).build();
        AppLog.d(TAG, request.toString());
        cleanCache();
        return client.newCall(request);
    }

    /**
     * Posts teamId and userId to "v4/delete_team_user".
     */
    public static Call deleteTeamMember(long teamId, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        params.put("userId", userId);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "delete_team_user").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        cleanCache();
        return client.newCall(request);
    }

    /**
     * Posts action, team_id and member_id to "v4/team_action".
     */
    public static Call postClubAction(int actId, long teamId, long memberId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", actId);
        params.put("team_id", teamId);
        params.put("member_id", memberId);
        Request request = getBiCiRequestBuilder(VERSION_4, "team_action")
                .post(RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params)))
                .build();
        return client.newCall(request);
    }

    /**
     * name is added only when it is non-empty, so an empty name lists the team's members by
     * team_id alone.
     */
    public static Call searchMember(long teamId, String name) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("team_id", teamId);
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_search_member/", params)).build();
        return client.newCall(request);
    }

    /**
     * The club id goes both into the path and into the query as team_id; isMainTeam becomes
     * is_main 1 or 0.
     */
    public static Call requestMemberList(long clubId, int page, int limit, int orderType, boolean isMainTeam) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("team_id", clubId);
        params.put("page", page);
        params.put("limit", limit);
        params.put("order_type", orderType);
        params.put("is_main", isMainTeam ? 1 : 0);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team/member/rank/" + clubId + "/", params))
                .build();
        return client.newCall(request);
    }

    /**
     * Sends the club id as teamId and limit as count.
     */
    public static void requestMembersWorkouts(Callback callback, long clubId, int page, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", clubId);
        params.put("page", page);
        params.put("count", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_team_recent_workouts", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * GET on "v4/team/statistic/data/<id>/".
     */
    public static Call requestClubDataStatisticInfo(long teamId) {
        Request request = getBiCiRequestBuilder(VERSION_4, "team/statistic/data/" + teamId + "/").build();
        return client.newCall(request);
    }

    /**
     * team_id, page and limit go in the query of "v4/new_team_activity_list".
     */
    public static Call requestClubEvents(long teamId, int page, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("page", page);
        params.put("limit", limit);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("new_team_activity_list", params)).build();
        return client.newCall(request);
    }

    /**
     * History, month and wall honors share one shape: team_id in the query of their own path.
     */
    public static Call requestClubHonorHistory(long clubId) {
        Map<String, Object> params = new HashMap<>();
        params.put("team_id", clubId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_honors_history", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    public static Call requestClubHonorMonth(long clubId) {
        Map<String, Object> params = new HashMap<>();
        params.put("team_id", clubId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_honors_month", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    public static Call requestClubHonorWall(long clubId) {
        Map<String, Object> params = new HashMap<>();
        params.put("team_id", clubId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_honors_all", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * The distance is multiplied by 1000 and cast to int, so 12.3456 becomes 12345 and is sent as
     * activityMiles. Null fields of the event are dropped from the JSON.
     */
    public static Call createActivity(Event event) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityTitle", event.getTitle());
        params.put("activityType", event.getLevel());
        params.put("activityContent", event.getDescription());
        params.put("activityLat", event.getStartLat());
        params.put("activityLon", event.getStartLng());
        params.put("activityCity", event.getCityId());
        params.put("activityAddress", event.getStartAddr());

        params.put("activityStartTime", event.getStartTime());
        params.put("activityEndTime", event.getEndTime());
        params.put("activityDorrorixId", event.getDorrorixId());
        int distance = (int) (event.getDistance() * 1000);
        params.put("activityMiles", distance);
        params.put("activityCost", event.getCost());
        params.put("activityContactMobile", event.getPhoneNumber());
        params.put("activityUserMaxCount", event.getMemberLimit());
        params.put("activityCoverPic", event.getPhotoUrl());
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "create_new_activity").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * Posts activityId to "v4/quit_activity".
     */
    public static void quitActivity(Callback callback, long activityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "quit_activity").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same fields and distance scaling as createActivity plus activityId, posted to
     * "v4/edit_activity".
     */
    public static Call updateActivity(Event event) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", event.getEventId());
        params.put("activityTitle", event.getTitle());
        params.put("activityType", event.getLevel());
        params.put("activityContent", event.getDescription());
        params.put("activityLat", event.getStartLat());
        params.put("activityLon", event.getStartLng());
        params.put("activityCity", event.getCityId());
        params.put("activityAddress", event.getStartAddr());

        params.put("activityStartTime", event.getStartTime());
        params.put("activityEndTime", event.getEndTime());
        params.put("activityDorrorixId", event.getDorrorixId());
        int distance = (int) (event.getDistance() * 1000);
        params.put("activityMiles", distance);
        params.put("activityCost", event.getCost());
        params.put("activityContactMobile", event.getPhoneNumber());
        params.put("activityUserMaxCount", event.getMemberLimit());
        params.put("activityCoverPic", event.getPhotoUrl());
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "edit_activity").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * GET on "v4/team_admin_activity"; postActivities posts to the same path.
     */
    public static Call fetchActivities() {
        Request request = getBiCiRequestBuilder(VERSION_4, "team_admin_activity").build();
        return client.newCall(request);
    }

    /**
     * Each id goes into a JSONArray, so ids 3 and 7 give "activity_ids": [3, 7], and no ids give
     * [].
     */
    public static Call postActivities(long teamId, long... ids) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("team_id", teamId);
        JSONArray activityIds = new JSONArray();
        for (long id : ids) {
            activityIds.put(id);
        }
        params.put("activity_ids", activityIds);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "team_admin_activity").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * Sends the club id as teamId in the query of "v4/team_detail"; the Call form below builds the
     * same request.
     */
    public static void requestClubDetail(Callback callback, long clubId) {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", clubId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_detail", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    public static Call requestClubDetail(long clubId) {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", clubId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_detail", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * Sends team_id, page and a fixed vtype string to "v4/new_team_info".
     */
    public static Call requestTeamInfo(long teamId, int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("page", page);
        params.put("vtype", "3.29.0");
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("new_team_info", params)).build();
        return client.newCall(request);
    }

    /**
     * The caller's map is sent as JSON unchanged, except that null values are dropped.
     */
    public static void updateUserInfo(Callback callback, Map<String, Object> params) {
        RequestBody requestBody;
        requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "account/update_user_info").post(requestBody).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * The user's settings are fields of the user info.
     */
    public static void updateUserSetting(Callback callback, Map<String, Object> params) {
        updateUserInfo(callback, params);
    }

    /**
     * Posts a caller-built body to "v4/update_user_info", a different path from the
     * "v4/account/update_user_info" that updateUserInfo uses.
     */
    public static void updateUserProfile(Callback callback, RequestBody requestBody) {
        Request requestBuilder = getBiCiRequestBuilder(VERSION_4, "update_user_info")
                .post(requestBody)
                .build();
        AppLog.d(TAG, requestBuilder.toString());
        client.newCall(requestBuilder).enqueue(callback);
    }

    /**
     * Posts mid and offset as JSON to "v4/medal_avatar_set".
     */
    public static Call addUserAvatorMedalPendant(long mid, int offset) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mid", mid);
        params.put("offset", offset);
        Request request = getBiCiRequestBuilder(VERSION_4, "medal_avatar_set")
                .post(RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params)))
                .build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * Medal 5 at level 2 gives "v4/medal_detail/5/2".
     */
    public static Call requestMedalDetail(long mid, int level) {
        Request request = getBiCiRequestBuilder(VERSION_4, "medal_detail/" + mid + "/" + level).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * type is sent as medal_class, and pager as page, with a time.
     */
    public static Call requestMedals(int limit, int pager, int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", limit);
        params.put("page", pager);
        params.put("medal_class", type);
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_medals", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * Enqueues the Call built by the overload below.
     */
    public static void requestMineMedal(Callback callback, int limit, int pager) {
        requestMineMedal(limit, pager).enqueue(callback);
    }

    public static Call requestMineMedal(int limit, int pager) {
        Map<String, Object> params = new HashMap<>();
        params.put("limit", limit);
        params.put("page", pager);
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_user_medals", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }

    /**
     * GET on "v4/level_hp/" with a time parameter.
     */
    public static Call requestLevelHP() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("level_hp/", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * GET on "v4/level_desc/" with a time parameter.
     */
    public static Call requestLevelRule() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("level_desc/", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Sends JSON with id and action to "v4/workout_action", whereas hideWorkout sends a form with
     * id and hide to "v4/hide_show_workout".
     */
    public static Call hideMapWorkout(long workoutServerId, int hide) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", workoutServerId);
        params.put("action", hide);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "workout_action").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    public static Call hideWorkout(long workoutServerId, int hide) {
        FormBody.Builder formBody = new FormBody.Builder()
                .add("id", String.valueOf(workoutServerId))
                .add("hide", String.valueOf(hide));
        final Request request = getBiCiRequestBuilder("hide_show_workout").post(formBody.build()).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Same form and endpoint as the Call form above, enqueued with callback.
     */
    public static void hideWorkout(Callback callback, long workoutServerId, int hide) {
        FormBody.Builder formBody = new FormBody.Builder()
                .add("id", String.valueOf(workoutServerId))
                .add("hide", String.valueOf(hide));
        final Request request = getBiCiRequestBuilder("hide_show_workout").post(formBody.build()).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Deletes with an HTTP DELETE on "v1/pgworkout/<id>/". The Call form below instead posts id
     * and hide as a form to "v4/delete_workout".
     */
    public static void deleteWorkout(Callback callback, long workoutServerId, int hide) {
        final Request request = getBiCiRequestBuilder(VERSION_1, "pgworkout/" + workoutServerId + "/")
                .delete()
                .build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }
    public static Call deleteWorkout(long workoutServerId, int hide) {
        FormBody.Builder builder = new FormBody.Builder()
                .add("id", String.valueOf(workoutServerId))
                .add("hide", String.valueOf(hide));
        final Request request = getBiCiRequestBuilder("delete_workout").post(builder.build()).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }


    /**
     * Uses the HashMap overload under "v4/"; the time parameter keeps each URL distinct.
     */
    public static void getWorkoutLike(Callback callback, long clientId) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("workout_id", clientId);
        params.put("time", System.currentTimeMillis());
        final Request request = getBiCiRequestBuilder("workout_like/", params).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * dorrorix_id is added only when positive.
     */
    public static Call getWorkoutLap(long clientId, long dorrorixId) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("workout_id", clientId);
        if (dorrorixId > 0) {
            params.put("dorrorix_id", dorrorixId);
        }
        final Request request = getBiCiRequestBuilder("segment_workout_loop/", params).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * page, limit and a time go with the workout id to "v4/workout_comment_xing/".
     */
    public static Call getWorkoutComment(long clientId, int start, int limit) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("workout_id", clientId);
        params.put("page", start);
        params.put("limit", limit);
        params.put("time", System.currentTimeMillis());
        final Request request = getBiCiRequestBuilder("workout_comment_xing/", params).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The id is sent as flow_id, and offset as page.
     */
    public static Call getClubLikes(long xingId, int offset) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("flow_id", xingId);
        params.put("page", offset);
        final Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("xings_detail", params)).build();
        return client.newCall(request);
    }

    /**
     * Posts a fixed "{}" body to "v4/team/<id>/set_main".
     */
    public static Call setPrimaryClub(long clubId) {
        final Request request = getBiCiRequestBuilder(VERSION_4, "team/" + clubId + "/set_main").post(RequestBody.create(MediaType.parse("JSON"), "{}")).build();
        return client.newCall(request);
    }

    @Deprecated
    public static void requestEventAndClubList(Callback callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_team_activity_lists", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * GET on "v4/get_team_activity_lists" with a time parameter, returned unstarted.
     */
    public static Call requestEventAndClubList() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_team_activity_lists", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The team id and status go as strings under the keys id and type.
     */
    public static Call requestMembersLocation(long teamId, int teamStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", String.valueOf(teamId));
        params.put("type", String.valueOf(teamStatus));

        final Request requestBuilder = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_members_location", params)).build();
        AppLog.d(TAG, requestBuilder.toString());
        Call call = client.newCall(requestBuilder);
        cleanCache();
        return call;
    }

    @Deprecated
    public static void requestMembersLocation(Callback callback, long teamId, int status) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", String.valueOf(teamId));
        params.put("type", String.valueOf(status));

        final Request requestBuilder = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_members_location", params)).build();
        AppLog.d(TAG, requestBuilder.toString());
        client.newCall(requestBuilder).enqueue(callback);
        cleanCache();
    }

    /**
     * team_id is added only when clubId is positive; rank type, area and paging always go.
     */
    public static Call newClubRanking(long clubId, int rankType, int areaId, int page, int limit) {
        Map<String, Object> params = new HashMap<>();
        if ( clubId > 0) {
            params.put("team_id", clubId);
        }
        params.put("rank_type", rankType);
        params.put("area_id", areaId);
        params.put("limit", limit);
        params.put("page", page);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_ranking/", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        return client.newCall(request);
    }


    /**
     * GET on "v4/rank_list_team/" with no query.
     */
    public static Call requestClubRank() {
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("rank_list_team/", null)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * sport_type goes in the query of "v4/rank_list_user/".
     */
    public static Call requestPersonRank(int sportType) {
        Map<String, Object> params = new HashMap<>();
        params.put("sport_type", sportType);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("rank_list_user/", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }



    /**
     * lat and lng are added only when a stored position exists, and city only when a stored city
     * name exists.
     */
    public static Call requestDiscoveryFeed(int start, int count, long province) {
        Map<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        params.put("start", start);
        params.put("count", count);
        params.put("province_id", province);
        LatLng latLng = AppPreferences.getInstance().getCurLatLngWithMP();
        if (latLng != null) {
            params.put("lat", latLng.latitude);
            params.put("lng", latLng.longitude);
        }
        String currentCityName = AppPreferences.getInstance().getCurCityWithMP();
        if (currentCityName != null) {
            params.put("city", currentCityName);
        }

        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("discovery/do_rec", params)).build();
        return client.newCall(request);
    }

    /**
     * GET on "v4/discovery/android/" with a time parameter.
     */
    public static Call requestDiscoveryDetailInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("discovery/android/", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * activityId goes in the query of "v4/get_activity_detail".
     */
    public static void requestActivityDetail(Callback callback, long activityId) {
        Map<String, Object> params = new HashMap<>();
        params.put("activityId", activityId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_activity_detail", params)).build();
        AppLog.d(TAG, "request : " + request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * All six values, including the stored-free lat and lng given by the caller, go in the query
     * with a time.
     */
    public static Call requestDorrorixCollectionList(int type, int page, int limit, double lat, double lon, long provinceId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());

        params.put("page", page);
        params.put("type", type);
        params.put("lat", lat);
        params.put("lng", lon);
        params.put("province_id", provinceId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("collection_list/", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The collection id goes as id, with a time, to "v4/collection_info/".
     */
    public static Call requestDorrorixCollectionDetail(long dorrorixId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        params.put("id", dorrorixId);
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("collection_info/", params)).build();
        return client.newCall(request);
    }

    /**
     * Shares "dorrorix_info" with requestDorrorixComment, with the caller choosing type; the
     * callback form below enqueues this Call.
     */
    public static Call requestDorrorixInfo(long dorrorixId, int type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", dorrorixId);
        params.put("type", type);
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("dorrorix_info", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    public static void requestDorrorixInfo(Callback callback, long dorrorixId, int type) {
        requestDorrorixInfo(dorrorixId, type).enqueue(callback);
    }

    /**
     * controlType 1 sends "delete" and 0 sends "add"; any other value sends no action key.
     */
    public static Call dorrorixCollectionControl(long dorrorixId, int controlType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dorrorix_id", dorrorixId);
        if (controlType == COLLECTION_TYPE_CANCEL) {
            params.put("action", "delete");
        } else if (controlType == COLLECTION_TYPE_COLLECT) {
            params.put("action", "add");
        }
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "dorrorix_collect").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The id goes as dorrorix_collection_id in the JSON posted to "v4/collection_like/".
     */
    public static Call postDorrorixCollectionLike(long dorrorixId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("dorrorix_collection_id", dorrorixId);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "collection_like/").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * General form of the STS token request; getLordeVioToken is this with biz "dorrorix" and a
     * "dorrorix-" target.
     */
    public static Call getAliyunStsToken(String biz, String target) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("biz", biz);
        map.put("target", target);
        Request request = getBiCiRequestBuilder(VERSION_1, buildUrlByParams("common/aliyun/sts_token/", map)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The fields come from the STS token: access id, the object key for virtualDir, signature and
     * policy, plus the security token when there is one. The file part comes last and is named by
     * the file's own name; it is read when the body is written. The token's host is the URL.
     */
    public static Call uploadFile2AliOss(AliyunOssPostToken token, String virtualDir, String filePath) {
        RequestBody requestBody;
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("OSSAccessKeyId", token.accessId)
                .addFormDataPart("key", token.objectKey(virtualDir))
                .addFormDataPart("Signature", token.signature)
                .addFormDataPart("policy", token.policy);
        if (!TextUtils.isEmpty(token.securityToken)) {
            multipartBodyBuilder.addFormDataPart("x-oss-security-token", token.securityToken);
        }
        File file = new File(filePath);
        multipartBodyBuilder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_OCTET_STREAM, new File(filePath)));
        requestBody = multipartBodyBuilder.build();
        Request request = getOssRequestBuilder(token.host).post(requestBody).build();
        AppLog.d(TAG, request.toString() + " , " + request.headers().toString());
        return client.newCall(request);
    }

    /**
     * The empty map leaves the path unchanged, so this is a GET on "v4/workout/v1/upload/recent/".
     */
    public static Call getRecentUploadTrackNum() {
        Request request = getBiCiRequestBuilder("workout/v1/upload/recent/", new HashMap<String, Object>()).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Posts an empty form to "v4/workout/v1/upload/recent_reset/".
     */
    public static Call resetUploadTrackNum() {
        RequestBody emptyRequestBody = new FormBody.Builder().build();
        Request request = getBiCiRequestBuilder("workout/v1/upload/recent_reset/", new HashMap<String, Object>()).post(emptyRequestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Sends the key "userId" with a time to "v4/account/get_user_info".
     */
    public static Call requestUserInfo(long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("time", System.currentTimeMillis());
        final Request requestBuilder = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("account/get_user_info", params)).build();
        AppLog.d(TAG, "请求用户个人信息 request : " + requestBuilder.toString());
        return client.newCall(requestBuilder);
    }

    /**
     * Posts teamId as a form field to "v4/join_team"; leaveClub sends the same form to
     * "v4/quit_team".
     */
    public static Call joinClub(long clubId) {
        RequestBody requestBody = new FormBody.Builder()
                .add("teamId", String.valueOf(clubId))
                .build();
        Request request = getBiCiRequestBuilder(VERSION_4, "join_team").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    public static Call leaveClub(long clubId) {
        RequestBody requestBody = new FormBody.Builder()
                .add("teamId", String.valueOf(clubId))
                .build();
        Request request = getBiCiRequestBuilder(VERSION_4, "quit_team").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The callback form reads "v4/my_teams", while the Call form below reads "v4/team_my" with a
     * time parameter.
     */
    public static void requestMyclubs(Callback callback) {
        Request request = getBiCiRequestBuilder(VERSION_4, "my_teams").build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    public static Call requestMyclubs() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("time", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("team_my", params)).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Sends version 1 and a timestamp with the club id as teamId and the paging to
     * "v4/get_team_apply_members".
     */
    public static void requestClubApplys(Callback callback, long clubId, int page, int limit) {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", clubId);
        params.put("page", page);
        params.put("limit", limit);
        params.put("version", 1);
        params.put("timestamp", System.currentTimeMillis());
        Request request = getBiCiRequestBuilder(VERSION_4, buildUrlByParams("get_team_apply_members", params)).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * postNewsLike, postReply and postAnnouncement all post a Gson-serialized PostClubNews to
     * "v4/new_team_flow", so which operation runs depends on the body's own fields.
     */
    public static Call postNewsLike(PostClubNews body) {
        String bodyJson = ClubPresenter.GSON.toJson(body);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, bodyJson);
        Request request = getBiCiRequestBuilder(VERSION_4, "new_team_flow")
                .post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * Posts action, team_id and flow_id to the same "new_team_flow" endpoint.
     */
    public static Call postFeedAction(int action, long clubId, long flowId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("team_id", clubId);
        params.put("flow_id", flowId);
        params.put("action", action);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "new_team_flow").post(requestBody).build();
        return client.newCall(request);
    }

    public static Call postReply(PostClubNews body) {
        String bodyJson = ClubPresenter.GSON.toJson(body);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, bodyJson);
        Request request = getBiCiRequestBuilder(VERSION_4, "new_team_flow").post(requestBody).build();
        return client.newCall(request);
    }

    public static Call postAnnouncement(PostClubNews body) {
        String bodyJson = ClubPresenter.GSON.toJson(body);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, bodyJson);
        Request request = getBiCiRequestBuilder(VERSION_4, "new_team_flow").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * Sends action 2 with the team and flow ids to the same "new_team_flow" endpoint.
     */
    public static Call deleteAnnouncement(long teamId, long flowId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("team_id", teamId);
        params.put("flow_id", flowId);
        params.put("action", 2);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "new_team_flow").post(requestBody).build();
        return client.newCall(request);
    }

    /**
     * All the service point reads share the GET endpoint "v4/service_point" and differ in action
     * and their other query keys.
     */
    public static Call getBikePlaceComment(int bikePlaceId, int page, int limit, int action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sp_id", bikePlaceId);
        params.put("limit", limit);
        params.put("page", page);
        params.put("action", action);
        Request request = getBiCiRequestBuilder("service_point", params).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    public static Call getBikePlaceDetail(int bikePlaceId, int action, int types) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sp_id", bikePlaceId);
        params.put("action", action);
        params.put("types", types);
        Request request = getBiCiRequestBuilder("service_point", params).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    public static Call getBikePlaceInfo(LatLng latLng, int page, int limit, int action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", latLng.latitude);
        params.put("longitude", latLng.longitude);
        params.put("page", page);
        params.put("limit", limit);
        params.put("action", action);
        Request request = getBiCiRequestBuilder("service_point", params).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    public static Call getManagerBikePlace(LatLng latLng, int page, int limit, int action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", latLng.latitude);
        params.put("longitude", latLng.longitude);
        params.put("page", page);
        params.put("limit", limit);
        params.put("action", action);
        Request request = getBiCiRequestBuilder("service_point", params).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    public static Call getSearchBikePlace(String keyWord, LatLng latLng, int page, int limit, int action) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("search", keyWord);
        params.put("latitude", latLng.latitude);
        params.put("longitude", latLng.longitude);
        params.put("page", page);
        params.put("limit", limit);
        params.put("action", action);
        Request request = getBiCiRequestBuilder("service_point", params).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Writes go to "v4/service_point/", with action choosing the operation. comment_level is fixed
     * to "0", and sid is sent as a string.
     */
    public static Call addBikePlaceComment(int bikeplaceId, String content, String commentPic, int action, long userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("sid", String.valueOf(bikeplaceId));
        params.put("content", content);
        params.put("comment_level", String.valueOf(0));
        params.put("comment_pics", commentPic);
        params.put("informed_user_id", userId);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "service_point/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Coordinates go as strings through "" + double, as in "30.5".
     */
    public static Call addCarPlace(String title, LatLng latLng, String description, String address, int action) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("title", title);
        params.put("addr", address);
        params.put("lat", "" + latLng.latitude);
        params.put("lng", "" + latLng.longitude);
        params.put("desc", description);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "service_point/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Posts action with the place id as sid to "v4/service_point/".
     */
    public static Call collectionBikePlace(int bikePlaceId, int action) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("sid", bikePlaceId);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "service_point/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Same body shape as collectionBikePlace: action and sid only.
     */
    public static Call deleteBikePlace(int action, int bid) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("sid", bid);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "service_point/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * Latitude and longitude go as strings; the service items come from serviceType rather than
     * from the place.
     */
    public static Call editBikePlace(int action, Place place, String serviceType) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", action);
        params.put("sid", place.getServerId());
        params.put("title", place.getTitle());
        params.put("pic", place.getBikePlaceIcon());
        params.put("images", place.getBikePlaceFaceImages());
        params.put("lat", String.valueOf(place.getLatitude()));
        params.put("lng", String.valueOf(place.getLongitude()));
        params.put("addr", place.getLocation());
        params.put("phone", place.getBikePlacePhoneNum());
        params.put("service_time", place.getBikePlaceWorkTime());
        params.put("service_items", serviceType);
        params.put("desc", place.getDescription());
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "service_point/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * The older place screens' (activity/more/Place*) forms of the service point requests above:
     * the point comes in Baidu's LatLng class but already in common coordinates, and the answer
     * goes to the callback. Actions as the bike place presenters send them: create 0, edit 2,
     * delete 5, the all-places list 0.
     */
    public static void createPlace(Callback callback, String title, com.baidu.mapapi.model.LatLng latLng, String description) {
        // The address is empty and the action is 0; the Call from addCarPlace is enqueued at once.
        addCarPlace(title, new LatLng(latLng.latitude, latLng.longitude), description, "", 0).enqueue(callback);
    }

    public static void deletePlace(Callback callback, int placeServerId) {
        // Action 5 is passed to deleteBikePlace.
        deleteBikePlace(5, placeServerId).enqueue(callback);
    }

    /**
     * Built inline with action 2 and only title, position and description, not the full set of
     * place fields that editBikePlace sends.
     */
    public static void updatePlace(Callback callback, int serverId, String title, com.baidu.mapapi.model.LatLng latLng, String description) {
        Map<String, Object> params = new HashMap<>();
        params.put("action", 2);
        params.put("sid", serverId);
        params.put("title", title);
        params.put("lat", String.valueOf(latLng.latitude));
        params.put("lng", String.valueOf(latLng.longitude));
        params.put("desc", description);
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        final Request request = getBiCiRequestBuilder(VERSION_4, "service_point/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    public static void searchPlace(Callback callback, com.baidu.mapapi.model.LatLng latLng) {
        // Asks for the first page of 20 with action 0.
        getBikePlaceInfo(new LatLng(latLng.latitude, latLng.longitude), 0, 20, 0).enqueue(callback);
    }

    /**
     * Wraps the point in a one-element list and uses the list form, so the body holds one encoded
     * point.
     */
    public static void requestElevation(Callback callback, LatLng earth) {
        ArrayList<LatLng> latLngList = new ArrayList<>(1);
        latLngList.add(earth);
        requestElevations(callback, latLngList);
    }

    /**
     * Takes raw coordinates, wraps them in a GeoPoint and uses the IGeoPoint encoder.
     */
    public static void requestElevation(Callback callback, double latitude, double longitude) {
        ArrayList<IGeoPoint> points = new ArrayList<>(1);
        points.add(new GeoPoint(0, latitude, longitude));
        requestGeoElevations(callback, points);
    }

    /**
     * Call form of the single-point lookup, returned unstarted.
     */
    public static Call requestElevation(LatLng earth) {
        ArrayList<LatLng> latLngList = new ArrayList<>(1);
        latLngList.add(earth);
        return requestElevations(latLngList);
    }

    /**
     * PolylineEncoder.encode turns the points into one string, sent as encode_str to
     * "v4/elevation/".
     */
    public static void requestElevations(Callback callback, List<LatLng> latLngList) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("encode_str", PolylineEncoder.encode(latLngList));
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "elevation/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }

    /**
     * Same body and endpoint as the callback form above, returned unstarted.
     */
    public static Call requestElevations(List<LatLng> latLngList) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("encode_str", PolylineEncoder.encode(latLngList));
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "elevation/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        return client.newCall(request);
    }

    /**
     * IGeoPoint form: encoded with PolylineEncoder.encodeGeo, with the same endpoint and body key
     * as requestElevations.
     */
    public static void requestGeoElevations(Callback callback, List<IGeoPoint> points) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("encode_str", PolylineEncoder.encodeGeo(points));
        RequestBody requestBody = RequestBody.create(JSON_MEDIA_TYPE, buildSimpleJson(params));
        Request request = getBiCiRequestBuilder(VERSION_4, "elevation/").post(requestBody).build();
        AppLog.d(TAG, request.toString());
        client.newCall(request).enqueue(callback);
    }
}
