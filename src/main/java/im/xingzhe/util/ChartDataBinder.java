/*
 * Fills the chart views held by a ShareChartsBinder from one zipped result: workout extra info,
 * sampled track points and pace data. It chooses which charts to show from workout or extra-info
 * values. The x axis is distance when the workout has one and duration otherwise. In segment
 * shares the speed/altitude chart depends on the segment's points and a one-row lap list is built;
 * otherwise the workout's matched segments are listed. It changes views, so it must run on the
 * main thread, and it emits one null item so the next step runs once.
 */
package im.xingzhe.util;

import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import im.xingzhe.adapter.CircleCountingAdapter;
import im.xingzhe.adapter.CircleCountingProAdapter;
import im.xingzhe.calc.PaceHelper;
import im.xingzhe.chart.sample.result.i.ISampleResult;
import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.TrackSegment;
import im.xingzhe.model.json.WorkoutExtraInfo;
import im.xingzhe.mvp.view.adapter.SegmentMatchAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Rx step applied after the zip in ShareChartsBinder.call; it keeps the binder to read its views
 * and share settings.
 */
class ChartDataBinder implements Func1<Object[], Observable<Bitmap>>{

    final ShareChartsBinder binder;

    ChartDataBinder(ShareChartsBinder binder){
        this.binder = binder;
    }

    @Override
    public Observable<Bitmap> call(Object[] items) {
        // The array order is fixed by the zip in ShareChartsBinder: index 0 is WorkoutExtraInfo, 1
        // the sample result and 2 the PaceHelper; any other order throws ClassCastException here.
        WorkoutExtraInfo data = (WorkoutExtraInfo) items[0];
        ISampleResult<ITrackPoint> pointData = (ISampleResult<ITrackPoint>) items[1];
        PaceHelper paceHelper = (PaceHelper)items[2];
        //提取出数据集,将数据作为参数传递下去
        List<ITrackPoint> source = pointData.getSampleDataSource();
        // source and dis always travel together; the heart rate, cadence and power charts only
        // receive data when both are non-null.
        List<Double> dis =  pointData.getSampledDistance();
        //如果有匹配的区间是否在轨迹数据检阅里面选中区间
        List<ITrackPoint> tps =  null;
        // tps stays null without a track segment, which hides the speed/altitude chart in segment
        // shares.
        if (binder.trackSegment != null){
            tps = binder.trackSegment.getPointList();

        }
        //设置统计页面的海拔图表
        if (binder.shareType != ShareImageHelper.SHARE_TYPE_SEGMENT) {
            // A missing or non-positive workout max speed is filled from the analysis result
            // before the visibility test and the max-speed comparison below.
            if (binder.workout.getMaxSpeed() <= 0)
                binder.workout.setMaxSpeed(data.getMaxSpeed());

            // Shown only when the workout has points and there is something to plot: a positive
            // max speed or a non-zero altitude range; e.g. 50 points with max speed 0 and min and
            // max altitude both 120 hides the chart.
            if (binder.workout.getPointCounts() > 0 && (data.getMaxSpeed() > 0 || data.getMinAltitude() != data.getMaxAltitude()))
                binder.speedAltitudeView.setVisibility(View.VISIBLE);
            else
                binder.speedAltitudeView.setVisibility(View.GONE);

        } else {
            ((WorkoutOther) binder.workout).setMaxSpeed(data.getMaxSpeed());
            ((WorkoutOther) binder.workout).setMaxAltitude(data.getMaxAltitude());
            // Segment shares require the workout to be a WorkoutOther, since the casts above throw
            // otherwise; the chart is shown only when the segment has at least one point.
            if (tps != null && tps.size() > 0) {
                binder.speedAltitudeView.setVisibility(View.VISIBLE);
            } else
                binder.speedAltitudeView.setVisibility(View.GONE);
        }

        // Local axis type, separate from binder.shareType; e.g. distance 0 and duration 3600
        // select 2, so totalValue becomes 3600.
        int shareType = 1;//以距离为x刻度 1,以时间为x刻度 2
        if (binder.workout.getDistance() != 0) {
            shareType = 1;
        } else {
            shareType = 2;
        }

        // totalValue is the axis length passed to every chart below: the distance for axis type 1,
        // the duration for type 2.
        double totalValue = shareType == 1 ? binder.workout.getDistance() : binder.workout.getDuration();
        if (binder.speedAltitudeView.getVisibility() == View.VISIBLE) {
            if (binder.shareType != ShareImageHelper.SHARE_TYPE_SEGMENT) {
                double tempSpeed = 0;
                // The larger of the workout and analysis max speeds is passed as the chart's max
                // speed.
                if (binder.workout.getMaxSpeed() > data.getMaxSpeed()) {
                    tempSpeed = binder.workout.getMaxSpeed();
                } else {
                    tempSpeed = data.getMaxSpeed();
                }
                // Average speed is distance over duration, in the workout's own units.
                double avgSpeed = (binder.workout.getDistance() / binder.workout.getDuration());
                binder.speedAltitudeView.setPointData(
                        data.getMaxAltitude(),
                        data.getMinAltitude(),
                        tempSpeed,
                        avgSpeed,
                        totalValue, shareType, source,
                        dis
                );
            } else {
                double avgSpeed = binder.workout.getAvgSpeed();
                // A non-positive stored average falls back to the segment's distance over
                // duration. trackSegment is non-null here: this branch runs only when the chart is
                // visible, and in segment shares that needs segment points.
                if (avgSpeed <= 0) {
                    avgSpeed = binder.trackSegment.getDistance() / binder.trackSegment.getDuration();
                }
                binder.speedAltitudeView.setPointData(
                        data.getMaxAltitude(),
                        data.getMinAltitude(),
                        binder.workout.getMaxSpeed(),
                        avgSpeed,
                        totalValue, shareType, source,
                        dis
                );
            }
        }

        //心率图表
        if (binder.workout.getMaxHeartrate() > 0) {
            binder.heartRateChartView.setVisibility(View.VISIBLE);
            // Visibility follows the workout's max heart rate even when the sampled data is
            // missing; the chart is then shown without new points.
            if (source != null && dis != null)
                binder.heartRateChartView.
                        setPointData(binder.workout, totalValue, shareType, source, dis);
        } else {
            binder.heartRateChartView.setVisibility(View.GONE);
        }

        //踏频图表
        if (binder.workout.getMaxCadence() > 0) {
            binder.cadenceChartView.setVisibility(View.VISIBLE);
            if (source != null && dis != null)
                binder.cadenceChartView.setPointData(binder.workout, totalValue, shareType, source, dis);
        } else {
            binder.cadenceChartView.setVisibility(View.GONE);
        }

        //设置功率图表x坐标类型
        if (binder.workout.getDistance() != 0) {
            shareType = 1;
        } else {
            shareType = 2;
        }//以距离为x刻度 1,以时间为x刻度 2

        totalValue = shareType == 1 ? binder.workout.getDistance() : binder.workout.getDuration();

        //把功率传进去，动态填充数据
        if (data != null && data.getMaxPower() > 0) {
            binder.powerChartView.setVisibility(View.VISIBLE);
            if (source != null && dis != null)
                binder.powerChartView.
                        setPointData(binder.workout, data.getMaxPower(), binder.workout.getAvgPower(), totalValue, shareType, source,
                                dis);
        } else {
            binder.powerChartView.setVisibility(View.GONE);
        }

        // The road-type breakdown is shown for sports other than running and training, and only
        // when some up, flat or down distance was recorded.
        if (binder.workout.getSport() != Workout.TYPE_RUNNING
                && binder.workout.getSport() != Workout.TYPE_TRAINING
                && (binder.workout.getUpDistance() > 0 ||
                binder.workout.getFlatDistance() > 0 ||
                binder.workout.getDownDistance() > 0)) {
            binder.roadTypeSectionProView.setVisibility(View.VISIBLE);
            binder.roadTypeSectionProView.initData(binder.workout);
        } else {
            binder.roadTypeSectionProView.setVisibility(View.GONE);
        }


        // Sports that do not use pace leave the pace chart's visibility as the layout set it.
        if (SportTypeResources.usesPace(binder.workout.getSport())) {
            if (paceHelper != null && paceHelper.isPaceValid()) {
                if (binder.shareType != ShareImageHelper.SHARE_TYPE_SEGMENT) {
                    binder.paceChartView.init(paceHelper);
                    binder.paceChartView.setVisibility(View.VISIBLE);
                }else{
                    // In segment shares the pace chart is shown only for a workout with a uuid;
                    // otherwise its visibility is left unchanged.
                    if (binder.workout.getUuid() != null) {
                        binder.paceChartView.init(paceHelper);
                        binder.paceChartView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                binder.paceChartView.setVisibility(View.GONE);
            }
        }

        if (binder.shareType != ShareImageHelper.SHARE_TYPE_SEGMENT) {
            // A null list leaves the segment list and its title at their layout visibility; an
            // empty list still shows the title.
            List<TrackSegment> trackSegmentList = binder.workout.getTrackSegments();
            if (trackSegmentList != null) {
                binder.circleCountingTitle.setVisibility(View.VISIBLE);
                SegmentMatchAdapter mSegmentMatchAdapter = new SegmentMatchAdapter();
                binder.segmentRecyclerView.setLayoutManager(new LinearLayoutManager(binder.activity));
                binder.segmentRecyclerView.setNestedScrollingEnabled(false);
                mSegmentMatchAdapter.setSegments(trackSegmentList);
                // The adapter takes 0 for the light theme and 1 for the dark one.
                if (binder.isLightTheme) {
                    mSegmentMatchAdapter.setThemeLight(0);
                } else {
                    mSegmentMatchAdapter.setThemeLight(1);
                }
                binder.segmentRecyclerView.setAdapter(mSegmentMatchAdapter);
                binder.segmentRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            // circleTrackSegment only decides whether this block runs; the one-row list itself is
            // built from trackSegment.
            if (binder.circleTrackSegment !=  null) {
                List<TrackSegment> trackSegments = new ArrayList<>();
                trackSegments.add(binder.trackSegment);
                binder.circleCountingList.setVisibility(View.VISIBLE);
                binder.circleCountingTitle.setVisibility(View.VISIBLE);
                binder.circleCountingList.setPinnable(false);
                binder.circleCountingList.setHasFixedSize(true);
                binder.circleCountingList.setNestedScrollingEnabled(false);
                binder.circleCountingList.setLayoutManager(new LinearLayoutManager(binder.activity));
                CircleCountingAdapter circleCountingAdapter;
                if (binder.isLightTheme) {
                    circleCountingAdapter = new CircleCountingProAdapter(CircleCountingProAdapter.THEME_LIGHT);
                } else {
                    circleCountingAdapter = new CircleCountingProAdapter(CircleCountingProAdapter.THEME_DARK);
                }
                binder.circleCountingList.setAdapter(circleCountingAdapter);
                circleCountingAdapter.updateData(trackSegments);
            }
        }

        // Emits a single null instead of a bitmap; the next step ignores its argument and renders
        // the whole template.
        return Observable.just(null);
    }
}
