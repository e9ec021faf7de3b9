package im.xingzhe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import im.xingzhe.devices.service.DeviceService;
import im.xingzhe.lib.devices.base.DeviceContext;

/**
 * The workout service closes the device link (as App.exitApp and the sign-out do through
 * RemoteServiceManager) by starting the device service with its close action: the intent reaches
 * DeviceService by the manifest, which releases the device context that its binding opened.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRemoteServiceCloseBleTest {

    @Test
    public void closeBleReachesTheDeviceService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(DeviceService.class).create().bind(); // as SimpleDeviceServiceBinder binds it
        assertFalse(DeviceContext.isReleased());
        ServiceController<WorkoutRemoteService> service = Robolectric.buildService(WorkoutRemoteService.class).create();
        shadowOf(app).clearStartedServices();

        IWorkoutRemoteService.Stub.asInterface(service.get().onBind(new Intent())).closeBLE();
        // Robolectric records a started service without running it: resolve it as Android does
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DeviceService.class.getName(), app.getPackageManager().resolveService(started, 0).serviceInfo.name);
        Robolectric.buildService(DeviceService.class, started).create().startCommand(0, 1);

        assertTrue(DeviceContext.isReleased());
        service.destroy();
    }
}
