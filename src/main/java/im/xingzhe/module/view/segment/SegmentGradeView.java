package im.xingzhe.module.view.segment;

import java.util.List;

import im.xingzhe.model.json.TrackSegment;

/**
 * The view of the user's segment grades page: SegmentGradePresenterImpl shows loading, then the
 * page of segments it loaded, or the failure.
 */
public interface SegmentGradeView {
    void showLoading();

    void onLoadFailed();

    void showSegments(List<TrackSegment> segments);
}
