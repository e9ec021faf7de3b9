/*
 * Binds Topic items to inflated topic rows and, through inherited flags, asks for more data as the
 * list nears its end. getView first checks whether to fire the load-more listener, then fills a
 * cached TopicViewHolder: author name (colored differently for the signed-in user), title, time,
 * content, counts, avatar with its click-through to the user page, top and essence tags,
 * certificate frame, medals, and up to three square photo thumbnails sized from the width given to
 * the constructor. Every visual state is set on each bind since rows are recycled.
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
import im.xingzhe.util.AppLog;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class TopicAdapter extends BaseListAdapter<Topic> {

    /**
     * Same context passed to the superclass; used here only for the medal call.
     */
    private Context context;
    /**
     * Set to the smaller of the photo count and 3 in each bind that has photos, and read only by
     * the loading loop; binds without photos leave it unchanged.
     */
    private int displayedPhotoCount = 0;
    private int imageSideLength;

    public TopicAdapter(Context context, List<Topic> dataSet, int width) {
        super(context, dataSet);
        this.context = context;
        // Three equal squares share the width left after 80dp, using integer division: width 1080
        // with 80dp as 240px leaves 840, so each side is 280px.
        imageSideLength = (width - DensityUtils.dp2px(80.0F)) / 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppLog.d("position = " + position + " size = " + dataSet.size() + " , " + loadingMore + ", " + loadMoreEnabled);
        // load more
        if (loadMoreEnabled && !loadingMore && (position >= (dataSet.size() - 2))) {
            // Reached when load-more is on, no request is pending and the row is one of the last
            // two, e.g. positions 18 and 19 of 20, or any position when the list is empty. The
            // flag is raised before the callback so rows drawn meanwhile don't request again; it
            // stays raised until something clears it, and with no listener nothing changes.
            if (null != onLoadEndListener) {
                loadingMore = true;
                onLoadEndListener.onLoadEnd();
            }
        }
        // ui
        TopicViewHolder holder = null;
        // New rows are inflated once and tagged with their holder; recycled rows reuse that
        // holder, so view lookups happen once per row.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_item,
                    parent, false);
            holder = new TopicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        // With no data the row is returned unbound, which also keeps dataSet.get from running on
        // an empty list.
        if (dataSet.size() <= 0) {
            return convertView;
        }

        Topic topic = dataSet.get(position);

        /*
         * 设置显示数据
         */
        String nickName = topic.getServerUser().getName();
        if (!TextUtils.isEmpty(nickName)) {
            TopicViewHolder.getNameView(holder).setVisibility(View.VISIBLE);
            TopicViewHolder.getNameView(holder).setText(nickName);
            // Requires mContext to be an Activity whose application is an App; otherwise this cast
            // throws.
            App application = (App) ((Activity) mContext).getApplication();
            // Counts as the current user only when someone is signed in and the ids match, which
            // picks the first color below rather than the second.
            boolean isMe = application.isUserSignin() && application.getUserId_2() == topic.getServerUser().getUserId();
            TopicViewHolder.getNameView(holder).setTextColor(isMe ? Color.parseColor("#c53334") : Color.parseColor("#333333"));
        } else {
            TopicViewHolder.getNameView(holder).setVisibility(View.GONE);
        }

        boolean topicTitleEmpty = TextUtils.isEmpty(topic.getTitle());
        TopicViewHolder.getTitleView(holder).setVisibility(topicTitleEmpty ? View.GONE : View.VISIBLE);
        if (!topicTitleEmpty) {
            TopicViewHolder.getTitleView(holder).setText(topic.getTitle());
        }
        TopicViewHolder.getUpdateTimeView(holder).setText(DateTimeUtil.format(topic.getCreateTime(), 13));
        TopicViewHolder.getContentView(holder).setText(topic.getContentWithTop());
        // Counts are turned into strings because TextView.setText(int) would read the number as a
        // string resource id.
        TopicViewHolder.getCommentCountView(holder).setText((topic.getCommentCount() + ""));
        TopicViewHolder.getViewCountView(holder).setText((topic.getViewCount() + ""));
        TopicViewHolder.getAvatarView(holder).setTag(topic.getServerUser());
        // A new listener replaces the old one on each bind, so a recycled avatar opens the user of
        // the topic now shown.
        TopicViewHolder.getAvatarView(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long userId = topic.getServerUser().getUserId();
                UserDisplayHelper.getInstance().goToUserInfo(mContext, userId, topic.getServerUser());
            }
        });
        /**
         * 置顶、精华标记
         */
        if (topic.isTop() && topic.getTopicState() == 1) {
            // Every branch sets both tags, since a recycled row may still show the tags of an
            // earlier topic.
            TopicViewHolder.getTopView(holder).setVisibility(View.VISIBLE);
            TopicViewHolder.getEssenceView(holder).setVisibility(View.VISIBLE);
        } else if (topic.isTop() && topic.getTopicState() == 0) {
            TopicViewHolder.getTopView(holder).setVisibility(View.VISIBLE);
            TopicViewHolder.getEssenceView(holder).setVisibility(View.GONE);
        } else if (!topic.isTop() && topic.getTopicState() == 1) {
            TopicViewHolder.getTopView(holder).setVisibility(View.GONE);
            TopicViewHolder.getEssenceView(holder).setVisibility(View.VISIBLE);
        } else {
            // Also reached when isTop is true but the state is neither 0 nor 1, so both tags are
            // hidden then.
            TopicViewHolder.getTopView(holder).setVisibility(View.GONE);
            TopicViewHolder.getEssenceView(holder).setVisibility(View.GONE);
        }
        TopicViewHolder.getAvatarView(holder).setAvatarMode(3);
        TopicViewHolder.getAvatarView(holder).setAvatarForUrl(topic.getServerUser().getPhotoUrl());
        TopicViewHolder.getAvatarView(holder).setUserLevelText(topic.getServerUser().getLevel());
        /**
         * 专业证书相关
         */
        boolean isShowAvatarFrame=false;
        // A non-empty pro name turns the avatar frame on and sets its title; otherwise both are
        // reset. The same flag is passed on to the medal display.
        if(topic.getServerUser().getProName()!=null && !topic.getServerUser().getProName().isEmpty()){
            TopicViewHolder.getAvatarView(holder).isShowAvatarFrame(true);
            TopicViewHolder.getAvatarView(holder).setProTitle(topic.getServerUser().getProName());
            isShowAvatarFrame=true;
        }else{
            TopicViewHolder.getAvatarView(holder).isShowAvatarFrame(false);
            TopicViewHolder.getAvatarView(holder).setProTitle(null);
            isShowAvatarFrame=false;
        }
         /*
         * 头像勋章显示
         */
        AvatarMedals.showAvatarMedal(topic.getServerUser().getMedalSmall(), TopicViewHolder.getMedalContainer(holder),
                topic.getServerUser().getPlateNum(),isShowAvatarFrame,context,
                topic.getServerUser().getUserAvatarMedals(),topic.getServerUser().getLicenseNumberSkin(),
                topic.getServerUser().getLicenseNumberColor());
        // 图片
        String url = topic.getPhotoUrl();
        // A missing URL, or one not starting with "http", hides all three photo slots and the
        // counter.
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            TopicViewHolder.getPhoto1View(holder).setVisibility(View.GONE);
            TopicViewHolder.getPhoto2View(holder).setVisibility(View.GONE);
            TopicViewHolder.getPhoto3View(holder).setVisibility(View.GONE);
            TopicViewHolder.getPhotoCountView(holder).setVisibility(View.GONE);
        } else {
            // The value holds several addresses separated by ';'; String.split drops trailing
            // empty parts, so two addresses followed by a final ';' still give 2 entries, not 3.
            final String[] photoUrls = url.split(";");
            // 图片大小
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)TopicViewHolder.getPhoto1View(holder).getLayoutParams();
            // This one params object, taken from the first photo, is set on the other photos as
            // well, so all share the square size.
            lp.width = lp.height = imageSideLength;
            // Only slots that will be visible get the square params; the rest are hidden just
            // below.
            if (photoUrls.length >= 3) {
                TopicViewHolder.getPhoto1View(holder).setLayoutParams(lp);
                TopicViewHolder.getPhoto2View(holder).setLayoutParams(lp);
                TopicViewHolder.getPhoto3View(holder).setLayoutParams(lp);
            } else if (photoUrls.length == 2) {
                TopicViewHolder.getPhoto1View(holder).setLayoutParams(lp);
                TopicViewHolder.getPhoto2View(holder).setLayoutParams(lp);
            } else if (photoUrls.length == 1) {
                TopicViewHolder.getPhoto1View(holder).setLayoutParams(lp);
            }

            // Each slot shows only when there are at least that many photos, e.g. 2 photos show
            // slots one and two and hide the third.
            TopicViewHolder.getPhoto1View(holder).setVisibility(photoUrls.length >= 1 ? View.VISIBLE : View.GONE);
            TopicViewHolder.getPhoto2View(holder).setVisibility(photoUrls.length >= 2 ? View.VISIBLE : View.GONE);
            TopicViewHolder.getPhoto3View(holder).setVisibility(photoUrls.length >= 3 ? View.VISIBLE : View.GONE);

            if (photoUrls.length <= 3) {
                displayedPhotoCount = photoUrls.length;
            } else {
                displayedPhotoCount = 3;
            }

            // Slot i gets photo i; photoIndex is a per-iteration final copy because the click
            // handler can only capture effectively final locals, and i keeps changing.
            for (int i = 0; i < displayedPhotoCount; i++) {
                final int photoIndex = i;
                ImageView imageView = null;
                if (i == 0) {
                    imageView = TopicViewHolder.getPhoto1View(holder);
                } else if (i == 1) {
                    imageView = TopicViewHolder.getPhoto2View(holder);
                } else if (i == 2) {
                    imageView = TopicViewHolder.getPhoto3View(holder);
                }
                GlideImageLoader.Companion imageLoader = GlideImageLoader.Companion;
                String imageUrl = imageLoader.appendImagePath(photoUrls[i], 12);
                imageLoader.loadImage(imageView.getContext(), imageUrl, imageView, R.drawable.xingzhe_default_icon);
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The viewer receives every URL, including those past the third, opening
                        // at the tapped one: with 5 photos, tapping the third slot opens index 2
                        // of 5.
                        ViewerUtils.viewPhotos((Activity) mContext, v, photoIndex, photoUrls);
                    }
                });
            }
            // The total is shown only when photos exceed the three slots, e.g. 5 photos shows a
            // count of 5.
            if (photoUrls.length > 3) {
                TopicViewHolder.getPhotoCountView(holder).setVisibility(View.VISIBLE);
                TopicViewHolder.getPhotoCountView(holder).setText("共" + photoUrls.length + "张");
            } else {
                TopicViewHolder.getPhotoCountView(holder).setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Holds one row's child views, looked up once in bindViews; the static getters return them
     * from the holder given.
     */
    public class TopicViewHolder {
        public View itemView;

        private TextView nameView;
        private TextView updateTimeView;
        private TextView titleView;
        private TextView contentView;
        private TextView commentCountView;
        private TextView viewCountView;
        private UserAvatarView avatarView;
        private TextView topTag;
        private TextView essenceTag;
        private ImageView photo1View;
        private ImageView photo2View;
        private ImageView photo3View;
        private TextView photoCountView;
        private LinearLayout medalContainer;

        static TextView getNameView(TopicViewHolder holder) {
            return holder.nameView;
        }

        static TextView getTitleView(TopicViewHolder holder) {
            return holder.titleView;
        }

        static TextView getUpdateTimeView(TopicViewHolder holder) {
            return holder.updateTimeView;
        }

        static TextView getContentView(TopicViewHolder holder) {
            return holder.contentView;
        }

        static TextView getCommentCountView(TopicViewHolder holder) {
            return holder.commentCountView;
        }

        static TextView getViewCountView(TopicViewHolder holder) {
            return holder.viewCountView;
        }

        static UserAvatarView getAvatarView(TopicViewHolder holder) {
            return holder.avatarView;
        }

        static TextView getTopView(TopicViewHolder holder) {
            return holder.topTag;
        }

        static TextView getEssenceView(TopicViewHolder holder) {
            return holder.essenceTag;
        }

        static ImageView getPhoto1View(TopicViewHolder holder) {
            return holder.photo1View;
        }

        static ImageView getPhoto2View(TopicViewHolder holder) {
            return holder.photo2View;
        }

        static ImageView getPhoto3View(TopicViewHolder holder) {
            return holder.photo3View;
        }

        static LinearLayout getMedalContainer(TopicViewHolder holder){
                    return holder.medalContainer;
        }
        static TextView getPhotoCountView(TopicViewHolder holder) {
            return holder.photoCountView;
        }

        public TopicViewHolder(View itemView) {
            this.itemView = itemView;
            bindViews(itemView);
        }

        private void bindViews(View v) {
            nameView = (TextView) v.findViewById(R.id.nameView);
            updateTimeView = (TextView) v.findViewById(R.id.updateTimeView);
            titleView = (TextView) v.findViewById(R.id.titleView);
            contentView = (TextView) v.findViewById(R.id.contentView);
            commentCountView = (TextView) v.findViewById(R.id.commentCountView);
            viewCountView = (TextView) v.findViewById(R.id.viewCountView);
            // The avatar is the view with id photoView, not one of the listphoto thumbnails.
            avatarView = (UserAvatarView) v.findViewById(R.id.photoView);
            topTag = (TextView) v.findViewById(R.id.topicTop);
            essenceTag = (TextView) v.findViewById(R.id.topicEssence);
            photo1View = (ImageView) v.findViewById(R.id.listphoto1);
            photo2View = (ImageView) v.findViewById(R.id.listphoto2);
            photo3View = (ImageView) v.findViewById(R.id.listphoto3);
            photoCountView = (TextView) v.findViewById(R.id.photoCount);
            medalContainer =(LinearLayout)v.findViewById(R.id.medal_container_layout);
        }

    }

}
