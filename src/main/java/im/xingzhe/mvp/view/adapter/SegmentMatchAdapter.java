/*
 * Lists track segments as rows of title and formatted duration; tapping a row opens the segment
 * detail screen with that segment passed as an extra. setSegments replaces the list and refreshes
 * everything. setThemeLight picks the text colours and arrow icon that the following binds apply.
 */
package im.xingzhe.mvp.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.R;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.util.DateTimeUtil;
import im.xingzhe.activity.segment.SegmentDetailActivity;

import java.util.List;

public class SegmentMatchAdapter extends RecyclerView.Adapter<SegmentMatchAdapter.ViewHolder> {
    List<TrackSegment> segments;
    /**
     * Stays -1 until setThemeLight is called. A value of 0 applies dark grey text and 1 applies
     * white text; any other value only forces the arrow visible and leaves the colours from the
     * layout.
     */
    int isThemeLight = -1;

    @Override
    public int getItemCount() {
        return segments.size();
    }

    /**
     * Stores the caller's list reference; getItemCount reads it, so it must be set before the
     * RecyclerView queries the adapter.
     */
    public void setSegments(List<TrackSegment> list) {
        segments = list;
        notifyDataSetChanged();
    }

    /**
     * Triggers no refresh, so rows already bound keep their colours until they are rebound.
     */
    public void setThemeLight(int isThemeLight) {
        this.isThemeLight = isThemeLight;
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final TrackSegment segment = segments.get(position);
        final Context context = holder.itemView.getContext();
        holder.getNameView().setText(segment.getDorrorixTitle());


        // The duration is formatted by DateTimeUtil using format code 2.
        holder.getTimeView().setText(DateTimeUtil.format(segment.getDuration(), 2));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The segment captured at this bind is passed under the key "segment".
                context.startActivity(new Intent(context, SegmentDetailActivity.class).putExtra("segment", segment));
            }
        });

        if (isThemeLight == 0) {
            holder.getNameView().setTextColor(context.getResources().getColor(R.color.grey_333333));
            holder.getTimeView().setTextColor(context.getResources().getColor(R.color.grey_556174));
            holder.getArrowView().setImageResource(R.drawable.ic_sprint_home_arrow_right);
        } else if (isThemeLight == 1) {
            holder.getNameView().setTextColor(context.getResources().getColor(R.color.white));
            holder.getTimeView().setTextColor(context.getResources().getColor(R.color.white));
            holder.getArrowView().setImageResource(R.drawable.ic_sprint_home_arrow_right);
        } else {
            holder.getArrowView().setVisibility(View.VISIBLE);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_segment_match_layout, parent, false);
        return new ViewHolder(inflate);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        private TextView timeView;

        private ImageView arrowView;

        private TextView getNameView() {
            return nameView;
        }

        private TextView getTimeView() {
            return timeView;
        }

        private ImageView getArrowView() {
            return arrowView;
        }

        public ViewHolder(View itemView) {
            super(itemView);
            bindView(itemView);
        }


        /**
         * The views are looked up once per holder and reused across binds.
         */
        private void bindView(View itemView) {
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            arrowView = itemView.findViewById(R.id.iv_arrow);
        }
    }
}
