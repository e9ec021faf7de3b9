/*
 * Declares operations over PostQueue items: seven send methods each take one item and return an
 * Observable<Boolean>, while the list and check methods come in both Observable and plain
 * synchronous forms. getTypedPostQueue and getTypedPostQueueSync take the same three arguments,
 * one wrapping the List in an Observable and the other returning it directly.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.PostQueue;

import java.util.List;

import rx.Observable;

public interface IPostQueueModel {

    Observable<Boolean> sendClubComment(final PostQueue queueItem);

    Observable<Boolean> sendClubNotice(final PostQueue queueItem);

    Observable<Boolean> sendDorrorixComment(final PostQueue queueItem);

    Observable<Boolean> sendShopComment(final PostQueue queueItem);

    Observable<Boolean> sendTopic(final PostQueue queueItem);

    Observable<Boolean> sendTopicComment(final PostQueue queueItem);

    Observable<Boolean> sendWorkoutComment(PostQueue queueItem);

    Observable<List<PostQueue>> getList(int type);

    Observable<List<PostQueue>> getTypedPostQueue(int type, long uid, boolean isAddDeleted);

    boolean isDataValid(PostQueue item);

    List<PostQueue> getNeedSendList();

    String uploadImage(String imgString, int type);

    void resetState(int state, int type);

    List<PostQueue> getTypedPostQueueSync(int type, long uid, boolean isAddDeleted);
}
