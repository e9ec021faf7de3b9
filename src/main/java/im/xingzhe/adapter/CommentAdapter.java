/*
 * Renders comment rows for a post. Each row shows the author's name (red when it is the signed-in
 * user), either a send state or a formatted time, and the content, prefixed with a tappable "reply
 * to" link when the comment answers someone. It also shows the author's avatar with level, pro
 * frame and medals, and up to nine photo thumbnails that open PhotoViewerActivity. The current
 * user id comes from App through mContext, which is cast to BaseActivity, so the adapter needs an
 * activity context of that type. A long press on the avatar and a tap on the reply icon both
 * report the row position through OnUserClickListener.
 */
package im.xingzhe.adapter;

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
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.PhotoViewerActivity;
import im.xingzhe.model.json.Comment;
import im.xingzhe.mvp.presetner.UserViewUrls;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.text.UserLinkSpan;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

/**
 * 帖子记录列表
 */
public class CommentAdapter extends BaseListAdapter<Comment> {
    /**
     * May be null; both callbacks do nothing until setOnUserClickListener supplies a listener.
     */
    private OnUserClickListener listener;

    public CommentAdapter(Context context, List<Comment> dataSet) {
        super(context, dataSet);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Requests more data once a row within the last two positions is bound. Setting
        // loadingMore first stops repeated requests while a load is pending.
        if (loadMoreEnabled && !loadingMore && position >= dataSet.size() - 2) {
            if (onLoadEndListener != null) {
                loadingMore = true;
                onLoadEndListener.onLoadEnd();
            }
        }

        CommentHolder h = null;
        View view = convertView;
        if (convertView == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comment_item, parent, false);
            h = new CommentHolder(view);
            view.setTag(h);
        } else {
            h = (CommentHolder) convertView.getTag();
        }
        Comment comment = dataSet.get(position);
        // Throws ClassCastException if mContext is not a BaseActivity.
        long userID = ((App)((BaseActivity) mContext).getApplication()).getUserId_2();

        int redText = mContext.getResources().getColor(R.color.topic_text_red_color);
        // The author's name is red when it is the signed-in user and grey otherwise. Both colours
        // are set each time because rows are recycled.
        h.getNameView().setTextColor(userID == comment.getServerUser().getUserId() ? redText : mContext.getResources().getColor(R.color.grey_333333));
        h.getNameView().setText(comment.getServerUser().getName());
        // -1: 发送中, -2: 发送失败
        if (comment.getCreateTime() == -1L) {
            h.getCreateTimeView().setTextColor(mContext.getResources().getColor(R.color.global_blue_color));
            h.getCreateTimeView().setText(R.string.post_queue_sending);
        } else if(comment.getCreateTime() == -2L) {
            h.getCreateTimeView().setTextColor(mContext.getResources().getColor(R.color.global_red_color));
            h.getCreateTimeView().setText(R.string.post_queue_send_failed);
        }else {
            // Any other value is treated as a real time and formatted with style code 13. The grey
            // colour is reset because a recycled row may still be blue or red from a sending or
            // failed state.
            h.getCreateTimeView().setText(DateTimeUtil.format(comment.getCreateTime(), 13));
            h.getCreateTimeView().setTextColor(mContext.getResources().getColor(R.color.md_grey_500));
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(comment.getContent());
        // A positive informed user id marks the comment as a reply, so a clickable prefix that
        // opens that user's page is built.
        if (comment.getInformedUserId() > 0) {
            UserLinkSpan span;
            String commentName;
            String commentFormat;
            String viewUrl = UserViewUrls.buildUserViewURL(comment.getInformedUserId());
            int blueColor = mContext.getResources().getColor(R.color.global_blue_color);
            int start;
            // When replying to the signed-in user, the name is the "me" string plus a space, and
            // the span starts at the format length minus the name length. This assumes the name
            // sits at the end of the formatted string. If the formatted prefix is 10 characters
            // and the name with its space is 3, the span covers indexes 7 to 10.
            if (userID == comment.getInformedUserId()) {
                span = new UserLinkSpan(viewUrl, redText);
                commentName = mContext.getString(R.string.topic_post_me) + " ";
                commentFormat = mContext.getString(R.string.topic_post_reply_to, commentName);
                start = commentFormat.length() - commentName.length();
            } else {
                span = new UserLinkSpan(viewUrl, blueColor);
                commentName = comment.getInformedUserName() == null ? "" : comment.getInformedUserName();
                commentFormat = mContext.getString(R.string.topic_post_reply_to, commentName) + " ";
                // Here the space is added after formatting, so one more is subtracted. For a
                // prefix "reply to Bob " of length 13 with the name "Bob", start = 13 - 3 - 1 = 9,
                // which is where "Bob" begins. The span then runs to 13, including the trailing
                // space.
                start = commentFormat.length() - commentName.length() - 1;
            }
            span.updateDrawState(new TextPaint());
            // The prefix is inserted at index 0 before setSpan, so offsets worked out on
            // commentFormat apply unchanged to ssb.
            ssb.insert(0, commentFormat);
            // EXCLUSIVE_INCLUSIVE means text inserted at the span's end would grow the span, while
            // text inserted at its start would not.
            ssb.setSpan(span,start, commentFormat.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // LinkMovementMethod is needed for the span to receive taps. The else branch clears it
            // so a recycled row without a link does not keep it.
            h.getContentView().setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            h.getContentView().setMovementMethod(null);
        }
        h.getContentView().setText(ssb);

        // A new listener is created on every bind so that it captures this row's position. It
        // returns true, consuming the long press, only when a listener is set.
        h.getAvatarView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(listener != null){
                    listener.onUserLongClick(position);
                    return true;
                }
                return false;
            }
        });

        // 点击回复图标
        h.getReplyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // The reply tap calls the same onUserLongClick callback as a long press on the
                    // avatar.
                    listener.onUserLongClick(position);
                }
            }
        });

        h.getAvatarView().setAvatarMode(3);
        h.getAvatarView().setAvatarForUrl(comment.getServerUser().getPhotoUrl()); //头像
        h.getAvatarView().setUserLevelText(comment.getServerUser().getLevel()); //等级

        //Pro标志
        boolean isPro = false;
        // An author counts as pro only when proName is non-null and non-empty. The isPro result is
        // passed on to showAvatarMedal below.
        if (comment.getServerUser().getProName() != null && !comment.getServerUser().getProName().isEmpty()){
            h.getAvatarView().isShowAvatarFrame(true);
            h.getAvatarView().setProTitle(comment.getServerUser().getProName());
            isPro = true;
        }else {
            h.getAvatarView().isShowAvatarFrame(false);
            h.getAvatarView().setProTitle(null);
        }
        h.getAvatarView().goToUserInfo(comment.getServerUser().getUserId()); //跳转到用户资料页
        AvatarMedals.showAvatarMedal(comment.getServerUser().getMedalSmall(), h.medalContainer, comment.getServerUser().getPlateNum(), isPro, mContext, comment.getServerUser().getUserAvatarMedals(), comment.getServerUser().getLicenseNumberSkin(), comment.getServerUser().getLicenseNumberColor());
        String photoUrl = comment.getPhotoUrl();
        if (!TextUtils.isEmpty(photoUrl)) {
            // photoUrl holds semicolon-separated URLs, and there are only nine views, so any URLs
            // past the ninth are not shown. For "a;b;c", views 0 to 2 load and become clickable,
            // and views 3 to 8 are hidden with their click listener removed.
            String[] photoArray = photoUrl.split(";");

            for (int i = 0; i < h.getPhotoViews().length; i++) {
                ImageView photoImageView = h.getPhotoViews()[i];
                if (i < photoArray.length) {
                    final String photoImageUrl = GlideImageLoader.Companion.appendImagePath(photoArray[i], 10);
                    GlideImageLoader.Companion.loadImage(photoImageView.getContext(), photoImageUrl, photoImageView, R.drawable.xingzhe_default_icon);
                    // These tags give photoClickListener the tapped index and the full raw URL
                    // array, not the appendImagePath versions.
                    photoImageView.setTag(R.id.topic_key_photo_current_index, i);
                    photoImageView.setTag(R.id.topic_key_photo_url_array, photoArray);
                    photoImageView.setOnClickListener(photoClickListener);
                    photoImageView.setVisibility(View.VISIBLE);
                } else {
                    photoImageView.setOnClickListener(null);
                    photoImageView.setVisibility(View.GONE);
                }

            }
        } else {
            // With no photos, every thumbnail is hidden and made unclickable, undoing anything
            // left from a recycled row.
            for (ImageView photoImageView : h.getPhotoViews()) {
                photoImageView.setVisibility(View.GONE);
                photoImageView.setOnClickListener(null);
            }
        }
        return view;

    }

    /**
     * One listener is shared by all thumbnails. It reads the index and URL array from the tapped
     * view's tags and starts PhotoViewerActivity with the "cur_index" and "photo_url_array"
     * extras.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int currentIndex = (int) view.getTag(R.id.topic_key_photo_current_index);
            String[] photoUrlArray = (String[]) view.getTag(R.id.topic_key_photo_url_array);
            Intent intent = new Intent(mContext, PhotoViewerActivity.class);
            intent.putExtra("cur_index", currentIndex);
            intent.putExtra("photo_url_array", photoUrlArray);
            mContext.startActivity(intent);
        }
    };

    /**
     * Holds a row's child views, looked up once at inflation and kept in the view tag.
     */
    public class CommentHolder {
        public View itemView;
        private TextView nameView;
        private TextView createTimeView;
        private TextView contentView;
        private View profileView;
        private UserAvatarView avatarView;
        private ImageView replyView;
        private ImageView photoView1;
        private ImageView photoView2;
        private ImageView photoView3;
        private ImageView photoView4;
        private ImageView photoView5;
        private ImageView photoView6;
        private ImageView photoView7;
        private ImageView photoView8;
        private ImageView photoView9;
        LinearLayout medalContainer; // 奖牌容器
        private ImageView[] photoViews;

        public CommentHolder(View view) {
            this.itemView = view;
            bindViews(view);
            // The array order listphoto1 to listphoto9 decides which view shows the photo at each
            // index.
            photoViews = new ImageView[]{photoView1, photoView2, photoView3,
                    photoView4, photoView5, photoView6, photoView7, photoView8, photoView9};
        }

        private void bindViews(View view) {
            nameView = (TextView) view.findViewById(R.id.nameView);
            replyView = (ImageView) view.findViewById(R.id.dorrorix_comment_reply);
            createTimeView = (TextView) view.findViewById(R.id.createTimeView);
            contentView = (TextView) view.findViewById(R.id.contentView);
            profileView = view.findViewById(R.id.userProfileView);
            avatarView = (UserAvatarView) view.findViewById(R.id.photoView);
            photoView1 = (ImageView) view.findViewById(R.id.listphoto1);
            photoView2 = (ImageView) view.findViewById(R.id.listphoto2);
            photoView3 = (ImageView) view.findViewById(R.id.listphoto3);
            photoView4 = (ImageView) view.findViewById(R.id.listphoto4);
            photoView5 = (ImageView) view.findViewById(R.id.listphoto5);
            photoView6 = (ImageView) view.findViewById(R.id.listphoto6);
            photoView7 = (ImageView) view.findViewById(R.id.listphoto7);
            photoView8 = (ImageView) view.findViewById(R.id.listphoto8);
            photoView9 = (ImageView) view.findViewById(R.id.listphoto9);
            medalContainer = (LinearLayout) view.findViewById(R.id.medal_container_layout);
        }

        public TextView getNameView() {
            return nameView;
        }

        public TextView getCreateTimeView() {
            return createTimeView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public UserAvatarView getAvatarView() {
            return avatarView;
        }

        public ImageView getReplyView(){
            return this.replyView ;
        }

        public ImageView[] getPhotoViews() {
            return photoViews;
        }
    }

    public void setOnUserClickListener(OnUserClickListener listener){
        this.listener = listener ;
    }

    /**
     * Receives the row position when the avatar is long-pressed or the reply icon is tapped.
     */
    public interface OnUserClickListener{
        void onUserLongClick(int position);
    }
}
