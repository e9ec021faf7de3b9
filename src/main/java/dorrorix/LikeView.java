package dorrorix;

import androidx.annotation.StringRes;

import dialog.RequestDialogView;
import im.xingzhe.model.json.RecommendationDorrorix;

/**
 * A route detail screen with a like button, as DorrorixLikePresenter drives it.
 */
public interface LikeView extends RequestDialogView {

    void toast(String message);

    void toast(@StringRes int messageResId);

    void disableLike();

    void enableLike();

    void refreshLikeView(Boolean isLiked);

    void refreshComplete();

    void refreshRecommendationDorrorixDetail(RecommendationDorrorix recommendationDorrorix);
}
