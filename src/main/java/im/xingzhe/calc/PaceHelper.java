/*
 * Summarises the pace points of one workout or of a merged set of workouts. One of the two init
 * methods fills the point list and the workout, then initPoint scans the list once to pick the
 * points with the largest and smallest duration, which the getters return or format. Average pace
 * and the totals come from the workout's distance and duration, not from the points. Before init,
 * or on an empty list, the getters fall back to 0 or the text 0'0".
 */
package im.xingzhe.calc;

import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.PacePoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.WorkoutMergeInfo;
import im.xingzhe.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 配速计算类，传入所有点的配速数据，返回最大配速，最小配速等
 */

public class PaceHelper {

    /**
     * Source of distance and duration; after the merge init this is a Workout carrying only those
     * two values.
     */
    private IWorkout workout;
    private List<PacePoint> pacePointList;
    private PacePoint maxPacePoint;
    private PacePoint minPacePoint;

    public PaceHelper() {
        pacePointList = new ArrayList<>();
    }

    /**
     * Both extremes start at the first point, even if its type is skipped below, so on an empty
     * list they stay null and the getters return their defaults.
     */
    private void initPoint() {

        maxPacePoint = pacePointList.isEmpty() ? null : pacePointList.get( 0 );
        minPacePoint = maxPacePoint;
        for (PacePoint point : pacePointList) {

            // Points of type 2 or 3 never take part in either comparison.
            if (point.getType() == 2 || point.getType() == 3) {

                continue;
            }

            if (point.getDuration()
                    > maxPacePoint.getDuration()) {

                maxPacePoint = point;
            }

            // A point of type 4 can become the maximum but never the minimum.
            if (point.getDuration()
                    < minPacePoint.getDuration()
                    && point.getType() != 4) {

                minPacePoint = point;
            }

        }
    }

    /**
     * 平均配速，总距离除以总时长
     */
    public String getAvgPace() {

        if (workout == null) {

            return "0'0\"";
        }

        // For example, distance 5000 and duration 1500 give 3.33..., which formatPace turns into
        // the pace text.
        double avgPace = workout.getDistance() / workout.getDuration();

        return CommonUtils.formatPace(avgPace);
    }

    /**
     * 最大配速用时
     */
    public long getMaxDuration() {

        if (maxPacePoint == null) {

            return 0;
        }

        return maxPacePoint.getDuration();
    }

    /**
     * 最大配速
     */
    public String getMaxPace() {

        if (maxPacePoint == null) {

            return "0'0\"";
        }

        return maxPacePoint.getPaceFormat();
    }

    /**
     *  最小配速用时
     */
    public long getMinDuration() {

        if (minPacePoint == null) {

            return 0;
        }

        return minPacePoint.getDuration();
    }

    /**
     * 最小配速
     */
    public String getMinPace() {

        if (minPacePoint == null) {

            return "0'0\"";
        }

        return minPacePoint.getPaceFormat();
    }

    public List<PacePoint> getPacePointList() {

        return pacePointList;
    }

    /**
     * 总距离
     */
    public double getTotalDistance() {

        if (workout == null) {

            return 0.0;
        }

        return workout.getDistance();
    }

    /**
     * 总时长
     */
    public long getTotalDuration() {

        if (workout == null) {

            return 0;
        }

        return workout.getDuration();
    }

    public IWorkout getWorkout() {
        return workout;
    }

    /**
     * 初始化数据
     *
     * @param workout 待处理运动对象
     */
    public void init(IWorkout workout) {

        this.workout = workout;

        // 确保配速点内数据可用
        workout.checkPacePoint();

        // Queried only after checkPacePoint so the stored points are ready; workout must be
        // non-null or the earlier calls fail.
        pacePointList = WorkoutDatabaseHelper.queryPacePoint( workout.getUuid() );

        initPoint();
    }

    public void init( WorkoutMergeInfo mergeInfo, List<PacePoint> workoutPoints ) {

        if ( mergeInfo == null || workoutPoints == null ) {

            return;
        }

        Workout fakeWorkout = new Workout();
        fakeWorkout.setDistance( mergeInfo.getDistance() );
        fakeWorkout.setDuration( mergeInfo.getDuration() );

        this.workout = fakeWorkout;

        // Copied so that release, which clears the list, leaves the caller's list intact.
        pacePointList = new ArrayList<>( workoutPoints );

        initPoint();
    }

    public boolean isPaceValid() {

        return ( pacePointList != null ) && !pacePointList.isEmpty();
    }

    /**
     * 释放资源
     */
    public void release() {

        // Afterwards getPacePointList returns null and isPaceValid returns false until init runs
        // again; workout and the chosen points are kept.
        if (pacePointList != null) {

            pacePointList.clear();
            pacePointList = null;
        }
    }

}
