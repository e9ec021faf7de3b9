/*
 * Declares three login entry points: principal and password, a third-party platform with its user
 * info, or a mobile number with a code.
 */
package im.xingzhe.mvp.presetner.workout;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

public interface AccountLoginPresenter extends BasePresenter {

    void login(String principal, String password);

    void loginByThirdParty(SHARE_MEDIA platform, JSONObject userInfo);

    void loginBySms(String mobile, String code);

}
