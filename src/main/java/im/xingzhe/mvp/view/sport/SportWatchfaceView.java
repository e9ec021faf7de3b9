/*
 * Declares what a watch face picker screen must handle. This covers back presses, the watch face
 * list, selecting a face, the unlock dialog, live display data, data field selection, list refresh
 * and receiving its WatchfacePresenter.
 */
package im.xingzhe.mvp.view.sport;

import android.view.View;

import androidx.annotation.NonNull;

import im.xingzhe.calc.data.DisplayPoint;
import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.presetner.workout.WatchfacePresenter;
import sport.dashboard.DashboardSlot;

import java.util.List;

import dialog.DialogView;

public interface SportWatchfaceView extends DialogView {

    /**
     * 返回键被点击
     */
    boolean onBackPressed();

    /**
     * 加载表盘列表
     *
     * @param watchFaces watchFaces
     */
    void onWatchfaceList(List<DashboardSlot> watchFaces);

    /**
     * 选择表盘完毕
     */
    void selectWatchface(int position, DashboardSlot watchFace);

    /**
     * 解锁表盘
     *
     * @param watchFaces watchFaces
     */
    void showUnlockDialog(List<DashboardSlot> watchFaces, boolean lockScreen);

    /**
     * 表盘实例数据更新
     *
     * @param displayPoint displayPoint
     */
    void onRefresh(DisplayPoint displayPoint);

    void notifyDataSetChanged();

    /**
     * Receives the dashboard position, the item index within it, the chosen item and the value
     * view, which must not be null.
     */
    void selectDataField(int position, int itemPos, ISportItem item,
                         @NonNull View value);

    void setPresenter(WatchfacePresenter presenter);
}
