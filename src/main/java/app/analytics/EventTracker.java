/*
 * Reports a Umeng event with a count of 1 through MobclickAgent, attaching optional string
 * parameters built from an index and three strings.
 */
package app.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟 量化统计.
 */
public final class EventTracker {

    private EventTracker() {

    }

    /**
     * Keeps index only when above 0, and each string only when non-null and non-empty; e.g. (0,
     * "a", "", null) gives {kind=a}.
     */
    public static Map<String, String> params(int index, String kind, String url, String model) {
        Map<String, String> params = new HashMap<>();
        if (index > 0) {
            params.put("index", String.valueOf(index));
        }
        if (kind != null && !kind.isEmpty()) {
            //添加 kind
            params.put("kind", kind);
        }

        if (url != null && !url.isEmpty()) {
            params.put("url", url);
        }

        if (model != null && !model.isEmpty()) {
            //添加 model
            params.put("model", model);
        }

        // Returns null rather than an empty map, so such events go out with no parameter map.
        if(params.isEmpty()){
            return null;
        }else {
            return params;
        }
    }

    public static void record(Context context, String event, int index, String kind, String url, String model) {
        MobclickAgent.onEventValue(context.getApplicationContext(), event, params(index, kind, url, model), 1);
    }

}
