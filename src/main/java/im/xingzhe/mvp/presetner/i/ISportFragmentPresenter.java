package im.xingzhe.mvp.presetner.i;

/**
 * 运动页面Presenter
 */
public interface ISportFragmentPresenter {

    /**
     * 初始化方法，在view初始化后调用
     */
    void init();

    /**
     * 释放资源，在onDestroy中调用
     */
    void release();

    /**
     * 初始化地图和基础view
     */
    void initView();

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
     * @param isAuto 是否自动停止
     */
    void stopSportLite(long workoutId, boolean isAuto);


    /**
     * 检查未完成数据 弹窗提示恢复
     */
    void checkUnfinishedState();

    /**
     * 切换运动类型
     *
     * @param sportType
     */
    void switchSportType(int sportType);

    /**
     * 主动取消骑行台连接
     */
    void cancelCadenceTraining();

    /**
     * 取消正在发送的SOS
     */
    void cancelSosRequest();
}
