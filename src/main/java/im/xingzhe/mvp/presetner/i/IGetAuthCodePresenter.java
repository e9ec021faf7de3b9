/*
 * Requests an auth code for a phone number, a country id and a request type.
 */
package im.xingzhe.mvp.presetner.i;

public interface IGetAuthCodePresenter extends IPresenter {

    void getAuthCode(String phonenum, int countryId, int type);
}
