package app.service.api;

import im.xingzhe.model.json.News;

import rx.Observable;

/**
 * 新闻
 */
public interface NewsService {
    /**
     * 请求新闻详情
     * @param id 新闻id
     */
    Observable<News> requestNewsInfo(long id);

    /**
     * 发送新闻点赞状态
     * @param id 新闻id
     */
    Observable<Boolean> sendNewsLike(long id);
}
