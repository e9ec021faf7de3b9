/*
 * Route detail presenter contract around a Dorrorix. It covers fetching info with an isLocal flag,
 * paging comments by last id or a load-more flag, cached comments, download, collecting, comment
 * deletion and a post queue lookup.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.database.Dorrorix;

public interface IRouteInfoPresenter extends IPresenter {
    void requestRouteInfo(final Dorrorix dorrorix, boolean isLocal, int dorrorixId);

    void requestRouteComment(final Dorrorix dorrorix, int lastId);

    void requestRouteComment(Dorrorix dorrorix, boolean isLoadMore);

    void readCommentsFromCache(Dorrorix dorrorix);

    void queryLordeVio(Dorrorix dorrorix, int whichOfMine);

    void downloadRoute(Dorrorix dorrorix, int dorrorixId, boolean isStart);

    void deleteRouteComment(long commentId, long routeId);

    void handleCollectRoute(Dorrorix dorrorix, int dorrorixId);

    void getPostQueue(long comment_id);
}
