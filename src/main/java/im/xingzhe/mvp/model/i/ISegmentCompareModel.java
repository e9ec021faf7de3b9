/*
 * Declares two Observable requests: a TrackSegment by segmentId and workoutId, and a Dorrorix by
 * id.
 */
package im.xingzhe.mvp.model.i;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.TrackSegment;

import rx.Observable;

public interface ISegmentCompareModel {

    Observable<TrackSegment> requestSegmentPoint(long segmentId, long workoutId);

    Observable<Dorrorix> downloadDorrorix(long dorrorixId);
}
