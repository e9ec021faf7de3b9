/*
 * A route collection is either built empty and filled by setters, or built from a server
 * JSONObject. The JSON constructor reads scalar keys, falls back to id when dorrorix_id is absent,
 * and turns "medal_small" into both a list of UserAvatarMedal and a ";"-joined URL string. It also
 * passes each element of "dorrorix" to Dorrorix.parseDorrorixByServer. Any JSONException from a
 * malformed array element escapes the constructor, so no partial object comes back.
 */
package im.xingzhe.model.json;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.util.JsonValueUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collection of routes that the app recommends: its title, text, pictures (";"-joined), style,
 * likes, who made it and when (seconds), and its routes.
 */
public class RecommendationDorrorix implements Serializable {

    /**
     * id is the collection's own id; serverId is the route id used elsewhere and equals id when
     * the server sends no dorrorix_id.
     */
    private long id;
    private long serverId;
    private String title;
    private String description;
    private String pic;
    /**
     * The JSON constructor never sets style, so it stays 0 unless setStyle is called.
     */
    private int style;
    private int likeCount;
    private long userId;
    private String userName;
    private String userAvator;
    /**
     * medalSmall is derived from userAvatarMedals only in the JSON constructor; the setters set
     * each on its own and do not keep the two in step.
     */
    private String medalSmall;
    private String plateNum;
    private List<UserAvatarMedal> userAvatarMedals;
    private long time;
    private List<Dorrorix> dorrorixList;

    public RecommendationDorrorix() {
    }

    /**
     * A collection as the server gives it; its routes (under "dorrorix") are stored or updated
     * locally as they are read.
     */
    public RecommendationDorrorix(JSONObject json) throws JSONException {
        this.id = JsonValueUtils.getLongValue("id", json);
        // For example, {"id":12} gives serverId 12, while {"id":12,"dorrorix_id":30} gives
        // serverId 30.
        this.serverId = json.has("dorrorix_id") ? JsonValueUtils.getLongValue("dorrorix_id", json) : id;
        this.title = JsonValueUtils.getStringValue("title", json);
        this.description = JsonValueUtils.getStringValue("description", json);
        this.pic = JsonValueUtils.getStringValue("pic", json);
        this.likeCount = JsonValueUtils.getIntegerValue("like_count", json);
        this.userId = JsonValueUtils.getLongValue("user_id", json);
        this.userName = JsonValueUtils.getStringValue("user_name", json);
        // The server's "user_pic" key goes into userAvator, and "license_number" below goes into
        // plateNum.
        this.userAvator = JsonValueUtils.getStringValue("user_pic", json);
        this.plateNum = JsonValueUtils.getStringValue("license_number", json);
        this.time = JsonValueUtils.getLongValue("update_time", json);
        // If "medal_small" is absent or not an array, optJSONArray returns null and both medal
        // fields stay null; an empty array gives an empty list and an empty string.
        JSONArray medals = json.optJSONArray("medal_small");
        if (medals != null) {
            userAvatarMedals = new ArrayList<>(medals.length());
            StringBuilder urls = new StringBuilder();
            for (int i = 0; i < medals.length(); i++) {
                // getJSONObject throws JSONException when an element is not an object, which ends
                // the whole constructor.
                UserAvatarMedal medal = new UserAvatarMedal(medals.getJSONObject(i));
                userAvatarMedals.add(medal);
                // The separator goes before every URL except the first, so three medals with URLs
                // a, b and c give "a;b;c" with no trailing ";".
                if (i > 0) {
                    urls.append(';');
                }
                urls.append(medal.getUrl());
            }
            medalSmall = urls.toString();
        }
        // Without a "dorrorix" array, dorrorixList stays null rather than empty, so callers must
        // check for null.
        JSONArray routes = json.optJSONArray("dorrorix");
        if (routes != null) {
            dorrorixList = new ArrayList<>(routes.length());
            for (int i = 0; i < routes.length(); i++) {
                // Routes are added in the server array's order, one parse per element.
                dorrorixList.add(Dorrorix.parseDorrorixByServer(routes.getJSONObject(i), false));
            }
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvator() {
        return userAvator;
    }

    public void setUserAvator(String userAvator) {
        this.userAvator = userAvator;
    }

    public String getMedalSmall() {
        return medalSmall;
    }

    public void setMedalSmall(String medalSmall) {
        this.medalSmall = medalSmall;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    /**
     * This returns the held list itself, so changes a caller makes show up in this object.
     */
    public List<UserAvatarMedal> getUserAvatarMedals() {
        return userAvatarMedals;
    }

    public void setUserAvatarMedals(List<UserAvatarMedal> userAvatarMedals) {
        this.userAvatarMedals = userAvatarMedals;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<Dorrorix> getDorrorixList() {
        return dorrorixList;
    }

    public void setDorrorixList(List<Dorrorix> dorrorixList) {
        this.dorrorixList = dorrorixList;
    }

}
