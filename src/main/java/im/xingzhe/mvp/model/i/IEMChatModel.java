/*
 * Declares an Observable emitting a password String and an Observable login taking username and
 * password.
 */
package im.xingzhe.mvp.model.i;

import rx.Observable;

public interface IEMChatModel {
    Observable<String> requestEMPassword();

    Observable<Boolean> login(String emUsername, String emPassword);
}
