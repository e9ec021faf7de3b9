/*
 * Binds MyPostReply items to inflated reply rows. Each row gets one styled line: the replier's
 * name as a clickable user link, then, when a user was replied to, a formatted reply-to phrase
 * whose name part is a link, colored red and swapped for the "me" wording when that user is the
 * signed-in one, then the comment text. The row also shows the topic title, hidden when blank, and
 * the topic content. A tagged ReplyViewHolder keeps each inflated row's child views.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.model.json.MyPostReply;
import im.xingzhe.mvp.presetner.UserViewUrls;
import im.xingzhe.util.text.UserLinkSpan;

import java.util.List;

public class ReplyAdapter extends BaseListAdapter<MyPostReply> {

    /**
     * Initializers run after the super constructor returns, so mContext here is whatever the base
     * class stored; blue marks ordinary user links, red the signed-in user.
     */
    private int blueColor = mContext.getResources().getColor(R.color.global_blue_color);
    private int redColor = mContext.getResources().getColor(R.color.topic_text_red_color);

    public ReplyAdapter(List<MyPostReply> topicList, Context mContext) {
        super(mContext, topicList);
    }

    /**
     * Treats null, empty and the literal text "null" in any letter case as missing, so "NULL"
     * counts as empty.
     */
    private static boolean isEmptyOrNull(String string) {
        return TextUtils.isEmpty(string) || "null".equalsIgnoreCase(string);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ui
        ReplyViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_reply,
                    parent, false);
            holder = new ReplyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReplyViewHolder) convertView.getTag();
        }

        MyPostReply reply = getItem(position);
        SpannableStringBuilder strBuidler = new SpannableStringBuilder();

        // who
        String name = reply.getUserName();
        // A missing name adds nothing, so the reply-to text then starts at offset 0.
        if (!isEmptyOrNull(name)) {
            strBuidler.append(name);
            String url = UserViewUrls.buildUserViewURL(reply.getUserId());
            final UserLinkSpan userLinkSpan = new UserLinkSpan(url, blueColor);
            strBuidler.setSpan(userLinkSpan, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // informed who
        if (reply.getInformedUserId() > 0) {
            // Needs mContext to be a BaseActivity whose application is an App, or these casts
            // throw ClassCastException.
            long uid = ((App) ((BaseActivity) mContext).getApplication()).getUserId_2();
            int start = strBuidler.length();
            String url = UserViewUrls.buildUserViewURL(reply.getInformedUserId());
            UserLinkSpan userLinkSpan;
            String informedStr;
            int informedIdx;
            if (reply.getInformedUserId() == uid) {
                userLinkSpan = new UserLinkSpan(url, redColor);
                String userName = mContext.getString(R.string.topic_post_me);
                informedStr = mContext.getString(R.string.topic_post_reply_to, userName);
                // The link covers only the name, taken as the tail of the formatted string: a
                // 12-character phrase ending in a 3-character name gives informedIdx 9, so with
                // start 5 the span runs from 14 to 17.
                informedIdx = informedStr.length() - userName.length();
            } else {
                userLinkSpan = new UserLinkSpan(url, blueColor);
                informedStr = mContext.getString(R.string.topic_post_reply_to, reply.getInformedUserName());
                informedIdx = informedStr.length() - reply.getInformedUserName().length();
            }
            strBuidler.append(informedStr);
            strBuidler.setSpan(userLinkSpan, informedIdx + start, start + informedStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        strBuidler.append("  ").append(reply.getCommentContent());

        // LinkMovementMethod is what lets the clickable spans in this text react to taps.
        ReplyViewHolder.getFromView(holder).setMovementMethod(LinkMovementMethod.getInstance());
        ReplyViewHolder.getFromView(holder).setText(strBuidler);
        boolean topicTitleEmpty = isEmptyOrNull(reply.getTopicTitle());
        // Visibility is set on every bind because a recycled row may still carry a title from an
        // earlier reply.
        ReplyViewHolder.getTitleView(holder).setVisibility(topicTitleEmpty ? View.GONE : View.VISIBLE);
        if (!topicTitleEmpty) {
            ReplyViewHolder.getTitleView(holder).setText(reply.getTopicTitle());
        }
        ReplyViewHolder.getContentView(holder).setText(reply.getTopicContent());

        return convertView;
    }

    class ReplyViewHolder {
        View itemView;

        private TextView fromView;
        private TextView titleView;
        private TextView contentView;

        static TextView getContentView(ReplyViewHolder holder) {
            return holder.contentView;
        }

        static TextView getTitleView(ReplyViewHolder holder) {
            return holder.titleView;
        }

        static TextView getFromView(ReplyViewHolder holder) {
            return holder.fromView;
        }

        public ReplyViewHolder(View itemView) {
            this.itemView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View v) {
            fromView = (TextView) v.findViewById(R.id.topic_reply_from);
            titleView = (TextView) v.findViewById(R.id.topic_reply_post_title);
            contentView = (TextView) v.findViewById(R.id.topic_reply_post_content);
        }

    }
}
