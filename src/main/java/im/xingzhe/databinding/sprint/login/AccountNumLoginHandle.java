/*
 * Seven no-argument click callbacks: login, forgotten password, three social logins, registration
 * and switching to message login.
 */
package im.xingzhe.databinding.sprint.login;

public interface AccountNumLoginHandle {

    void loginBtnClick();

    void forgetPassClick();

    void qqLoginClick();

    void weixinLoginClick();

    void weiboLoginClick();

    void registerBtnClick();

    void messageLoginClick();
}
