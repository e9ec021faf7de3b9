/*
 * Declares loading and liking one news item, both keyed by its id.
 */
package im.xingzhe.mvp.presetner.workout;

public interface NewsPresenter extends BasePresenter {

    void loadNewsInfo(long newsId);

    void likeNews(long newsId);

}
