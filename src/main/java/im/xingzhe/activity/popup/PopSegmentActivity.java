/*
 * Announces a finished segment result: its name, an optional best-rank line and the share of
 * riders beaten. showSegmentPop packs the values into extras, and onCreate reads them back and
 * computes the beaten percentage from rank and count. The go-detail button opens
 * LordeVioDetailActivity for dorrorixId and finishes, and cancel only finishes.
 */
package im.xingzhe.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import im.xingzhe.R;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.util.text.TextFormatUtils;

public class PopSegmentActivity extends BasePopupActivity implements View.OnClickListener {

    private TextView segmentName;
    private TextView rankView;
    private TextView beatView;
    private ViewGroup rankContainer;

    private long dorrorixId;
    private long workoutId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pop_segment);
        this.bindView(getWindow().getDecorView());

        Intent intent = this.getIntent();

        if (intent == null){
            finish();
            return;
        }

        // -1 marks an id that was not supplied. dorrorixId is passed straight to the route book
        // detail.
        dorrorixId = intent.getLongExtra("dorrorix_id", -1);
        workoutId = intent.getLongExtra("workout_id", -1);
        String title = intent.getStringExtra("segment_title");
        // rank and count read as 0 when absent.
        int rank = intent.getIntExtra("rank", 0);
        int count = intent.getIntExtra("count", 0);
        boolean isBest = intent.getBooleanExtra("best_rank", false);

        // Ranks from the bottom, including the rider, then truncates toward zero: rank 3 of 10
        // gives (10-3+1)*100/10 = 80, so "80%"; rank 7 of 9 gives 300/9 = 33.3, so "33%"; rank 1
        // always gives "100%".
        String beat = (int)((count - rank + 1) * 100d / count) + "%";
        segmentName.setText(title);
        if (isBest){
            rankView.setText(this.getString(R.string.rank_placeholder, rank));
            rankContainer.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the rank row's space, so the rest of the layout
            // does not move between best and non-best results.
            rankContainer.setVisibility(View.INVISIBLE);
        }

        String beatTip = this.getString(R.string.segment_beat_placeholder, beat);
        // The length passed for the colored span follows the percent text, so it is 3 for "80%"
        // and 4 for "100%".
        beatView.setText(TextFormatUtils.formatColor(beatTip, this.getResources().getColor(R.color.cl_ranking_common_orange), 3, beat.length()));
    }

    private void bindView(View decorView){
        segmentName = (TextView) decorView.findViewById(R.id.pop_segment_segment_name);
        rankView = (TextView) decorView.findViewById(R.id.pop_segment_rank);
        beatView = (TextView) decorView.findViewById(R.id.pop_segment_beat);
        rankContainer = (ViewGroup) decorView.findViewById(R.id.pop_segment_rank_container);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_go_detail){
            // dorrorixId is passed on unchanged, including -1 when the launcher omitted it.
            LordeVioDetailActivity.Companion.goLordeVioDetailActivity(this, dorrorixId);
            finish();
        }else if(id == R.id.btn_cancel){
            this.finish();
        }
    }

    /**
     * Writes each argument under the key onCreate reads; FLAG_ACTIVITY_NEW_TASK allows a Context
     * that is not an Activity to start the popup.
     */
    public static void showSegmentPop(Context context, long dorrorixId, long workoutId, String title, int rank, int count, boolean isBest){
        Intent intent = new Intent(context, PopSegmentActivity.class);
        intent.putExtra("dorrorix_id", dorrorixId);
        intent.putExtra("workout_id", workoutId);
        intent.putExtra("segment_title", title);
        intent.putExtra("rank", rank);
        intent.putExtra("count", count);
        intent.putExtra("best_rank", isBest);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
