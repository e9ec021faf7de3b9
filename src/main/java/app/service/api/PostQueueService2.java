/*
 * Sends queued PostQueue entries: topics, comments on topics, workouts, routes, clubs and shops,
 * and club notices. Each send returns an Observable<Boolean>. The service also reads queued
 * entries by type or by user, checks an entry's data, uploads images and resets entry states.
 * uploadImage, isDataValid, getTypedPostQueueSync and getNeedSendList return their results
 * directly.
 */
package app.service.api;

import im.xingzhe.model.database.PostQueue;

import java.util.List;

import rx.Observable;

public interface PostQueueService2 {


    /**
     * 发送动态到服务器
     */
    Observable<Boolean> sendTopic(PostQueue postQueue);


    /**
     * 检查数据完整性
     */
    boolean isDataValid(PostQueue postQueue);

    /**
     * 发送动态评论
     */
    Observable<Boolean> sendTopicComment(PostQueue postQueue);

    /**
     * 上传图片, 结果同步返回
     */
    String uploadImage(String path, int pathType);

    /**
     * 更新异常数据
     */
    void resetState(int state, int resultState);

    /**
     * 发送运动评论
     */
    Observable<Boolean> sendWorkoutComment(PostQueue postQueue);

    /**
     * 轨迹评论
     */
    Observable<Boolean> sendDorrorixComment(PostQueue postQueue);

    /**
     * 获取指定Type的post队列数据
     */
    List<PostQueue> getTypedPostQueueSync(int type, long userId, boolean needRequestServerSns);

    /**
     * 获取指定类型的post队列数据, 异步返回
     */
    Observable<List<PostQueue>> getTypedPostQueue(int type, long userId, boolean needServerListId);


    /**
     * 发送俱乐部评论
     */
    Observable<Boolean> sendClubComment(PostQueue postQueue);


    /**
     * 获取需要发送数据
     */
    List<PostQueue> getNeedSendList();

    /**
     * 请求队列数据
     */
    Observable<List<PostQueue>> getList(int userId);

    /**
     * 发送俱乐部公告
     */
    Observable<Boolean> sendClubNotice(PostQueue postQueue);

    /**
     * Like the other send methods, it takes a whole PostQueue entry and emits a Boolean.
     */
    Observable<Boolean> sendShopComment(PostQueue postQueue);

}
