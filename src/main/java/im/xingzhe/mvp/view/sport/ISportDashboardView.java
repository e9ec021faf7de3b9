/*
 * Declares the callbacks a sport dashboard view receives: refreshed display data, watch faces to
 * load or restyle for a dark or light theme, BLE connection state, the last linked workout, UI
 * resets and sport state switches.
 */
package im.xingzhe.mvp.view.sport;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.sport.BleConnectionState;
import im.xingzhe.mvp.view.i.IBaseSportView;
import im.xingzhe.mvp.view.watchface.IWatchFace;

import java.util.List;

/**
 * 获取运行状态下的仪表盘显示数据
 */
public interface ISportDashboardView extends IBaseSportView {

    /**
     * 刷新仪表盘数据
     */
    void onRefreshDashboard(DisplayPoint displayPoint);

    /**
     * 加载仪表盘数据
     */
    void onLoadDashboard(List<IWatchFace> watchFaces);

    /**
     * 更新主题样式
     */
    void onRefreshThemeStyle(List<IWatchFace> watchFaces, boolean isDarkStyle);

    /**
     * 刷新BLE设备数据
     */
    void onRefreshBleDevice(BleConnectionState state);

    /**
     * 重置UI
     */
    @Override
    void onResetUI();

    /**
     * 显示上一关联线路
     */
    void onLastWorkout(Workout workout);

    /**
     * Redeclares the IBaseSportView method; this interface defines no range or named values for
     * the int state.
     */
    @Override
    void onSwitchSportState(int state);

}
