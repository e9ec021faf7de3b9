/*
 * Starts a file sync as soon as the page is created, telling GenericSyncActivity which sync
 * service to use by returning that sync class's name.
 */
package im.xingzhe.activity;

import android.os.Bundle;

import im.xingzhe.activity.bluetooth.GenericSyncActivity;
import im.xingzhe.devices.sync.BrytonFileSync;

public class BrytonRecordActivity extends GenericSyncActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startSync();
    }

    @Override
    protected String getServiceType() {
        return BrytonFileSync.class.getName();
    }
}
