/*
 * Common base for club news view holders in a RecyclerView. Subclasses must call bind through
 * super; it shows the author, relative post time and comment list, decides whether delete is
 * offered, and wires the click handlers. All clicks end in the ClubHeaderListener given to the
 * constructor. The shared listeners read their data from view tags set during binding, so a tag
 * must be set wherever one of them is attached. bindComments reuses the comment TextViews already
 * in commentList and removes any surplus.
 */
package im.xingzhe.adapter;

import android.graphics.Color;
import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.nostra13.universalimageloader.core.ImageLoader;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsComment;
import im.xingzhe.util.DurationFormatUtil;
import im.xingzhe.util.ImageLoaderUtil;
import im.xingzhe.util.text.StringUtils;

import java.util.Date;
import java.util.List;

abstract class BaseClubNewsVH extends RecyclerView.ViewHolder {
    @InjectView(value = R.id.iv_avatar)
    ImageView avatar;
    @InjectView(value = R.id.tv_club_dy_type)
    TextView type;
    @InjectView(value = R.id.tv_news_title)
    TextView title;
    @InjectView(value = R.id.ib_comment)
    View comment;
    @InjectView(value = R.id.tv_delete)
    TextView delete;
    @InjectView(value = R.id.ct_comment)
    ViewGroup commentList;
    @InjectView(value = R.id.ct_content)
    ViewGroup contentContainer;
    @InjectView(value = R.id.news_time)
    TextView timeView;

    /**
     * Stored once at construction; every click listener in this class reports through it.
     */
    ClubListeners.ClubHeaderListener listener;
    int itemType;

    @ColorInt
    int highlightColor;
    /**
     * Expects the tag to be a Pair of picture index and the full semicolon-separated URL string,
     * e.g. (1, "a.jpg;b.jpg") reports index 1 of two photos. A blank URL string does nothing.
     */
    final View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Pair<Integer, String> pair = (Pair<Integer, String>) v.getTag();
            if (!StringUtils.isEmpty(pair.second)) {
                String[] photos = pair.second.split(";");
                listener.onPhotoClick(pair.first, photos);
            }
        }
    };
    /**
     * Reads the user id that bind stores as the avatar's tag and unboxes it to long.
     */
    final View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long userId = (long) v.getTag();
            listener.onUserIdClick(userId);
        }
    };
    /**
     * Each comment row carries its NewsComment as its tag. getAdapterPosition is read at click
     * time, so it reflects the row's current position after list changes.
     */
    final View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NewsComment comment = (NewsComment) v.getTag();
            if (comment != null) {
                listener.onCommentClick(getAdapterPosition(), comment);
            }
        }
    };

    public BaseClubNewsVH(View itemView, ClubListeners.ClubHeaderListener listener) {
        super(itemView);
        this.listener = listener;
        // Parsed once per holder, so bindComments reuses the same color int for every span.
        highlightColor = Color.parseColor("#0C64B5");
    }

    @CallSuper
    void bind(final ClubNews news, int role) {
        title.setText(news.getUserName());

        // One listener serves the comment, delete and content views and tells them apart by
        // identity. It captures news, so each bind creates a new listener for the current item.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == comment) {
                    listener.onCommentClick(getAdapterPosition(), null);
                } else if (v == avatar) {
                    String userPicUrl = (String) avatar.getTag();
                    listener.onAvatarClick(0, userPicUrl);
                } else if (v == delete) {
                    listener.onDeleteClick(getAdapterPosition());
                } else if (contentContainer == v) {
                    // 跳转活动
                    if (news.getType() == 1) {
                        listener.onNewsClick(news.getEventId());
                    } else {
                        listener.onCommentClick(getAdapterPosition(), null);
                    }
                }
            }
        };

        // 角色 0 可删除所有动态，角色 1 只能删除自己发布的
        boolean isDeletable = (role == 0 || role == 1)
                && (role == 0 || news.getUserId() == App.getInstance().getUserId_2());

        if (isDeletable) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(clickListener);
        } else {
            delete.setVisibility(View.GONE);
            delete.setOnClickListener(null);
        }

        comment.setOnClickListener(clickListener);
        contentContainer.setOnClickListener(clickListener);
        String userImageUrl = news.getUserPicUrl();
        if (!StringUtils.isEmpty(userImageUrl)) {
            avatar.setOnClickListener(clickListener);
        } else {
            avatar.setOnClickListener(null);
        }
        avatar.setTag(news.getUserId());
        avatar.setOnClickListener(avatarClickListener);

        ImageLoader.getInstance().displayImage(userImageUrl, avatar, ImageLoaderUtil.roundPicOptions);

        // Post time is in seconds. The long literal keeps the multiplication in long arithmetic,
        // e.g. 90 becomes 90,000 ms.
        long postTime = news.getTime() * 1000L;
        Date postDate = new Date(postTime);
        String timeString = DurationFormatUtil.getAgoTimeString(postDate);

        timeView.setText(timeString);

        List<NewsComment> comments = news.getComment();
        bindComments(comments);
    }

    void bindComments(List<NewsComment> comments) {
        int i = 0;
        // Row i reuses child i of commentList when it exists and inflates a new one otherwise.
        // After the loop, i equals the comment count.
        for (int size = comments != null ? comments.size() : 0; i < size; i++) {
            LayoutInflater inflater = LayoutInflater.from(commentList.getContext());
            if (i < size) {
                NewsComment comment = comments.get(i);
                TextView commentText;
                if (i < commentList.getChildCount()) {
                    commentText = (TextView) commentList.getChildAt(i);
                } else {
                    commentText = (TextView) inflater.inflate(R.layout.item_news_comment, commentList, false);
                    commentList.addView(commentText);

                }

                String toName = comment.getInformedUserName();
                String fromName = comment.getUserName();

                SpannableStringBuilder span = new SpannableStringBuilder(fromName);
                // 评论公告
                if (comment.getInformedUserId() <= 0) {
                    span.append(":");
                    int nameEnd = span.length();
                    span.setSpan(new ForegroundColorSpan(highlightColor), 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // 评论评论
                    span = new SpannableStringBuilder(fromName);
                    span.append("回复");
                    span.append(toName);
                    span.append(":");

                    int nameEnd = fromName.length();
                    span.setSpan(new ForegroundColorSpan(highlightColor), 0, nameEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // "回复" is two characters, so the reply target starts two characters past the
                    // author. E.g. author "Ann" and target "Bo" give "Ann回复Bo:", with highlights
                    // on 0–3 and 5–8; the second range covers "Bo:".
                    int toStart = fromName.length() + 2;
                    int toEnd = toStart + toName.length() + 1;
                    span.setSpan(new ForegroundColorSpan(highlightColor), toStart, toEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                span.append(comment.getContent());
                commentText.setTag(comment);
                commentText.setOnClickListener(commentClickListener);
                commentText.setText(span);
            }
        }

        // Removes children left over from a longer previous list, clearing their tags and
        // listeners first, e.g. five rows and two comments remove rows 2 to 4.
        while (commentList.getChildCount() > i) {
            View view = commentList.getChildAt(i);
            view.setTag(null);
            view.setOnClickListener(null);
            commentList.removeView(view);
        }

        // Null and empty lists both hide the container, after all its rows have been removed.
        if (comments == null || comments.isEmpty()) {
            commentList.setVisibility(View.GONE);
        } else {
            commentList.setVisibility(View.VISIBLE);
        }
    }
}
