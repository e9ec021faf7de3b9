/*
 * Shows a small popup after a ride with a segment's name, the user's rank when this effort is
 * their best, and the share of records this effort beat. showSegmentPop packs the values into
 * intent extras and starts the popup in a new task. onCreate reads the extras back and fills the
 * views that ButterKnife injects. The two ids are kept in fields so the detail button can pass
 * them on to SegmentDetailActivity.
 */
package im.xingzhe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;
import im.xingzhe.activity.segment.SegmentDetailActivity;
import im.xingzhe.util.text.TextUtils;

public class PopSegmentActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.pop_segment_segment_name)
    TextView segmentName;
    @InjectView(R.id.pop_segment_rank)
    TextView rankText;
    @InjectView(R.id.pop_segment_beat)
    TextView beatView;
    @InjectView(R.id.pop_segment_rank_container)
    ViewGroup rankContainer;

    private long dorrorixId;
    private long workoutId;

    /**
     * 启动当前Activity.
     *
     * @param context       不能为null
     * @param dorrorixId       路书ID
     * @param workoutId     workout ID
     * @param segmentTitle  分段名称
     * @param rank          用户在本次分段成绩的排名
     * @param count         历史记录数
     * @param bestRank      本次成绩是否是用户的最好成绩
     */
    public static void showSegmentPop(Context context,
                                      long dorrorixId, long workoutId,
                                      String segmentTitle, int rank, int count,
                                      boolean bestRank) {
        // The dorrorix_id and workout_id extras are carried on into SegmentDetailActivity when the
        // detail button is pressed.
        Intent intent = new Intent(context, PopSegmentActivity.class);
        intent.putExtra("dorrorix_id", dorrorixId);
        intent.putExtra("workout_id", workoutId);
        intent.putExtra("segment_title", segmentTitle);
        intent.putExtra("rank", rank);
        intent.putExtra("count", count);
        intent.putExtra("best_rank", bestRank);
        // Android requires this flag when starting an activity from a context that is not an
        // Activity, such as a service or the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_segment);
        // The injection must come after setContentView, because the views are looked up in the
        // inflated layout.
        ButterKnife.inject(this);

        Intent intent = getIntent();
        if (intent == null) {
            this.finish();
        } else {
            // When an id extra is missing, the field holds -1, and that value is forwarded
            // unchanged to the detail screen.
            this.dorrorixId = intent.getLongExtra("dorrorix_id", -1);
            this.workoutId = intent.getLongExtra("workout_id", -1);
            String segmentTitle = intent.getStringExtra("segment_title");
            int rank = intent.getIntExtra("rank", 0);
            int count = intent.getIntExtra("count", 0);
            boolean bestRank = intent.getBooleanExtra("best_rank", false);
            // The 100.0 makes the division floating point, and the cast then truncates the result.
            // For count 10 and rank 3: (10-3+1)*100.0/10 = 80, shown as "80%". Rank 1 of 10 gives
            // 100. For count 3 and rank 2: 200/3 = 66.67, which truncates to 66.
            int beat = (int) (((count - rank + 1) * 100.0) / count);
            String beatPercent = beat + "%";

            segmentName.setText(segmentTitle);
            if (bestRank) {
                rankText.setText(getString(R.string.rank_placeholder, rank));
                rankContainer.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the container's space, so the surrounding layout does not shift
                // when no rank is shown.
                rankContainer.setVisibility(View.INVISIBLE);
            }

            String beatString = getString(R.string.segment_beat_placeholder, beatPercent);
            // The formatted beat text is passed with the orange ranking color, the number 3 and
            // the length of the percent text. For example, "80%" gives a length of 3.
            beatView.setText(TextUtils.formatColor(beatString, getResources().getColor(R.color.cl_ranking_common_orange), 3, beatPercent.length()));
        }
    }

    /**
     * The detail button opens SegmentDetailActivity with the stored ids and closes the popup. The
     * cancel button closes the popup with a fade.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_go_detail:
                startActivity(new Intent(this, SegmentDetailActivity.class)
                        .putExtra("dorrorix_id", dorrorixId)
                        .putExtra("workout_id", workoutId)
                );
                // Finishing here means the popup does not stay behind the detail screen.
                finish();
                break;
            case R.id.btn_cancel:
                finish();
                // The transition is set after finish, so the fade applies to this popup's exit.
                overridePendingTransition(R.anim.abc_fade_in,
                        R.anim.abc_fade_out);
                break;
            default:
                break;
        }
    }
}
