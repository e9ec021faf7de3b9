/*
 * Binds comment rows for a list whose items come from the base adapter's dataSet: getView inflates
 * or reuses a row, caches its views in a CommentViewHolder, then fills in the author name, send
 * status or time, an optional reply-to link, the avatar with its frame and medals, and up to three
 * photos. Near the end of the list it also asks onLoadEndListener for more data. The avatar
 * long-press and the reply icon both report the row position through the single
 * OnUserLongClickListener.
 */
package im.xingzhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.model.json.DorrorixComment;
import im.xingzhe.mvp.presetner.UserViewUrls;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.text.UserLinkSpan;
import im.xingzhe.view.UserAvatarView;

/**
 * 路书评论adapter
 */
public class DorrorixCommentAdapter extends BaseListAdapter<DorrorixComment> {

    /**
     * Callback for a row's avatar long-press and for a tap on its reply icon, both of which pass
     * the row position.
     */
    public interface OnUserLongClickListener {
        void onUserLongClick(int position);
    }

    /**
     * Null until setOnUserClickListener is called; while it is null, both row gestures do nothing.
     */
    private OnUserLongClickListener listener;

    public DorrorixCommentAdapter(Context context) {
        super(context);
    }

    /**
     * Holds the views found once per inflated row, so recycled rows skip the findViewById lookups.
     */
    public class CommentViewHolder {
        private TextView nameText;
        private UserAvatarView avatarView;
        private TextView timeText;
        private TextView contentText;
        public View itemView;
        private ImageView photoView1, photoView2, photoView3;
        private ImageView replyIcon;
        private LinearLayout medalContainer;

        public CommentViewHolder(View itemView){
            this.itemView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View itemView){
            nameText = (TextView) itemView.findViewById(R.id.nameView);
            replyIcon = (ImageView) itemView.findViewById(R.id.dorrorix_comment_reply);
            timeText = (TextView) itemView.findViewById(R.id.createTimeView);
            contentText = (TextView) itemView.findViewById(R.id.contentView);
            avatarView = (UserAvatarView) itemView.findViewById(R.id.photoView);
            photoView1 = (ImageView) itemView.findViewById(R.id.listphoto1);
            photoView2 = (ImageView) itemView.findViewById(R.id.listphoto2);
            photoView3 = (ImageView) itemView.findViewById(R.id.listphoto3);
            medalContainer = (LinearLayout) itemView.findViewById(R.id.medal_container_layout);
        }

    }

    public void setOnUserClickListener(OnUserLongClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppLog.debugMessage("position = " + position + " size = " + dataSet.size() + " , " + loadingMore + ", " + loadMoreEnabled);
        // Requests more data once a row in the last two positions is bound. For example, with 20
        // items, binding position 18 triggers it. loadingMore is set before the callback so that
        // rows bound during the load do not fire it again.
        if(loadMoreEnabled && !loadingMore && position >= dataSet.size() - 2 && onLoadEndListener != null){
            loadingMore = true;
            onLoadEndListener.onLoadEnd();

        }

        CommentViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.dorrorix_comment_item, parent, false);
            viewHolder = new CommentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) convertView.getTag();
        }

        // With an empty dataSet, the row is returned without any data bound to it.
        if(dataSet.size() <= 0) return convertView;

        final DorrorixComment comment = getItem(position);
        // Requires mContext to be an Activity whose Application is App; another Context type fails
        // this cast.
        long currentUserId = ((App)((Activity)mContext).getApplication()).getUserId_2();

        final int myselfColor = mContext.getResources().getColor(R.color.topic_text_red_color);
        viewHolder.nameText.setTextColor(currentUserId == comment.getUserId() ? myselfColor : mContext.getResources().getColor(R.color.grey_333333));

        viewHolder.nameText.setText(comment.getUserName());
        boolean sendFailed = false;
        // A time of -1 marks a comment still being sent and -2 one that failed. Both set
        // sendFailed, which later picks the image path size (8 instead of 12). Any other value is
        // treated as seconds and converted to milliseconds for formatting.
        if(comment.getTime() == -1){
            viewHolder.timeText.setText(R.string.post_queue_sending);
            viewHolder.timeText.setTextColor(mContext.getResources().getColor(R.color.global_blue_color));
            sendFailed = true;
        }else if(comment.getTime() == -2){
            viewHolder.timeText.setText(R.string.post_queue_send_failed);
            viewHolder.timeText.setTextColor(mContext.getResources().getColor(R.color.global_red_color));
            sendFailed = true;
        }else {
            viewHolder.timeText.setTextColor(mContext.getResources().getColor(R.color.md_grey_500));
            viewHolder.timeText.setText(DateTimeUtil.format(comment.getTime() * 1000L, 6));
        }
        SpannableStringBuilder spannableContent = new SpannableStringBuilder(comment.getContent());
        if (comment.getInformedUserId() > 0) {
            final String url = UserViewUrls.buildUserViewURL(comment.getInformedUserId());
            String linkName;
            int startIndex;
            final int blueColor = mContext.getResources().getColor(R.color.global_blue_color);
            UserLinkSpan linkSpan;

            if (currentUserId == comment.getInformedUserId()){
                linkSpan = new UserLinkSpan(url, myselfColor);
                linkName = mContext.getString(R.string.topic_post_me) + " ";
                linkName = mContext.getString(R.string.topic_post_reply_to, linkName);
                // The span start assumes the formatted reply text ends with the inserted argument.
                // For example, if linkName is 10 characters long and the "me " part is 3, the span
                // covers characters 7 to 10.
                startIndex = linkName.length() - (mContext.getString(R.string.topic_post_me) + " ").length();
            }else {
                linkSpan = new UserLinkSpan(url, blueColor);
                String name = comment.getInformedUserName();
                if (name == null)
                    name = "";
                linkName = mContext.getString(R.string.topic_post_reply_to, name) + " ";
                // The name plus the appended space are counted from the end. For example, a length
                // of 12 with a 4-letter name gives a span from 7 to 12.
                startIndex = linkName.length() - name.length() - 1;
            }
            linkSpan.updateDrawState(new TextPaint());
            spannableContent.insert(0, linkName);
            // The prefix is inserted before the span is set, so the indexes refer to the final
            // text, and the original content follows the link.
            spannableContent.setSpan(linkSpan, startIndex, linkName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            // A LinkMovementMethod is needed for taps on the UserLinkSpan to reach it.
            viewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
        }
        viewHolder.contentText.setText(spannableContent);

        // The listener is rebound on every bind, so a recycled row reports its current position.
        // It returns true to consume the long-press only when a listener exists.
        viewHolder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onUserLongClick(position);
                    return true;
                }
                return false;
            }
        });

        // The reply icon reuses the long-press callback, so callers cannot tell which of the two
        // gestures fired.
        viewHolder.replyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUserLongClick(position);
                }
            }
        });

        viewHolder.avatarView.setAvatarMode(3);
        viewHolder.avatarView.setAvatarForUrl(comment.getUserPic());
        viewHolder.avatarView.setUserLevelText(comment.getLevel());
        viewHolder.avatarView.goToUserInfo(comment.getUserId());

        // 头像框
        boolean hasAvatarFrame = false;
        // Both branches set the pro title and frame explicitly, so a recycled row does not keep
        // the previous comment's frame. hasAvatarFrame is then passed on to the medal layout.
        if(comment.getProName() != null && !comment.getProName().isEmpty()){
            viewHolder.avatarView.setProTitle(comment.getProName());
            viewHolder.avatarView.isShowAvatarFrame(true);
            hasAvatarFrame = true;
        }else{
            viewHolder.avatarView.setProTitle(null);
            viewHolder.avatarView.isShowAvatarFrame(false);
        }

        // 奖牌
        AvatarMedals.showAvatarMedal(comment.getMedalSmall(), viewHolder.medalContainer, comment.getPlateNum(), hasAvatarFrame, mContext, comment.getUserAvatarMedals(), comment.getLicenseNumberSkin(), comment.getLicenseNumberColor());

        //图片处理
        final String imageUrl = comment.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // Image URLs are separated by ';'. For example, "a;b" shows photos 1 and 2 and hides
            // photo 3. Only the first three are loaded, but the viewer receives the whole array.
            final String[] urls = imageUrl.split(";");
            viewHolder.photoView1.setVisibility(urls.length >= 1 ? View.VISIBLE : View.GONE);
            viewHolder.photoView2.setVisibility(urls.length >= 2 ? View.VISIBLE : View.GONE);
            viewHolder.photoView3.setVisibility(urls.length >= 3 ? View.VISIBLE : View.GONE);
            for (int i = 0; i < urls.length; i++) {
                ImageView photoView = null;
                if (i == 0)
                    photoView = viewHolder.photoView1;
                else if (i == 1)
                    photoView = viewHolder.photoView2;
                else if (i == 2)
                    photoView = viewHolder.photoView3;

                if (i > 2)
                    continue;

                String fullImageUrl = urls[i];
                fullImageUrl = GlideImageLoader.Companion.appendImagePath(fullImageUrl, sendFailed ? 8 : 12);
                GlideImageLoader.Companion.loadImage(photoView.getContext(), fullImageUrl, photoView, R.drawable.xingzhe_default_icon);

                final int photoIndex = i;
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(mContext, PhotoViewerActivity.class);
                        // The viewer opens at the tapped photo's index within the complete URL
                        // array.
                        intent.putExtra("cur_index", photoIndex);
                        intent.putExtra("photo_url_array", urls);
                        mContext.startActivity(intent);
                    }
                });
            }
        } else {
            viewHolder.photoView1.setVisibility(View.GONE);
            viewHolder.photoView2.setVisibility(View.GONE);
            viewHolder.photoView3.setVisibility(View.GONE);
        }

        ViewGroup viewGroup = (ViewGroup)convertView;
        // Blocks focus from moving to the row's children, so they do not take focus away from the
        // list row itself.
        viewGroup.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        return convertView;
    }
}
