/*
 * Builds a small club medal from server JSON, setting the inherited medal id, level and url from
 * "mid", "mlevel" and "url" and keeping its own title.
 */
package im.xingzhe.model.json;

import com.google.gson.annotations.SerializedName;

import im.xingzhe.util.JsonValueUtils;

import org.json.JSONObject;

public class ClubMedalSmall extends UserAvatarMedal {

    @SerializedName("title")
    private String title;

    public ClubMedalSmall(JSONObject json) {
        this.setMedalId(JsonValueUtils.getLongValue("mid", json));
        this.setMedalLevel(JsonValueUtils.getIntegerValue("mlevel", json));
        this.setUrl(JsonValueUtils.getStringValue("url", json));
        this.title = JsonValueUtils.getStringValue("title", json);
    }

    public String getTitle() {
        return title;
    }
}
