/*
 * Runs a local HTTP server and points the app's server address at it through the manual-domain
 * preferences, then checks two clients against it. The first is a firmware check whose answer must
 * reach the view model's LiveData. The second is a signed-in request whose Cookie header must
 * carry a stored session cookie. The server's handler records each path with its Cookie header and
 * answers from canned JSON, which the assertions read back. Set-up writes the preferences before
 * initDomain, and tear-down stops the server, signs the user out and closes the database.
 */
package im.xingzhe.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import im.xingzhe.App;
import im.xingzhe.device.sgdevcie.update.FirmwareUpdateViewModel;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.model.SessionGuard;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.workout.list.TrackListPowerBadges;
import kotlin.Unit;
import start.ShadowProcessUtil;

/**
 * The Retrofit clients of the app's server (DEFAULT_API_CONFIG) go where the engineering mode's
 * server address points (here a server on this machine), with the signed-in user's session cookie.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class ApiClientConfigsTest {

    /** Each path the server was asked for, with the Cookie header it came with ("" for none). */
    private final Map<String, String> asked = new ConcurrentHashMap<>();
    private HttpServer server;

    @Before
    public void pointTheAppAtALocalServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the base URL; the
        // second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler runs on the server's own threads while the test reads the map, which is why
        // the map is concurrent.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            asked.put(path, cookie == null ? "" : cookie);
            // The firmware path answers code 200 with version 2.0 and need_update true. The
            // workout path answers code 0 with one workout, id 5, that has power. Any other path
            // gets an empty object.
            byte[] body = (path.equals("/api/opendevice/firmwares/firmware_update/")
                    ? "{\"code\":200,\"data\":{\"latest_firmware_version\":\"2.0\",\"need_update\":true}}"
                    : path.equals("/api/v1/pgworkout/") ? "{\"code\":0,\"data\":[{\"id\":5,\"has_power\":true}]}"
                    : "{}").getBytes(StandardCharsets.UTF_8);
            // Sending the body length up front makes the response fixed-length rather than
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        App app = App.getContext();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        // The manual domain and the host:port base URL are stored before initDomain runs, so the
        // clients it sets up aim at this server.
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:" + server.getAddress().getPort());
        app.onPrivacyPolicyResult(true);
        BiciHttpClient.initDomain();
    }

    @After
    public void stop() {
        server.stop(0);
        // User id 0 undoes the sign-in from the cookie test so later tests start signed out, and
        // terminate closes the database that test opened.
        AppPreferences.getInstance().setUserId(0);
        SugarContext.terminate();
    }

    @Test
    public void firmwareCheckReachesTheManualServer() throws Exception {
        FirmwareUpdateViewModel model = new FirmwareUpdateViewModel();
        // The Kotlin callback must return Unit; failures reported through it are ignored here.
        model.requestFirmwareForNormalDevice("X1", "s1", "m", "1.0", "h1", (code, message) -> Unit.INSTANCE);
        // Polls for up to 5 s (100 × 50 ms), idling the main looper each time so the posted
        // LiveData update can land.
        for (int wait = 0; wait < 100 && model.getReleaseFirmwareDetailEntity().getValue() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2.0", model.getReleaseFirmwareDetailEntity().getValue().getLatest_firmware_version());
    }

    @Test
    public void signedInUsersRequestCarriesTheSessionCookie() {
        // where the sign-in keeps the session cookie of its answer (LoginApi.commit), then its bookkeeping
        SugarContext.init(App.getContext());
        // The session cookie is saved as a database row named sessionid with value s1, which the
        // request must send back as sessionid=s1.
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        User user = new User();
        user.setUid(77);
        user.setName("Rider");
        AccountNumLoginActivity.loginSuccess(user);

        // Blocks for the first emission; the map comes from the canned workout answer, keyed by
        // workout id.
        Map<Long, Boolean> badges = TrackListPowerBadges.load(2024, SessionGuard.capture()).toBlocking().first();

        assertEquals(Boolean.TRUE, badges.get(5L));
        assertEquals("sessionid=s1", asked.get("/api/v1/pgworkout/"));
    }
}
