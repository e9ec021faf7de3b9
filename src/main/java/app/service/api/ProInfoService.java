/*
 * Emits a ProPerms object through an Observable and takes no parameters.
 */
package app.service.api;

import im.xingzhe.model.database.ProPerms;

import rx.Observable;

public interface ProInfoService {
    Observable<ProPerms> getProInfo();
}
