/*
 * Declares callbacks that receive a News object and a boolean liked state.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.News;
import im.xingzhe.mvp.base.IViewInterface;

public interface ICycleNewsView extends IViewInterface {

    void onNewsInfo(News news);

    void onLikeResult(boolean hasLiked);
}
