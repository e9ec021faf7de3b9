/*
 * Declares Observable operations on a Dorrorix: lookup, info and download requests, collection
 * control, and reading or deleting DorrorixComment lists.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.DorrorixComment;

import java.util.List;

import rx.Observable;

public interface IRouteInfoModel {

    Observable<Dorrorix> queryDorrorix(Dorrorix dorrorix);

    Observable<Boolean> routeCollectionControl(long routeId, int action);

    /**
     * Comments have two sources with the same return type: this cache reader and the server
     * requests below.
     */
    Observable<List<DorrorixComment>> readCommentsFromCache(Dorrorix mDorrorix);

    Observable<List<DorrorixComment>> requestCommentFromServers(Dorrorix mDorrorix);

    /**
     * Overload of the line above with an added page argument.
     */
    Observable<List<DorrorixComment>> requestCommentFromServers(Dorrorix mDorrorix, int page);

    Observable<Dorrorix> requestRouteInfo(Dorrorix mDorrorix);

    Observable<Dorrorix> downloadRoute(Dorrorix mDorrorix);
    /**
     * Deletion needs both the dorrorixId and the commentId.
     */
    Observable<Boolean> deleteRouteComment(long dorrorixId, long commentId);
}
