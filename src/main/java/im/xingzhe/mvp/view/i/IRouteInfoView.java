/*
 * Receives route info, comment batches, comment send and delete outcomes, collection and download
 * results, and refresh control.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface IRouteInfoView extends IViewInterface {

    /**
     * Pairs the Dorrorix with a success flag and an int errorCode.
     */
    void onRequestRouteInfoResult(Dorrorix dorrorix, boolean success, int errorCode);

    /**
     * Each comment batch also carries a next Dorrorix and a hasMore flag.
     */
    void onRequestRouteCommentResult(List<DorrorixComment> dorrorixComments, Dorrorix nextDorrorix, boolean hasMore);

    void refreshComplete();

    void autoRefresh();

    void onSendCommentNegativeResult(List<PostQueue> queues);

    void onRouteCommentDeleteResult(boolean success);

    /**
     * The int method tells the implementer which collection action the outcome belongs to.
     */
    void handleCollectionResult(boolean isSuccess, int method, Dorrorix dorrorix);

    void onDownLoadRouteResult(Dorrorix dorrorix, boolean success, int errorCode);
}
