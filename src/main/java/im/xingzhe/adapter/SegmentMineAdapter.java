/*
 * Shows a RecyclerView list of the user's segments with title, distance in kilometers, challenge
 * count and rank, and opens MineSegmentGradeActivity for a tapped row. The list passed to the
 * constructor is the same one that updateData clears or appends to, followed by a full refresh or
 * a range insert notice. Each view holder wires its click once and reads the segment stored by its
 * latest bind.
 */
package im.xingzhe.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.activity.segment.MineSegmentGradeActivity;
import im.xingzhe.model.json.TrackSegment;

import java.util.List;

public class SegmentMineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TrackSegment> segmentList;

    public SegmentMineAdapter(Context context, List<TrackSegment> segmentList) {
        this.context = context;
        // The reference is kept as given, so updateData changes the caller's list as well.
        this.segmentList = segmentList;

    }

    public void updateData(List<TrackSegment> data, boolean clean) {
        // A null or empty list leaves the items unchanged, even when clean is true.
        if (data == null || data.isEmpty()){
            return;
        }

        if (clean) {
            segmentList.clear();
            segmentList.addAll(data);
            notifyDataSetChanged();
        } else {
            // Appending 4 items to 10 notifies an insert at 10 with count 4.
            int beginIndex = segmentList.size();
            segmentList.addAll(data);
            notifyItemRangeInserted(beginIndex, data.size());
        }
    }

    @Override
    public SegmentMineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor rather than the parent's.
        View v = LayoutInflater.from(context).inflate(R.layout.item_segment_mine, parent, false);
        return new SegmentMineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrackSegment trackSegment = getItem(position);
        SegmentMineViewHolder segmentHodler = (SegmentMineViewHolder) holder;
        // When no item is found the bind is skipped, and the row keeps whatever it showed before.
        if(trackSegment == null) {
            return;
        }

        segmentHodler.bind(trackSegment);

    }

    @Override
    public int getItemCount() {
        return segmentList == null ? 0 : segmentList.size();
    }

    private TrackSegment getItem(int position) {
        return segmentList == null ? null : segmentList.get(position);
    }


    public static class SegmentMineViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvDistance;
        private TextView tvChallengeCount;
        private TextView tvRanking;

        /**
         * Segment from the latest bind; the click listener reads it at tap time, so a recycled
         * holder opens the segment it currently shows.
         */
        private TrackSegment segment;

        private void bindView(View itemView) {
            tvTitle= (TextView) itemView.findViewById(R.id.tvTitle);
            tvDistance= (TextView) itemView.findViewById(R.id.tvDistance);
            tvChallengeCount= (TextView) itemView.findViewById(R.id.tvChallengeCount);
            tvRanking = (TextView) itemView.findViewById(R.id.tvRanking);
        }

        SegmentMineViewHolder(final View v) {
            super(v);
            bindView(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(view.getContext(), MineSegmentGradeActivity.class);
                    // The tapped segment is passed under the key "segment".
                    intent.putExtra("segment",segment);
                    view.getContext().startActivity(intent);
                }
            });
        }


        public void bind(TrackSegment segment) {
            this.segment = segment;
            tvTitle.setText(segment.getDorrorixTitle());
            // The distance is divided by 1000 and shown with one decimal in the default locale,
            // e.g. 12345 gives "12.3".
            tvDistance.setText(String.format("%.1f",segment.getDistance()/1000.0));
            tvChallengeCount.setText(String.valueOf(segment.getChallengeCount()));
            tvRanking.setText(String.valueOf(segment.getRank()));
        }
    }
}
