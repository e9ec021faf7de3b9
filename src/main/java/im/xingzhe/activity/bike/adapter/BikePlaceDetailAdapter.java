/*
 * Binds each PlaceComment into a recycled row: author avatar, name and medals, a send status or
 * timestamp, the text with an optional linked reply-to prefix, and up to three square thumbnails
 * plus a total count. getView also requests the next page when one of the last two rows is bound.
 * Each thumbnail stores its index and the full URL array as view tags. The shared
 * imageClickListener reads those tags to open the photo viewer. Avatar long-clicks and reply taps
 * both report the row index through OnUserClickListener.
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
import im.xingzhe.mvp.presetner.UserProfileUtils;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.util.text.NoLineURLSpan;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.UserAvatarView;

public class BikePlaceDetailAdapter extends BaseListAdapter<PlaceComment> {

    private Context context;
    /**
     * Thumbnail side in pixels: a third of the given width after reserving 80dp, so width 1080
     * with dp2px(80) giving 240 yields (1080 - 240) / 3 = 280.
     */
    private int imageViewWidth;

    /**
     * Number of thumbnails loaded for the row being bound, recomputed on every bind as the photo
     * count capped at 3.
     */
    private int forLength = 0;

    public BikePlaceDetailAdapter(Context context, int width) {
        super(context);
        this.context = context;
        imageViewWidth = (width - DensityUtil.dp2px(80)) / 3;
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.mOnUserClickListener = onUserClickListener;
    }

    /**
     * Optional; while it is null, avatar long-clicks return false and reply taps do nothing.
     */
    private OnUserClickListener mOnUserClickListener;

    public interface OnUserClickListener {
        void onUserLongClick(int index);
    }

    /**
     * Reads the index and URL array that getView stored as tags and opens the viewer at that
     * index; the inherited mContext must be an Activity or the cast throws ClassCastException.
     */
    private View.OnClickListener imageClickListener = (view) -> {
        int currentIndex = (int) view.getTag(R.id.topic_key_photo_current_index);
        String[] imageUrl = (String[]) view.getTag(R.id.topic_key_photo_url_array);
        ViewerUtils.viewPhotos((Activity) BikePlaceDetailAdapter.this.mContext, view, currentIndex, imageUrl);
    };

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (dataSet.size() == 0) return null;

        // With 20 comments this fires when index 18 or 19 is bound, and only if loading is
        // enabled, not already running and a listener exists. loadingMore is set before the
        // callback so later rows don't request again until the flag is cleared.
        if (loadMoreEnabled && !loadingMore && index >= dataSet.size() - 2) {
            if (this.onLoadEndListener != null) {
                this.loadingMore = true;
                this.onLoadEndListener.onLoadEnd();
            }
        }
        // Viewer's id, compared with the reply target below; mContext must be an Activity whose
        // application is App.
        long newUserId = ((App) ((Activity) mContext).getApplication()).getUserId_2();
        int redColor = mContext.getResources().getColor(R.color.topic_text_red_color);
        // Recycled rows reuse the holder from their tag, so every view state set below must be set
        // again on each bind.
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.new_car_place_detail_adapter_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            final PlaceComment comment = dataSet.get(index);
            ServerUser author = comment.getServerUser();
            viewHolder.photoView.setAvatarMode(3);
            viewHolder.photoView.setAvatarForUrl(author.getPhotoUrl());
            viewHolder.photoView.setUserLevelText(author.getLevel());
            viewHolder.photoView.goToUserInfo(comment.getServerUser().getUserId(), author);
            // Listeners are replaced on each bind so a recycled row reports its current index;
            // returning true only when a callback exists consumes the long press.
            viewHolder.photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnUserClickListener != null) {
                        mOnUserClickListener.onUserLongClick(index);
                        return true;
                    }
                    return false;
                }
            });
            // Reply taps reuse the long-click callback, so the receiver gets the same index either
            // way.
            viewHolder.replyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUserClickListener != null) {
                        mOnUserClickListener.onUserLongClick(index);
                    }
                }
            });

            viewHolder.nameView.setText(author.getName());
            MedalUtil.showAvatarMedal(author.getMedalSmall(), viewHolder.medalContainer, author.getPlateNum(),
                    context, author.getUserAvatarMedals());

            // true while the comment is still queued or failed to send
            boolean isSending = false;
            // -1 and -2 are sentinel times for queued and failed posts, and both set isSending,
            // which later picks size 8 instead of 12 for the thumbnail paths. Other values are
            // formatted with DateUtil style 6.
            if (comment.getTime() == -1) {
                viewHolder.createTimeView.setText(R.string.post_queue_sending);
                viewHolder.createTimeView.setTextColor(mContext.getResources().getColor(R.color.global_blue_color));
                isSending = true;
            } else if (comment.getTime() == -2) {
                viewHolder.createTimeView.setText(R.string.post_queue_send_failed);
                viewHolder.createTimeView.setTextColor(mContext.getResources().getColor(R.color.global_red_color));
                isSending = true;
            } else {
                viewHolder.createTimeView.setTextColor(mContext.getResources().getColor(R.color.md_grey_500));
                viewHolder.createTimeView.setText(DateUtil.format(comment.getTime(), 6));
            }

            SpannableStringBuilder ssb = new SpannableStringBuilder(comment.getContent());

            // A positive id means this comment is a reply; the topic_post_reply_to prefix goes in
            // front of the text and only the target's part links to that user's profile.
            if (comment.getInformedUserId() > 0) {
                String userUrl = UserProfileUtils.buildUserViewURL(comment.getInformedUserId());
                int blueColor = mContext.getResources().getColor(R.color.global_blue_color);
                String text = null;
                int start = 0;
                NoLineURLSpan span = null;
                // For the viewer, the span covers the topic_post_me text and its trailing space in
                // redColor; start assumes the formatted string ends with that argument, e.g. a
                // 12-character text with a 3-character me gives a span from 9 to 12.
                if (newUserId == comment.getInformedUserId()) {
                    span = new NoLineURLSpan(userUrl, redColor);
                    String me = mContext.getString(R.string.topic_post_me) + " ";
                    text = mContext.getString(R.string.topic_post_reply_to, me);
                    start = text.length() - me.length();
                } else {
                    span = new NoLineURLSpan(userUrl, blueColor);
                    // A null name becomes empty so the offset arithmetic can't throw; the span
                    // covers the name and the appended space, e.g. a 10-character text and a
                    // 4-character name start at 10 - 4 - 1 = 5.
                    String name = comment.getInformedUserName();
                    name = (name == null) ? "" : name;
                    text = mContext.getString(R.string.topic_post_reply_to, name) + " ";
                    start = text.length() - name.length() - 1;
                }
                span.updateDrawState(new TextPaint());
                // Inserting at 0 keeps the offsets computed on text valid in ssb, with the span
                // ending where the comment body begins; LinkMovementMethod below makes the span
                // respond to taps.
                ssb.insert(0, text);
                ssb.setSpan(span, start, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                viewHolder.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
            viewHolder.contentView.setText(ssb);

            String imageUrl = comment.getImageUrl();
            // URLs arrive as one semicolon-separated string; a null or empty value hides every
            // photo view and the count.
            if (!TextUtils.isEmpty(imageUrl)) {
                String[] photoList = imageUrl.split(";");

                // One LayoutParams object, resized to an imageViewWidth square, is applied to as
                // many of the three slots as there are photos; for the third slot it goes to the
                // thirdImageView container.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.listphoto1.getLayoutParams();
                params.width = imageViewWidth;
                params.height = imageViewWidth;
                if (photoList.length >= 3) {
                    viewHolder.listphoto1.setLayoutParams(params);
                    viewHolder.listphoto2.setLayoutParams(params);
                    viewHolder.thirdImageView.setLayoutParams(params);
                } else if (photoList.length == 2) {
                    viewHolder.listphoto1.setLayoutParams(params);
                    viewHolder.listphoto2.setLayoutParams(params);
                } else if (photoList.length == 1) {
                    viewHolder.listphoto1.setLayoutParams(params);
                }

                // Unused slots are hidden so a recycled row doesn't keep photos from an earlier
                // comment.
                viewHolder.listphoto1.setVisibility(photoList.length >= 1 ? View.VISIBLE : View.GONE);
                viewHolder.listphoto2.setVisibility(photoList.length >= 2 ? View.VISIBLE : View.GONE);
                if (photoList.length >= 3) {
                    viewHolder.thirdImageView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.thirdImageView.setVisibility(View.GONE);
                }

                if (photoList.length <= 3) {
                    forLength = photoList.length;
                } else {
                    forLength = 3;
                }
                // Loads min(count, 3) thumbnails, e.g. 5 photos fill slots 0 to 2; slot 2 loads
                // into listphoto3, while its visibility was set on thirdImageView above.
                for (int i = 0; i < forLength; ++i) {
                    ImageView imageView = null;
                    if (i == 0) {
                        imageView = viewHolder.listphoto1;
                    } else if (i == 1) {
                        imageView = viewHolder.listphoto2;
                    } else if (i == 2) {
                        imageView = viewHolder.listphoto3;
                    }
                    int size = isSending ? 8 : 12;
                    String path = GlideUtils.Companion.appendImagePath(photoList[i], size);
                    GlideUtils.Companion.loadImage(imageView.getContext(),
                            path,
                            imageView,
                            R.drawable.xingzhe_gray,
                            R.drawable.xingzhe_gray);
                    // imageClickListener reads these back, so the viewer opens at i over the full
                    // list, including photos past the third.
                    imageView.setTag(R.id.topic_key_photo_current_index, i);
                    imageView.setTag(R.id.topic_key_photo_url_array, photoList);
                    imageView.setOnClickListener(imageClickListener);
                }
                // E.g. 5 photos show three thumbnails and a count of 5.
                if (photoList.length > 3) {
                    viewHolder.photoCount.setVisibility(View.VISIBLE);
                    viewHolder.photoCount.setText(mContext.getString(R.string.topic_image_num,
                            photoList.length));
                } else {
                    viewHolder.photoCount.setVisibility(View.GONE);
                }
            } else {
                viewHolder.listphoto1.setVisibility(View.GONE);
                viewHolder.listphoto2.setVisibility(View.GONE);
                viewHolder.thirdImageView.setVisibility(View.GONE);
                viewHolder.photoCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Child views are looked up once per inflated row, so rebinding skips findViewById.
     */
    public class ViewHolder {

        private ImageView replyView;
        private LinearLayout userProfileView;
        private UserAvatarView photoView;
        private TextView nameView;
        /**
         * 用户勋章容器
         */
        private ViewGroup medalContainer;
        private TextView createTimeView;
        private TextView contentView;
        private ImageView listphoto1;
        private ImageView listphoto2;
        private ImageView listphoto3;
        private TextView photoCount;
        private RelativeLayout thirdImageView;

        private LinearLayout llAddPicture;

        private void bindView(View viewRoot) {
            photoView = (UserAvatarView) viewRoot.findViewById(R.id.photoView);
            nameView = (TextView) viewRoot.findViewById(R.id.nameView);
            medalContainer = (ViewGroup) viewRoot.findViewById(R.id.medal_container_layout);
            userProfileView = (LinearLayout) viewRoot.findViewById(R.id.userProfileView);
            createTimeView = (TextView) viewRoot.findViewById(R.id.createTimeView);
            replyView = (ImageView) viewRoot.findViewById(R.id.bike_place_comment_reply);
            contentView = (TextView) viewRoot.findViewById(R.id.contentView);
            listphoto1 = (ImageView) viewRoot.findViewById(R.id.listphoto1);
            listphoto2 = (ImageView) viewRoot.findViewById(R.id.listphoto2);
            listphoto3 = (ImageView) viewRoot.findViewById(R.id.listphoto3);
            photoCount = (TextView) viewRoot.findViewById(R.id.photoCount);
            thirdImageView = (RelativeLayout) viewRoot.findViewById(R.id.thirdImageView);
            llAddPicture = (LinearLayout) viewRoot.findViewById(R.id.ll_add_picture);
        }

        public ViewHolder(View convertView) {
            bindView(convertView);
        }
    }
}
