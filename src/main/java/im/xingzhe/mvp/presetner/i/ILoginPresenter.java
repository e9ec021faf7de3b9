/*
 * Login presenter contract: account and password, or a SHARE_MEDIA platform with its JSONObject
 * result.
 */
package im.xingzhe.mvp.presetner.i;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

public interface ILoginPresenter extends  IPresenter{

    void login(String account, String password);

    void loginByThirdParty(final SHARE_MEDIA type, final JSONObject result);
}
