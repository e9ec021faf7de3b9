/*
 * Abstract RecyclerView holder for one club feed entry. The constructor inflates a shared frame
 * layout, nests the subclass's own content layout inside its content container, and then looks up
 * the shared header, action and reply views. Subclasses supply getLayoutId and getType and call
 * bind through super. That call fills in the user name, the type tag, the time, the
 * permission-gated sticky and delete buttons, the avatar with medals, and the likers and comments.
 * Taps are routed through one listener per bind, which dispatches to ClubNewsCallback based on the
 * tapped view and uses getAdapterPosition at tap time. Helpers build highlighted spannable text
 * and load the first image of a semicolon-separated URL list.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsComment;
import im.xingzhe.model.json.club.NewsLiker;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.view.UserAvatarView;

import java.util.Date;
import java.util.List;

public abstract class BaseClubNews extends RecyclerView.ViewHolder {

    // 图标
    public UserAvatarView avatar;
    // 活动标签
    public TextView dynamicTypeText;
    // 用户名字
    public TextView userNameText;
    // 评论
    public View commentButton;
    public TextView deleteButton;
    public TextView stickyButton;

    public ViewGroup commentContainer;
    public ViewGroup contentContainer;

    public TextView timeText;
    public ViewGroup repliesContainer;
    public View likerCommenterDivider;

    public TextView likerText;
    public CheckBox likeCheckBox;

    public TextView topFlagText;

    public View shareButton;

    public LinearLayout medalContainer;

    /**
     * 事件监听器
     */
    ClubNewsAdapter.ClubNewsCallback listener;

    /**
     * Context
     */
    Context context;

    /**
     * Shared by every comment row. showComments stores the row's NewsComment as the view tag, so a
     * row whose tag was cleared is ignored instead of being reported with a null comment.
     */
    private final View.OnClickListener commentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NewsComment comment = (NewsComment) v.getTag();
            if (comment != null) {
                listener.onComment(getAdapterPosition(), comment);
            }
        }
    };

    /**
     * Order matters here. super inflates the frame, inflateContent calls the abstract getLayoutId
     * while the subclass is still being constructed (so the subclass's fields are not yet
     * initialised), and bindView runs last so it can also find views inside the nested content.
     */
    public BaseClubNews(Context context, ViewGroup parent, ClubNewsAdapter.ClubNewsCallback listener) {
        super(inflateItemView(context, parent));
        this.listener = listener;
        this.context = context;
        inflateContent(context);
        bindView(itemView);
    }

    private void bindView(View view) {
        avatar          = (UserAvatarView) view.findViewById(R.id.iv_avatar);
        dynamicTypeText = (TextView) view.findViewById(R.id.tv_club_dy_type);
        userNameText    = (TextView) view.findViewById(R.id.tv_news_user_name);
        commentButton   = view.findViewById(R.id.ib_comment);
        deleteButton     = (TextView) view.findViewById(R.id.tv_delete);
        stickyButton     = (TextView) view.findViewById(R.id.tv_sticky);

        commentContainer    = (ViewGroup) view.findViewById(R.id.ct_comment);
        contentContainer    = (ViewGroup) view.findViewById(R.id.ct_content);

        timeText            = (TextView) view.findViewById(R.id.news_time);
        repliesContainer    = (ViewGroup) view.findViewById(R.id.ct_news_replies);
        likerCommenterDivider    = view.findViewById(R.id.divider_liker_and_commenter);
        likerText           = (TextView) view.findViewById(R.id.tv_news_liker);
        likeCheckBox        = (CheckBox) view.findViewById(R.id.cb_news_like);

        topFlagText         = (TextView) view.findViewById(R.id.tv_top_flag);

        shareButton         = view.findViewById(R.id.ib_share);
        medalContainer = view.findViewById(R.id.medal_container_layout);
    }

    /**
     * 展示评论
     * @param comments
     */
    private void showComments(List<NewsComment> comments) {

        // A null list is treated like an empty one: no rows are filled, every existing row is
        // removed below, and the container is hidden.
        int commentLength       = comments != null ? comments.size() : 0;

        // 设置评论信息
        int colorAccent = ContextCompat.getColor(context, R.color.club_common_blue);
        int index = 0;
        for (index = 0; index < commentLength; index++) {
            Context c               = commentContainer.getContext();
            LayoutInflater inflater = LayoutInflater.from(commentContainer.getContext());
            SpannableStringBuilder builder;
            if (index < commentLength) {
                // 获取动态数据
                NewsComment comment = comments.get(index);
                // 获取或者create view
                TextView singleCommentView;
                // Rows are recycled by position. Existing children are reused in order and only
                // the missing ones are inflated, so binding three comments into a holder that
                // already has five rows rewrites rows 0 to 2.
                if (index < commentContainer.getChildCount()) {
                    singleCommentView = (TextView) commentContainer.getChildAt(index);
                } else {
                    singleCommentView = (TextView) inflater.inflate(R.layout.item_news_comment, commentContainer, false);
                    commentContainer.addView(singleCommentView);
                }

                // 动态评论预设样式
                String replyUserAccountName     = comment.getInformedUserName();
                String accountName              = comment.getUserName();
                builder = new SpannableStringBuilder(accountName);
                // Zero or negative means a direct comment, which is rendered as "name:" with the
                // name and colon coloured.
                if (comment.getInformedUserId() <= 0) {
                    // informedUserId为0 表示这是直接给动态的评论，不是回复给其他人的评论
                    builder.append(":");
                    int colonIndex = builder.length();
                    builder.setSpan(new ForegroundColorSpan(colorAccent), 0, colonIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 有回复人的评论，用两种颜色，分别设置span
                    builder = new SpannableStringBuilder(accountName);
                    // Reply form: commenter, the reply word from resources, the replied-to user,
                    // then a colon. Each name gets its own colour span.
                    builder.append(c.getString(R.string.club_simple_news_reply)).append(replyUserAccountName).append(":");
                    int randomColon1Index = accountName.length();
                    builder.setSpan(new ForegroundColorSpan(colorAccent), 0, randomColon1Index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Both offsets assume the club_simple_news_reply string is exactly two
                    // characters. For example, with "Amy" replying to "Bob", replyIndex is 3 + 2 =
                    // 5 and the end is 3 + 2 + 3 + 1 = 9, so "Bob:" is coloured.
                    int replyIndex = accountName.length() + 2;
                    int randomColon2Index = accountName.length() + 2 + replyUserAccountName.length() + 1;
                    builder.setSpan(new ForegroundColorSpan(colorAccent), replyIndex, randomColon2Index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // 返回动态预设内容
                builder.append(comment.getContent());

                singleCommentView.setTag(comment);
                singleCommentView.setOnClickListener(commentClickListener);
                singleCommentView.setText(builder);
            }
        }
        // After the loop, index equals the number of comments. Any leftover rows from an earlier,
        // longer list are detached with their tag and listener cleared.
        for (; commentContainer.getChildCount() > index;) {
            View r = commentContainer.getChildAt(index);
            r.setTag(null);
            r.setOnClickListener(null);
            commentContainer.removeView(r);
        }

        if (comments == null || comments.isEmpty()) {
            commentContainer.setVisibility(View.GONE);
        } else {
            commentContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows only the first liker's name plus the total count (allLiker), not the whole list. An
     * empty or null list hides the text view.
     */
    private void showLikers(List<NewsLiker> newsList, int allLiker) {
        if (newsList != null && !newsList.isEmpty()) {
            likerText.setVisibility(View.VISIBLE);
            String likerName = newsList.get(0).getUsername();
            int colorAccent = ContextCompat.getColor(context, R.color.club_common_blue);
            // The colour span runs from 0 to the length of the name, so it assumes the format
            // string begins with the name. With "Li" it covers characters 0 to 2.
            int position = likerName.length();
            SpannableStringBuilder likerSpannable = new SpannableStringBuilder(context.getString(R.string.club_simple_news_liker_fm, likerName, allLiker));
            likerSpannable.setSpan(new ForegroundColorSpan(colorAccent), 0, position, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            likerText.setText(likerSpannable);
        } else {
            likerText.setText(null);
            likerText.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the subclass's getType value to a tag label. Types 1, 2 and 9 share the event label,
     * and any unlisted type returns null, which clears the tag text.
     */
    private CharSequence getTagText() {
        int type = getType();
        Context context = itemView.getContext();
        switch (type) {
            case 0:
            	return context.getString(R.string.club_simple_tag_notice);
            case 1:
            case 9:
            	return context.getString(R.string.club_simple_tag_event);
            case 2:
            	return context.getString(R.string.club_simple_tag_event);
            case 3:
            	return context.getString(R.string.club_simple_tag_medal);
            case 4:
            	return context.getString(R.string.club_simple_tag_segment);
            case 5:
            	return context.getString(R.string.club_simple_tag_match);
            case 6:
            	return context.getString(R.string.club_simple_tag_news_weekly);
            case 7:
            	return context.getString(R.string.club_simple_tag_news_monthly);
            default:
            	return null;
        }
    }

    /**
     * Attaches the subclass layout directly into ct_content (attachToRoot is true), so its views
     * become findable from itemView.
     */
    private void inflateContent(Context context) {
        ViewGroup container = (ViewGroup) itemView.findViewById(R.id.ct_content);
        LayoutInflater.from(context).inflate(getLayoutId(), container, true);
    }

    private static View inflateItemView(Context context, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.item_club_flow, parent, false);
    }

    /**
     * 子类返回需要显示的布局id
     * @return
     */
    @LayoutRes
    abstract int getLayoutId();

    /**
     * Fills the string resource with words, then colours the first occurrence of each word's
     * String.valueOf form, optionally bolding and resizing it. A word not found in the result is
     * skipped. If a word also appears earlier in the fixed text, that earlier spot is highlighted
     * instead.
     */
    CharSequence buildSpannable(@StringRes int resId, @ColorInt int color, int textSizePx, boolean bold, Object... words) {
        String text = itemView.getContext().getString(resId, words);
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        for (Object word : words) {
            String wordStr = String.valueOf(word);
            int index = text.indexOf(wordStr);
            int end = index + wordStr.length();
            if (index != -1) {
                sb.setSpan(new ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bold) {
                    sb.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (textSizePx > 0) {
                    // The true flag makes AbsoluteSizeSpan read the size in dip units. A size of
                    // zero or less adds no size span at all.
                    sb.setSpan(new AbsoluteSizeSpan(textSizePx, true), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return sb;
    }

    /**
     * Passes -1 as the size, so only the colour and optional bold spans are applied.
     */
    CharSequence buildSpannableNoSize(@StringRes int resId, @ColorInt int color, boolean bold, Object... words) {
        return buildSpannable(resId, color, -1, bold, words);
    }

    /**
     * 子类调用此方法显示动态内容，以及共通的动态条目操作
     * @param news
     * @param feedLevel
     */
    @CallSuper
    public void bind(final ClubNews news, int feedLevel) {

        // Every view state below is set on each call, because the holder is reused across items
        // and would otherwise keep the previous item's values.
        userNameText.setText(news.getUserName());

        // 活动动态
        dynamicTypeText.setText(getTagText());

        // 绑定动作
        final View.OnClickListener singleListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // check like
                if (v == likeCheckBox && listener.onLike(getAdapterPosition())) {
                    ViewerUtils.showLikeBubbleAnimation(v);
                }
                // 评论 forward
                if (v == commentButton) {
                    listener.onComment(getAdapterPosition(), null);
                    return;
                }
                // 头像
                if (v == avatar) {
                    String avatarUrl = (String) avatar.getTag();
                    String[] urls = {avatarUrl};
                    listener.onPreviewPhoto(0, urls);
                    return;
                }
                // delete
                if (v == deleteButton) {
                    listener.onDelete(getAdapterPosition());
                    return;
                }
                // 整条动态区域点击
                if (itemView == v) {
                    // Tapping anywhere on an item of type 1 shares its event. Any other item type
                    // opens comments with a null comment.
                    if (news.getType() == 1) {
                        listener.shareEvent(news.getEventId());
                    } else {
                        listener.onComment(getAdapterPosition(), null);
                    }
                    return;
                }
                if (v == likerText) {
                    listener.enterLikerList(news.getId(), news.getLikerCount());
                    return;
                }
                if (v == stickyButton) {
                    if (news.isTop()) {
                        listener.cancelTop(getAdapterPosition(), news);
                    } else {
                        listener.bringToTop(getAdapterPosition(), news);
                    }
                    return;
                }
                if (v == shareButton) {
                    listener.shareItem(itemView);
                    return;
                }
            }
        };

        // The news's own feed level, as opposed to the viewer's feedLevel parameter, decides
        // whether a level-1 viewer may manage other users' posts.
        final int feedAccountType  = news.getFeedLevel();
        final long newsUploaderId = news.getUserId();
        long userId = App.getContext().getUserId_2();

        topFlagText.setVisibility(news.isTop() ? View.VISIBLE : View.GONE);

        // Viewer level 0 always gets both sticky and delete. Level 1 gets them for its own posts,
        // or for posts whose feed level is neither 0 nor 1. Any other level never sees sticky and
        // sees delete only on its own posts.
        if (feedLevel == 0) {
            stickyButton.setEnabled(true);
            stickyButton.setVisibility(View.VISIBLE);
            stickyButton.setText(news.isTop() ? R.string.club_home_cancel_top : R.string.club_home_bring_to_top);
            deleteButton.setEnabled(true);
            deleteButton.setVisibility(View.VISIBLE);
        } else if ( feedLevel == 1){

            boolean canTopOtherUserNews = (feedAccountType != 0 && feedAccountType != 1);

            stickyButton.setEnabled(canTopOtherUserNews || userId == newsUploaderId);
            stickyButton.setVisibility(canTopOtherUserNews || userId == newsUploaderId ? View.VISIBLE : View.GONE);

            if (userId == newsUploaderId || canTopOtherUserNews ) {
                stickyButton.setText(news.isTop() ? R.string.club_home_cancel_top : R.string.club_home_bring_to_top);
            } else {
                stickyButton.setText(R.string.club_home_bring_to_top);
            }

            deleteButton.setVisibility(canTopOtherUserNews || userId == newsUploaderId ? View.VISIBLE : View.GONE);
            deleteButton.setEnabled(canTopOtherUserNews || userId == newsUploaderId);
        } else {
            stickyButton.setEnabled(false);
            stickyButton.setVisibility(View.GONE);

            stickyButton.setText(news.isTop() ? R.string.club_home_cancel_top : R.string.club_home_bring_to_top);

            deleteButton.setVisibility(userId == newsUploaderId ?View.VISIBLE: View.GONE);
            deleteButton.setEnabled(userId == newsUploaderId);
        }

        // A time of zero or less (including the local sending and failed markers -1 and -2) hides
        // sticky and delete even when the permission checks above showed them.
        boolean isNewsValidate = news.getTime() <= 0;
        if (stickyButton.getVisibility() == View.VISIBLE) {
            stickyButton.setVisibility(isNewsValidate ? View.GONE : View.VISIBLE);
        }

        if (deleteButton.getVisibility() == View.VISIBLE) {
            deleteButton.setVisibility(isNewsValidate ?  View.GONE :View.VISIBLE);
        }
        stickyButton.setOnClickListener(singleListener);
        deleteButton.setOnClickListener(singleListener);

        // Sharing is hidden for every entry, although its listener is still attached.
        shareButton.setVisibility(View.GONE);
        shareButton.setOnClickListener(singleListener);
        commentButton.setOnClickListener(singleListener);
        likeCheckBox.setOnClickListener(singleListener);
        likerText.setOnClickListener(singleListener);
        itemView.setOnClickListener(singleListener);

        // 头像
        String iconUrl = news.getUserPicUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            avatar.setOnClickListener(null);
        } else {
            avatar.setOnClickListener(singleListener);
        }
        // 设置头像所对用的userId
        avatar.setTag(news.getUserId());
        // userDetailListener unboxes the avatar tag as a long, so the user id must be stored in
        // the tag before any tap.
        avatar.setOnClickListener(userDetailListener);
        // 设置头像模式和等级
        avatar.setAvatarMode(2);
        boolean showPro = false;
        avatar.setAvatarForUrl(iconUrl);
        avatar.setUserLevelText(news.getUserLevel());
        if (news.getProName() != null && !news.getProName().isEmpty()) {
            showPro = true;
            avatar.setProTitle(news.getProName());
            avatar.isShowAvatarFrame(true);
        } else {
            avatar.setProTitle(null);
            avatar.isShowAvatarFrame(false);
        }
        // 设置完头像之后再设置徽章
        AvatarMedals.showAvatarMedal(news.getMedals(), medalContainer, news.getPlateNum(),
                showPro, context, news.getUserAvatarMedals(), news.getLicenseNumberSkin(), news.getLicenseNumberColor());

        // 显示动态创建时间/本地标记的发送状态
        long sendTime = news.getTime();
        if (sendTime == -1L) { // 本地标记：发送中
            timeText.setText(R.string.post_queue_sending);
            timeText.setTextColor(context.getResources().getColor(R.color.global_blue_color));
        } else if (sendTime == -2L) { // 本地标记：发送失败
            timeText.setText(R.string.post_queue_send_failed);
            timeText.setTextColor(context.getResources().getColor(R.color.global_red_color));
        } else { // 显示创建时间
            // The server time is in seconds, so it is multiplied by 1000 for Date. For example,
            // 1000000 becomes 1000000000 ms.
            String time = DateTimeUtil.getAgoTimeString(new Date(sendTime * 1000));
            timeText.setText(time);
            timeText.setTextColor(context.getResources().getColor(R.color.md_grey_500));
        }

        // 最终是否显示Replies和分割线
        boolean showReplies = false;
        boolean showDivider = false;
        // 显示评论和点赞
        List<NewsLiker> likerList = news.getLikerList();
        List<NewsComment> commentList = news.getComment();
        boolean liked = likerList != null && !likerList.isEmpty();
        boolean commented = commentList != null && !commentList.isEmpty();
        // The replies area appears if there are likers or comments. The divider appears only when
        // both are present, for example likers plus zero comments shows no divider.
        showReplies = liked || commented;
        showDivider = liked && commented;
        showComments(commentList);
        showLikers(likerList, news.getLikerCount());
        likeCheckBox.setChecked(news.isLiked());

        // 控制布局的整体显示
        repliesContainer.setVisibility(showReplies ? View.VISIBLE : View.GONE);
        likerCommenterDivider.setVisibility(showDivider ? View.VISIBLE : View.GONE);
    }

    /**
     * 子类实现 返回标识动态类型的常量
     */
    abstract int getType();


    /**
     * Same highlighting as buildSpannable, but the text comes from String.format with a format
     * string supplied by the caller instead of a string resource.
     */
    CharSequence formatSpannable(String format, @ColorInt int color, int textSizePx, boolean bold, Object... args) {
        Context context = itemView.getContext();
        String text = String.format(format, args);
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        for (Object word : args) {
            String wordStr = String.valueOf(word);
            int index = text.indexOf(wordStr);
            int end = index + wordStr.length();
            if (index != -1) {
                sb.setSpan(new ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (bold) {
                    sb.setSpan(new StyleSpan(Typeface.BOLD), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (textSizePx > 0) {
                    sb.setSpan(new AbsoluteSizeSpan(textSizePx, true), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return sb;
    }

    /**
     * Only the first entry of a semicolon-separated list is loaded, after appendImagePath adjusts
     * it for target. An empty or null value loads "" so that the default icon is shown.
     */
    void loadFirstImage(ImageView imageView, String rawImageUrl, int target) {
        if (!TextUtils.isEmpty(rawImageUrl)) {
            String[] urls = rawImageUrl.split(";");
            String imageUrl = GlideImageLoader.Companion.appendImagePath(urls[0], target);
            GlideImageLoader.Companion.loadImage(imageView.getContext(), imageUrl, imageView, R.drawable.xingzhe_default_icon);
        } else {
            GlideImageLoader.Companion.loadImage(imageView.getContext(), "", imageView, R.drawable.xingzhe_default_icon);
        }
    }

    /**
     * Expects the view tag to be a Long user id. A null or non-Long tag fails the unboxing cast.
     */
    final View.OnClickListener userDetailListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long userTag = (long) v.getTag();
            listener.enterUserDetail(userTag);
        }
    };
    /**
     * The tag must be a Pair of the tapped index and a semicolon-joined URL string. An empty
     * string is ignored, and otherwise the split URLs are previewed starting at that index.
     */
    final View.OnClickListener previewPhotoListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Pair<Integer, String> tag = (Pair<Integer, String>) v.getTag();
            if (!TextUtils.isEmpty(tag.second)) {
                String[] urls = tag.second.split(";");
                listener.onPreviewPhoto(tag.first, urls);
            }
        }
    };
}
