/*
 * Binds workout rows. Each getView call may request the next page near the end of the list, then
 * reuses or inflates a row. It shows a map thumbnail or a training image chosen by sport type,
 * plus the avatar, sport icon, title, distance, credits or a merge icon, counts, and a strip of
 * feature icons. Avatar taps open the owner's profile unless setUserProfileAdapter(true) was
 * called. Taps on the data area open the workout's detail screen.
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
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.ServerUser;
import im.xingzhe.util.CommonUtil;
import im.xingzhe.util.SpliceBitmapUtil;
import im.xingzhe.util.SportTypeResUtil;
import im.xingzhe.util.UserAvatarUtil;
import im.xingzhe.util.image.GlideUtils;
import im.xingzhe.view.UserAvatarView;

import java.util.List;

public class UserWorkoutAdapter extends BaseListAdapter<Workout> {

    private Context context;
    private boolean userProfileAdapter;

    public UserWorkoutAdapter(Context context, List<Workout> dataSet) {
        super(context, dataSet);
        this.context = context;
    }

    public void setUserProfileAdapter(boolean userProfileAdapter) {
        this.userProfileAdapter = userProfileAdapter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This triggers at positions size-2 and size-1, and loadingMore keeps it to one request
        // until the flag is cleared. For example, with 10 items, positions 8 and 9 qualify.
        if (loadMoreEnabled
                && !loadingMore
                && onLoadEndListener != null
                && position >= (dataSet.size() - 2)) {
                loadingMore = true;
                onLoadEndListener.onLoadEnd();
        }

        ViewHolder viewHolder = null;
        if (convertView == null) {
            // Inflating with a null parent ignores the root element's layout_* attributes.
            convertView = LayoutInflater.from(context).inflate(R.layout.user_workout_adapter, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            // The map keeps a 640:280 ratio to the screen width. For example, 1080px wide gives
            // 1080 * 280 / 640 = 472px after integer division. This runs only for newly inflated
            // rows; recycled rows keep the size. The map's parent must be a RelativeLayout for
            // these params.
            int screenWidth = SharedManager.getInstance().getDisplayWidth();
            int imageHeight = (screenWidth*280)/640;
            viewHolder.ivStaticMap.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, imageHeight));
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final Workout workout = getItem(position);
        final ServerUser user = workout.getServerUser();

        // sport types 8, 11 and 12 have no map thumbnail
        if (workout.getSport() == Workout.TYPE_TRAINING) {
            viewHolder.ivStaticMap.setImageResource(R.drawable.workout_list_thumb_training);
        } else if (workout.getSport() == Workout.TYPE_INDOOR_CYCLING || workout.getSport() == Workout.TYPE_VIRTUAL_ACTIVITY) {
            // Indoor and virtual activities reuse the same training image as TYPE_TRAINING instead
            // of loading a thumbnail.
            viewHolder.ivStaticMap.setImageResource(R.drawable.workout_list_thumb_training);
        } else {
            /*** 加载缩略图 **/
            String url = GlideUtils.Companion.appendImagePath(workout.getThumbnail(), 6);
            // All other sports load the workout thumbnail URL with a size argument appended,
            // passing summary_default_map as the default drawable.
            GlideUtils.Companion.loadImage(
                    viewHolder.ivStaticMap.getContext(), url, viewHolder.ivStaticMap,
                    R.drawable.summary_default_map);
        }

        // Category 1 swaps the credits block for the merge icon. Both branches set both views, so
        // recycled rows are reset either way.
        if(workout.getCategory() == 1) {
            viewHolder.mIvMergePro.setVisibility(View.VISIBLE);
            viewHolder.mLlCredits.setVisibility(View.GONE);
        } else {
            viewHolder.mIvMergePro.setVisibility(View.GONE);
            viewHolder.mLlCredits.setVisibility(View.VISIBLE);
        }


        viewHolder.userAvatarView.setAvatarMode(4);
        viewHolder.userAvatarView.setAvatarForUrl(user.getPhotoUrl());
        viewHolder.ivSportType.setImageResource(SportTypeResUtil.getRoundTypeIcon(workout.getSport()));
        viewHolder.tvTitle.setText(workout.getTitle());
        viewHolder.tvDistance.setText(CommonUtil.getFormatDistance(workout.getDistance()));
        viewHolder.tvCredits.setText(String.valueOf(workout.getCreditsInt()));
        viewHolder.tvComment.setText(String.valueOf(workout.getCommentCount()));
        viewHolder.tvLike.setText(String.valueOf(workout.getLikeCount()));

        // One drawable is composed from the workout's data sources and flags. A null result hides
        // the icon strip.
        Drawable drawable = SpliceBitmapUtil.generateWorkoutFeatures(
                context, workout.getCadenceSource(), workout.getHeartSource(),
                workout.getLocSource(),  workout.hasMatchedSegment(), workout.getSlopeGradeMax(), workout.isThreedWorkout());
        viewHolder.ivTypeIcons.setImageDrawable(drawable);
        viewHolder.ivTypeIcons.setVisibility(drawable != null ? View.VISIBLE : View.GONE);

        // New listeners are attached on every bind and capture this row's workout and user, so a
        // recycled row never acts on its earlier item.
        viewHolder.userAvatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // The flag is read at tap time, not bind time, so changing it affects rows that are
            // already shown.
            if(!userProfileAdapter) {
                UserAvatarUtil.getInstance().goToUserInfo(context, user.getUserId());
            }
            }
        });
        viewHolder.dataContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WorkoutDetailActivity.loadDetail(context, WorkoutOther.from(workout));
            }
        });

        return convertView;
    }



    /**
     * Holds the row's child views, looked up once when the row is inflated and then reused through
     * the view tag.
     */
    static class ViewHolder {

        private View dataContainer;
        private ImageView ivStaticMap;
        private ImageView ivSportType;
        private UserAvatarView userAvatarView;
        private TextView tvTitle;
        private TextView tvDistance;
        private TextView tvCredits;
        private TextView tvComment;
        private TextView tvLike;
        private ImageView ivTypeIcons;
        private LinearLayout llValid;
        private ImageView mIvMergePro;
        private LinearLayout mLlCredits;


        private void bindView(View view) {
            dataContainer = view.findViewById(R.id.dataContainer);
            ivStaticMap = (ImageView) view.findViewById(R.id.ivStaticMap);
            ivSportType = (ImageView) view.findViewById(R.id.ivSportType);
            userAvatarView = (UserAvatarView) view.findViewById(R.id.userAvatar);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvDistance = (TextView) view.findViewById(R.id.tvDistance);
            tvCredits = (TextView) view.findViewById(R.id.tvCredits);
            tvComment = (TextView) view.findViewById(R.id.tvComment);
            tvLike = (TextView) view.findViewById(R.id.tvLike);
            ivTypeIcons = (ImageView) view.findViewById(R.id.ivTypeIcons);
            llValid = (LinearLayout) view.findViewById(R.id.llValid);
            mIvMergePro = (ImageView) view.findViewById(R.id.iv_merge_pro);
            mLlCredits = (LinearLayout) view.findViewById(R.id.llCredits);

        }

        ViewHolder (View view) {
            bindView(view);
        }
    }

}
