package im.xingzhe.adapter;

import im.xingzhe.model.json.TrackSegment;

import java.util.Map;

/**
 * The checked segments changed (SegmentGradeAdapter in compare mode): the live map of them, keyed
 * by workout id.
 */
public interface OnSelectionChangedListener {
    void onSelectionChanged(Map<Long, TrackSegment> segmentMap);
}
