/*
 * Builds deep-link URIs for React Native screens and sends lifecycle actions to ReactInitService.
 * buildUri starts from the fixed URI_PATTERN base and adds the launch type under the "type" key,
 * then one query parameter per map entry. exit, clear and preload each start the service with an
 * action string, and the service does the work.
 */
package im.xingzhe.react;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

public class ReactHelper {

    public final static String URI_PATTERN = "app://app.example/react-native";

    public final static String KEY_LAUNCH_TYPE = "type";
    /**
     * Launch type values and the parameter keys below are meant for buildUri; the two prebuilt
     * URIs already carry their type parameter.
     */
    public final static String TYPE_BIKE_PLACE = "bickPlace";
    public final static String TYPE_MY_COUPONS = "mypacket";
    public final static Uri URI_MY_COUPON = Uri.parse("app://app.example/mypacket?type=mypacket");

    public final static String KEY_COUPON_CATEGORY_ID = "id";
    public final static String KEY_PRODUCT_ID = "packetid";
    public final static String TYPE_COUPON_DETAIL = "packetdetail";
    public final static Uri URI_COUPON_DETAIL = Uri.parse("app://app.example/packetdetail?type=packetdetail");
    public final static String KEY_BIKE_PLACE_ID = "sp_id";

    public final static String KEY_TITLE = "title";

    public final static String KEY_CREDITS = "key_credits";

    /**
     * Example: type TYPE_BIKE_PLACE with a map of sp_id to 7 yields the base URI followed by
     * ?type=bickPlace&sp_id=7. Either argument may be null and is then skipped. Entry order
     * follows the map's iteration order, and a "type" key in the map adds a second type parameter
     * instead of replacing it.
     */
    public static Uri buildUri(String type, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(URI_PATTERN).buildUpon();
        if (type != null) {
            builder.appendQueryParameter(KEY_LAUNCH_TYPE, type);
        }
        if (params != null) {
            for (Map.Entry<String ,String> entry :
                params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }

        return builder.build();
    }
    /**
     * 启动服务 使用{@link Context#startService(Intent)}执行后台任务
     */
    private static void startInitService(Context context, String action) {
        Intent intent = new Intent(action);
        // Naming the package makes the intent explicit; Android 5.0 and later reject startService
        // with an implicit intent.
        intent.setPackage(context.getPackageName());
        context.startService(intent);
    }

    /**
     * 完全退出ReactNative
     */
    public static void exit(Context context) {
        startInitService(context, ReactInitService.ACTION_REACT_KILL);
    }

    /**
     * 清空ReactNative实例
     */
    public static void clear(Context context) {
        startInitService(context, ReactInitService.ACTION_REACT_CLEAR);
    }

    /**
     * 预加载ReactNative通过调用该方法可以加速初始化；
     */
    public static void preload(Context context) {
        startInitService(context, ReactInitService.ACTION_REACT_PRELOAD);
    }
}
