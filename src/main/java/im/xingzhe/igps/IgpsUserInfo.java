/*
 * Keeps the iGPSport login result as one JSON string in app preferences under a single key. Static
 * methods store, clear or test that string. An instance parses it once, on construction, into
 * profile and token fields that later preference changes do not update. Logged-in status only
 * checks the stored string, not whether it parses or whether the token is still valid.
 */
package im.xingzhe.igps;

import im.xingzhe.manager.AppPreferences;
import im.xingzhe.util.text.TextFormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */

public class IgpsUserInfo {

    private static final String KEY_IGPS_INFO = "key_igps_infomation";

    private int memberId;
    private String nickName;
    private String sex;
    private int age;
    private int weight;
    private int height;
    private String token;
    private String expires;

    public IgpsUserInfo() {
        loadFromPrefs();
    }

    private void loadFromPrefs() {
        // Null when nothing was ever stored; every field then keeps its default.
        String s = AppPreferences.getInstance().getString(KEY_IGPS_INFO, null);
        if (s == null) {
            return;
        }
        // Parsing stops at the first missing or mistyped key. If "Age" is absent, memberId,
        // nickName and sex are set, while age, weight, height, token and expires keep their
        // defaults.
        try {
            JSONObject json = new JSONObject(s);
            memberId = json.getInt("MemberID");
            nickName = json.getString("NickName");
            sex = json.getString("Sex");
            age = json.getInt("Age");
            weight = json.getInt("Weight");
            height = json.getInt("Height");
            token = json.getString("Token");
            expires = json.getString("Expires");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否已登录
     */
    public static boolean isLoggin() {
        String s = AppPreferences.getInstance().getString(KEY_IGPS_INFO, null);
        // Tests only the stored text, so unparseable text still counts as logged in.
        return !TextFormatUtils.isEmptyOrNull(s);
    }

    public static void unbind() {
        // Clears the binding by storing an empty string instead of removing the key.
        AppPreferences.getInstance().setValue(KEY_IGPS_INFO, "");
    }

    public static void update(String auth) {
        // Stored as given, without checking that it is valid JSON.
        AppPreferences.getInstance().setValue(KEY_IGPS_INFO, auth);
    }

    public int getAge() {
        return age;
    }

    public String getExpires() {
        return expires;
    }

    public int getHeight() {
        return height;
    }

    public int getMemberID() {
        return memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public String getToken() {
        return token;
    }

    public int getWeight() {
        return weight;
    }


}
