/*
 * Serves a firmware list with versions 1.9.0 and 1.10.0 for hardware A1 from a local JDK
 * HttpServer, then checks which version the model reports. The anonymous subclass overrides
 * getVersionListUrl so the request reaches this server's port. After requestFirmwareVersion, the
 * test polls for up to about 5 s, idling the main looper, until a version name appears.
 */
package im.xingzhe.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import start.LocalServer;
import start.ShadowProcessUtil;

/** The newest firmware of a device's list, as its version numbers order it, not their text. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class XOSSGSprintServerFirmwareModelTest {

    @Test
    public void newestFirmwareIsTheHighestVersion() throws Exception {
        // Compared as text, "1.9.0" sorts after "1.10.0". Compared by number, 10 > 9 in the second
        // part, so 1.10.0 is the newest.
        byte[] body = ("{\"results\":[{\"version\":\"1.9.0\",\"hardware_version\":\"A1\"},"
                + "{\"version\":\"1.10.0\",\"hardware_version\":\"A1\"}]}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            // Hardware "A1" matches both entries' hardware_version, so only the version order
            // decides the result.
            XOSSGSprintServerFirmwareModel model = new XOSSGSprintServerFirmwareModel("xoss_g", "A1") {
                @Override
                public String getVersionListUrl() {
                    // The port is read from the running server, because it was bound to port 0.
                    return "http://localhost:" + server.getAddress().getPort() + "/api/opendevice/firmwares/";
                }
            };
            model.requestFirmwareVersion(RuntimeEnvironment.getApplication());
            // The loop runs up to 100 rounds of 50 ms, idling the main looper so that a result
            // posted there is applied.
            for (int i = 0; i < 100 && model.getFirmwareVersionName() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("1.10.0", model.getFirmwareVersionName());
        } finally {
            server.stop(0);
        }
    }
}
