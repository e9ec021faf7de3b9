/*
 * Declares two Observable operations on one news item, each keyed by newsId.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.json.News;

import rx.Observable;

public interface ICycleNewsModel {
    Observable<News> requestNewsInfo(long newsId);
    Observable<Boolean> sendNewsLike(long newsId);
}
