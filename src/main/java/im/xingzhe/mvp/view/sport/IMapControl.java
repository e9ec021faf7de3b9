/*
 * The contract for a map control panel: it attaches to either of two map fragment types, detaches,
 * handles back presses and receives dashboard scroll callbacks.
 */
package im.xingzhe.mvp.view.sport;

import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.map.AbsMapFragment;
import im.xingzhe.util.ui.DashboardBehavior;

public interface IMapControl extends DashboardBehavior.DashboardScrollCallback {

    void attachMap(BaseMapFragment baseMapFragment);

    void attachMap(AbsMapFragment mapFragment);

    void detachMap();

    boolean onBackPressed();

}
