// Stand-in for the Huawei AppGallery Connect core: the values of agconnect-services.json, looked up by path ("client/app_id").
package com.huawei.agconnect;

import org.json.JSONException;
import org.json.JSONObject;

public class AGConnectOptions {
    private final JSONObject root;

    AGConnectOptions(String json) {
        JSONObject parsed;
        try {
            parsed = new JSONObject(json);
        } catch (JSONException e) {
            parsed = new JSONObject();
        }
        root = parsed;
    }

    public String getString(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!(node instanceof JSONObject)) return null;
            node = ((JSONObject) node).opt(key);
        }
        return node == null || node == JSONObject.NULL ? null : String.valueOf(node);
    }
}
