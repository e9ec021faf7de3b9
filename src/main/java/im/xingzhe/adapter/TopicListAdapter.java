/*
 * Binds topics into list rows: the author name and avatar with medals, the title, the send state
 * or update time, the content, comment and view counts, the top and essence badges, and up to
 * three photo thumbnails. getView also asks for the next page when a row near the end is bound,
 * using the loadMoreEnabled, loadingMore and onLoadEndListener state it shares with
 * BaseListAdapter. It also logs a view event for each bound topic. Clicks go to two shared
 * listeners that read what they need from view tags set during binding. mContext must be an
 * Activity, because binding and photo clicks cast it.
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

import androidx.core.view.ViewCompat;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.ali.behavior.BehaviorTracker;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.Topic;
import im.xingzhe.util.AvatarMedals;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.util.DensityUtils;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class TopicListAdapter extends BaseListAdapter<Topic> {
    private Context context;
    /**
     * Side length in pixels of each square photo thumbnail, fixed at construction.
     */
    private int photoSize;
    private int pageState;

    private int defaultIndex = 0;

    public TopicListAdapter(Context ctx, List<Topic> dataSet , int displayWith) {
        super(ctx, dataSet);
        context = ctx;
        // The three thumbnails share the width left after 80 dp. If dp2px(80) returns 240 and
        // displayWith is 1080, each thumbnail is (1080 - 240) / 3 = 280 px.
        this.photoSize = (displayWith - DensityUtils.dp2px(80.0F))/3;
    }

    /**
     * Calls setVisibility only when the new value differs from the current one.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * One instance serves every avatar. It opens the ServerUser that getView last stored in the
     * tapped avatar's tag, so a click always follows the row's current topic.
     */
    private View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ServerUser user = (ServerUser) v.getTag();
            UserDisplayHelper.getInstance()
                    .goToUserInfo(mContext, user.getUserId(), user);
        }
    };

    /**
     * Reads the photo index and the whole URL array from the tapped thumbnail's tags and passes
     * both to viewPhotos. getView sets these tags together with this listener.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int current = (int) v.getTag(R.id.topic_key_photo_current_index);
            String[] urls = (String[]) v.getTag(R.id.topic_key_photo_url_array);

            ViewerUtils.viewPhotos((Activity) mContext, v, current, urls);
        }
    };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Requests more data once a row among the last two positions is bound: with 20 topics,
        // binding position 18 or 19 fires it. loadingMore is set first, so further binds make no
        // new call while it stays true.
        if (loadMoreEnabled
                && !loadingMore
                && position >= dataSet.size() - 2
                && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        TopicViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.topic_item,parent, false);
            viewHolder = new TopicViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TopicViewHolder) convertView.getTag();
        }

        // With an empty dataSet the inflated or recycled row is returned unbound.
        if (dataSet.size() > 0) {
            Topic topic = dataSet.get(position);
            // Submitted on every bind, so a topic scrolled away and back is logged again.
            BehaviorTracker.topic().view().item(String.valueOf(topic.getServerId())).submit();

            //设置用户
            String name = topic.getServerUser().getName();
            if (!TextUtils.isEmpty(name)) {
                setViewVisibility(TopicViewHolder.getNameView(viewHolder), View.VISIBLE);
                TopicViewHolder.getNameView(viewHolder).setText(name);
                App app = (App) ((Activity) mContext).getApplication();
                // The name gets the highlight color only when a signed-in user's ID equals the
                // author's ID. Everyone else gets the default color, which also resets recycled
                // rows.
                boolean isMine = app.isUserSignin() && app.getUserId_2() == topic.getServerUser().getUserId();
                TopicViewHolder.getNameView(viewHolder).setTextColor(isMine ? Color.parseColor("#c53334") : Color.parseColor("#333333"));
            } else {
                setViewVisibility(TopicViewHolder.getNameView(viewHolder), View.GONE);
            }
            //设置标题
            boolean isTitleBlank = TextFormatUtils.isEmptyOrNull(topic.getTitle());
            // A null or empty title hides the view. Its old text stays but cannot be seen.
            setViewVisibility(TopicViewHolder.getTitleView(viewHolder), isTitleBlank ? View.GONE : View.VISIBLE);
            if (!isTitleBlank) {
                TopicViewHolder.getTitleView(viewHolder).setText(topic.getTitle());
            }

            boolean sending = false;
            // Update times of -1 and -2 replace the date with the post_queue_sending text in blue
            // or the post_queue_send_failed text in red. Both set sending, which later selects
            // appendImagePath's second argument.
            if (topic.getUpdateTime() == -1) {
                TopicViewHolder.getUpdateTimeView(viewHolder).setText(R.string.post_queue_sending);
                TopicViewHolder.getUpdateTimeView(viewHolder).setTextColor(
                        mContext.getResources().getColor(R.color.global_blue_color));
                sending = true;
            } else if (topic.getUpdateTime() == -2) {
                TopicViewHolder.getUpdateTimeView(viewHolder).setText(R.string.post_queue_send_failed);
                TopicViewHolder.getUpdateTimeView(viewHolder).setTextColor(
                        mContext.getResources().getColor(R.color.global_red_color));
                sending = true;
            } else {
                // Any other value is formatted by DateTimeUtil.format with 6. The grey color
                // resets a row recycled from a sending one.
                TopicViewHolder.getUpdateTimeView(viewHolder).setText(
                        DateTimeUtil.format(topic.getUpdateTime(), 6));
                TopicViewHolder.getUpdateTimeView(viewHolder).setTextColor(
                        mContext.getResources().getColor(R.color.md_grey_500));
                sending = false;
            }

            TopicViewHolder.getContentView(viewHolder).setText(topic.getContentWithTop());
            TopicViewHolder.getCommentCountView(viewHolder).setText(
                    topic.getCommentCount() + "");
            TopicViewHolder.getViewCountView(viewHolder).setText(topic.getViewCount() + "");
            // The avatar carries its author as a tag, which userClickListener reads.
            TopicViewHolder.getAvatarView(viewHolder).setTag(topic.getServerUser());
            TopicViewHolder.getAvatarView(viewHolder).setOnClickListener(userClickListener);

            // In effect, the top badge shows for a top topic whose state is 0 or 1, and the
            // essence badge shows for state 1. Any other state hides both, even on a top topic:
            // isTop true with state 2 falls through to the last branch.
            if (topic.isTop() && topic.getTopicState() == 1) {//置顶且精华
                setViewVisibility(TopicViewHolder.getTopView(viewHolder), View.VISIBLE);
                setViewVisibility(TopicViewHolder.getEssenceView(viewHolder), View.VISIBLE);
            } else if (topic.isTop() && topic.getTopicState() == 0) {//置顶非精华
                setViewVisibility(TopicViewHolder.getTopView(viewHolder), View.VISIBLE);
                setViewVisibility(TopicViewHolder.getEssenceView(viewHolder), View.GONE);
            } else if (!topic.isTop() && topic.getTopicState() == 1) {//非置顶但精华
                setViewVisibility(TopicViewHolder.getTopView(viewHolder), View.GONE);
                setViewVisibility(TopicViewHolder.getEssenceView(viewHolder), View.VISIBLE);
            } else {
                setViewVisibility(TopicViewHolder.getTopView(viewHolder), View.GONE);
                setViewVisibility(TopicViewHolder.getEssenceView(viewHolder), View.GONE);
            }

            // Mode, URL, level, frame and pro title are all set on every bind, so none carry over
            // from a recycled row.
            TopicViewHolder.getAvatarView(viewHolder).setAvatarMode(3);
            TopicViewHolder.getAvatarView(viewHolder).setAvatarForUrl(topic.getServerUser().getPhotoUrl());
            //设置头像等级

            TopicViewHolder.getAvatarView(viewHolder).setUserLevelText(topic.getServerUser().getLevel());
            boolean isAvatarMedal = false;
            // A null or empty pro name removes the frame and the pro title. A present one shows
            // both and sets isAvatarMedal, which is passed on to showAvatarMedal.
            if (topic.getServerUser().getProName() == null || topic.getServerUser().getProName().isEmpty()) {
                TopicViewHolder.getAvatarView(viewHolder).isShowAvatarFrame(false);
                TopicViewHolder.getAvatarView(viewHolder).setProTitle(null);
            } else {
                isAvatarMedal = true;
                TopicViewHolder.getAvatarView(viewHolder).isShowAvatarFrame(true);
                TopicViewHolder.getAvatarView(viewHolder).setProTitle(topic.getServerUser().getProName()); ;
            }
            // Passes the author's small medal, plate number, avatar medals, license skin and
            // color, and the isAvatarMedal flag to AvatarMedals, with medalContainer as the
            // target.
            AvatarMedals.showAvatarMedal(topic.getServerUser().getMedalSmall(),
                    TopicViewHolder.getMedalContainer(viewHolder), topic.getServerUser().getPlateNum(), isAvatarMedal, context,
                    topic.getServerUser().getUserAvatarMedals(), topic.getServerUser().getLicenseNumberSkin(),
                    topic.getServerUser().getLicenseNumberColor());

            String photoString = topic.getPhotoUrl();
            // With no photo string, every thumbnail is hidden and loses its click listener, so a
            // recycled row cannot open a previous topic's photos.
            if (TextUtils.isEmpty(photoString)) {
                for (ImageView pv : TopicViewHolder.getPhotoViews(viewHolder)) {
                    setViewVisibility(pv, View.GONE);
                    pv.setOnClickListener(null);
                }
                setViewVisibility(TopicViewHolder.getPhotoCountView(viewHolder), View.GONE);
            } else {
                // URLs are separated by ';'. Java's split drops trailing empty parts, so 'a;b;'
                // gives two URLs. An empty middle part, as in 'a;;b', stays in the array as an
                // empty URL.
                String[] photos = photoString.split(";");
                // More than three photos shows the total count. For example, four URLs show three
                // thumbnails plus a count of 4.
                if (photos.length > 3) {
                    setViewVisibility(TopicViewHolder.getPhotoCountView(viewHolder), View.VISIBLE);
                    TopicViewHolder.getPhotoCountView(viewHolder).setText(mContext.getString(R.string.topic_image_num, photos.length));
                } else {
                    TopicViewHolder.getPhotoCountView(viewHolder).setVisibility(View.GONE);
                }
                // Walks the three thumbnail slots. Slot i shows photos[i] when it exists and is
                // hidden otherwise, so two URLs fill slots 0 and 1 and hide slot 2.
                for (int imageIndex = 0; imageIndex < TopicViewHolder.getPhotoViews(viewHolder).length; ++imageIndex) {
                    ImageView photoView = TopicViewHolder.getPhotoViews(viewHolder)[imageIndex];

                    if (imageIndex < photos.length) {
                        ViewGroup.LayoutParams params = photoView.getLayoutParams();
                        // Makes each shown thumbnail a photoSize square by editing the params
                        // object in place.
                        params.height = params.width = photoSize;
                        // setLayoutParams requests a layout, so it is skipped while the view is in
                        // a layout pass. The edited params object is already the view's own.
                        if (!ViewCompat.isInLayout(photoView)) {
                            photoView.setLayoutParams(params);
                        }

                        // sending passes 8 as the second argument and any other state passes 12.
                        // The fallback drawable covers a failed load.
                        String path = GlideImageLoader.Companion.appendImagePath(
                                photos[imageIndex],
                                sending ? 8 : 12);

                        GlideImageLoader.Companion.loadImage(photoView.getContext(),
                                path, photoView, R.drawable.xingzhe_default_icon);
                        // photoClickListener reads these two tags. Every thumbnail of the row
                        // shares the same photos array and differs only in its index.
                        photoView.setTag(R.id.topic_key_photo_current_index, imageIndex);
                        photoView.setTag(R.id.topic_key_photo_url_array, photos);
                        photoView.setOnClickListener(photoClickListener);

                        setViewVisibility(photoView, View.VISIBLE);
                    } else {
                        // Unused slots drop their listener so a hidden, recycled thumbnail keeps
                        // no stale click.
                        photoView.setOnClickListener(null);
                        setViewVisibility(photoView, View.GONE);
                    }
                }
            }
        }
        return convertView;
    }

    public void setState(int state){
        pageState = state;
    }

    public static class TopicViewHolder {
        public View rootView;
        private TextView nameView;
        private TextView updateTimeView;
        private TextView titleView;
        private TextView contentView;
        private TextView commentCountView;
        private TextView viewCountView;
        private UserAvatarView avatarView;
        private ImageView photoView1, photoView2, photoView3;
        private TextView topView;
        private TextView essenceView;
        private TextView photoCountView;
        private LinearLayout medalContainer;

        /**
         * The three thumbnails in slot order, matched by index against the split URLs.
         */
        private ImageView photoViews[];


        /**
         * photoViews is filled after bindViews so it holds the found views. Filled any earlier,
         * its entries would be null.
         */
        public TopicViewHolder(View rootView) {
            this.rootView = rootView;
            bindViews(rootView);
            photoViews = new ImageView[3];
            photoViews[0] = photoView1;
            photoViews[1] = photoView2;
            photoViews[2] = photoView3;

        }

        private void bindViews(View rootView) {
            this.nameView = (TextView) rootView.findViewById(R.id.nameView);
            this.updateTimeView = (TextView) rootView.findViewById(R.id.updateTimeView);
            this.titleView = (TextView) rootView.findViewById(R.id.titleView);
            this.contentView = (TextView) rootView.findViewById(R.id.contentView);
            this.commentCountView = (TextView) rootView.findViewById(R.id.commentCountView);
            this.viewCountView = (TextView) rootView.findViewById(R.id.viewCountView);
            this.avatarView = rootView.findViewById(R.id.photoView);
            this.topView = rootView.findViewById(R.id.topicTop);
            this.essenceView = rootView.findViewById(R.id.topicEssence);
            this.photoView1 = (ImageView) rootView.findViewById(R.id.listphoto1);
            this.photoView2 = (ImageView) rootView.findViewById(R.id.listphoto2);
            this.photoView3 = (ImageView) rootView.findViewById(R.id.listphoto3);
            this.photoCountView = (TextView) rootView.findViewById(R.id.photoCount);
            this.medalContainer = rootView.findViewById(R.id.medal_container_layout);
        }

        static TextView getCommentCountView(TopicViewHolder holder) {
            return holder.commentCountView;
        }

        static TextView getContentView(TopicViewHolder holder) {
            return holder.contentView;
        }

        static ImageView[] getPhotoViews(TopicViewHolder holder) {
            return holder.photoViews;
        }

        static LinearLayout getMedalContainer(TopicViewHolder holder) {
            return holder.medalContainer;
        }

        static TextView getNameView(TopicViewHolder holder) {
            return holder.nameView;
        }

        static TextView getPhotoCountView(TopicViewHolder holder) {
            return holder.photoCountView;
        }

        static UserAvatarView getAvatarView(TopicViewHolder holder) {
            return holder.avatarView;
        }

        static TextView getTitleView(TopicViewHolder holder) {
            return holder.titleView;
        }

        static TextView getEssenceView(TopicViewHolder holder) {
            return holder.essenceView;
        }

        static TextView getTopView(TopicViewHolder holder) {
            return holder.topView;
        }

        static TextView getUpdateTimeView(TopicViewHolder holder) {
            return holder.updateTimeView;
        }

        static TextView getViewCountView(TopicViewHolder holder) {
            return holder.viewCountView;
        }
    }
}
