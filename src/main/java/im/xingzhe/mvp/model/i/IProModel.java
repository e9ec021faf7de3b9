/*
 * Declares a single Observable, taking no arguments, that emits ProPerms.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.ProPerms;

import rx.Observable;

public interface IProModel {
    Observable<ProPerms> getProInfo();
}
