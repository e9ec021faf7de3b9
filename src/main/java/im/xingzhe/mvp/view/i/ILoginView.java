/*
 * Receives a User after normal login, or a HashMap of user info after third-party login.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.database.User;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.HashMap;

public interface ILoginView extends IViewInterface {
    /**
     * 处理登录结果
     */
    void onLoginResult(User user);

    void onLoginByThirdPartyResult(HashMap<String, Object> userInfo);
}
