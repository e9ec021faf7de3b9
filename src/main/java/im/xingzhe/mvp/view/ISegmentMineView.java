/*
 * Receives refreshed track segments with their new page index, plus a separate load-finished
 * signal.
 */
package im.xingzhe.mvp.view;

import im.xingzhe.model.json.TrackSegment;

import java.util.List;

public interface ISegmentMineView {

    void onRefreshList(List<TrackSegment> segmentList, int newPageIndex);

    void onLoadFinish();
}
