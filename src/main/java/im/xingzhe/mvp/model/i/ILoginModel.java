/*
 * Declares two Observable logins: one by username and password emitting a User, one by SHARE_MEDIA
 * platform plus JSONObject emitting a HashMap<String, Object>.
 */
package im.xingzhe.mvp.model.i;

import com.umeng.socialize.bean.SHARE_MEDIA;

import im.xingzhe.model.database.User;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;

public interface ILoginModel {

    Observable<User> login(String username, String password);

    Observable<HashMap<String, Object>> loginByThirdParty(SHARE_MEDIA platform, JSONObject userInfo);
}
