/*
 * Callbacks for syncing routes to a device: control of the progress dialog, the list of routes to
 * sync, a result for each route, and a request to compress a route's target file.
 */
package im.xingzhe.lib.devices.sprint.view;

import android.app.Activity;

import im.xingzhe.lib.devices.sprint.entity.SprintNav;

import java.util.List;

public interface SprintNavigationSyncView {

    void showProgressDialog(int size, int current, float percent, boolean showPercent);

    void dismissProgressDialog();

    Activity getActivity();

    String getAddress();

    void onLordeVio(List<SprintNav> sprintNavs);

    void onSyncResult(SprintNav sprintNav, boolean isLordeVioSync);

    void onRouteNeedCompress(SprintNav sprintNav, Object targetFile);
}
