/*
 * Declares how a host attaches a map fragment of either type and detaches it, handles back presses
 * and receives dashboard scroll callbacks.
 */
package im.xingzhe.mvp.view.sport;

import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.util.ui.DashboardBehavior;

public interface SportMapHost extends DashboardBehavior.DashboardScrollCallback {

    void attachMap(BaseMapFragment map);

    void attachMap(AbsMapFragment map);

    void detachMap();

    boolean onBackPressed();
}
