/*
 * Contract for each sport computer dashboard view. Implementations hold a DashboardSlot, take live
 * DisplayPoint data and sport or Bluetooth state notices, and follow onCreate, onResume, onPause
 * and onDestroy calls from their host. Editing, click listeners and saving settings are also
 * routed through this interface.
 */
package im.xingzhe.mvp.view.sport.dashboards;

import android.view.View;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.util.ui.DashboardBehavior;
import im.xingzhe.view.sport.ISportDeviceClickListener;
import im.xingzhe.view.theme.IStyleableView;
import sport.dashboard.DashboardSlot;

/**
 * 仪表盘接口
 */

public interface Dashboard extends IStyleableView {

    DashboardSlot getWatchFace();

    void update(DashboardSlot watchface);

    void startEdit();

    void exitEdit();

    boolean editable();

    int getType();

    void setDeviceClickListener(ISportDeviceClickListener clickListener);

    void setItemClickListener(ItemClickListener clickListener);

    void onUpdate(DisplayPoint displayPoint);

    void updateItem(int index, int type);

    /**
     * 通知运动状态更新
     */
    void notifySportState();

    /**
     * 通知蓝牙连接状态更新
     */
    void notifyBleState();

    void onCreate(DashboardBehavior<? extends View> behavior);

    void onDestroy();

    void onPause();

    void onResume();

    void reset();

    /**
     * LockedDashboard uses this index to look up unlock credits and to tag the messages it sends,
     * and it refreshes its view on each call.
     */
    void setIndex(int index);

    void saveSetting();

}
