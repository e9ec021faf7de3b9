/*
 * Logs a user in by password, by SMS code or through a third-party platform, each as an RxJava
 * stream that runs the request on the io scheduler and reads the response's "data" object. Every
 * path reuses the stored User with the returned userid when there is one, or creates one, then
 * sets name and enuid. It records the account as email or phone both on the User and in
 * AppPreferences, and stores a login style. The User is handed to the caller without being saved
 * here.
 */
package im.xingzhe.mvp.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

import im.xingzhe.App;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.ValidationUtils;

import java.util.HashMap;

import app.service.api.UserLoginService;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class UserLoginModel implements UserLoginService {


    @Override
    public Observable<User> login(final String account, String password) {
        Call call = BiciHttpClient.accountNumLogin(account, password);
        // When no Call can be built this returns null instead of an Observable, so callers must
        // check before subscribing.
        if (call == null) {
            return null;
        }

        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<User>>() {
                    @Override
                    public Observable<User> call(String returnsObj) {
                        try {
                            // getJSONObject, getInt and getString throw JSONException when "data",
                            // "userid", "username" or "enuid" is missing, and the catch turns that
                            // into onError.
                            JSONObject jsonObject = new JSONObject(returnsObj);
                            JSONObject dataObject = jsonObject.getJSONObject("data");

                            int uid = dataObject.getInt("userid");
                            // An existing User keeps its other fields, while a new one starts with
                            // only the uid set before name and enuid are added.
                            User user = User.getUserByUid(uid);
                            if (user == null) {
                                user = new User();
                                user.setUid(uid);
                            }

                            String username = dataObject.getString("username");
                            String enuid = dataObject.getString("enuid");
                            user.setName(username);
                            user.setEnuid(enuid);

                            if (ValidationUtils.isValidEmail(account)) {
                                user.setEmail(account);
                                AppPreferences.getInstance().setEmail(account);
                            } else {
                                user.setPhone(account);
                                AppPreferences.getInstance().setUserPhone(account);
                            }

                            // -1 is the login style stored for password login, the same value the
                            // third-party path uses for platforms it does not map.
                            int loginStyle = -1;
                            AppPreferences.getInstance().setLoginStyle(loginStyle);

                            return Observable.just(user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<User> loginBySms(String account, String code) {
        // SMS login parses the response exactly as password login does, including the null return
        // when no Call is built.
        Call call = BiciHttpClient.accounSMSLogin(account, code);
        if (call == null) {
            return null;
        }
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<User>>() {
                    @Override
                    public Observable<User> call(String returnsObj) {
                        try {
                            JSONObject jsonObject = new JSONObject(returnsObj);
                            JSONObject dataObject = jsonObject.getJSONObject("data");

                            int uid = dataObject.getInt("userid");
                            User user = User.getUserByUid(uid);
                            if (user == null) {
                                user = new User();
                                user.setUid(uid);
                            }

                            String username = dataObject.getString("username");
                            String enuid = dataObject.getString("enuid");
                            user.setName(username);
                            user.setEnuid(enuid);

                            // account is not declared final here but is captured by the inner
                            // class, which compiles only because it is never reassigned.
                            if (ValidationUtils.isValidEmail(account)) {
                                user.setEmail(account);
                                AppPreferences.getInstance().setEmail(account);
                            } else {
                                user.setPhone(account);
                                AppPreferences.getInstance().setUserPhone(account);
                            }

                            int loginStyle = -1;
                            AppPreferences.getInstance().setLoginStyle(loginStyle);

                            return Observable.just(user);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return Observable.error(e);
                        }
                    }
                });
    }

    @Override
    public Observable<HashMap<String, Object>> loginByThirdParty(final SHARE_MEDIA platform, JSONObject params) {

        // Unlike the two other login methods, this one passes the Call to NetSubscribe without a
        // null check.
        Call call = BiciHttpClient.userSigninByThirdParty(params);
        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<HashMap<String, Object>>>() {

                    @Override
                    public Observable<HashMap<String, Object>> call(String json) {

                        try {
                            HashMap<String, Object> map = new HashMap<>();

                            JSONObject parentObj = new JSONObject(json);
                            JSONObject dataObj = parentObj.getJSONObject("data");

                            int status = JsonValueUtils.getIntegerValue("status", dataObj);
                            // The QQ health sync flag is turned on only when the returned status
                            // is 1 and the platform is QQ, and it is never cleared here.
                            if (status == 1 && platform == SHARE_MEDIA.QQ) {
                                AppPreferences.getInstance().setSyncQQHealth(true);
                            }

                            String account = JsonValueUtils.getStringValue("account", dataObj);
                            int haveWord = JsonValueUtils.getIntegerValue("have_password", dataObj);    //有没有密码
                            String username = JsonValueUtils.getStringValue("username", dataObj);   //用户昵称

                            int uid = JsonValueUtils.getIntegerValue("userid", dataObj);
                            String enuid = JsonValueUtils.getStringValue("enuid", dataObj);

                            User user = User.getUserByUid(uid);
                            if (user == null) {
                                user = new User();
                            }

                            // The uid is set even on an existing User, along with the
                            // have_password value read from the response.
                            user.setUid(uid);
                            user.setHavePassword(haveWord);

                            user.setName(username);
                            user.setEnuid(enuid);

                            // Email is tested first and then phone, so an account matching neither
                            // leaves the User's and the preferences' email and phone as they were.
                            if (ValidationUtils.isValidEmail(account)) {
                                user.setEmail(account);
                                AppPreferences.getInstance().setEmail(account);
                            } else if (ValidationUtils.isPhoneNumber(account)) {
                                user.setPhone(account);
                                AppPreferences.getInstance().setUserPhone(account);
                            }

                            // 0 qq; 1 weixin; 2 sina; -1 other
                            int loginStyle = -1;
                            // Platforms other than the three tested keep the style -1.
                            if (platform == SHARE_MEDIA.QQ) {
                                loginStyle = 0;
                            } else if (platform == SHARE_MEDIA.WEIXIN) {
                                loginStyle = 1;
                            } else if (platform == SHARE_MEDIA.SINA) {
                                loginStyle = 2;
                            }
                            AppPreferences.getInstance().setLoginStyle(loginStyle);

                            // Callers read the result by key: "status" holds the Integer status
                            // and "user" holds the User.
                            map.put("status", status);
                            map.put("user", user);

                            return Observable.just(map);
                        } catch (Exception e) {
                            e.printStackTrace();
                            App.getContext().showMessage(im.xingzhe.R.string.mine_login_toast_login_failed);
                            return Observable.error(e);
                        }
                    }
                });
    }
}
