/*
 * Runs the discovery tab in a Robolectric activity against an in-process HTTP server that records
 * the like request's body. The feed path answers with one topic that has 7 likes, the like path
 * answers with 8, and every other path gets an empty object. The test saves a user, a session
 * cookie and the user id before the tab is attached, so the tab opens signed in. It then polls the
 * view tree until the caption with 7 appears, clicks it, and polls again for the caption with 8.
 */
package im.xingzhe.mvp.view.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.findText;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.view.fragment.DiscoveryContainerFragment;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The discovery tab's like: tapping a topic card's like sends the topic's id and its author's to the
 * server (here one on this machine, set as the manual server address), and the caption turns to
 * the liked count the server answers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DiscoveryComponentFragmentTest {

    /**
     * Polls up to 100 times at 50 ms each, about five seconds in all, and returns null if the text
     * never shows, so callers assertNotNull on the result.
     */
    private static TextView waitForText(View root, String text) throws InterruptedException {
        TextView found = null;
        for (int wait = 0; wait < 100 && found == null; wait++) {
            Thread.sleep(50);
            // Robolectric's main looper is paused, so results that background threads post to it
            // run only when it is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            found = findText(root, text);
        }
        return found;
    }

    @Test
    public void likeReachesTheServerAndTheCaptionChanges() throws Exception {
        // The topic's id is the string "topic-42", yet the like body is expected to carry the
        // number 42 and the author's id 9.
        String feed = "{\"code\":0,\"data\":{\"items\":[{\"id\":\"topic-42\",\"type\":0,\"up_count\":7,"
                + "\"item\":{\"title\":\"Hills\"},\"user\":{\"id\":9,\"username\":\"Ann\"}}]}}";
        // The handler runs on the server's own thread and the assertions read the value on the
        // test thread, so the shared slot is atomic.
        AtomicReference<String> like = new AtomicReference<>();
        // Port 0 lets the system pick a free port, which the LocalServer.use call below passes on
        // to the app.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = "{}";
            if (path.contains("discovery/flow")) {
                body = feed;
            } else if (path.endsWith("upaction/")) {
                like.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = "{\"code\":0,\"data\":{\"is_up\":1,\"up_count\":8}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so the client reads the
            // whole body.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
            User user = new User();
            user.setUid(5);
            user.save();
            BiciCookie session = new BiciCookie();
            session.setName("sessionid");
            session.setValue("s1");
            session.save();
            // The id 5 matches the saved user's uid, and true is the sign-out flag's unset value.
            AppPreferences.getInstance().setUserId(5);
            AppPreferences.getInstance().setSignoutFlag(true);

            FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
            DiscoveryContainerFragment tab = DiscoveryContainerFragment.newInstance();
            // commitNow attaches the fragment synchronously, so tab.getView() is non-null right
            // away.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

            TextView caption = waitForText(tab.getView(), "赞 7");
            assertNotNull("the topic card shows its likes", caption);
            caption.performClick();
            // 8 is the reply's up_count rather than 7 + 1, so finding it shows that the caption
            // takes the server's count.
            TextView liked = waitForText(tab.getView(), "已赞 8");

            assertNotNull("the like was sent", like.get());
            assertTrue(like.get(), like.get().contains("\"xingzhe_id\":42"));
            assertTrue(like.get(), like.get().contains("\"at_user_id\":9"));
            assertNotNull("the caption shows the server's count", liked);
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
