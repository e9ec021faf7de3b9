/*
 * Fills one row of a workout history list from a Workout. The constructor finds every row view
 * once; bind then sets the map thumbnail, sport icon, title, upload state, distance, score, counts
 * and feature icon. Thumbnails load through GlideImageLoader with a query string built from upload
 * state, so recently uploaded workouts change their URL on each bind. getDragView exposes the drag
 * button to the caller.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import im.xingzhe.R;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.Enums;
import im.xingzhe.util.ShareImageHelper;
import im.xingzhe.util.SportTypeResources;
import im.xingzhe.util.WorkoutTitleBuilder;
import im.xingzhe.util.image.GlideImageLoader;

public class WorkoutMergeListViewHolder extends RecyclerView.ViewHolder{

    static DisplayImageOptions displayOptions;
    private View contentView;
    private ImageView sportIcon;
    private ImageView thumbView;
    private TextView titleView;
    private ImageView syncIcon;
    private TextView distanceView;
    private TextView scoreView;
    private TextView scoreUnitView;
    private TextView commentView;
    private TextView likeView;
    private ImageView hideIcon;
    private ImageButton dragButton;
    private ImageView cadenceIcon;


    public WorkoutMergeListViewHolder(View itemView) {
        super(itemView);

        sportIcon = (ImageView) itemView.findViewById(R.id.item_history_content_sport);
        thumbView = (ImageView) itemView.findViewById(R.id.item_history_content_thumb);
        titleView = (TextView) itemView.findViewById(R.id.item_history_content_title);
        syncIcon = (ImageView) itemView.findViewById(R.id.historySyncIcon);
        distanceView = (TextView) itemView.findViewById(R.id.item_history_content_distance);
        scoreView = (TextView) itemView.findViewById(R.id.item_history_content_score);
        scoreUnitView = (TextView) itemView.findViewById(R.id.item_history_content_score_unit);
        commentView = (TextView) itemView.findViewById(R.id.item_history_content_comment);
        likeView = (TextView) itemView.findViewById(R.id.item_history_content_like);
        cadenceIcon = itemView.findViewById(R.id.cadenceTypeIcon);
        hideIcon = itemView.findViewById(R.id.historyHideIcon);

        dragButton = (ImageButton) itemView.findViewById(R.id.item_history_long_press_drag);

        if (null == displayOptions) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.img_map_thumb)
                    .showImageForEmptyUri(R.drawable.img_map_thumb)
                    .showImageOnFail(R.drawable.img_map_thumb)
                    .displayer(new FadeInBitmapDisplayer(300))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
    }

    /**
     * Sets every view on each call, so a recycled row keeps nothing from the workout it showed
     * before.
     */
    public void bind(Workout workout) {

        // Training workouts show a fixed drawable and skip the network load entirely.
        if (workout.getSport() == Workout.TYPE_TRAINING) {
            thumbView.setImageResource(R.drawable.history_list_thumb_training);
        } else {
            String thumbnail = workout.getThumbnail();
            String formatThumbnail = thumbnail + "!workoutThumb";

            long time = workout.getUploadTime();

            // The window is 5 * 60 * 1000 = 300000 ms; a workout uploaded 2 minutes ago gives
            // 120000, which is within it, so the current time goes into the URL.
            if(workout.getUploadStatus() == Enums.UploadStatus.Uploaded &&
                    System.currentTimeMillis()-time<=5*60*1000){
                //不足5分钟，当前时间戳则加状态
                formatThumbnail = formatThumbnail + "?upload_time=" + System.currentTimeMillis()+workout.getUploadStatus().toString();
            }else {
                //超过5分钟，结束时间加状态
                formatThumbnail = formatThumbnail + "?upload_time=" +workout.getEndTime()+workout.getUploadStatus().toString();
            }
            // appendImagePath adds size code 13 to the built thumbnail URL, and img_map_thumb is
            // the placeholder passed to loadImage.
            String url = GlideImageLoader.Companion.appendImagePath(formatThumbnail, 13);
            GlideImageLoader.Companion.loadImage(thumbView.getContext(), url, thumbView, R.drawable.img_map_thumb);
        }
        int resId = SportTypeResources.getHistoryTypeIcon(workout.getSport());
        sportIcon.setImageResource(resId);

        // TextUtils.isEmpty is true for both null and "", so either falls back to a title built
        // from the workout.
        if (TextUtils.isEmpty(workout.getTitle())) {
            titleView.setText(WorkoutTitleBuilder.buildWorkoutDefaultTitle(
                    titleView.getContext(), workout));
        } else {
            titleView.setText(workout.getTitle());
        }
        titleView.setTextColor(titleView.getResources().getColor(R.color.history_item_date_text_color));
        // Only the Uploaded status hides the sync icon; every other status shows it.
        if(workout.getUploadStatus() == Enums.UploadStatus.Uploaded){
            syncIcon.setVisibility(View.GONE);
        }else {
            syncIcon.setVisibility(View.VISIBLE);
        }
        String distance = CommonUtils.getFormatDistance(workout.getDistance());
        distanceView.setText(distance);
        String scoreUnit;
        int scoreUnitColor;
        Context context = itemView.getContext();
        // A positive server id shows the credits rounded to a whole number with the hot value
        // label in orange; otherwise the score is emptied and a grey not-uploaded label is shown.
        if (workout.getServerId() > 0) {
            scoreUnit = context.getString(R.string.hot_value);
            scoreView.setText(String.valueOf(Math.round(workout.getCredits())));
            scoreUnitColor = context.getResources().getColor(R.color.global_orange_color);
        } else {
            scoreUnit = context.getString(R.string.hot_not_upload);
            scoreView.setText("");
            scoreUnitColor = context.getResources().getColor(R.color.grey_999999);
        }

        scoreUnitView.setTextColor(scoreUnitColor);
        scoreUnitView.setText(scoreUnit);
        commentView.setText(String.valueOf(workout.getCommentCount()));
        likeView.setText(String.valueOf(workout.getLikeCount()));

        // Only a hidden value of exactly 1 shows the hide icon; any other value hides it.
        hideIcon.setVisibility(workout.getHidden() == 1 ? View.VISIBLE : View.GONE);

        Drawable d = ShareImageHelper.generateWorkoutFeatures(context, workout);
        // When generateWorkoutFeatures returns null the icon is hidden and its drawable cleared,
        // so no feature icon from a recycled row remains.
        cadenceIcon.setVisibility(null != d ? View.VISIBLE : View.GONE);
        cadenceIcon.setImageDrawable(d);
    }

    /**
     * Returns the drag button so the caller can start a drag from it.
     */
    public View getDragView() {
        return dragButton;
    }
}
