/*
 * Binds workout records into list rows: a map or training thumbnail, the author avatar, a sport
 * icon, the title, the distance, credits or a merge badge, comment and like counts, and a features
 * drawable. getView also asks for the next page when a row near the end is bound, through the
 * loadMoreEnabled, loadingMore and onLoadEndListener state shared with BaseListAdapter. Each bind
 * attaches fresh click listeners that capture that row's workout and author. The avatar opens the
 * author's profile unless userProfileMode is set, and the data area opens the workout's detail.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.activity.workout.WorkoutDetailActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.ShareImageHelper;
import im.xingzhe.util.SportUtils;
import im.xingzhe.util.UserDisplayHelper;
import im.xingzhe.util.image.GlideImageLoader;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class WorkoutListAdapter extends BaseListAdapter<Workout> {
    private Context context;
    /**
     * When true, avatar taps do nothing. It is read when the tap happens, so a change also applies
     * to rows already bound.
     */
    private boolean userProfileMode;

    public WorkoutListAdapter(Context context, List<Workout> dataSet) {
        super(context, dataSet);
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Binding one of the last two positions, such as 18 or 19 of 20, calls onLoadEnd.
        // loadingMore is set first, so later binds skip the call while it stays true.
        if (loadMoreEnabled
                && !loadingMore
                && position >= dataSet.size() - 2
                && onLoadEndListener != null) {
            loadingMore = true;
            onLoadEndListener.onLoadEnd();
        }

        WorkoutViewHolder viewHolder = null;
        if (view == null) {
            // With a null parent, the root's layout_ attributes in the XML are not applied to the
            // inflated row.
            view = LayoutInflater.from(context)
                    .inflate(R.layout.user_workout_adapter, null);
            viewHolder = new WorkoutViewHolder(view);
            view.setTag(viewHolder);
            //设置动态地图的宽与高的比例
            int w = AppPreferences.getInstance().getDisplayWidth();
            int h = w * 280 / 640;
            // Sized once per inflated row: a 720 px display gives 720 * 280 / 640 = 315 px of
            // height. The new RelativeLayout params replace any margins or rules the layout file
            // gave the map view.
            WorkoutViewHolder.getStaticMapView(viewHolder).setLayoutParams(
                    new RelativeLayout.LayoutParams(w, h));
        } else {
            viewHolder = (WorkoutViewHolder) view.getTag();
        }

        final Workout item = getItem(position);

        // serverUser is dereferenced for the avatar and inside the click listener, so every item
        // needs a non-null author.
        final ServerUser serverUser = item.getServerUser();

        // Training, indoor cycling and virtual activity workouts show the fixed training drawable.
        // Other sports load item.getThumbnail() with 6 as appendImagePath's argument, and the
        // default map as fallback.
        if (item.getSport() == Workout.TYPE_TRAINING) {
            WorkoutViewHolder.getStaticMapView(viewHolder).setImageResource(R.drawable.workout_list_thumb_training);
        } else {

            if (item.getSport() == Workout.TYPE_INDOOR_CYCLING || item.getSport() == Workout.TYPE_VIRTUAL_ACTIVITY) {
                WorkoutViewHolder.getStaticMapView(viewHolder).setImageResource(R.drawable.workout_list_thumb_training);
            } else {
                String path = GlideImageLoader.Companion.appendImagePath(
                        item.getThumbnail(), 6);

                GlideImageLoader.Companion.loadImage(
                        WorkoutViewHolder.getStaticMapView(viewHolder).getContext(),
                        path,
                        WorkoutViewHolder.getStaticMapView(viewHolder),
                        R.drawable.summary_default_map);
            }
        }


        // Category 1 shows the merge badge and hides the credits block. Every other category does
        // the reverse. Both views are set on each bind, so recycled rows keep no old choice.
        if (item.getCategory() == 1) {
            WorkoutViewHolder.getMergeProView(viewHolder).setVisibility(View.VISIBLE);
            WorkoutViewHolder.getCreditsContainer(viewHolder).setVisibility(View.GONE);
        } else {
            WorkoutViewHolder.getMergeProView(viewHolder).setVisibility(View.GONE);
            WorkoutViewHolder.getCreditsContainer(viewHolder).setVisibility(View.VISIBLE);

        }

        //头像
        WorkoutViewHolder.getUserAvatarView(viewHolder).setAvatarMode(4);
        // The avatar mode is 4 here, and the photo URL is reset on every bind.
        WorkoutViewHolder.getUserAvatarView(viewHolder).setAvatarForUrl(serverUser.getPhotoUrl());

        //运动类型图标
        WorkoutViewHolder.getSportTypeView(viewHolder).setImageResource(
                SportUtils.getRoundTypeIcon(item.getSport()));
        //运动标题
        WorkoutViewHolder.getTitleView(viewHolder).setText(item.getTitle());
        //距离
        WorkoutViewHolder.getDistanceView(viewHolder).setText(
                CommonUtils.getFormatDistance(item.getDistance()));
        //航迹积分
        WorkoutViewHolder.getCreditsView(viewHolder).setText(String.valueOf(
                item.getCreditsInt()));
        //评论数
        WorkoutViewHolder.getCommentView(viewHolder).setText(String.valueOf(
               item.getCommentCount()));
        //点赞数
        WorkoutViewHolder.getLikeView(viewHolder).setText(String.valueOf(
                item.getLikeCount()));

        //训练特征
        Drawable features = ShareImageHelper.generateWorkoutFeatures(context, item);
        // A null features drawable hides the icon view. Any other drawable shows it.
        WorkoutViewHolder.getTypeIconView(viewHolder).setImageDrawable(features);
        WorkoutViewHolder.getTypeIconView(viewHolder).setVisibility(features != null ? View.VISIBLE : View.GONE);

        // A new listener per bind captures this row's serverUser. userProfileMode is checked
        // inside it at tap time, not at bind time.
        WorkoutViewHolder.getUserAvatarView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果是用户资料页，就直接忽略略头像点击.
                if (!userProfileMode) {
                    UserDisplayHelper.getInstance().goToUserInfo(context, serverUser.getUserId());
                }
            }
        });

        // Wraps the captured workout with WorkoutOther.from and hands it to
        // WorkoutDetailActivity.loadDetail along with the adapter's context.
        WorkoutViewHolder.getDataContainer(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkoutDetailActivity.loadDetail(context, WorkoutOther.from(item));
            }
        });
        return view;
    }


    /**
     * Sets userProfileMode. true turns avatar taps into no-ops, because each avatar listener
     * checks the flag when tapped.
     */
    public void setUserProfileAdapter(boolean userProfileAdapter) {
        this.userProfileMode = userProfileAdapter;
    }

    /**
     * Holds a row's found views so recycling skips findViewById. The adapter reads them through
     * the static getters.
     */
    static class WorkoutViewHolder {
        private UserAvatarView userAvatarView;
        private ImageView mergeProView;
        private TextView titleView;
        private TextView distanceView;
        private TextView creditsView;
        private TextView commentView;
        private TextView likeView;
        private ImageView staticMapView;
        private ImageView sportTypeView;
        private LinearLayout validContainer;
        private LinearLayout creditsContainer;
        private View dataContainer;
        private ImageView typeIconView;

        WorkoutViewHolder(View rootView) {
            bindViews(rootView);
        }

        private void bindViews(View rootView) {
            dataContainer = rootView.findViewById(R.id.dataContainer);
            staticMapView = rootView.findViewById(R.id.ivStaticMap);
            sportTypeView = rootView.findViewById(R.id.ivSportType);
            userAvatarView = rootView.findViewById(R.id.userAvatar);
            titleView = rootView.findViewById(R.id.tvTitle);
            distanceView = rootView.findViewById(R.id.tvDistance);
            creditsView = rootView.findViewById(R.id.tvCredits);
            commentView = rootView.findViewById(R.id.tvComment);
            likeView = rootView.findViewById(R.id.tvLike);
            typeIconView = rootView.findViewById(R.id.ivTypeIcons);
            validContainer = rootView.findViewById(R.id.llValid);
            mergeProView = rootView.findViewById(R.id.iv_merge_pro);
            creditsContainer = rootView.findViewById(R.id.llCredits);
        }

        static View getDataContainer(WorkoutViewHolder holder) {
            return holder.dataContainer;
        }

        static ImageView getSportTypeView(WorkoutViewHolder holder) {
            return holder.sportTypeView;
        }

        static ImageView getStaticMapView(WorkoutViewHolder holder) {
            return holder.staticMapView;
        }

        static ImageView getTypeIconView(WorkoutViewHolder holder) {
            return holder.typeIconView;
        }

        static ImageView getMergeProView(WorkoutViewHolder holder) {
            return holder.mergeProView;
        }

        static LinearLayout getCreditsContainer(WorkoutViewHolder holder) {
            return holder.creditsContainer;
        }

        static TextView getCreditsView(WorkoutViewHolder holder) {
            return holder.creditsView;
        }

        static TextView getCommentView(WorkoutViewHolder holder) {
            return holder.commentView;
        }

        static TextView getDistanceView(WorkoutViewHolder holder) {
            return holder.distanceView;
        }

        static TextView getLikeView(WorkoutViewHolder holder) {
            return holder.likeView;
        }

        static TextView getTitleView(WorkoutViewHolder holder) {
            return holder.titleView;
        }

        static UserAvatarView getUserAvatarView(WorkoutViewHolder holder) {
            return holder.userAvatarView;
        }
    }
}
