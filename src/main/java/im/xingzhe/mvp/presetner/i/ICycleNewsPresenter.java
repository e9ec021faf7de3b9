/*
 * Loads a news item by id and likes it, both keyed by the same news id.
 */
package im.xingzhe.mvp.presetner.i;

public interface ICycleNewsPresenter extends IPresenter {

    void loadNewsInfo(long newsId);

    void likeNews(long newsId);
}
