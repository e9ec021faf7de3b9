package app.service.api;

import rx.Observable;

/**
 * 登录
 */
public interface LoginService {
    /**
     * 账号登录
     * @param username 账号
     * @param password 密码
     */
    Observable<Boolean> login(String username, String password);

    /**
     * Emits a String value rather than a success flag.
     */
    Observable<String> requestEMPassword();
}
