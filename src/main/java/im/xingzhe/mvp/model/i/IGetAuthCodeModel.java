/*
 * Declares an Observable auth-code request that takes a timestamp, and an Observable emitting a
 * Long service time.
 */
package im.xingzhe.mvp.model.i;

import rx.Observable;

public interface IGetAuthCodeModel {

    Observable<Boolean> getAuthCode(String phone, int countryId, int type, long timestamp);

    Observable<Long> getServiceTime();
}
