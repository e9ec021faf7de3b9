/*
 * Shows the user's own forum posts in a list. Each row has the author's name, avatar, level, pro
 * title and medals, the title, time, content and counters, top and essence badges, and up to three
 * square photo thumbnails. Rows are inflated once and reused through a ViewHolder kept in the
 * view's tag. Binding also calls the inherited load-end listener when either of the last two rows
 * is bound, guarded by the loadingMore flag. The context must be an Activity whose application is
 * App, because binding casts it to both.
 */
package im.xingzhe.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.Topic;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.Log;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.util.UserAvatarUtil;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

// 我的帖子adapter
public class TopicMyPostAdapter extends BaseListAdapter<Topic> {
    /**
     * Holds the same context as the base class's mContext; it is only passed on to MedalUtil.
     */
    private Context context;

    public TopicMyPostAdapter(Context context, List<Topic> list, int screenWidth) {
        super(context, list);
        this.context = context;
        // 三个图片平分宽度
        imageViewWidth = (screenWidth - DensityUtil.dp2px(80)) / 3;
    }

    /**
     * Holds the row's views, found once at creation, so later bindings skip findViewById.
     */
    public class ViewHolder {

        public View view;

        private TextView nameView;
        private TextView updateTimeView;
        private TextView titleView;
        private TextView contentView;
        private TextView commentCountView;
        private TextView viewCountView;
        private UserAvatarView photoView;
        private TextView topicTop;
        private TextView topicEssence;
        private ImageView listphoto1;
        private ImageView listphoto2;
        private ImageView listphoto3;
        private TextView photoCount;

        private LinearLayout medalContainer;

        public ViewHolder(View v) {
            this.view = v;
            bindView(view);
        }// end constructor

        private void bindView(View v) {
            nameView = (TextView) v.findViewById(R.id.nameView);
            updateTimeView = (TextView) v.findViewById(R.id.updateTimeView);
            titleView = (TextView) v.findViewById(R.id.titleView);
            contentView = (TextView) v.findViewById(R.id.contentView);
            commentCountView = (TextView) v.findViewById(R.id.commentCountView);
            viewCountView = (TextView) v.findViewById(R.id.viewCountView);
            photoView = (UserAvatarView) v.findViewById(R.id.photoView);
            topicTop = (TextView) v.findViewById(R.id.topicTop);
            topicEssence = (TextView) v.findViewById(R.id.topicEssence);

            listphoto1 = (ImageView) v.findViewById(R.id.listphoto1);
            listphoto2 = (ImageView) v.findViewById(R.id.listphoto2);
            listphoto3 = (ImageView) v.findViewById(R.id.listphoto3);
            photoCount = (TextView) v.findViewById(R.id.photoCount);
            medalContainer = (LinearLayout) v.findViewById(R.id.medal_container_layout);
        }
    }

    /**
     * Used only within one getView call: the number of thumbnails to fill, capped at 3.
     */
    private int forLength = 0;
    private int imageViewWidth;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        Log.d("position = " + position + " size = " + dataSet.size() + " , " + loadingMore + ", " + loadMoreEnabled);
        // With 20 items, binding position 18 or 19 fires the listener. loadingMore stays true
        // afterwards, so later rows do not fire it again until the flag is set back to false.
        if (loadMoreEnabled && !loadingMore && position >= dataSet.size() - 2 && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }
        if (convertView == null) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.topic_item, parent, false);
            viewHolder = new ViewHolder(v);
            v.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // With an empty data set the row is returned without binding.
        if (dataSet.size() <= 0) {
            return viewHolder.view;
        }

        final Topic topic = dataSet.get(position);
        String nickname = topic.getServerUser().getName();
        if (!TextUtils.isEmpty(nickname)) {
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.nameView.setText(nickname);
            App application = (App) ((Activity)mContext).getApplication();
            // The name turns red only when a user is signed in and that user wrote the post.
            boolean isMe = application.isUserSignin() && application.getUserId_2() == topic.getServerUser().getUserId();
            viewHolder.nameView.setTextColor(isMe ? Color.parseColor("#c53334")//红色
                    : Color.parseColor("#333333"));//黑色
        } else {
            viewHolder.nameView.setVisibility(View.GONE);
        }
        boolean hasTitle = !TextUtils.isEmpty(topic.getTitle());
        viewHolder.titleView.setVisibility(hasTitle ? View.VISIBLE : View.GONE);
        if (hasTitle) {
            viewHolder.titleView.setText(topic.getTitle());
        }
        viewHolder.updateTimeView.setText(DateUtil.format(topic.getCreateTime(), 13));
        viewHolder.contentView.setText(topic.getContentWithTop());
        viewHolder.commentCountView.setText(topic.getCommentCount() + "");
        viewHolder.viewCountView.setText(topic.getViewCount()+"");

        // 点击头像跳转
        viewHolder.photoView.setTag(topic.getServerUser());
        // The click opens the author's profile, using the topic captured for this binding.
        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAvatarUtil.getInstance().goToUserInfo(mContext, topic.getServerUser().getUserId(), topic.getServerUser());
            }
        });
        // A topic state of 1 shows the essence badge and isTop shows the top badge. With isTop set
        // and a state other than 0 or 1, the final branch hides both badges.
        if (topic.isTop() && topic.getTopicState() == 1) {
            viewHolder.topicTop.setVisibility(View.VISIBLE);
            viewHolder.topicEssence.setVisibility(View.VISIBLE);
        } else if (topic.isTop() && topic.getTopicState() == 0) {
            viewHolder.topicTop.setVisibility(View.VISIBLE);
            viewHolder.topicEssence.setVisibility(View.GONE);
        } else if (!topic.isTop() && topic.getTopicState() == 1) {
            viewHolder.topicTop.setVisibility(View.GONE);
            viewHolder.topicEssence.setVisibility(View.VISIBLE);
        } else {
            viewHolder.topicTop.setVisibility(View.GONE);
            viewHolder.topicEssence.setVisibility(View.GONE);
        }
        viewHolder.photoView.setAvatarMode(3);
        viewHolder.photoView.setAvatarForUrl(topic.getServerUser().getPhotoUrl());
        viewHolder.photoView.setUserLevelText(topic.getServerUser().getLevel());
        boolean viewProTitle;
        // A non-empty pro name shows the avatar frame and the title. viewProTitle tells MedalUtil
        // whether a pro title is on display.
        if (topic.getServerUser().getProName() != null && !topic.getServerUser().getProName().isEmpty()) {
            viewHolder.photoView.isShowAvatarFrame(true);
            viewHolder.photoView.setProTitle(topic.getServerUser().getProName());
            viewProTitle = true;
        } else {
            viewHolder.photoView.isShowAvatarFrame(false);
            viewHolder.photoView.setProTitle(null);
            viewProTitle = false;
        }
        MedalUtil.showAvatarMedal(topic.getServerUser().getMedalSmall(), viewHolder.medalContainer,
                topic.getServerUser().getPlateNum(), viewProTitle,context,topic.getServerUser().getUserAvatarMedals(),topic.getServerUser().getLicenseNumberSkin(), topic.getServerUser().getLicenseNumberColor());
        String photoUrl = topic.getPhotoUrl();
        if (!TextUtils.isEmpty(photoUrl) && photoUrl.startsWith("http")) {
            final String[] array = photoUrl.split(";");
            // One LayoutParams object, taken from the first image and resized to the square width,
            // is shared by each visible image.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.listphoto1.getLayoutParams();
            layoutParams.width = imageViewWidth;
            layoutParams.height = imageViewWidth;
            if (array.length >= 3) {
                viewHolder.listphoto1.setLayoutParams(layoutParams);
                viewHolder.listphoto2.setLayoutParams(layoutParams);
                viewHolder.listphoto3.setLayoutParams(layoutParams);
            } else if (array.length == 2) {
                viewHolder.listphoto1.setLayoutParams(layoutParams);
                viewHolder.listphoto2.setLayoutParams(layoutParams);
            } else if (array.length == 1) {
                viewHolder.listphoto1.setLayoutParams(layoutParams);
            }

            // For example, two URLs show the first two images and hide the third.
            viewHolder.listphoto1.setVisibility(array.length >= 1 ? View.VISIBLE : View.GONE);
            viewHolder.listphoto2.setVisibility(array.length >= 2 ? View.VISIBLE : View.GONE);
            viewHolder.listphoto3.setVisibility(array.length >= 3 ? View.VISIBLE : View.GONE);
            // forLength ends up as the smaller of the URL count and 3.
            if (array.length <= 3) {
                forLength = array.length;
            } else {
                forLength = 3;
            }

            for (int i = 0; i < forLength; i++) {
                ImageView imageView = null;
                if (i == 0) {
                    imageView = viewHolder.listphoto1;
                } else if (i == 1) {
                    imageView = viewHolder.listphoto2;
                } else if (i == 2) {
                    imageView = viewHolder.listphoto3;
                }
                // Thumbnails load the URL as transformed by appendImagePath, while the viewer
                // below receives the untransformed array.
                String lowPhotoUrl = GlideUtils.Companion.appendImagePath(array[i], 12);

                GlideUtils.Companion.loadImage(imageView.getContext(), lowPhotoUrl, imageView, R.drawable.xingzhe_default_icon);
                // Copies the loop index into a final local so the listener opens the viewer at
                // this image.
                final int curIndex = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 使用自定义查看器 大图预览
                        ViewerUtils.viewPhotos((Activity) mContext, view, curIndex, array);
                    }
                });

            }
            // With more than three photos, for example five, three thumbnails show and the counter
            // reads "共5张".
            if (array.length > 3) {
                viewHolder.photoCount.setVisibility(View.VISIBLE);
                viewHolder.photoCount.setText("共" + array.length + "张");
            } else {
                viewHolder.photoCount.setVisibility(View.GONE);
            }
        } else {
            // Hides every photo view so a recycled row does not keep images from another post.
            viewHolder.listphoto1.setVisibility(View.GONE);
            viewHolder.listphoto2.setVisibility(View.GONE);
            viewHolder.listphoto3.setVisibility(View.GONE);
            viewHolder.photoCount.setVisibility(View.GONE);
        }

        return viewHolder.view;
    }


}
