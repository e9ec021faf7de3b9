package im.xingzhe.util;

import android.content.Context;
import android.os.Build;

import im.xingzhe.util.sync.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the third-party ad request: ad services are not rebuilt here. It gives the plain
 * request body the discovery page posts (ad zone, platform, system, device, app version), so the
 * page's ad slot runs and stays empty when no ad answers.
 */
public class ThirdAdUtil {

    public static Map<String, Object> getAdPostBodyBean(Context context, String zoneId) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("zone_id", zoneId);
        body.put("os", "android");
        body.put("os_version", Build.VERSION.RELEASE);
        body.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        body.put("app_version", AppUtils.getVersionName());
        return body;
    }
}
