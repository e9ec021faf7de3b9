package im.xingzhe.network;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * Reports the day's sport to QQ Health through Tencent's open API, for a user who bound QQ:
 * the kind of sport (1 walking, 2 running, 3 cycling), distance (metres), time (seconds), average
 * speed and calories.
 */
public class TencentClient {

    private static final String TENCENT_HOST = "https://openmobile.qq.com/";
    private static final String APP_ID = "YOUR_QQ_APP_ID";

    public static void syncQQHealth(Callback callback, String accessToken, String openId, int type,
                                    double distance, long duration, double avgSpeed, int calories) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("oauth_consumer_key", APP_ID);
        params.put("openid", openId);
        params.put("pf", "qzone");
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("type", String.valueOf(type));
        params.put("distance", String.valueOf((long) distance));
        params.put("duration", String.valueOf(duration));
        params.put("speed", String.valueOf(avgSpeed));
        params.put("calories", String.valueOf(calories));
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            body.add(param.getKey(), param.getValue());
        }
        Request request = BiciHttpClient.getThirdRequestBuilder(TENCENT_HOST, "v3/health/report_sport")
                .post(body.build())
                .build();
        BiciHttpClient.client.newCall(request).enqueue(callback);
    }
}
