package im.xingzhe.adapter;

import android.content.Context;

import im.xingzhe.model.json.TrackSegment;

import java.util.List;
import java.util.Map;

/**
 * The rider's results on one segment, page by page (MineSegmentGradeActivity): the rows of
 * MineSegmentGradeAdapter under the names that screen uses. Compare mode shows the check boxes;
 * the checked rows are the selected segments; the row before the last asks for the next page
 * while more are expected.
 */
public class SegmentGradeAdapter extends MineSegmentGradeAdapter {

    public SegmentGradeAdapter(Context context) {
        super(context);
    }

    public Map<Long, TrackSegment> getSelectedSegments() {
        return getChooseDataSet();
    }

    public void setOnSelectionChangedListener(final OnSelectionChangedListener listener) {
        setCompareChooseListener(new SegmentChooseCompareListener() {
            @Override
            public void onChooseResult(Map<Long, TrackSegment> selectMap) {
                listener.onSelectionChanged(selectMap);
            }
        });
    }

    public void setOnLoadMoreListener(final OnLoadMoreListener listener) {
        setOnLoadEndListener(new OnLoadEndListener() {
            @Override
            public void onLoadEnd() {
                listener.onLoadMore();
            }
        });
    }

    public void setHasMore(boolean hasMore) {
        setLoadMoreEnabled(hasMore);
    }

    /**
     * A page arrived: it replaces the rows when clear is set, else it is appended, and the next
     * page may be asked for again.
     */
    public void updateSegments(List<TrackSegment> segments, boolean clear) {
        update(segments, clear);
        setLoadingMoreFinished();
    }

    public void setCompareMode(boolean compare) {
        setShowCheckBox(compare);
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
