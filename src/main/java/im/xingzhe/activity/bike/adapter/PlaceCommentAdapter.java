/*
 * Binds comment records to list rows, showing the avatar with level and medals, the name, a send
 * state or formatted time, the content with an optional clickable reply-to prefix, and up to three
 * photo thumbnails. getView reuses rows through a CommentViewHolder stored as the view tag, and
 * triggers load-more when a row near the end is bound. Avatar long-clicks and reply-icon clicks
 * both report the row position through the single UserLongClickListener. Each thumbnail carries
 * its index and the full URL array as tags, so the shared imageClickListener can open the viewer
 * at that photo. imageCount is an instance field that is overwritten on every bind.
 */
package im.xingzhe.activity.bike.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.PlaceComment;
import im.xingzhe.adapter.BaseListAdapter;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.mvp.presetner.UserViewUrls;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.text.UserLinkSpan;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.UserAvatarView;

/**
 * 车店评论页适配器
 */
public class PlaceCommentAdapter extends BaseListAdapter<PlaceComment> {

    //已添加的图像个数
    private int imageCount = 0;
    /**
     * When this is null, an avatar long-click returns false, letting the event go unhandled, and a
     * reply-icon tap does nothing.
     */
    private UserLongClickListener userClickListener;
    /**
     * getView and imageClickListener cast mContext to Activity, so the adapter needs an
     * Activity-backed context.
     */
    private Context context;
    //图片的宽度
    private int imageWidth;

    public PlaceCommentAdapter(Context context, int screenWidth) {
        super(context);
        this.context = context;
        // Three square thumbnails share the screen width minus 80dp. For example, with 1080 px and
        // a density of 3, this gives (1080 - 240) / 3 = 280 px, with integer division dropping any
        // remainder.
        imageWidth = (screenWidth - DensityUtils.dp2px(80.0f)) / 3;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // An empty data set yields null, so callers must not request views when there are no
        // items.
        if (dataSet.size() == 0) {
            return null;
        }

        // Load-more fires when binding either of the last two positions; with 20 items, that is
        // position 18 or 19. loadingMore is set before the callback so that later binds don't fire
        // it again until the flag is cleared.
        if (loadMoreEnabled && !loadingMore && position >= dataSet.size() - 2 && null != onLoadEndListener) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        View view;
        CommentViewHolder viewHolder;
        // The logged-in user's id is compared with the comment's informed user to choose the red
        // reply-to-me link over the blue one.
        long userId = ((App)((Activity) mContext).getApplication()).getUserId_2();
        int color = mContext.getResources().getColor(R.color.topic_text_red_color);

        if (convertView == null) {
            view = View.inflate(context, R.layout.new_car_place_detail_adapter_item, null);
            viewHolder = new CommentViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CommentViewHolder) view.getTag();
        }
        // Any exception while binding, for example a null ServerUser, is printed and the row is
        // still returned, possibly with fields left from a previous bind.
        try {
            PlaceComment placeComment = dataSet.get(position);
            ServerUser serverUser = placeComment.getServerUser();
            viewHolder.getAvatarView().setAvatarMode(3);
            viewHolder.getAvatarView().setAvatarForUrl(serverUser.getPhotoUrl());

            //等级
            viewHolder.getAvatarView().setUserLevelText(serverUser.getLevel());
            viewHolder.getAvatarView().goToUserInfo(serverUser.getUserId(), serverUser);
            // A listener is attached on every bind so that it captures the current position; a
            // recycled view then reports the item it is now showing.
            viewHolder.getAvatarView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (userClickListener != null) {
                        userClickListener.onUserLongClick(position);
                        return true;
                    }
                    return false;
                }
            });

            // 回复图标点击事件
            viewHolder.getReplyIcon().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (userClickListener != null) {
                        userClickListener.onUserLongClick(position);
                    }
                }
            });

            //名字
            viewHolder.getNameView().setText(serverUser.getName());

            //徽章
            AvatarMedals.showAvatarMedal(serverUser.getMedalSmall(), viewHolder.getMedalContainer(), serverUser.getPlateNum(), context, serverUser.getUserAvatarMedals());

            boolean sending = false;
            // A time of -1 marks a comment still sending (blue) and -2 one that failed to send
            // (red). Both set sending, which later picks the smaller image size 8 instead of 12.
            if (placeComment.getTime() == -1) {
                viewHolder.getCreateTimeView().setText(R.string.post_queue_sending);
                viewHolder.getCreateTimeView().setTextColor(mContext.getResources().getColor(R.color.global_blue_color));
                sending = true;
            } else if(placeComment.getTime() == -2) {
                viewHolder.getCreateTimeView().setText(R.string.post_queue_send_failed);
                viewHolder.getCreateTimeView().setTextColor(mContext.getResources().getColor(R.color.global_red_color));
                sending = true;
            } else {
                viewHolder.getCreateTimeView().setTextColor(mContext.getResources().getColor(R.color.md_grey_500));
                viewHolder.getCreateTimeView().setText(DateTimeUtil.format(placeComment.getTime(), 6));
            }

            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(placeComment.getContent());

            // The reply-to prefix is added only for a positive informed user id; zero or negative
            // ids leave the content unchanged.
            if (placeComment.getInformedUserId() > 0) {
                String infoStr = UserViewUrls.buildUserViewURL(placeComment.getInformedUserId());
                int color1 = mContext.getResources().getColor(R.color.global_blue_color);

                int startIndex = 0;
                String defaultStr;
                UserLinkSpan userLinkSpan = null;

                if (userId == placeComment.getInformedUserId()) {
                    // 回复我的评论
                    userLinkSpan = new UserLinkSpan(infoStr,color);
                    String meStr = mContext.getString(R.string.topic_post_me) + " ";
                    defaultStr = mContext.getString(R.string.topic_post_reply_to, meStr);
                    // This assumes the placeholder ends the formatted string. For example, if
                    // meStr is 3 chars and defaultStr is 12, the span starts at 9 and covers
                    // meStr.
                    startIndex = defaultStr.length() - meStr.length();
                } else{
                    userLinkSpan = new UserLinkSpan(infoStr,color1);
                    // A null name is treated as empty. The trailing space added below is counted
                    // by the extra -1, so a 3-char name in a 10-char string gives a start of 10 -
                    // 3 - 1 = 6, covering the name and the space.
                    String string = placeComment.getInformedUserName();
                    if (string == null) {
                        string = "";
                    }
                    defaultStr = mContext.getString(R.string.topic_post_reply_to, string) + " ";
                    startIndex = defaultStr.length() - string.length() - 1;
                }

                userLinkSpan.updateDrawState(new TextPaint());

                // The prefix is inserted at index 0, so the offsets computed on defaultStr apply
                // directly to the builder.
                stringBuilder.insert(0, defaultStr);
                stringBuilder.setSpan(userLinkSpan, startIndex, defaultStr.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // LinkMovementMethod is needed for the TextView to deliver taps to the link span.
                viewHolder.getContentView().setMovementMethod(LinkMovementMethod.getInstance());
            }

            viewHolder.getContentView().setText(stringBuilder);

            String photo = placeComment.getImageUrl();
            if (!TextUtils.isEmpty(photo)) {
                // URLs are separated by ';'. String.split drops trailing empty entries, so a
                // trailing ';' adds no extra photo.
                String[] urls = photo.split(";");
                //调整imageview的大小 , 默认是3个的
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.getPhotoView1().getLayoutParams();
                params.width = params.height = imageWidth;

                if (urls.length >= 3) {
                    viewHolder.getPhotoView1().setLayoutParams(params);
                    viewHolder.getPhotoView2().setLayoutParams(params);
                    viewHolder.getThirdImageView().setLayoutParams(params);
                } else if (urls.length == 2) {
                    viewHolder.getPhotoView1().setLayoutParams(params);
                    viewHolder.getPhotoView2().setLayoutParams(params);
                } else if (urls.length == 1) {
                    viewHolder.getPhotoView1().setLayoutParams(params);
                }

                viewHolder.getPhotoView1().setVisibility(urls.length >= 1 ? View.VISIBLE : View.GONE);
                viewHolder.getPhotoView2().setVisibility(urls.length >= 2 ? View.VISIBLE : View.GONE);//第 2张

                if (urls.length >= 3) {//第3张
                    viewHolder.getThirdImageView().setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getThirdImageView().setVisibility(View.GONE);
                }

                // imageCount is min(urls.length, 3). For example, 5 URLs load only 3 thumbnails.
                if (urls.length <= 3) { //已添加的图片
                    imageCount = urls.length;
                } else{//限制 最多显示3张
                    imageCount = 3;
                }

                ImageView imageView = null;
                // Index 2 loads into photoView3, while the visibility for that slot was set on
                // thirdImageView above.
                for (int i = 0; i < imageCount; i++) {

                    if (i == 0) {
                        imageView = viewHolder.getPhotoView1();
                    } else if (i == 1) {
                        imageView = viewHolder.getPhotoView2();
                    } else if (i == 2) {
                        imageView = viewHolder.getPhotoView3();
                    }

                    int size = sending? 8 : 12;
                    String compressedURl = GlideImageLoader.Companion.appendImagePath(urls[i], size);

                    GlideImageLoader.Companion.loadImage(imageView.getContext(), compressedURl, imageView, R.drawable.xingzhe_gray, R.drawable.xingzhe_gray);

                    // These tags are read back by imageClickListener to open the viewer at this
                    // photo within the full URL list.
                    imageView.setTag(R.id.topic_key_photo_current_index, i);
                    imageView.setTag(R.id.topic_key_photo_url_array, urls);
                    imageView.setOnClickListener(imageClickListener);
                }

                // With more than three URLs, the count view shows the total. For example, 5 URLs
                // put 5 into topic_image_num, even though only 3 are loaded.
                if (urls.length > 3) {//在第三张图片，蒙版后面显示更多的引文
                    viewHolder.getPhotoCountView().setVisibility(View.VISIBLE);
                    viewHolder.getPhotoCountView().setText(mContext.getString(R.string.topic_image_num, urls.length));
                } else{
                    viewHolder.getPhotoCountView().setVisibility(View.GONE);
                }

            } else {
                // With no photos, every image slot is hidden so a recycled row does not keep
                // earlier thumbnails.
                viewHolder.getPhotoView1().setVisibility(View.GONE);
                viewHolder.getPhotoView2().setVisibility(View.GONE);
                viewHolder.getThirdImageView().setVisibility(View.GONE);
                viewHolder.getPhotoCountView().setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * One listener is shared by all thumbnails; it relies on the two tags set in getView, and
     * passes the whole URL array so the viewer can reach photos beyond the third.
     */
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (int) v.getTag(R.id.topic_key_photo_current_index);
            String[] detail_pics = (String[]) v.getTag(R.id.topic_key_photo_url_array);

            // 查看大图
            ViewerUtils.viewPhotos((Activity) mContext, v, index, detail_pics);
        }
    };


    public void setOnUserClickListener(UserLongClickListener userClickListener) {
        this.userClickListener = userClickListener;
    }



    /**
     * Created once per inflated row and stored as its tag, so findViewById runs only on inflation,
     * not on every bind.
     */
    public class CommentViewHolder { //缓存

        private UserAvatarView avatarView;
        private TextView nameView;
        private LinearLayout userProfileView;
        private TextView createTimeView;
        private TextView contentView;
        private TextView photoCountView;
        private ImageView photoView1;
        private ImageView photoView2;
        private ImageView photoView3;
        private RelativeLayout thirdImageView;
        private LinearLayout addPictureLayout;
        private ViewGroup medalContainer;
        private ImageView replyIcon;    // 回复按钮

        public CommentViewHolder(View rootView) {
            bindViews(rootView);

        }

        private void bindViews(View rootView) {
            this.avatarView = rootView.findViewById(R.id.photoView);
            this.nameView = rootView.findViewById(R.id.nameView);
            this.medalContainer = rootView.findViewById(R.id.medal_container_layout);
            this.userProfileView = rootView.findViewById(R.id.userProfileView);
            this.createTimeView = rootView.findViewById(R.id.createTimeView);
            this.replyIcon = rootView.findViewById(R.id.bike_place_comment_reply);
            this.contentView = rootView.findViewById(R.id.contentView);
            this.photoView1 = rootView.findViewById(R.id.listphoto1);
            this.photoView2 = rootView.findViewById(R.id.listphoto2);
            this.photoView3 = rootView.findViewById(R.id.listphoto3);
            this.photoCountView = rootView.findViewById(R.id.photoCount);
            this.thirdImageView = rootView.findViewById(R.id.thirdImageView);
            this.addPictureLayout = rootView.findViewById(R.id.ll_add_picture);

        }

        public UserAvatarView getAvatarView() {
            return avatarView;
        }

        public TextView getNameView() {
            return nameView;
        }

        public ViewGroup getMedalContainer() {
            return medalContainer;
        }

        public TextView getCreateTimeView() {
            return createTimeView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getPhotoCountView() {
            return photoCountView;
        }

        public ImageView getPhotoView1() {
            return photoView1;
        }

        public ImageView getPhotoView2() {
            return photoView2;
        }

        public ImageView getPhotoView3() {
            return photoView3;
        }

        public RelativeLayout getThirdImageView() {
            return thirdImageView;
        }

        public ImageView getReplyIcon() {
            return replyIcon;
        }
    }

    /**
     *  user长按点击回调(回复)
     */
    public interface UserLongClickListener {
        /**
         * Receives the adapter position captured at bind time, from either an avatar long-click or
         * a reply-icon tap.
         */
        void onUserLongClick(int position);
    }

}
