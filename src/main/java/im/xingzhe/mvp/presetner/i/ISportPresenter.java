package im.xingzhe.mvp.presetner.i;

import android.app.Activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 运动页面Presenter
 * 负责处理运动相关的UI和业务逻辑（运动、结束、初始化地图）
 */
public interface ISportPresenter extends IPresenter {

    /**
     * 停止不做任何处理
     */
    int SPORT_STATE_NONE = 0;

    /**
     * The three states are 0, 1 and 2; they must stay distinct.
     */
    int SPORT_STATE_START = 1;

    /**
     * Interface constants are compile-time values inlined into every caller.
     */
    int SPORT_STATE_STOP = 2;

    /**
     * SOURCE retention keeps this annotation out of class files, so reflection cannot see it at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface SportState {
    }

    /**
     * 初始化Presenter
     * 主要负责注册ble分发广播
     */
    void init();

    void onResume();

    /**
     * 释放资源，在onDestroy中调用
     */
    void release();

    void onPause();

    /**
     * 开始运动
     *
     * @param workoutId 非复活赛道ID可为0
     */
    void startSport(long workoutId);

    /**
     * 显示停止运动dialog
     */
    void stopSport();

    /**
     * 轻度停止
     *
     * @param workoutId 非复活赛道ID可为0
     * @param isAuto    是否自动停止
     */
    void stopSportLite(long workoutId, boolean isAuto);

    /**
     * A plain flag, separate from getSportWorkoutId.
     */
    boolean isSporting();

    /**
     * 在骑行台位置获取时判断正在进行的workoutId。
     *
     * @return workoutId
     */
    long getSportWorkoutId();

    /**
     * 显示定位失败信息
     */
    void showLocatedFailedDialog(Activity context);

    /**
     * 移除定位失败信息
     */
    void cancelLocateFailedDialog();

}
