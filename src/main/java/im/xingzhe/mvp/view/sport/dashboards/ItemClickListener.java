/*
 * Callback given the slot, data type, sport item and view of a tapped data item.
 */
package im.xingzhe.mvp.view.sport.dashboards;

import android.view.View;

import im.xingzhe.model.sport.ISportItem;
import sport.dashboard.DashboardSlot;

/**
 * 数据项目点击事件
 */

public interface ItemClickListener {


    void onItemClick(DashboardSlot watchface, int dataType, ISportItem sportItem, View itemView);

}
