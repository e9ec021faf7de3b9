/*
 * Declares the contract for a dashboard view that shows one watch face's sport items. The host
 * calls the lifecycle callbacks (onCreate with its DashboardBehavior group, onResume, onPause,
 * onDestroy), pushes data through onUpdate and updateItem, and signals sport and Bluetooth state
 * changes. startEdit and exitEdit bracket an edit mode, and saveSetting and reset store or restore
 * the item settings.
 */
package im.xingzhe.mvp.view.sport.dashboards;

import android.view.View;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.mvp.view.watchface.IWatchFace;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.view.sport.ISportDeviceClickListener;
import im.xingzhe.view.theme.IStyleableView;

public interface IDashboard extends IStyleableView {
    /**
     * @return 是否可编辑
     */
    boolean editable();

    /**
     * 更新主题
     */
    void update(IWatchFace watchFace);

    /**
     * 构造完成
     */
    void onCreate(DashboardBehavior<? extends View> dashboardGroup);
    /**
     * Dashboard被销毁
     */
    void onDestroy();

    /**
     * 容器被加入到宿主中
     */
    void onResume();

    /**
     * 容器被从宿主中移除
     */
    void onPause();

    /**
     * 更新显示数据
     */
    void onUpdate(DisplayPoint displayPoint);

    /**
     * 更新某一项
     */
    void updateItem(int position, int value);

    int getType();

    IWatchFace getWatchFace();

    /**
     * 通知运动状态变化
     */
    void notifySportState();

    /**
     * 通知蓝牙状态变化
     */
    void notifyBleState();

    void setIndex(int index);

    /**
     * 存储表盘项数据
     */
    void saveSetting();

    /**
     * 恢复表盘初始状态
     */
    void reset();

    /**
     * 进入编辑模式
     */
    void startEdit();

    /**
     * 退出编辑模式
     */
    void exitEdit();

    void setDeviceClickListener(ISportDeviceClickListener listener);

    /**
     * Clicks on items are reported with the watch face, the item's position and its view, so one
     * listener can serve several dashboards.
     */
    void setItemClickListener(IDashboardItemClickListener listener);
}
