/*
 * Signs a user in, either by account and password or through a third-party platform, and turns the
 * server reply into a User. Each method issues its Call through NetSubscribe on the io scheduler
 * and parses the reply's "data" object. It looks the user up by uid or creates a new one, then
 * copies name, enuid and account onto it. It also records the email or phone and a login style in
 * SharedManager. The User is handed back without being saved in this code.
 */
package im.xingzhe.mvp.model;

import com.umeng.socialize.bean.SHARE_MEDIA;

import im.xingzhe.App;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.model.i.ILoginModel;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.network.NetSubscribe;
import im.xingzhe.util.JsonUtil;
import im.xingzhe.util.Validator;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginModelImpl implements ILoginModel {

    @Override
    public Observable<User> login(final String account, String password) {

        // When the client returns no Call, the method returns null instead of an Observable, so
        // callers must check before subscribing.
        Call call = BiciHttpClient.accountNumLogin(account, password);
        if (call == null) {
            return null;
        }
        return Observable.create(new NetSubscribe(call)).subscribeOn(Schedulers.io()).flatMap(new Func1<String, Observable<User>>() {
            @Override
            public Observable<User> call(String s) {
                try {
                    JSONObject result = new JSONObject(s);
                    JSONObject data = result.getJSONObject("data");
                    // getInt and getString throw JSONException when a key is missing, which ends
                    // the stream with that error.
                    int userId = data.getInt("userid");
                    User user = User.getUserByUid(userId);
                    if (user == null) {
                        user = new User();
                        // The uid is set only on a new User; a found User already carries it.
                        user.setUid(userId);
                    }

                    String userName = data.getString("username");
                    String enuid = data.getString("enuid");

                    user.setName(userName);
                    user.setEnuid(enuid);

                    // Any account that is not a valid email is stored as a phone number with no
                    // further check, unlike loginByThirdParty.
                    if (Validator.isValidEmail(account)) {
                        user.setEmail(account);
                        SharedManager.getInstance().setEmail(account);
                    } else {
                        user.setPhone(account);
                        SharedManager.getInstance().setUserPhone(account);
                    }
                    // -1 marks an account-and-password login; loginByThirdParty stores 0 for QQ, 1
                    // for WEIXIN, 2 for SINA and -1 for any other platform.
                    SharedManager.getInstance().setLoginStyle(-1);
                    return Observable.just(user);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Observable.error(e);
                }
            }
        });
    }

    @Override
    public Observable<HashMap<String, Object>> loginByThirdParty(final SHARE_MEDIA platform, JSONObject param) {

        Call call = BiciHttpClient.userSigninByThirdParty(param);

        return Observable.create(new NetSubscribe(call))
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<HashMap<String, Object>>>() {
                    @Override
                    public Observable<HashMap<String, Object>> call(String s) {
                        try {
                            // The result map carries the server status under "status" and the User
                            // under "user".
                            HashMap<String, Object> result = new HashMap<>();

                            JSONObject jsonObject = new JSONObject(s);
                            JSONObject data = jsonObject.getJSONObject("data");
                            int status = JsonUtil.getIntegerValue("status", data);
                            // QQ health sync is turned on only when status is 1 and the platform
                            // is QQ; any other combination leaves the setting as it was.
                            if (status == 1) { // QQ登录，并记住同步
                                if(platform == SHARE_MEDIA.QQ){
                                    SharedManager.getInstance().setSyncQQHealth(true);
                                }
                            }

                            String account = JsonUtil.getStringValue("account", data);
                            int havePassword = JsonUtil.getIntegerValue("have_password", data);
                            String username = JsonUtil.getStringValue("username", data);
                            int userid = JsonUtil.getIntegerValue("userid", data);
                            String enuid = JsonUtil.getStringValue("enuid", data);

                            User user = User.getUserByUid(userid);
                            if (user == null) {
                                user = new User();
                            }
                            user.setUid(userid);
                            user.setHavePassword(havePassword);
                            user.setName(username);
                            user.setEnuid(enuid);
                            // An account that is neither an email nor a phone number sets neither
                            // field and leaves the stored email and phone unchanged.
                            if (Validator.isValidEmail(account)) {
                                user.setEmail(account);
                                SharedManager.getInstance().setEmail(account);
                            } else if (Validator.isPhoneNumber(account)) {
                                user.setPhone(account);
                                SharedManager.getInstance().setUserPhone(account);
                            }

                            if (platform == SHARE_MEDIA.QQ) {
                                SharedManager.getInstance().setLoginStyle(0);
                            } else if (platform == SHARE_MEDIA.WEIXIN) {
                                SharedManager.getInstance().setLoginStyle(1);
                            } else if (platform == SHARE_MEDIA.SINA) {
                                SharedManager.getInstance().setLoginStyle(2);
                            } else {
                                SharedManager.getInstance().setLoginStyle(-1);
                            }

                            result.put("status", status);
                            result.put("user", user);

                            return Observable.just(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            App.getContext().showMessage(im.xingzhe.R.string.mine_login_toast_login_failed);
                            return Observable.error(e);
                        }
                    }
                });
    }
}
