/*
 * Callback for a tap on one sport item of a dashboard.
 */
package im.xingzhe.mvp.view.sport.dashboards;

import android.view.View;

import im.xingzhe.model.sport.ISportItem;
import im.xingzhe.mvp.view.watchface.IWatchFace;

public interface IDashboardItemClickListener {

    /**
     * position indexes the watch face's sport item array.
     */
    void onItemClick(IWatchFace watchFace, int position, ISportItem item, View view);

}
