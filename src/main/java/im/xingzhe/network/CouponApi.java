package im.xingzhe.network;

import com.squareup.okhttp.Callback;

import im.xingzhe.App;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.util.AppLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

/**
 * The app server's API as the older screens call it, with OkHttp 2 callbacks
 * (com.squareup.okhttp.Callback, JsonResponseCallback). The requests are BiciHttpClient's: where
 * BiciHttpClient has the request, it is the one sent; the others are built the same way (its
 * address, version and headers). They run on BiciHttpClient.client, so they carry its session
 * cookie, and the replies are handed to the callback in OkHttp 2's types.
 */
public class CouponApi {

    private static final String TAG = "CouponApi";
    private static final String VERSION_1 = "v1/";
    private static final String VERSION_4 = "v4/";

    private CouponApi() {
    }

    // Account

    public static void signin(String email, String password, JsonResponseCallback callback) {
        BiciHttpClient.accountNumLogin(bridge(callback), email, password);
    }

    public static void signup(String nickname, String email, String password, JsonResponseCallback callback) {
        BiciHttpClient.userSignup(nickname, email, password, bridge(callback));
    }

    public static void bindQq(Callback callback, String account, String userInfo) {
        BiciHttpClient.userBindThirdParty(bridge(callback), account, userInfo);
    }

    /**
     * Nothing to do: CookieJarImpl keeps the session cookie as soon as the sign-in reply sets it,
     * and every request of BiciHttpClient.client sends it.
     */
    public static void refreshSession() {
    }

    /**
     * The chat account's password; the reply holds "hx_pw".
     */
    public static void getChatPassword(Callback callback) {
        enqueue(BiciHttpClient.requestEMPassword(), callback);
    }

    public static void requestUserInfo(Callback callback, long userId) {
        enqueue(BiciHttpClient.requestUserInfo(userId), callback);
    }

    public static void updateUserSettings(Callback callback, Map<String, Object> settings) {
        BiciHttpClient.updateUserInfo(bridge(callback), settings);
    }

    // Devices

    public static void requestDevices(Callback callback, int deviceType) {
        BiciHttpClient.requestDevice(bridge(callback), deviceType);
    }

    /**
     * The bike bound to the account: "is_binded", "bike_ble_addr", "bike_server_id" ...
     */
    public static void requestBikeInfo(Callback callback) {
        BiciHttpClient.getUserDeviceInfo(bridge(callback));
    }

    public static void uploadBikeInfo(Callback callback, Device device) {
        BiciHttpClient.uploadBiciDeviceInfo(bridge(callback), device);
    }

    public static void uploadDeviceInfo(Callback callback, Device device) {
        BiciHttpClient.uploadDevice(bridge(callback), device);
    }

    public static void deleteDevice(int deviceId) {
        BiciHttpClient.deleteDevice(deviceId);
    }

    /**
     * The phone's board and model, for the server's device statistics; the reply is not read.
     */
    public static void reportDeviceInfo(String info) {
        RequestBody body = new FormBody.Builder().add("device_info", info != null ? info : "").build();
        Request request = BiciHttpClient.getBiCiRequestBuilder(VERSION_4, "report_device_info").post(body).build();
        BiciHttpClient.client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppLog.w(TAG, "reportDeviceInfo failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }

    // Workouts and routes

    /**
     * The signed-in user's workouts, count of them from start.
     */
    public static void requestWorkouts(Callback callback, int start, int count) {
        enqueue(BiciHttpClient.requestUserWorkout(App.getContext().getUserId_2(), start, count), callback);
    }

    public static void getWorkoutList(Callback callback, long userId, int start, int count) {
        enqueue(BiciHttpClient.requestUserWorkout(userId, start, count), callback);
    }

    /**
     * One workout of any user; the reply holds it under "data".
     */
    public static void getWorkoutDetail(Callback callback, long workoutServerId) {
        Map<String, Object> params = new HashMap<>();
        params.put("workout_id", workoutServerId);
        get(callback, VERSION_4, "get_workout_detail", params);
    }

    public static void requestTrackPoints(Callback callback, String uuid, long serverId, int start, int count) {
        enqueue(BiciHttpClient.downloadPoints(uuid, serverId, start, count), callback);
    }

    public static void requestWorkoutPoints(Callback callback, String uuid, long serverId, int start, int count) {
        enqueue(BiciHttpClient.downloadPoints(uuid, serverId, start, count), callback);
    }

    /**
     * A workout's (type 2) or route's (type 1) GPX file.
     */
    public static void downloadGpx(Callback callback, int type, long serverId) {
        enqueue(BiciHttpClient.downloadDorrorix(type, serverId), callback);
    }

    public static void uploadDorrorix(Callback callback, Dorrorix dorrorix) {
        BiciHttpClient.uploadDorrorix2(bridge(callback), dorrorix);
    }

    // Medals, teams, discovery

    /**
     * The signed-in user's medals; the reply holds them under "data".
     */
    public static void requestMedals(Callback callback) {
        enqueue(BiciHttpClient.requestMineMedal(100, 1), callback);
    }

    public static void requestTeamList(Callback callback) {
        BiciHttpClient.requestMyclubs(bridge(callback));
    }

    public static void requestTeamLocations(Callback callback, long teamId, int status) {
        BiciHttpClient.requestMembersLocation(bridge(callback), teamId, status);
    }

    public static void getDiscovery(Callback callback) {
        enqueue(BiciHttpClient.requestDiscoveryDetailInfo(), callback);
    }

    // Private messages

    /**
     * The conversations (userId 0) or the messages with one user, count of them from start.
     */
    public static void requestPrivateMessages(Callback callback, long userId, int start, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("start", start);
        params.put("count", count);
        get(callback, VERSION_4, "private_messages", params);
    }

    public static void getPrivateMessages(Callback callback, long userId, int start, int count) {
        requestPrivateMessages(callback, userId, start, count);
    }

    /**
     * Sends content to the user; lastServerId is the newest message the screen holds.
     */
    public static void sendPrivateMessage(Callback callback, long userId, String content, int lastServerId) {
        RequestBody body = new FormBody.Builder()
                .add("to_user_id", String.valueOf(userId))
                .add("content", content != null ? content : "")
                .add("last_id", String.valueOf(lastServerId))
                .build();
        Request request = BiciHttpClient.getBiCiRequestBuilder(VERSION_4, "send_private_message").post(body).build();
        enqueue(BiciHttpClient.client.newCall(request), callback);
    }

    // Coupons

    /**
     * The coupons on offer, count of them from start.
     */
    public static void getCoupons(Callback callback, int start, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("count", count);
        get(callback, VERSION_1, "trade/coupon/", params);
    }

    public static void requestCoupons(Callback callback, int start, int count) {
        getCoupons(callback, start, count);
    }

    /**
     * The coupons the user has exchanged, count of them from start.
     */
    public static void getMyCoupons(Callback callback, int start, int count) {
        Map<String, Object> params = new HashMap<>();
        params.put("start", start);
        params.put("count", count);
        get(callback, VERSION_1, "trade/coupon/mine/", params);
    }

    public static void requestMyCoupons(Callback callback, int start, int count) {
        getMyCoupons(callback, start, count);
    }

    /**
     * Exchanges the user's credits for the coupon.
     */
    public static void exchangeCoupon(Callback callback, long couponId) {
        Request request = BiciHttpClient.getBiCiRequestBuilder(VERSION_1, "trade/coupon/" + couponId + "/exchange/")
                .post(new FormBody.Builder().build())
                .build();
        enqueue(BiciHttpClient.client.newCall(request), callback);
    }

    public static void requestExchangeCoupon(Callback callback, long couponId) {
        exchangeCoupon(callback, couponId);
    }

    /**
     * The insurance order of an exchanged insurance coupon; the reply holds its out-trade number
     * under "data".
     */
    public static void getInsuranceOrder(Callback callback, long purchaseId) {
        get(callback, VERSION_1, "trade/coupon/purchase/" + purchaseId + "/insurance/", null);
    }

    public static void getInsuranceOrderNo(Callback callback, long purchaseId) {
        getInsuranceOrder(callback, purchaseId);
    }

    // Plumbing

    private static void get(Callback callback, String version, String path, Map<String, Object> params) {
        Request request = BiciHttpClient.getBiCiRequestBuilder(version, BiciHttpClient.buildUrlByParams(path, params)).build();
        AppLog.d(TAG, request.toString());
        enqueue(BiciHttpClient.client.newCall(request), callback);
    }

    private static void enqueue(Call call, Callback callback) {
        call.enqueue(bridge(callback));
    }

    /**
     * An OkHttp 3 callback that hands the outcome to an OkHttp 2 one, the reply read in full.
     */
    static okhttp3.Callback bridge(final Callback callback) {
        return new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(toLegacy(call.request()), e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                com.squareup.okhttp.Response legacy;
                try {
                    legacy = toLegacy(response);
                } catch (IOException e) {
                    callback.onFailure(toLegacy(call.request()), e);
                    return;
                }
                callback.onResponse(legacy);
            }
        };
    }

    static com.squareup.okhttp.Request toLegacy(Request request) {
        com.squareup.okhttp.RequestBody body = null;
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            try {
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);
                MediaType type = requestBody.contentType();
                body = com.squareup.okhttp.RequestBody.create(
                        type != null ? com.squareup.okhttp.MediaType.parse(type.toString()) : null,
                        buffer.readByteArray());
            } catch (IOException e) {
                body = com.squareup.okhttp.RequestBody.create(null, new byte[0]);
            }
        }
        return new com.squareup.okhttp.Request.Builder()
                .url(request.url().toString())
                .headers(toLegacy(request.headers()))
                .method(request.method(), body)
                .build();
    }

    static com.squareup.okhttp.Response toLegacy(Response response) throws IOException {
        byte[] bytes;
        com.squareup.okhttp.MediaType type = null;
        try (ResponseBody body = response.body()) {
            if (body != null) {
                bytes = body.bytes();
                MediaType contentType = body.contentType();
                if (contentType != null) {
                    type = com.squareup.okhttp.MediaType.parse(contentType.toString());
                }
            } else {
                bytes = new byte[0];
            }
        }
        com.squareup.okhttp.Protocol protocol;
        try {
            protocol = com.squareup.okhttp.Protocol.get(response.protocol().toString());
        } catch (IOException e) {
            protocol = com.squareup.okhttp.Protocol.HTTP_1_1;
        }
        return new com.squareup.okhttp.Response.Builder()
                .request(toLegacy(response.request()))
                .protocol(protocol)
                .code(response.code())
                .message(response.message())
                .headers(toLegacy(response.headers()))
                .body(com.squareup.okhttp.ResponseBody.create(type, bytes))
                .build();
    }

    private static com.squareup.okhttp.Headers toLegacy(Headers headers) {
        com.squareup.okhttp.Headers.Builder builder = new com.squareup.okhttp.Headers.Builder();
        for (int i = 0; i < headers.size(); i++) {
            builder.add(headers.name(i), headers.value(i));
        }
        return builder.build();
    }
}
