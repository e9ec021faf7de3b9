/*
 * Receives the data for showing a workout: a TrackSegment list, the Dorrorix and its altitude
 * points, plus a call that cancels loading.
 */
package app.contract;

import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.DorrorixPoint;
import im.xingzhe.model.json.TrackSegment;

import java.util.List;

import dialog.DialogView;

public interface WorkoutLoadView extends DialogView {
    void onWorkoutReady(List<TrackSegment> segments);

    void onDorrorixReady(Dorrorix dorrorix);

    void onAltitudeReady(List<DorrorixPoint> points);

    void cancelLoading();
}
