/*
 * Lists replies to the user's posts. Each row has one linked line naming the replier, optionally
 * the person replied to, and the comment, followed by the topic title and content. Names become
 * NoLineURLSpan links to a profile URL: blue for others, and red when the reply targets the
 * signed-in user. The context must be a BaseActivity whose application is App.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import im.xingzhe.mvp.presetner.UserProfileUtils;
import im.xingzhe.util.text.NoLineURLSpan;

import java.util.List;

public class TopicReplyAdapter extends BaseListAdapter<MyPostReply> {

    /**
     * The list comes first here, the reverse of the base constructor's order.
     */
    public TopicReplyAdapter(List<MyPostReply> postList, Context context) {
        super(context, postList);
    }

    /**
     * Caches the three text views once per inflated row and is stored as the row's tag.
     */
    class ViewHolder {

        private TextView postTitle;
        private TextView postContent;
        private TextView replyFrom;
        View view;

        public ViewHolder(View v) {
            view = v;
            bindView(view);
        }

        private void bindView(View v) {
            replyFrom = (TextView) v.findViewById(R.id.topic_reply_from);
            postTitle = (TextView) v.findViewById(R.id.topic_reply_post_title);
            postContent = (TextView) v.findViewById(R.id.topic_reply_post_content);
        }

    }

    /**
     * Field initializers run after the base constructor, so mContext is already set when these
     * colors are read.
     */
    private int blueColor = mContext.getResources().getColor(R.color.global_blue_color);
    private int redColor = mContext.getResources().getColor(R.color.topic_text_red_color);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_reply,
                    parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyPostReply postReply = getItem(position);

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        // 回复 from
        String userName = postReply.getUserName();
        // The link spans exactly the name from index 0, because the builder is still empty at this
        // point.
        if (!isEmpty(userName)) {
            spannable.append(userName);
            String url = UserProfileUtils.buildUserViewURL(postReply.getUserId());
            spannable.setSpan(new NoLineURLSpan(url, blueColor), 0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // An id of zero or below means the reply targets no particular user.
        boolean hasInformedUser = (postReply.getInformedUserId() > 0);
        if (hasInformedUser) {
            App app = (App) ((BaseActivity)mContext).getApplication();
            long myId = app.getUserId_2();
            int spanStart = spannable.length();
            String informedUserName;
            NoLineURLSpan urlSpan;
            String url = UserProfileUtils.buildUserViewURL(postReply.getInformedUserId());
            // When the target is the current user, the name shown is the localized "me" string and
            // the link is red.
            if (postReply.getInformedUserId() == myId) {
                urlSpan = new NoLineURLSpan(url, redColor);
                informedUserName = mContext.getString(R.string.topic_post_me);
                String reply = mContext.getString(R.string.topic_post_reply_to,informedUserName);
                // This assumes the formatted text ends with the name. A reply of length 8 and a
                // name of length 2 give an offset of 6, so the link covers the last two appended
                // characters.
                int offset = reply.length() - informedUserName.length();
                spannable.append(reply);
                spannable.setSpan(urlSpan, spanStart + offset, spanStart + reply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            else {
                urlSpan = new NoLineURLSpan(url, blueColor);
                informedUserName = postReply.getInformedUserName();
                String reply = mContext.getString(R.string.topic_post_reply_to,informedUserName);
                int offset = reply.length() - informedUserName.length();
                spannable.append(reply);
                spannable.setSpan(urlSpan, spanStart + offset, spanStart + reply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // Two spaces separate the names from the comment text.
        spannable.append("  ").append(postReply.getCommentContent());
        // Needed so taps on the URL spans open their links instead of being ignored.
        viewHolder.replyFrom.setMovementMethod(LinkMovementMethod.getInstance());
        viewHolder.replyFrom.setText(spannable);

        boolean hasTopicTitle = !isEmpty(postReply.getTopicTitle());
        viewHolder.postTitle.setVisibility(hasTopicTitle ? View.VISIBLE : View.GONE);
        if (hasTopicTitle) {
            viewHolder.postTitle.setText(postReply.getTopicTitle());
        }
        viewHolder.postContent.setText(postReply.getTopicContent());

        return convertView;
    }

    /**
     * Treats null, "" and the literal text "null" in any case, such as "NULL", as empty.
     */
    private static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s);
    }

}
