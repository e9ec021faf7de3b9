/*
 * Runs a local HttpServer for every test and opens user 9's profile through
 * UserAvatarUtil.goToUserInfo. The test then checks that the fans count opens a web page of that
 * user's followers.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.R;
import im.xingzhe.util.UserAvatarUtil;
import start.LocalServer;
import start.ShadowProcessUtil;

/** A rider's profile, opened as a tap on the rider's avatar opens it, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class UserProfileActivityTest {

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Only paths ending in get_user_info get the user 9 record, with both userid and
            // user_id set. Every other request gets an empty JSON array.
            String body = exchange.getRequestURI().getPath().endsWith("get_user_info")
                    ? "{\"userid\":9,\"user_id\":9,\"username\":\"ann\",\"fans\":3,\"follows\":2}" : "[]";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        LocalServer.use(server);
    }

    @After
    public void stopServer() {
        server.stop(0);
        // Stops the server without delay and ends Sugar ORM's context after each test.
        SugarContext.terminate();
    }

    /** A tap on the rider's fans count opens the followers page of that rider. */
    @Test
    public void fansCountOpensTheRidersFollowers() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The test takes the intent that goToUserInfo starts from the caller and builds the
        // profile screen from it itself.
        UserAvatarUtil.getInstance().goToUserInfo(caller, 9L);
        Activity profile = Robolectric.buildActivity(UserProfileActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // Idles the main looper once, so that work the screen posted during setup runs before the
        // tap.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.user_fans).performClick();
        String page = shadowOf(profile).getNextStartedActivity().getStringExtra("web_url");
        // The page arrives as the web_url extra. The assertion message shows the actual URL when
        // it fails.
        assertTrue(page, page.endsWith("/user/9/follower/"));
    }
}
