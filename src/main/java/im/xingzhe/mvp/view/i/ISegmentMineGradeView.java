/*
 * Extends IView and IViewInterface with one callback that delivers a TrackSegment list of grades.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.base.IView;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface ISegmentMineGradeView extends IView, IViewInterface {

    void loadSegmentGrade(List<TrackSegment> segments);
}
