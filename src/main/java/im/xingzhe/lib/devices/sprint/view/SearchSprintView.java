/*
 * Callbacks a device-search screen implements so that scan start and stop and changes to the
 * device list can be shown.
 */
package im.xingzhe.lib.devices.sprint.view;

import android.content.Context;

public interface SearchSprintView extends SprintView {

    Context getApplicationContext();

    void onStartScan();

    void notifyInsertedDevice();

    void notifyDataChanged();

    void notifyDeviceUpdate(int position);

    void onStopScan();

}
