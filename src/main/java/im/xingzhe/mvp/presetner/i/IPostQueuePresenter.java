/*
 * Manages queued posts of type PostQueue: it sends them to the server, caches their images,
 * validates single entries, deletes them and resets their sending state.
 */
package im.xingzhe.mvp.presetner.i;

import im.xingzhe.model.database.PostQueue;

import java.util.List;

public interface IPostQueuePresenter {

    /**
     * 发送图片到服务器
     */
    void sendPostQueue();

    /**
     * 这部分置于worker中
     * @param post
     */
    void cacheImage(PostQueue post, List<String> fileName);
    void sendPost(PostQueue post);
    void deletePost(PostQueue post);
    boolean isValid(PostQueue post);

    void resetSendingState();
}
