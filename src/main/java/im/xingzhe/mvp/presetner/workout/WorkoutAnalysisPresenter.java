package im.xingzhe.mvp.presetner.workout;

import im.xingzhe.model.database.ITrackPoint;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.json.TrackSegment;

import java.util.List;

public interface WorkoutAnalysisPresenter extends BasePresenter {

    @Override
    void destroy();

    /**
     * 获取骑行的额外信息：
     * 1.可以匹配的最大功率；
     * 2.页面吸顶效果第一部分详情数据
     * @param workout    骑行
     * @param segment    当前骑行的路段
     */
    void getWorkoutExtraInfo(IWorkout workout, TrackSegment segment);

    /**
     * 获取速度/配速View的显示数据.
     * @param workout 骑行
     */
    void getPaceViewData(IWorkout workout);

    /**
     * 获取指定路线的指定路程的位置（采样点）.
     * @param distance    采样点的路程
     * @param points      需要被采样的点的列表
     * @param workout     骑行（设置为Null，则被采样点的列表摘自IWorkout）
     */
    void getSamplePoints(IWorkout workout, double distance, List<ITrackPoint> points);

    /**
     * 根据输入的信息估算功率.
     *
     * @see #getWorkoutExtraInfo(IWorkout, TrackSegment)
     * @param workout 骑行
     * @param ftp     功率阈值（用于计算CP、AWC）
     */
    void estimatePower(IWorkout workout, double ftp);

    /**
     * 获取估算的功率结果（CP、AWC）.
     * @param workout 骑行
     * @param ftp     功率阈值（用于计算CP、AWC）
     */
    void getEstimatePowerResult(IWorkout workout, double ftp);
}
