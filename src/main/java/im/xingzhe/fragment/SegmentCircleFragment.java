/*
 * Lists the lap counts of the host activity's track segment and greys the middle of the
 * description text. The segment is passed to the adapter as a one-element list. When sharing, a
 * title view is made visible and returned together with the list.
 */
package im.xingzhe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import im.xingzhe.R;
import im.xingzhe.activity.segment.SegmentDetailActivity;
import im.xingzhe.adapter.CircleCountingAdapter;
import im.xingzhe.lib.widget.PinnedHeaderRecyclerView;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.util.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段的圈速Fragment
 */
public class SegmentCircleFragment extends Fragment implements SegmentDetailActivity.SegmentFragment {

    private static final String TAG = "SegmentCircleFragment";

    //view
    private PinnedHeaderRecyclerView recyclerView;
    private TextView mTvShareTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_segment_circle_count, container, false);
    }

    //adapter
    private CircleCountingAdapter circleCountingAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView desc = view.findViewById(R.id.segment_circle_desc);
        mTvShareTitle = view.findViewById(R.id.tv_share_title);
        recyclerView = view.findViewById(R.id.circle_counting_list);
        // Header pinning is turned off for this list.
        recyclerView.setPinnable(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        circleCountingAdapter = new CircleCountingAdapter();
        recyclerView.setAdapter(circleCountingAdapter);

        String descText = getString(R.string.segment_lap_desc);

        // Colours the text from index 2 up to two characters before its end in opaque grey. For a
        // 10-character string, that is index 2 through 8.
        desc.setText(TextUtils.formatColor(descText, 0xFF808080, 2, descText.length()-2));
        // Requires the host to be SegmentDetailActivity, since the segment is read from it.
        SegmentDetailActivity activity = (SegmentDetailActivity) getActivity();
        TrackSegment segment = activity.getTrackSegment();

        loadTrackSegment(segment);

    }

    @Override
    public void loadTrackSegment(TrackSegment segment) {

        if(segment == null){
            return;
        }

        // A segment arriving while the fragment is detached is ignored, because the adapter may
        // not exist yet.
        if(!isAdded() || isDetached()){
            return;
        }

        // The adapter takes a list, so the single segment is wrapped in a one-element list.
        List<TrackSegment> list = new ArrayList<>();
        list.add(segment);
        circleCountingAdapter.updateData(list);
    }

    @Override
    public void loadPoint(TrackSegment segment) {

    }

    @Override
    public List<View> getShareViews() {
        // Showing the share title is a side effect of collecting the views. The title stays
        // visible until shareState(false) is called.
        shareState(true);
        List<View> viewList = new ArrayList<>();
        viewList.add(mTvShareTitle);
        viewList.add(recyclerView);
        return viewList;
    }

    @Override
    public void shareState(boolean open) {
        if(open){
            mTvShareTitle.setVisibility(View.VISIBLE);
        }else{
            mTvShareTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isShareReady() {
        // Always ready, since loadTrackSegment fills the adapter synchronously.
        return true;
    }
}
