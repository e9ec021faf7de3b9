/*
 * Model contract that submits a bike place comment and reports success to a Subscriber.
 */
package im.xingzhe.activity.bike.imodel;

import rx.Subscriber;

public interface IAddBikePlaceCommentMode {
    void submitComment(int bid, float point, String content, String imgUrl, int action, Subscriber<Boolean> resultSubscriber);
}
