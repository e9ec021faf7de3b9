/*
 * Sends iGPSport HTTP requests over one shared OkHttp client with a 30-second connect timeout.
 * buildUrlByParams turns a map into a query string. login builds its query of operate, member name
 * and password on the production host with BiciHttpClient's builder, not the one here. It then
 * enqueues the call, and the caller's Callback receives the response on an OkHttp thread.
 */
package im.xingzhe.igps;

import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class IgpsHttpClient {

    public static final String TAG = "HttpClient";

    /**
     * One shared instance, so all calls reuse the same connection pool and timeout.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .build();

    //实际的正式服务器地址
    public static String HOST_PROD = "https://www.igpsport.com/";

    //测试服务器地址
    public static String HOST_TEST = "http://test-server.example:81/";

    /**
     * 构建参数列表
     */
    public static String buildUrlByParams(String url, HashMap<String, Object> params) {
        // Keys follow HashMap order, not insertion order, and each pair ends with "&". For
        // example, "a/b" with {x: "1 2"} gives "a/b?x=1+2&". A null or empty map returns the URL
        // unchanged.
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        if (null != params) {
            Iterator<String> iterator = params.keySet().iterator();
            if (iterator.hasNext()) {
                sb.append("?");
            }
            while (iterator.hasNext()) {
                try {
                    String key = iterator.next();
                    Object value = params.get(key);
                    sb.append(key);
                    sb.append("=");
                    // The mcode value is appended unencoded, so it must already be URL-safe.
                    if ("mcode".equals(key)) {
                        sb.append(value.toString());
                    } else {
                        sb.append(URLEncoder.encode(value.toString(), "utf-8"));
                    }
                    sb.append("&");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * 登录接口
     */
    public static void login(Callback callback, String memberName, String pwd) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("operate", "2");
        params.put("membername", memberName);
        params.put("password", pwd);
        String url = HOST_PROD + "MoblieService/LoginService.aspx";
        Request request = new Request.Builder().url(BiciHttpClient.buildUrlByParams(url, params)).build();
        // the query carries the password, so only the path is logged
        AppLog.debugTagged(TAG, request.method() + " " + request.url().encodedPath());
        // Asynchronous; this method returns before any response arrives.
        client.newCall(request).enqueue(callback);
    }
}
