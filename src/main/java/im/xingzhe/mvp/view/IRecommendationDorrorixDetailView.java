package im.xingzhe.mvp.view;

import android.content.Intent;

import im.xingzhe.model.json.RecommendationDorrorix;
import im.xingzhe.mvp.base.IUIDelegate;
import im.xingzhe.mvp.base.IView;

/**
 * Detail view for a recommended dorrorix, with like toggling and activity launching.
 */
public interface IRecommendationDorrorixDetailView extends IView, IUIDelegate {

    void startActivity(Intent intent);

    void disableLike();
    void enableLike();
    void refreshLikeView(Boolean isLiked);
    void refreshRecommendationDorrorixDetail(RecommendationDorrorix recommendationDorrorix);

    String getPackageName();
}
