/*
 * Shows a workout's comments. Each row has the author's name, the send state or time, the content
 * with an optional "reply to" user link, and an avatar with level, pro title and medals. Rows
 * reuse a CommentViewHolder kept in the row's tag. The load-end listener is called once when a row
 * near the end is drawn. The current user's id, read from App, picks the highlight color both for
 * the author name and for the reply target when either is that user.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.WorkoutComment;
import im.xingzhe.mvp.presetner.UserViewUrls;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.text.UserLinkSpan;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class WorkoutCommentAdapter extends BaseListAdapter<WorkoutComment> {

    public WorkoutCommentAdapter(Context context) {
        // A null list is allowed; getView then returns null for any position.
        this(context, null);
    }

    public WorkoutCommentAdapter(Context context, List<WorkoutComment> data) {
        super(context, data);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (dataSet == null || dataSet.size() == 0) {
            return null;
        }

        if (loadMoreEnabled && !loadingMore && position >= dataSet.size() - 2
                && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        CommentViewHolder commentViewHolder;

        if (convertView == null) {

            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.workout_comment_item, parent, false);
            commentViewHolder = new CommentViewHolder(convertView);
            convertView.setTag(commentViewHolder);
        } else {
            commentViewHolder = (CommentViewHolder) convertView.getTag();
        }

        final WorkoutComment comment = dataSet.get(position);

        final long myUserId = App.getContext().getUserId_2();
        int meColor = mContext.getResources().getColor(R.color.topic_text_red_color);
        // The author's name is drawn in the "me" color when the author is the current user, and in
        // dark grey otherwise.
        CommentViewHolder.getNameView(commentViewHolder).setTextColor(
                myUserId == comment.getUserId() ? meColor : mContext.getResources().getColor(R.color.grey_333333));

        CommentViewHolder.getNameView(commentViewHolder).setText(comment.getUserName());

        // 客户端的发送状态存放在 comment.getTime() 中，所以这里对状态做特殊处理
        if (comment.getTime() == -1L) {
            // -1 marks a comment still being sent (blue text) and -2 one whose send failed (red
            // text).
            CommentViewHolder.getTimeView(commentViewHolder).setText(R.string.post_queue_sending);
            CommentViewHolder.getTimeView(commentViewHolder).setTextColor(mContext.getResources().getColor(R.color.global_blue_color));
        } else if (comment.getTime() == -2L) {
            CommentViewHolder.getTimeView(commentViewHolder).setText(R.string.post_queue_send_failed);
            CommentViewHolder.getTimeView(commentViewHolder).setTextColor(mContext.getResources().getColor(R.color.global_red_color));
        } else {
            CommentViewHolder.getTimeView(commentViewHolder).setTextColor(mContext.getResources().getColor(R.color.md_grey_500));
            // Otherwise the time is in seconds and is multiplied by 1000 to milliseconds before
            // formatting.
            CommentViewHolder.getTimeView(commentViewHolder).setText(DateTimeUtil.format(comment.getTime() *1000L, 6));
        }

        // Content goes into a spannable builder so a reply prefix with a clickable span can be
        // inserted in front of it.
        SpannableStringBuilder builder = new SpannableStringBuilder(comment.getContent());
        String replyingToStr;
        // A positive informedId means the comment replies to a user. The prefix comes from
        // topic_post_reply_to, formatted with the "me" string when that user is the current one
        // and with their name otherwise.
        if (comment.getInformedId() > 0) {
            String url = UserViewUrls.buildUserViewURL(comment.getInformedId());
            UserLinkSpan replyingToUserNameSpan;
            int startIndex;
            int textColor = mContext.getResources().getColor(R.color.global_blue_color);
            if (myUserId == comment.getInformedId()) {
                // 是@我的评论
                replyingToUserNameSpan = new UserLinkSpan(url, meColor);
                String meStr = mContext.getString(R.string.topic_post_me) + " ";
                replyingToStr = mContext.getString(R.string.topic_post_reply_to, meStr);
                // The span covers the trailing meStr, which includes its space. For a 10-character
                // prefix and a 3-character meStr, the span runs from 7 to 10.
                startIndex = replyingToStr.length() - meStr.length();
            } else {
                // 不是@我的评论
                replyingToUserNameSpan = new UserLinkSpan(url, textColor);
                // A null name becomes an empty string so the length arithmetic below still works.
                String informedName = comment.getInformedName() == null ? "" : comment.getInformedName();
                replyingToStr = mContext.getString(R.string.topic_post_reply_to, informedName) + " ";
                // Here the space is appended after formatting, so the start steps back over the
                // name plus that one space. For a 12-character prefix and a 4-character name,
                // start is 12 - 4 - 1 = 7, and the span runs to 12, space included.
                startIndex = replyingToStr.length() - informedName.length() - 1;
            }

            replyingToUserNameSpan.updateDrawState(new TextPaint());

            builder.insert(0, replyingToStr);
            // EXCLUSIVE_INCLUSIVE: text inserted at the span's end joins the span, while text
            // inserted at its start does not.
            builder.setSpan(replyingToUserNameSpan, startIndex, replyingToStr.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // LinkMovementMethod is what delivers taps to the clickable span.
            CommentViewHolder.getContentView(commentViewHolder).setMovementMethod(LinkMovementMethod.getInstance());
        }
        CommentViewHolder.getContentView(commentViewHolder).setText(builder);

        // The listener is replaced on each bind so it refers to this row's comment, not a recycled
        // row's.
        CommentViewHolder.getAvatarView(commentViewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDisplayHelper.getInstance().goToUserInfo(mContext, comment.getUserId());
            }
        });
        CommentViewHolder.getAvatarView(commentViewHolder).setAvatarMode(3);
        CommentViewHolder.getAvatarView(commentViewHolder).setUserLevelText(comment.getLevel());
        CommentViewHolder.getAvatarView(commentViewHolder).setAvatarForUrl(comment.getPicUrl());

        // Records whether a pro title is shown; showAvatarMedal receives it below.
        boolean is_shown_pro = false;

        //设置pro标签
        if (comment.getProName() != null && !comment.getProName().isEmpty()) {
            // A non-empty pro name shows the title with the avatar frame; otherwise both are
            // cleared so a recycled row does not keep them.
            CommentViewHolder.getAvatarView(commentViewHolder).setProTitle(comment.getProName());
            is_shown_pro = true;
            CommentViewHolder.getAvatarView(commentViewHolder).isShowAvatarFrame(true);
        } else {
            CommentViewHolder.getAvatarView(commentViewHolder).setProTitle(null);
            CommentViewHolder.getAvatarView(commentViewHolder).isShowAvatarFrame(false);
        }

        /** 用户勋章*/
        AvatarMedals.showAvatarMedal(comment.getMedalSmall(),
                CommentViewHolder.getMedalContainer(commentViewHolder),
                comment.getPlateNum(), is_shown_pro, mContext, comment.getUserAvatarMedals(), comment.getLicenseNumberSkin(), comment.getLicenseNumberColor());

        ((ViewGroup) convertView).setDescendantFocusability(
                ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Descendant focus was blocked just above, so children such as the link-enabled content
        // view cannot take focus in place of the row itself.
        return convertView;
    }

    /**
     * Holds the row's child views, found once in bindViews; the static getters expose those that
     * getView uses.
     */
    public static class CommentViewHolder {

        public View rootView;
        private TextView nameView;
        private ImageView replyIcon;
        private TextView timeView;
        private TextView contentView;
        private View profileView;
        private UserAvatarView avatarView;

        private LinearLayout medalContainer;

        public CommentViewHolder(View v) {

            this.rootView = v;
            bindViews(v);
        }

        static TextView getContentView(CommentViewHolder holder) {
            return holder.contentView;
        }

        static TextView getTimeView(CommentViewHolder holder) {
            return holder.timeView;
        }

        static LinearLayout getMedalContainer(CommentViewHolder holder) {
            return holder.medalContainer;
        }

        static TextView getNameView(CommentViewHolder holder) {
            return holder.nameView;
        }

        static UserAvatarView getAvatarView(CommentViewHolder holder) {
            return holder.avatarView;
        }

        private void bindViews(View bindSource) {
            nameView = bindSource.findViewById(R.id.nameView);
            replyIcon = bindSource.findViewById(R.id.dorrorix_comment_reply);
            timeView = bindSource.findViewById(R.id.createTimeView);
            contentView = bindSource.findViewById(R.id.contentView);
            profileView = bindSource.findViewById(R.id.userProfileView);
            avatarView = (UserAvatarView) bindSource.findViewById(R.id.photoView);
            medalContainer = (LinearLayout) bindSource.findViewById(R.id.medal_container_layout);
        }
    }

}
