/*
 * Shows a news article in the inherited web page and adds a bar for comments, likes and a
 * buy-guide link. onCreate creates a NewsPresenter with this activity as its view and, for a
 * positive news id, asks it for the article info. onNewsInfo fills the bar, and onLikeResult
 * updates it after a like request. The presenter is destroyed in onDestroy, and each share reports
 * a tracking event.
 */
package im.xingzhe.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.chat.utils.IntentUtils;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.json.News;
import im.xingzhe.mvp.presetner.NewsPresenter;
import im.xingzhe.mvp.presetner.workout.INewsPresenter;
import im.xingzhe.util.ui.ViewerUtils;
import app.contract.NewsView;

import java.util.Locale;

public class CycleNewsWebActivity extends WebActivity implements NewsView, View.OnClickListener {

    private ViewGroup commentGroup;
    private TextView commentCountView;
    private TextView likeCountView;

    private TextView guideDescView;
    private ViewGroup buyButton;

    private INewsPresenter newsPresenter;

    private long newsId;

    private News news;

    /**
     * liked turns true after one successful like and stays true; liking is true only while a like
     * request is in flight.
     */
    private boolean liked;

    private boolean liking;

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_cycle_news_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newsPresenter = new NewsPresenter(this);

        commentGroup = (ViewGroup) findViewById(R.id.comment_group);
        commentCountView = (TextView) findViewById(R.id.comment_count);
        likeCountView = (TextView) findViewById(R.id.like_count);
        guideDescView = (TextView) findViewById(R.id.guide_desc);
        buyButton = (ViewGroup) findViewById(R.id.buy_btn);
        buyButton.setOnClickListener(this);

        // The extra is read as an int with -1 as the default and widened to long. Only positive
        // ids trigger a load, so a missing id leaves the bar as the layout defines it.
        newsId = getIntent().getIntExtra("news_id", -1);

        if (newsId > 0) {
            newsPresenter.loadNewsInfo(newsId);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        newsPresenter.destroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_btn) {
            onShareClicked();

        } else if (id == R.id.comment_btn) {// 跳转评论页
            String url = String.format(Locale.ENGLISH, Constants.NEWS_COMMENT_LIST_LINK, newsId);
            IntentUtils.gotoWebBrowser(this, url, null);

        } else if (id == R.id.like_btn) { // 点赞
            // A tap while a request is pending does nothing, and after a success a tap only shows
            // a toast, so at most one like request runs at a time.
            if (liked) {
                toast(R.string.toast_already_liked);
            } else if (!liking) {
                liking = true;
                newsPresenter.likeNews(newsId);
                ViewerUtils.showLikeBubbleAnimation(v);
            }

        } else if (id == R.id.buy_btn) {// 跳转引导页
            if (news != null) {
                IntentUtils.gotoWebBrowser(this, news.getGuideLink(), null);
            }
        }
    }

    @Override
    public void onNewsInfo(News news) {
        this.news = news;
        // Both flags are ints where any nonzero value means allowed. With neither, the whole bar
        // is hidden; with the guide allowed, the bar shows with the buy button; with comments
        // only, the bar shows without it.
        boolean allowComment = news.getAllowComment() != 0;
        boolean allowGuide = news.getAllowGuide() != 0;
        if (!allowComment && !allowGuide) {
            commentGroup.setVisibility(View.GONE);
        } else {
            if (allowGuide) {
                commentGroup.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.VISIBLE);
            } else {
                commentGroup.setVisibility(View.VISIBLE);
                buyButton.setVisibility(View.GONE);
            }
        }
        commentCountView.setText(String.valueOf(news.getCommentCount()));
        likeCountView.setText(String.valueOf(news.getLikeCount()));

        guideDescView.setText(news.getGuideContent());
        guideDescView.setVisibility(TextUtils.isEmpty(news.getGuideContent()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLikeResult(boolean success) {
        if (success) {
            liked = true;
            if (news != null) {
                // The count is raised locally instead of reloaded, so 12 from the server shows as
                // 13.
                likeCountView.setText(String.valueOf(news.getLikeCount() + 1));
            }
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_rect_like, 0, 0, 0);
        }
        // Reset on failure too, so the user can tap like again.
        liking = false;
    }

    @Override
    protected void toggleShareBtn(boolean isNeedShare, Drawable icon) {
        // The requested state and icon are ignored; the base always receives false and no icon.
        super.toggleShareBtn(false, null);
    }

    @Override
    protected void afterShare(int shareType) {
        super.afterShare(shareType);
        String from = BehaviorTracker.getTraceId(getIntent());
        BehaviorTracker pageType = BehaviorTracker.news();
        // An empty target id is sent when the activity has no valid news id.
        String targetId = newsId > 0 ? String.valueOf(newsId) : "";
        BehaviorTracker.shareBehavior(shareType, pageType, from, targetId);
    }
}
