/*
 * Receives the TrackSegment list, a Dorrorix, and altitude points through separate callbacks, plus
 * a call to cancel loading.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.mvp.base.IViewInterface;

import java.util.List;

public interface ISegmentCompareView extends IViewInterface {

    void onWorkoutReady(List<TrackSegment> segments);

    void onDorrorixReady(Dorrorix dorrorix);

    void onAltitudeReady(List<DorrorixPoint> dorrorixPoints);

    void cancelLoading();
}
