/*
 * Logs a user in by username and password, by SMS code, or through a third-party platform,
 * returning Observables.
 */
package app.service.api;

import com.umeng.socialize.bean.SHARE_MEDIA;

import im.xingzhe.model.database.User;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;

/**
 * 用户登录服务
 */
public interface UserLoginService {


    Observable<User> login(String username, String password);

    /**
     * 短信登录
     */
    Observable<User> loginBySms(String phone, String smsCode);



    /**
     * Emits a HashMap of results instead of a User.
     */
    Observable<HashMap<String, Object>> loginByThirdParty(SHARE_MEDIA platform, JSONObject jsonObject);
}
