/*
 * Turns raw share JSON from the web bridge into a BridgeShareBean. It accepts either a JSON object
 * or a JSON string holding one, and it rejects empty input or a result without a share type.
 */
package im.xingzhe.activity.web;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import im.xingzhe.model.json.bridge.BridgeGenericBean;
import im.xingzhe.model.json.bridge.BridgeShareBean;

final class ReArShareData {
    private ReArShareData() {
    }

    static BridgeShareBean parse(Gson gson, String objRaw) {
        if (objRaw == null || objRaw.trim().isEmpty()) {
            throw new IllegalArgumentException("Empty share data");
        }
        // Malformed JSON fails here with Gson's parse exception, not with
        // IllegalArgumentException.
        JsonElement payload = new JsonParser().parse(objRaw.trim());
        // The payload may arrive as a JSON string wrapping the actual object
        if (payload.isJsonPrimitive() && payload.getAsJsonPrimitive().isString()) {
            payload = new JsonParser().parse(payload.getAsString());
        }
        // The TypeToken keeps the generic argument, so data is built as a BridgeShareBean.
        BridgeGenericBean<BridgeShareBean> bridgeGenericBean = gson.fromJson(payload, new TypeToken<BridgeGenericBean<BridgeShareBean>>() {
        }.getType());
        // A blank share type such as "  " is rejected the same way as a missing one.
        if (bridgeGenericBean == null || bridgeGenericBean.getData() == null ||
                bridgeGenericBean.getData().getShareType() == null ||
                bridgeGenericBean.getData().getShareType().trim().isEmpty()) {
            throw new IllegalArgumentException("Invalid share data");
        }
        return bridgeGenericBean.getData();
    }
}
