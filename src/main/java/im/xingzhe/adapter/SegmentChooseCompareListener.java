/*
 * Callback interface that delivers a chosen set of track segments, mapped by Long keys.
 */
package im.xingzhe.adapter;

import im.xingzhe.model.json.TrackSegment;

import java.util.Map;

public interface SegmentChooseCompareListener {
    void onChooseResult(Map<Long, TrackSegment> selectMap);
}
