/*
 * Picks the Dashboard implementation for a slot. A slot with state 0 maps theme types 1 to 5 to
 * ClassicDashboard and type 100 to AutoDashboard, and any other type gives null, so callers must
 * handle null. A slot with any nonzero state gets a LockedDashboard.
 */
package im.xingzhe.mvp.view.sport.dashboards;

import android.content.Context;

import sport.dashboard.DashboardSlot;

/**
 * 运动计算机仪表盘工厂
 */

public class DashboardFactory {

    public static Dashboard createDashboard(Context context, DashboardSlot watchFace) {
        // The theme type is read only for state 0, so a locked or empty slot never needs a known
        // theme type.
        if (watchFace.getState() == 0) {
            int type = watchFace.getTheme().getType();
            switch (type) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    return new ClassicDashboard(context, watchFace);
                case 100:
                    return new AutoDashboard(context, watchFace);
                default:
                    return null;
            }
        } else {
            return new LockedDashboard(context, watchFace);
        }
    }

}
