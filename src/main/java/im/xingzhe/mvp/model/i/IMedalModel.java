/*
 * Declares one paged Observable request for a Medal list, taking type, page and size.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.Medal;

import java.util.List;

import rx.Observable;

public interface IMedalModel {

    Observable<List<Medal>> requestMedalList(int type, int page, int size);
}
