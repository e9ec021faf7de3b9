/*
 * Map screen callbacks that add the device's remaining memory to the sync manager events.
 */
package im.xingzhe.lib.devices.sprint.view;

import android.app.Activity;

public interface SprintMapView extends SprintSyncView {

    void onRemainingMemory(long remainingSize);

    String getAddress();

    Activity getActivity();
}
