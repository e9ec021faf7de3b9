/*
 * Displays one TrackSegment. initView inflates the layout from getLayoutId and keeps six text
 * views. loadTrackSegment fills them with the segment's time, average speed, a percentage derived
 * from rank and challenge count, the best workout's time and rank, and the Dorrorix title.
 * Subclasses change only the layout, by overriding getLayoutId. Each constructor runs initView
 * after the super call, so loadTrackSegment can be called any time after construction.
 */
package im.xingzhe.chart.pro;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import im.xingzhe.R;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.util.DateTimeUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class SegmentInfoProView extends LinearLayout {
    protected TextView segmentDetailTimeView;
    protected TextView segmentDetailAvgSpeedView;
    protected TextView segmentDetailSimilarityView;
    protected TextView segmentBestGradeView;
    protected TextView segmentBestRankView;
    protected TextView segmentDorrorixNameView;

    /**
     * Average speed is shown with exactly two decimals; for example, 25.4 becomes "25.40".
     */
    protected DecimalFormat decimalFormat = new DecimalFormat("0.00");
    public SegmentInfoProView(Context context) {
        super(context);
        initView(context);
    }


    protected int getLayoutId(){
        return R.layout.layout_share_pro_segment_info;
    }
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        setOrientation(VERTICAL);

        segmentDetailTimeView= (TextView) findViewById(R.id.segment_detail_time);
        segmentDetailAvgSpeedView= (TextView) findViewById(R.id.segment_detail_avg_speed);
        segmentDetailSimilarityView= (TextView) findViewById(R.id.segment_detail_similarity);
        segmentBestGradeView= (TextView) findViewById(R.id.segment_best_grade);
        segmentBestRankView= (TextView) findViewById(R.id.segment_best_rank);
        segmentDorrorixNameView= (TextView) findViewById(R.id.segment_dorrorix_name);

    }

    public void loadTrackSegment(TrackSegment trackSegment){


        // A null segment leaves whatever text the views already hold.
        if(trackSegment == null ){
            return;
        }

        String seconds = DateTimeUtil.format(trackSegment.getDuration(),2);
        segmentDetailTimeView.setText(seconds);
        segmentDetailAvgSpeedView.setText(decimalFormat.format(trackSegment.getAvs()));

        // The pattern "00%" multiplies by 100 and prints at least two integer digits with no
        // decimals.
        NumberFormat nt = new DecimalFormat("00%");
        // Rank ratio capped at 1; positive values below 0.01 are raised to 0.01
         float rankPercent = trackSegment.getRank() * 1.0f / trackSegment.getChallengeCount();
         // Examples: rank 1 of 4 gives 0.25 and shows "75%". Rank 1 of 1000 gives 0.001, which is
         // raised to 0.01 and shows "99%". Rank 5 of 4 is capped to 1 and shows "00%".
         if(rankPercent > 1  )
         {
             rankPercent = 1  ;
         }else if( rankPercent <= 0){
             rankPercent =0 ;
         }else{
           if(rankPercent  < 0.01f) {
               rankPercent = 0.01f;
           }
         }

        segmentDetailSimilarityView.setText( nt.format( 1 - rankPercent));

        TrackSegment.BestWorkout bestWorkout = trackSegment.getBestWorkout();
        // Without a best workout, the best time and rank views keep their previous text.
        if (bestWorkout != null) {
            String bestTime = DateTimeUtil.format(bestWorkout.getDuration(), 2);
            segmentBestGradeView.setText(bestTime);
            // The rank is passed as a string into the segment_rank_placeholder format resource.
            String rank = getResources().getString(R.string.segment_rank_placeholder, String.valueOf(bestWorkout.getRank()));
            segmentBestRankView.setText(rank);
        }

        segmentDorrorixNameView.setText(trackSegment.getDorrorixTitle());



    }




    public SegmentInfoProView(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        initView(context);
    }

    public SegmentInfoProView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SegmentInfoProView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
