/*
 * Runs the navigation sync manager against a bike computer whose sendFile call is captured and a
 * device manager built as a dynamic proxy, then lists the routes and syncs one. A saved route with
 * server id 6901 and an empty route list file in the work directory make that route the one
 * missing from the computer. The test swaps in its own device application for the run. A finally
 * block puts the app back as the device application, so later tests see the normal setup.
 */
package im.xingzhe.lib.devices.sprint.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.devices.sync.SprintNavigationSyncManager;
import im.xingzhe.lib.devices.api.DeviceApplication;
import im.xingzhe.lib.devices.base.XZDeviceManager;
import im.xingzhe.lib.devices.ble.device.XOSSFGDevice;
import im.xingzhe.lib.devices.common.DeviceInfo;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.DeviceSyncListener;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.util.FileUtils2;
import start.ShadowProcessUtil;

/**
 * A stored route the connected computer lacks is listed by the sync service's manager; syncing it by
 * id sends the route's saved file to the computer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class AbstractSprintNavigationSyncManagerTest {

    /** DeviceHelper holds it weakly */
    private DeviceApplication deviceApp;

    @Test
    public void listedRouteMissingFromTheDeviceIsSent() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);
        Dorrorix route = new Dorrorix();
        route.setServerId(6901);
        route.save();
        String[] sent = new String[1];
        DeviceInfo info = new DeviceInfo();
        info.setAddress("C0:FF:EE:00:00:69");
        XOSSFGDevice computer = new XOSSFGDevice(app, info) {
            // Overridden so that the path the manager hands over is stored instead of being sent
            // to a device.
            @Override public void sendFile(String filePath) { sent[0] = filePath; }
        };
        // the computer holds no route: its route list is empty
        File workDir = app.getCacheDir();
        // createNewFile leaves the file zero bytes long.
        new File(workDir, "routelist.txt").createNewFile();
        // The proxy answers getXossDeviceController with the computer and getWorkDir with the
        // cache path. Other methods with a boolean result return false, because a proxy handler
        // that returns null for a primitive return type throws NullPointerException. All remaining
        // methods return null.
        XZDeviceManager manager = (XZDeviceManager) Proxy.newProxyInstance(XZDeviceManager.class.getClassLoader(),
                new Class<?>[]{XZDeviceManager.class}, (p, m, args) -> m.getName().equals("getXossDeviceController") ? computer
                        : m.getName().equals("getWorkDir") ? workDir.getPath() : m.getReturnType() == boolean.class ? false : null);
        deviceApp = new DeviceApplication() {
            // Only the device manager is replaced; the provider still comes from the app.
            @Override public im.xingzhe.lib.devices.api.DeviceProvider getDeviceProvider() { return ((DeviceApplication) app).getDeviceProvider(); }
            @Override public XZDeviceManager getDeviceManager() { return manager; }
            @Override public Context getApplicationContext() { return app; }
        };
        DeviceHelper.setDeviceApplication(deviceApp);
        try {
            SprintNavigationSyncManager sync = new SprintNavigationSyncManager(info.getAddress());
            List<?>[] listed = new List<?>[1];
            sync.registerSyncListener(new DeviceSyncListener() {
                @Override public void onDeviceStatus(byte status) { }
                @Override public void onProgressUpdate(DeviceFile deviceFile, float percent) { }
                @Override public void onReadFile(List<DeviceFile> deviceFiles) { listed[0] = deviceFiles; }
                @Override public void onSyncStatus(DeviceFile deviceFile, int status, String path) { }
            });
            sync.readFileList();
            // Waits up to 200 rounds of about 10 ms each, draining the main looper every round,
            // until the listener has received the file list.
            for (int i = 0; i < 200 && listed[0] == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertEquals(1, listed[0].size());
            // the route was converted for the computer before
            File routeFile = new File(FileUtils2.buildExternalDirectoryPath("dorrorix/direction/sprint/"), "6901.ro");
            // An empty file at the path the manager is expected to send; the assertion then
            // compares against that exact path.
            routeFile.createNewFile();

            sync.sync(6901L);

            assertEquals(routeFile.getPath(), sent[0]);
        } finally {
            DeviceHelper.setDeviceApplication((DeviceApplication) app);
        }
    }
}
