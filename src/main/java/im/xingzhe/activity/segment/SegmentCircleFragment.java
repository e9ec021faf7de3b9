/*
 * Shows the current track segment as a one-item lap list and offers a title plus that list for
 * sharing. onViewCreated builds the list and adapter, styles the description, then loads the
 * segment from the detail activity. loadTrackSegment wraps the segment in a single-element list
 * for the adapter.
 */
package im.xingzhe.activity.segment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.xingzhe.R;
import im.xingzhe.adapter.CircleCountingAdapter;
import im.xingzhe.lib.widget.PinnedHeaderRecyclerView;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.util.text.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class SegmentCircleFragment extends Fragment implements SegmentDetailActivity.SegmentFragment{
    private static final String TAG = "SegmentCircleFragment";

    private PinnedHeaderRecyclerView listView;
    private TextView shareTitleView;
    private CircleCountingAdapter adapter;

    @Override
    public List<View> getShareViews() {
        // Asking for share views makes the share title visible as a side effect; shareState(false)
        // hides it again.
        shareState(true);
        List<View> lists = new ArrayList<>();
        lists.add(shareTitleView);
        lists.add(listView);
        return lists;
    }

    @Override
    public boolean isShareReady() {
        return true;
    }

    @Override
    public void loadPoint(TrackSegment trackSegment) {
    }

    @Override
    public void loadTrackSegment(TrackSegment trackSegment) {
        // Needs the adapter built in onViewCreated, so it must run only after the view exists; a
        // null segment is ignored.
        if (trackSegment != null && isAdded() && !isDetached()) {
            List<TrackSegment> segments = new ArrayList<>();
            segments.add(trackSegment);
            adapter.updateData(segments);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_segment_circle_count, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView descView = view.findViewById(R.id.segment_circle_desc);
        shareTitleView = view.findViewById(R.id.tv_share_title);
        listView = view.findViewById(R.id.circle_counting_list);
        // Section headers are not pinned while this list scrolls.
        listView.setPinnable(false);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CircleCountingAdapter();
        listView.setAdapter(adapter);

        String descText = getString(R.string.segment_lap_desc);
        // Passes start 2 and end length minus 2, so for a 20-character description the colour
        // covers indices 2 to 18, leaving the first and last two characters plain.
        descView.setText(TextFormatUtils.formatColor(
                descText, 0xff808080, 2, descText.length() - 2));

        SegmentDetailActivity activity = (SegmentDetailActivity) getActivity();
        TrackSegment trackSegment = activity.getTrackSegment();
        loadTrackSegment(trackSegment);
    }


    @Override
    public void shareState(boolean shareStart) {
        if (shareStart) {
            shareTitleView.setVisibility(View.VISIBLE);
        } else {
            shareTitleView.setVisibility(View.GONE);
        }
    }
}
