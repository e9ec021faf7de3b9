/*
 * Starts the chart stage of the pro share pipeline for a source-icon drawable. It shows the icon,
 * then requests workout extra info, sampled track points and pace data from WorkoutAnalysisModel.
 * It zips the three results and passes them to ChartDataBinder on the main thread. The fields are
 * the views and settings ChartDataBinder reads; all are set once in the constructor.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.pro.CadenceChartProView;
import im.xingzhe.chart.pro.HeartRateChartProView;
import im.xingzhe.chart.pro.PaceChatProView;
import im.xingzhe.chart.pro.PowerChartProView;
import im.xingzhe.chart.pro.RoadTypeSectionProView;
import im.xingzhe.chart.pro.SpeedAltitudeChartProView;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.lib.widget.PinnedHeaderRecyclerView;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.model.WorkoutAnalysisModel;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func3;

/**
 * Used as a flatMap step after the source icon strip is built; it emits whatever ChartDataBinder
 * emits.
 */
class ShareChartsBinder implements Func1<Drawable, Observable<Bitmap>> {
    /**
     * SHARE_TYPE_SEGMENT or another value; segment shares skip the source icon and get
     * segment-specific chart handling.
     */
    final int shareType;
    final ImageView typeIcons;
    final IWorkout workout;
    /**
     * May be null for non-segment shares; when set, it is passed to the analysis and its points to
     * the sampler.
     */
    final TrackSegment trackSegment;
    final SpeedAltitudeChartProView speedAltitudeView;
    final HeartRateChartProView heartRateChartView;
    final CadenceChartProView cadenceChartView;
    final PowerChartProView powerChartView;
    final RoadTypeSectionProView roadTypeSectionProView;
    final PaceChatProView paceChartView;
    final LinearLayout circleCountingTitle;
    final RecyclerView segmentRecyclerView;
    final Activity activity;
    final boolean isLightTheme;
    /**
     * ChartDataBinder only checks this for null, to decide whether to build the one-row lap list.
     */
    final TrackSegment circleTrackSegment;
    final PinnedHeaderRecyclerView circleCountingList;

    ShareChartsBinder(int shareType, ImageView typeIcons, IWorkout workout, TrackSegment trackSegment,
                      SpeedAltitudeChartProView speedAltitudeView, HeartRateChartProView heartRateChartView,
                      CadenceChartProView cadenceChartView, PowerChartProView powerChartView,
                      RoadTypeSectionProView roadTypeSectionProView,
                      PaceChatProView paceChartView, LinearLayout circleCountingTitle,
                      RecyclerView segmentRecyclerView,
                      Activity activity,
                      boolean isLightTheme, TrackSegment circleTrackSegment, PinnedHeaderRecyclerView circleCountingList) {
        this.shareType = shareType;
        this.typeIcons = typeIcons;
        this.workout = workout;
        this.trackSegment = trackSegment;
        this.speedAltitudeView = speedAltitudeView;
        this.heartRateChartView = heartRateChartView;
        this.cadenceChartView = cadenceChartView;
        this.powerChartView = powerChartView;
        this.roadTypeSectionProView = roadTypeSectionProView;
        this.paceChartView = paceChartView;
        this.circleCountingTitle = circleCountingTitle;
        this.segmentRecyclerView = segmentRecyclerView;
        this.activity = activity;
        this.isLightTheme = isLightTheme;
        this.circleTrackSegment = circleTrackSegment;
        this.circleCountingList = circleCountingList;
    }

    @Override
    public Observable<Bitmap> call(Drawable drawable) {
        // The source icon is shown only for non-segment shares with a built drawable; otherwise
        // its visibility is left as the caller set it.
        if (shareType != ShareImageHelper.SHARE_TYPE_SEGMENT && drawable != null) {
            typeIcons.setVisibility(View.VISIBLE);
            typeIcons.setImageDrawable(drawable);
        }
        // The sampling length is the distance, or the duration when the distance is 0, matching
        // the axis choice in ChartDataBinder.
        double totalValue = workout.getDistance() != 0? workout.getDistance() : workout.getDuration();
        WorkoutAnalysisModel workoutAnalysisModel = new WorkoutAnalysisModel();
        List<ITrackPoint> points = null;
        Observable<WorkoutExtraInfo> analysisObservable = workoutAnalysisModel.getWorkoutExtraInfo(workout, trackSegment);
        // Without a segment, points stays null and the sampler receives no point list.
        if (trackSegment != null){
            points = trackSegment.getPointList();
        }
        Observable<ISampleResult<ITrackPoint>> pointDataObservable = workoutAnalysisModel.getSamplePoints(workout, totalValue, points);
        Observable<PaceHelper> paceObservable = workoutAnalysisModel.getPaceViewData(workout);
        // zip pairs one value from each of the three sources, so binding waits until all have
        // emitted; if any completes without a value, no charts are bound and nothing is emitted.
        // The switch to the main thread is needed because ChartDataBinder changes views.
        return Observable
                .zip(analysisObservable, pointDataObservable, paceObservable, new Func3<WorkoutExtraInfo, ISampleResult<ITrackPoint>, PaceHelper, Object[] >() {
                    @Override
                    public Object[] call(WorkoutExtraInfo workoutExtraInfo, ISampleResult<ITrackPoint> iTrackPointISampleResult, PaceHelper paceHelper) {
                        // Element order must match the casts in ChartDataBinder.call: extra info,
                        // sample result, pace helper.
                        return new Object[]{workoutExtraInfo, iTrackPointISampleResult, paceHelper};
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())//更新图表数据
                .flatMap(new ChartDataBinder(this));
    }

}
