/*
 * Binds one DorrorixComment for display: the author name and its colour, the content with a reply
 * prefix, and a time label and colour that also mark sending or failed states. Several getters
 * cast the context to Activity and its application to App to read the current user id. The model
 * must therefore be built with an Activity context of that application.
 */
package im.xingzhe.databinding.sprint.route;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.mvp.presetner.UserViewUrls;
import im.xingzhe.util.text.ColoredUrlSpan;
import im.xingzhe.util.TimeFormatUtil;

public class RouteInfoCommentModel extends BaseObservable {

    private DorrorixComment comment;
    private Context context;

    public RouteInfoCommentModel(DorrorixComment comment,Context context) {
        this.comment = comment;
        this.context = context;
    }

    @Bindable
    public String getUserName() {
        return comment.getUserName();
    }

    @Bindable
    public String getCommentContent() {
        SpannableStringBuilder spannableStringBuilder = null;
        TextPaint textPaint = new TextPaint();
        App app = (App) ((Activity) context).getApplication();
        long currentUserId = app.getUserId_2();
        int nameColor = context.getResources().getColor(R.color.topic_text_red_color);
        String content = comment.getContent();
        spannableStringBuilder = new SpannableStringBuilder(content);
        // A prefix is added only when the informed user id is positive; otherwise the content is
        // returned as is.
        if (comment.getInformedUserId() > 0) {
            String prefixString = null;
            ColoredUrlSpan commentURLSpan = null;
            int start = -1;
            // In both branches the link is built from comment.getInformedUserId().
            String informedUserUrl = UserViewUrls.buildUserViewURL(comment.getInformedUserId());
            int global_blue_color = context.getResources().getColor(R.color.global_blue_color);
            // A reply to the current user shows the topic_post_me text in the name colour. Any
            // other target gets the blue colour and its own name.
            if (currentUserId == comment.getInformedUserId()) {  //自己
                commentURLSpan = new ColoredUrlSpan(informedUserUrl, nameColor);
                String post_me = context.getString(R.string.topic_post_me) + " ";
                prefixString = context.getString(R.string.topic_post_reply_to, post_me);
                // Start is the offset of the trailing post_me text inside the prefix: a
                // 9-character prefix ending with a 3-character post_me gives start 6, so the span
                // covers characters 6 to 9.
                start = prefixString.length() - post_me.length();
            } else {
                commentURLSpan = new ColoredUrlSpan(informedUserUrl, global_blue_color);
                String informedUserName = comment.getInformedUserName();
                // A null name becomes empty, so the length arithmetic below cannot throw.
                if (informedUserName == null) {
                    informedUserName = "";
                }
                prefixString = context.getString(R.string.topic_post_reply_to, informedUserName) + " ";
                // Subtracting the name length and the added space puts start at the name, so the
                // span covers the name plus that space.
                start = prefixString.length() - informedUserName.length() - 1;
            }
            commentURLSpan.updateDrawState(textPaint);
            // The prefix is inserted at 0 before the span is set, so offsets computed against the
            // prefix alone still apply.
            spannableStringBuilder.insert(0, prefixString);
            spannableStringBuilder.setSpan(commentURLSpan, start, prefixString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        String commentContent = spannableStringBuilder.toString();
        return commentContent;
    }

    @Bindable
    public int getNameColor() {
        App app = (App) ((Activity) context).getApplication();
        long currentUserId = app.getUserId_2();
        int nameColor = context.getResources().getColor(R.color.topic_text_red_color);
        // The author's own comments use the red name colour, and everyone else's use the dark grey
        // one.
        if(currentUserId == comment.getUserId()) {
           return  nameColor;
        }
        return context.getResources().getColor(R.color.grey_333333);
    }

    @Bindable
    public String getCreateTime() {
        String createTime = null;
        // Time -1 marks a comment that is still sending and -2 a failed send; getCreateTimeColor
        // uses the same two values.
        if (comment.getTime() == -1) { //发送中
            createTime = context.getString(R.string.post_queue_sending);
        } else if (comment.getTime() == -2) { //发送失败
            createTime = context.getString(R.string.post_queue_send_failed);
        } else {    //显示发送的时间
            // Any other time is multiplied by 1000 and then formatted with format code 6.
            createTime = TimeFormatUtil.format(comment.getTime() * 1000, 6);
        }
        return createTime;
    }

    @Bindable
    public int getCreateTimeColor() {
        if (comment.getTime() == -1) { //发送中
            return context.getResources().getColor(R.color.global_blue_color);
        } else if (comment.getTime() == -2) { //发送失败
            return context.getResources().getColor(R.color.global_red_color);
        } else {
            return context.getResources().getColor(R.color.md_grey_500);
        }
    }
}
