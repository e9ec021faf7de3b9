package app.contract;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.DorrorixComment;

import java.util.List;

import dialog.DialogView;

/**
 * Route comment page callbacks. Route info results and route download results take the same dorrorix,
 * isLocalData and updateStatus arguments, and comment results add canRefresh.
 */
public interface RouteCommentView extends DialogView {
    void autoRefresh();
    void refreshComplete();
    void onRequestRouteInfoResult(Dorrorix dorrorix, boolean isLocalData, int updateStatus);
    void onRequestRouteCommentResult(List<DorrorixComment> list, Dorrorix dorrorix, boolean canRefresh);
    void onDownLoadRouteResult(Dorrorix dorrorix, boolean isLocalData, int updateStatus);
    void onSendCommentNegativeResult(List<PostQueue> postQueues);
    void handleCollectionResult(boolean success, int collectCount, Dorrorix dorrorix);
    void onRouteCommentDeleteResult(boolean success);
}
