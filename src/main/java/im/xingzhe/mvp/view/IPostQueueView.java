/*
 * Callbacks for sending a queued post; each reports failure or success with that post.
 */
package im.xingzhe.mvp.view;

import im.xingzhe.model.database.PostQueue;

/**
 * IPostQueueView
 */

public interface IPostQueueView {

    void onSendFailed(PostQueue post);
    void onSendSucceed(PostQueue post);

}
