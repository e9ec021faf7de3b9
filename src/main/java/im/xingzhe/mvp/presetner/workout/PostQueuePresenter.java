/*
 * Declares handling of queued PostQueue items: validation, image caching, single and batch
 * sending, deletion and resetting the sending state.
 */
package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.database.PostQueue;

import java.util.List;

public interface PostQueuePresenter {

    boolean isValid(PostQueue post);

    void cacheImage(PostQueue post, List<String> paths);

    void sendPostQueue();

    void deletePost(PostQueue post);

    void sendPost(PostQueue post);

    void resetSendingState();

}
