/*
 * Both tests start a JDK HttpServer on a free localhost port whose single handler answers by
 * request path, then build CycleNewsWebActivity with the extras the news list passes for a row.
 * Next they idle the main looper in 50 ms steps until the served counts reach the screen, and then
 * check the comment bar. The first serves an item with allow_comment 0 and expects the like count,
 * comment count and Buy to be hidden. The second serves allow_comment 1 and expects Comment to
 * start the comments page and Like to take the count from 5 to 6. Each server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.App;
import im.xingzhe.R;
import start.LocalServer;
import start.ShadowProcessUtil;

/** A news page, opened as the news list opens a row, against a server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class CycleNewsWebActivityTest {

    /** A news item that allows neither comments nor the guide hides its comment bar: its counts and Buy go with it. */
    @Test
    public void newsWithoutCommentsHidesItsCommentBar() throws Exception {
        // Port 0 lets the system pick any free port; the page URL below is built from
        // getAddress().getPort(), so no fixed port is needed.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Any path containing "news" gets the item JSON and every other path gets an empty
            // object, so other requests the screen makes still receive a 200 answer.
            String body = exchange.getRequestURI().getPath().contains("news")
                    ? "{\"result\":1,\"data\":{\"display_type\":[{\"id\":3,\"title\":\"Hill\",\"allow_comment\":0,"
                    + "\"allow_guide\":0,\"comment_count\":2,\"like_count\":5}]}}" : "{}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The declared length is the byte count of the UTF-8 body, so the client reads exactly
            // the written bytes before close ends the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Intent intent = new Intent(App.getContext(), CycleNewsWebActivity.class)
                    .putExtra("web_url", "http://localhost:" + server.getAddress().getPort() + "/news/3/")
                    .putExtra("title", "Hill").putExtra("can_share", true).putExtra("news_id", 3);
            CycleNewsWebActivity activity = Robolectric.buildActivity(CycleNewsWebActivity.class, intent).setup().get();
            View likes = activity.findViewById(R.id.like_count);
            // Up to 100 rounds of 50 ms, about 5 seconds: the sleep gives the request time to
            // finish off the main thread, and idle runs whatever it posted to the UI; the loop
            // stops as soon as the like count hides.
            for (int wait = 0; wait < 100 && likes.isShown(); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The text check tells the two cases apart: a view hidden from the start would also
            // end the loop at once, but only a loaded item sets the count to 5.
            assertTrue("the news was loaded", "5".contentEquals(((android.widget.TextView) likes).getText()));
            assertFalse(likes.isShown());
            assertFalse(activity.findViewById(R.id.comment_count).isShown());
            assertFalse(activity.findViewById(R.id.buy_btn).isShown());
        } finally {
            server.stop(0);
        }
    }

    /** A news item that allows comments shows Comment, Like and Share in its bar: Comment opens the comments, Like asks the server. */
    @Test
    public void commentBarOpensCommentsAndLikes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // "news_like" is tested first because that path also contains "news"; in the other
            // order the like request would get the item JSON instead of its result.
            String body = path.contains("news_like") ? "{\"result\":1}"
                    : path.contains("news") ? "{\"result\":1,\"data\":{\"display_type\":[{\"id\":3,\"title\":\"Hill\",\"allow_comment\":1,"
                    + "\"allow_guide\":0,\"comment_count\":2,\"like_count\":5}]}}" : "{}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Intent intent = new Intent(App.getContext(), CycleNewsWebActivity.class)
                    .putExtra("web_url", "http://localhost:" + server.getAddress().getPort() + "/news/3/")
                    .putExtra("title", "Hill").putExtra("can_share", true).putExtra("news_id", 3);
            CycleNewsWebActivity activity = Robolectric.buildActivity(CycleNewsWebActivity.class, intent).setup().get();
            android.widget.TextView likes = activity.findViewById(R.id.like_count);
            // This item keeps its bar shown, so the wait is on the like count text reaching the
            // served 5 rather than on visibility.
            for (int wait = 0; wait < 100 && !"5".contentEquals(likes.getText()); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            android.widget.TextView share = activity.findViewById(R.id.share_btn);
            assertTrue(share.isShown() && share.getText().length() > 0);

            activity.findViewById(R.id.comment_btn).performClick();
            Intent comments = shadowOf(activity).getNextStartedActivity();
            // The comments page is expected under the page path given in web_url, here "/news/3/"
            // followed by "comments/".
            assertTrue(comments.getStringExtra("web_url").endsWith("news/3/comments/"));

            View like = activity.findViewById(R.id.like_btn);
            assertTrue(like.isShown());
            like.performClick();
            // Waits up to about 5 seconds for the shown count to become 6, one more than the
            // served 5.
            for (int wait = 0; wait < 100 && !"6".contentEquals(likes.getText()); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("6".contentEquals(likes.getText()));
        } finally {
            server.stop(0);
        }
    }
}
