/*
 * Shows a club news item for a member's segment result: title, time, average speed, rank, the
 * share of riders beaten, distance and number of challengers, plus a picture. bind lets the base
 * class bind first, then formats each value from NewsSeg into styled text. Tapping the item passes
 * the workout and segment ids to the adapter callback. Replies, the like box and the comment
 * button are hidden for this item type.
 */
package im.xingzhe.adapter.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import im.xingzhe.R;
import im.xingzhe.adapter.ClubNewsAdapter;
import im.xingzhe.model.json.club.ClubNews;
import im.xingzhe.model.json.club.NewsSeg;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.DateTimeUtil;

import java.util.TimeZone;

public class ClubNewsSegment extends BaseClubNews {

    public TextView titleText;
    public TextView durationText;
    public TextView avgSpeedText;
    public TextView rankText;
    public TextView percentageText;
    public TextView distanceText;
    public TextView challengeCountText;
    public ImageView segImage;

    /**
     * Shared display options for segment images. A default picture is shown while loading, for an
     * empty URI and on failure. Images fade in over 500 ms, use the RGB_565 bitmap config, respect
     * EXIF data and are cached in memory and on disk.
     */
    public static DisplayImageOptions segOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_default_news_img)
            .showImageForEmptyUri(R.drawable.ic_default_news_img)
            .showImageOnFail(R.drawable.ic_default_news_img)
            .displayer(new FadeInBitmapDisplayer(500)).bitmapConfig(Bitmap.Config.RGB_565)
            .considerExifParams(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public ClubNewsSegment(Context context, ViewGroup parent, ClubNewsAdapter.ClubNewsCallback listener) {
        super(context, parent, listener);
        // Runs after super so that itemView is set before the segment views are looked up.
        bindView(itemView);
    }

    @Override
    int getType() {
        return 4;
    }

    @Override
    int getLayoutId() {
        return R.layout.layout_club_news_seg;
    }

    @Override
    public void bind(ClubNews clubNews, int pos) {
        super.bind(clubNews, pos);
        Context context = itemView.getContext();
        NewsSeg newsSeg = (NewsSeg) clubNews.getContent();

        String title = newsSeg.getSegTitle();
        // The float cast keeps the fraction, and the int cast truncates the result. Rank 3 of 50
        // gives (1 - 2/50) * 100 = 96. Rank 1 always gives 100. A zero user count makes the float
        // division produce NaN or infinity instead of throwing.
        int percentage = (int) ((1 - (float) (newsSeg.getSegRank() - 1) / newsSeg.getSegUsers()) * 100);
        CharSequence segmentTitle = buildSpannableNoSize(R.string.club_simple_news_segment_title_fm, ContextCompat.getColor(itemView.getContext(), R.color.club_gery_dark), true, "【" + title + "】");
        // The default zone's raw offset is subtracted before formatting, so a formatter working in
        // that zone shows the duration as a clock time counted from zero. In UTC+8, for example,
        // 28,800,000 ms is subtracted.
        CharSequence duration = buildSpannableNoSize(R.string.club_simple_news_segment_duration_fm, ContextCompat.getColor(itemView.getContext(), R.color.club_common_blue), true, DateTimeUtil.format2.format(newsSeg.getSegUseTime() - TimeZone.getDefault().getRawOffset()));
        CharSequence avgSpeed = buildSpannableNoSize(R.string.club_simple_news_segment_avg_speed_fm, ContextCompat.getColor(itemView.getContext(), R.color.club_common_blue), true, CommonUtils.getKMDistance(newsSeg.getSegAvgSpeed()) + "km/h");
        CharSequence rank = buildSpannableNoSize(R.string.club_simple_news_segment_rank_fm, ContextCompat.getColor(itemView.getContext(), R.color.club_common_blue), true, newsSeg.getSegRank());
        CharSequence percent = buildSpannableNoSize(R.string.club_simple_news_segment_percentage_fm, ContextCompat.getColor(itemView.getContext(), R.color.club_common_blue), true, percentage + "%");
        // Dividing by 1000.0 keeps the fraction, so 2,500 m yields 2.5 before formatting.
        String distance = context.getString(R.string.club_simple_news_segment_distance_fm, CommonUtils.getKMDistance(newsSeg.getSegDistance() / 1000.0));
        String segTotalChallenge = context.getString(R.string.club_simple_news_segment_challenge_fm, newsSeg.getSegUsers());
        final long workoutId = newsSeg.getWorkoutId();
        final long segmentId = newsSeg.getSegId();
        // The listener is replaced on each bind, so the ids reported are those of the current
        // item.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.enterSegment(workoutId, segmentId);
            }
        });
        titleText.setText(segmentTitle);
        durationText.setText(duration);
        avgSpeedText.setText(avgSpeed);
        rankText.setText(rank);
        percentageText.setText(percent);
        distanceText.setText(distance);
        challengeCountText.setText(segTotalChallenge);
        loadFirstImage(segImage, newsSeg.getSegPic(), 15);
        // segment news hide replies, like and comment
        ViewGroup choiceness = itemView.findViewById(R.id.ct_news_replies);
        // These views are hidden again on every bind, since the holder may be reused.
        choiceness.setVisibility(View.GONE);
        likeCheckBox.setVisibility(View.GONE);
        commentButton.setVisibility(View.GONE);
    }

    /**
     * Must run once itemView exists, as the constructor does. The fields are public, so other code
     * can read them after that.
     */
    public void bindView(View view) {
        titleText = view.findViewById(R.id.tv_segment_title);
        durationText = view.findViewById(R.id.tv_segment_duration);
        avgSpeedText = view.findViewById(R.id.tv_segment_avg_speed);
        rankText = view.findViewById(R.id.tv_segment_rank);
        percentageText = view.findViewById(R.id.tv_segment_percentage);
        distanceText = view.findViewById(R.id.tv_club_seg_distance);
        challengeCountText = view.findViewById(R.id.tv_club_seg_challenge_count);
        segImage = view.findViewById(R.id.club_news_seg_img);
    }

}
