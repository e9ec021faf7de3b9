/*
 * Declares RxJava calls that emit the server time and request an auth code.
 */
package app.service.api;

import rx.Observable;

public interface AuthService2 {

    Observable<Long> getServiceTime();

    Observable<Boolean> getAuthCode(String phone, int type, int providerId, long userId);
}
