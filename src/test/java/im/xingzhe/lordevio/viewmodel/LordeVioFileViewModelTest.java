/*
 * Starts a route book download with id 7 through LordeVioFileViewModel, catches the service intent
 * that it starts, and runs DownloadService on that intent against a local server that answers Not
 * Found. The test then scans the app's broadcasts for the failure action and checks that it
 * carries the code 404.
 */
package im.xingzhe.lordevio.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.service.DownloadService;
import kotlin.Unit;
import start.LocalServer;
import start.ShadowProcessUtil;

/** A route book downloaded for a device, as its screens ask for it, with the app's server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class LordeVioFileViewModelTest {

    /** The download service asks the server of the app's setting for the route book (its Not Found comes back). */
    @Test
    public void routeBookDownloadGoesToTheServerSetting() throws Exception {
        HttpServer server = LocalServer.notFound();
        try {
            LocalServer.use(server);
            Application app = RuntimeEnvironment.getApplication();
            new LordeVioFileViewModel().downloadLordevioForDevice(app, 7L, bundle -> Unit.INSTANCE);
            Intent download = null;
            // Up to 500 passes of 10 ms, about five seconds, for the view model to start the
            // service; each pass runs the main looper first.
            for (int i = 0; i < 500 && download == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                download = shadowOf(app).getNextStartedService();
            }
            // Robolectric does not run a started service by itself, so the service is created and
            // given its start command by hand.
            Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
            Intent failed = null;
            // Up to 1000 passes of 10 ms, about ten seconds, for the failure broadcast.
            for (int i = 0; i < 1000 && failed == null; i++) {
                Thread.sleep(10);
                for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                    // A later match replaces an earlier one, so the last failure broadcast found
                    // is the one checked.
                    failed = DownloadService.ACTION_DOWNLOAD_FAIL.equals(sent.getAction()) ? sent : failed;
                }
            }
            assertEquals(404, failed.getIntExtra(DownloadService.EXTRA_DOWNLOAD_FAILED_CODE, 0));
        } finally {
            server.stop(0);
        }
    }
}
