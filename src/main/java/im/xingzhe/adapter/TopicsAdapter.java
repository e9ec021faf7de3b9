/*
 * Binds forum topic rows. Each getView call reuses or inflates a row with a ViewHolder, may ask
 * the listener for the next page when the row is near the end, and then fills in the author name,
 * title, status or time, counts, pinned and essence badges, the avatar with its pro frame and
 * medals, and up to three square thumbnails. The thumbnail size is computed once in the
 * constructor from the screen width. Avatar and image taps go through two shared listeners that
 * read what getView stored in view tags: the ServerUser on the avatar, and the image index plus
 * the full URL array on each thumbnail. The context must be an Activity, since both the name
 * coloring and the photo viewer cast it.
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
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.model.json.Topic;
import im.xingzhe.util.DateUtil;
import im.xingzhe.util.DensityUtil;
import im.xingzhe.util.MedalUtil;
import im.xingzhe.util.UserAvatarUtil;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.util.ui.ViewerUtils;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class TopicsAdapter extends BaseListAdapter<Topic> {

    private int imageViewWidth;
    private int forLength = 0;
    private int state;
    private Context context;

    public TopicsAdapter(Context context, List<Topic> topicList, final int screenWidth){
        super(context, topicList);
        this.context = context;
        // Three thumbnails share the width left after 80dp of margins. For example, a 1080px
        // screen at 3x density has 80dp = 240px, so each side is (1080 - 240) / 3 = 280px, used
        // for both width and height.
        imageViewWidth = (screenWidth - DensityUtil.dp2px(80.0F)) / 3;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public View getView(int position, View cvtView, ViewGroup viewGroup) {
        // This fires only for the last two rows: with 20 items, positions 18 and 19 qualify.
        // Setting loadingMore first stops the second row from firing again until the flag is
        // cleared.
        if (loadMoreEnabled && !loadingMore && position >= dataSet.size() - 2 && null != onLoadEndListener) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        View view;
        ViewHolder holder;

        if (cvtView == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.topic_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = cvtView;
            holder = (ViewHolder) view.getTag();
        }

        // With an empty data set the inflated row is returned unbound, instead of failing on
        // dataSet.get.
        if (dataSet.size() <=0 ){
            return view;
        }
        Topic topic = dataSet.get(position);

        // The event is submitted on every bind, so a row scrolled away and back is reported again.
        AppBehavior.topic().view().item(String.valueOf(topic.getServerId())).submit();

        String name = topic.getServerUser().getName();
        if (!TextUtils.isEmpty(name)) {
            setViewVisibility(holder.nameView, View.VISIBLE);
            holder.nameView.setText(name);

            // This requires the adapter's context to be an Activity. The name gets the distinct
            // color only when a user is signed in and their id equals the topic owner's id.
            App app = (App) ((Activity) mContext).getApplication();
            boolean isMe = app.isUserSignin() && app.getUserId_2() == topic.getServerUser().getUserId();
            holder.nameView.setTextColor(isMe ? Color.parseColor("#c53334") : Color.parseColor("#333333"));
        } else {
            setViewVisibility(holder.nameView, View.GONE);
        }

        boolean hasTitle = !im.xingzhe.util.text.TextUtils.isEmptyOrNull(topic.getTitle());
        setViewVisibility(holder.titleView, hasTitle? View.VISIBLE : View.GONE);
        if (hasTitle) {
            holder.titleView.setText(topic.getTitle());
        }

        // -1: still sending, -2: sending failed
        boolean sending = false;
        // The negative sentinels replace the timestamp with a status text. Both set sending, which
        // later picks the smaller size argument for the thumbnail URLs.
        if (topic.getUpdateTime() == -1L){
            sending = true;
            holder.updateTimeView.setText(R.string.post_queue_sending);
            holder.updateTimeView.setTextColor(mContext.getResources().getColor(R.color.global_blue_color));
        } else if (topic.getUpdateTime() == -2L) {
            sending = true;
            holder.updateTimeView.setText(R.string.post_queue_send_failed);
            holder.updateTimeView.setTextColor(mContext.getResources().getColor(R.color.global_red_color));
        }else {
            sending = false;
            holder.updateTimeView.setText(DateUtil.format(topic.getUpdateTime(), 6));
            holder.updateTimeView.setTextColor(mContext.getResources().getColor(R.color.md_grey_500));
        }
        holder.contentView.setText(topic.getContentWithTop());
        holder.commentCountView.setText(topic.getCommentCount() + "");
        holder.viewCountView.setText(topic.getViewCount() + "");

        // 设置头像以及头像点击事件
        holder.photoView.setTag(topic.getServerUser());
        // One shared listener serves every row and reads the ServerUser tagged on the avatar just
        // above.
        holder.photoView.setOnClickListener(userPhotoClickListener);

        // For pinned topics, state 1 shows both badges and state 0 shows only the pinned badge.
        // For unpinned topics, state 1 shows only essence. Any other combination, including a
        // pinned topic with another state, hides both.
        if(topic.isTop() && topic.getTopicState()==1){
            setViewVisibility(holder.topicTop, View.VISIBLE);
            setViewVisibility(holder.topicEssence, View.VISIBLE);
        }else if(topic.isTop() && topic.getTopicState()==0){
            setViewVisibility(holder.topicTop, View.VISIBLE);
            setViewVisibility(holder.topicEssence, View.GONE);
        }else if(!topic.isTop() && topic.getTopicState()==1){
            setViewVisibility(holder.topicEssence, View.VISIBLE);
            setViewVisibility(holder.topicTop, View.GONE);
        }else{
            setViewVisibility(holder.topicEssence, View.GONE);
            setViewVisibility(holder.topicTop, View.GONE);
        }

        holder.photoView.setAvatarMode(3);
        holder.photoView.setAvatarForUrl(topic.getServerUser().getPhotoUrl());
        holder.photoView.setUserLevelText(topic.getServerUser().getLevel());

        String proName = topic.getServerUser().getProName();
        // A non-empty pro name turns on the frame and the title. Otherwise both are cleared so a
        // recycled row does not keep the previous author's values.
        boolean isPro = proName != null && !proName.isEmpty();
        if (isPro) {
            holder.photoView.isShowAvatarFrame(true);
            holder.photoView.setProTitle(topic.getServerUser().getProName());
        } else {
            holder.photoView.isShowAvatarFrame(false);
            holder.photoView.setProTitle(null);
        }
        MedalUtil.showAvatarMedal(
                topic.getServerUser().getMedalSmall(), holder.medalContainer,
                topic.getServerUser().getPlateNum(), isPro, context, topic.getServerUser().getUserAvatarMedals(),
                topic.getServerUser().getLicenseNumberSkin(), topic.getServerUser().getLicenseNumberColor());

        // 设置图片
        String photoUrls = topic.getPhotoUrl();
        // URLs are separated by ';'. String.split drops trailing empty entries, so "a;b;" yields
        // two URLs.
        if(!TextUtils.isEmpty(photoUrls)){
            String[] photoUrl = photoUrls.split(";");
            // The count appears only beyond three images. For example, four URLs show three
            // thumbnails plus a count of 4.
            if (photoUrl.length > 3){
                setViewVisibility(holder.photoCount, View.VISIBLE);
                holder.photoCount.setText(mContext.getString(R.string.topic_image_num, photoUrl.length));
            }else{
                holder.photoCount.setVisibility(View.GONE);
            }
            for (int i = 0; i < holder.imgViews.length; i ++){
                ImageView imageView = holder.imgViews[i];
                if(i < photoUrl.length) {
                    final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                    layoutParams.width = imageViewWidth;
                    layoutParams.height = imageViewWidth;
                    // The same params object is resized in place. The setLayoutParams call, which
                    // requests a layout, is skipped while the view is mid-layout, and the new size
                    // still applies on the next pass.
                    if (!ViewCompat.isInLayout(imageView)) {
                        imageView.setLayoutParams(layoutParams);
                    }
                    int w = sending? 8 : 12;
                    String url = GlideUtils.Companion.appendImagePath(photoUrl[i], w);
                    GlideUtils.Companion.loadImage(imageView.getContext(), url, imageView,
                            R.drawable.xingzhe_default_icon);
                    // These tags let imageClickListener open the viewer at this index over the
                    // whole URL array, including any images past the third.
                    imageView.setTag(R.id.topic_key_photo_current_index, i);
                    imageView.setTag(R.id.topic_key_photo_url_array, photoUrl);
                    imageView.setOnClickListener(imageClickListener);
                    setViewVisibility(imageView, View.VISIBLE);
                }else{
                    // Unused slots drop their listener so a recycled view cannot open the previous
                    // topic's photos.
                    imageView.setOnClickListener(null);
                    setViewVisibility(imageView, View.GONE);
                }
            }


        }else{
            // With no photos, every slot is hidden and has its listener cleared, for the same
            // recycling reason.
            for (ImageView imgView : holder.imgViews) {
                setViewVisibility(imgView, View.GONE);
                imgView.setOnClickListener(null);
            }
            setViewVisibility(holder.photoCount, View.GONE);
        }

        return view;
    }

    /**
     * 设置View 可见性.
     */
    private void setViewVisibility(View view , int visibility){
        // setVisibility is called only when the value actually changes.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public class ViewHolder {
        public View view;

        private TextView nameView,updateTimeView,titleView,contentView,commentCountView,viewCountView;
        private TextView topicTop,topicEssence;
        private UserAvatarView photoView;
        private LinearLayout medalContainer;
        private ImageView listphoto1,listphoto2,listphoto3;
        private TextView photoCount;
        private ImageView[] imgViews;

        private void bindView(View view) {
            nameView = (TextView) view.findViewById(R.id.nameView);
            updateTimeView = (TextView) view.findViewById(R.id.updateTimeView);
            titleView = (TextView) view.findViewById(R.id.titleView);
            contentView = (TextView) view.findViewById(R.id.contentView);
            commentCountView = (TextView) view.findViewById(R.id.commentCountView);
            viewCountView = (TextView) view.findViewById(R.id.viewCountView);
            photoView = (UserAvatarView) view.findViewById(R.id.photoView);
            topicTop = (TextView) view.findViewById(R.id.topicTop);
            topicEssence = (TextView) view.findViewById(R.id.topicEssence);
            listphoto1 = (ImageView) view.findViewById(R.id.listphoto1);
            listphoto2 = (ImageView) view.findViewById(R.id.listphoto2);
            listphoto3 = (ImageView) view.findViewById(R.id.listphoto3);
            photoCount = (TextView) view.findViewById(R.id.photoCount);
            medalContainer = (LinearLayout) view.findViewById(R.id.medal_container_layout);
        }

        public ViewHolder(View view) {
            this.view = view;
            bindView(view);
            // The array order lets index i in getView address the three thumbnail slots in layout
            // order.
            imgViews = new ImageView[3];
            imgViews[0] = listphoto1;
            imgViews[1] = listphoto2;
            imgViews[2] = listphoto3;
        }
    }


    private View.OnClickListener userPhotoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ServerUser user = (ServerUser) v.getTag();
            UserAvatarUtil.getInstance().goToUserInfo(mContext, user.getUserId(), user);
        }
    };

    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Reads the tags set in getView. The Activity cast requires the adapter's context to
            // be an Activity.
            int index = (Integer) v.getTag(R.id.topic_key_photo_current_index);
            String[] mUrls = (String[]) v.getTag(R.id.topic_key_photo_url_array);
            ViewerUtils.viewPhotos((Activity) mContext, v, index, mUrls);
        }
    };

}
