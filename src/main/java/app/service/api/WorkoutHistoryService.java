package app.service.api;

import im.xingzhe.adapter.HistoryListAdapter;
import im.xingzhe.model.WorkoutLapBean;
import im.xingzhe.model.database.Trackpoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.json.ServerCodeJson;
import im.xingzhe.model.json.ServerJson;
import im.xingzhe.model.json.WorkoutSlopeBean;
import im.xingzhe.model.json.WorkoutSlopePointBean;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * Adds workout history operations to WorkoutInteractionService. It lists the years that have
 * workouts, from the cache, the server or un-uploaded data. It builds per-month summaries for a
 * year and acts on single workouts: delete, hide, fetch detail and points. It also loads laps,
 * slopes and heat records. Most results come as Observables, while isDownloaded answers
 * synchronously.
 */
public interface WorkoutHistoryService extends WorkoutInteractionService {

    /**
     * 获取所有有运动记录的年份
     */
    Observable<List<Integer>> getUserYearCache(long userId);

    /**
     * 请求拥有运动年份数据
     */
    Observable<List<Integer>> getUserYearByServer(long userId);

    /**
     * 获取未上传的运动年份列表
     */
    Observable<List<Integer>> getUnUploadWorkoutYears(long userId);

    /**
     * 获取本地用户月数据和缓存的服务器的云端数据
     *
     * @param year         年份
     * @param userId       用户id
     */
    Observable<List<HistoryListAdapter.MonthData>> requestWorkout(int year, long userId,
                                                                  HashMap<String, List<Workout>> cache);

    /**
     * 获取月信息
     */
     Observable<HistoryListAdapter.MonthData> getMonthInfo(long userId,
                                                                  final int year, final String monthTime);

    /**
     * 年度月数据汇总
     */
     Observable<List<HistoryListAdapter.MonthData>> getMonthData(int year, long userId);


    /**
     * Both this and hideWorkout take a Workout object and emit a Workout instead of a status
     * value.
     */
    Observable<Workout> deleteWorkout(Workout workout);

    Observable<Workout> hideWorkout(Workout workout);


    /**
     * 请求运动详情
     */
    Observable<Workout> requestWorkoutDetail(Workout workout);

    Observable<List<Trackpoint>> requestWorkoutPoint(Workout workout);

    /**
     * Takes a workout id and an int state, unlike hideWorkout, which takes a Workout object.
     */
    Observable<ServerJson> hideMapWorkout(long workoutId, int state);

    /**
     * 运动是否已离线下载
     */
    boolean isDownloaded(Workout workout);

    /**
     * 获取热力图信息
     */
    Observable<ServerCodeJson> getHeatRecordForDate(final String month);

    Observable<WorkoutLapBean> loadLap(final long workoutId);

    Observable<WorkoutSlopeBean> loadSlope(final long workoutId);

    /**
     * Adds a pointsIndex to the workout id that loadSlope takes.
     */
    Observable<WorkoutSlopePointBean> loadSlopePoint(final long workoutId, final int pointsIndex);
}
