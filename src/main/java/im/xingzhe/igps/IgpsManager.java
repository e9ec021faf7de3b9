/*
 * Keeps the igpsport account info as one JSON string in shared preferences. The static update
 * method writes that string, unbind overwrites it with an empty string, and isLoggin checks it
 * with TextUtils.isEmptyOrNull. Each instance parses the stored string once in its constructor, so
 * an instance created before update keeps the old values.
 */
package im.xingzhe.igps;

import im.xingzhe.manager.SharedManager;
import im.xingzhe.util.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Igps管理类
 */

public class IgpsManager {

    private static final String KEY_IGPS_INFOMATION = "key_igps_infomation";

    public static void update(String json) {
        SharedManager.getInstance().setValue(KEY_IGPS_INFOMATION, json);
    }

    private int memberID;
    private String nickName;
    private String sex;
    private int age;
    private int weight;
    private int height;
    private String token;
    private String expires;

    public IgpsManager() {
        readFromJson();
    }

    private void readFromJson() {
        String infoJson = SharedManager.getInstance().getString(KEY_IGPS_INFOMATION, null);
        // If nothing is stored, every field stays at its default of 0 or null.
        if (infoJson == null) {
            return;
        }
        // After unbind the stored value is an empty string, which fails to parse. The exception is
        // caught, so fields read before a failing key keep their values and the rest stay at their
        // defaults.
        try {
            JSONObject info = new JSONObject(infoJson);
            memberID = info.getInt("MemberID");
            nickName = info.getString("NickName");
            sex = info.getString("Sex");
            age = info.getInt("Age");
            weight = info.getInt("Weight");
            height = info.getInt("Height");
            token = info.getString("Token");
            expires = info.getString("Expires");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getMemberID() {
        return memberID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public int getWeight() {
        return weight;
    }

    public int getHeight() {
        return height;
    }

    public String getToken() {
        return token;
    }

    public String getExpires() {
        return expires;
    }

    public static boolean isLoggin() {
        return !TextUtils.isEmptyOrNull(SharedManager.getInstance().getString(KEY_IGPS_INFOMATION, null));
    }

    public static void unbind() {
        SharedManager.getInstance().setValue(KEY_IGPS_INFOMATION, "");
    }

}
