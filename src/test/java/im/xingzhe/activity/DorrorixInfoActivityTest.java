/*
 * Builds DorrorixInfoActivity from a Dorrorix placed in the "dorrorix" extra. Routes that carry a
 * title are opened directly through the two open helpers. Routes that carry only a server id are
 * opened through PtrScreen.open against a localhost server that answers by request path. The tests
 * cover the header title, the comment box's action key for a signed-in user below level 2, Use
 * with its Go to, the photo add cell, the description's More control, and the download dialog
 * closing after a 500 on the gpx path. Each test that sets the signed-in user or starts a server
 * restores the user or stops the server in finally.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.database.User;
import start.LocalServer;
import start.PtrScreen;
import start.ShadowProcessUtil;

/**
 * A route handed over by a route list (as DorrorixListFragment does) opens its info page: the header
 * shows the route and the comment bar stands under the list; its box sends with the keyboard's action key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DorrorixInfoActivityTest {

    /**
     * Default route for tests that need only a header; only the title is checked later, the 12000
     * distance just fills the route.
     */
    private static DorrorixInfoActivity open() {
        Dorrorix route = new Dorrorix();
        route.setTitle("Lake loop");
        route.setDistance(12000);
        return open(route);
    }

    private static DorrorixInfoActivity open(Dorrorix route) {
        // Preferences are refreshed and the privacy agreement is recorded and reported to App
        // before the activity is built, so the screen's setup sees the policy accepted.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DorrorixInfoActivity.class)
                .putExtra("dorrorix", (Parcelable) route);
        return Robolectric.buildActivity(DorrorixInfoActivity.class, intent).setup().get();
    }

    @Test
    public void routeOpensWithItsHeaderAndCommentBar() {
        DorrorixInfoActivity screen = open();

        assertFalse(screen.isFinishing());
        assertEquals("Lake loop", ((TextView) screen.findViewById(R.id.route_title)).getText().toString());
        EditText box = screen.findViewById(R.id.comment_container).findViewById(R.id.comment_edit);
        // The keyboard's own action key sends, as the Send button does: a rider below level 2 is told why not.
        App.getContext().setSigninUser(new User());
        try {
            box.setText("Nice climb");
            // Masking imeOptions with IME_MASK_ACTION keeps only the action bits, so the box fires
            // whatever action it declares rather than a fixed code.
            box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            // A fresh User counts as below level 2 here, so the send is refused with a toast
            // naming LV2.
            assertTrue(ShadowToast.getTextOfLatestToast().contains("LV2"));
        } finally {
            // The signed-in user is cleared even when an assertion fails, so later tests do not
            // run as this user.
            App.getContext().setSigninUser(null);
        }
    }

    /** A downloaded route's Use shows that it was added and offers Go to, which opens the ride screen with it. */
    @Test
    public void useSaysTheRouteIsAddedAndGoToOpensTheRide() {
        Dorrorix route = new Dorrorix();
        route.setId(7L);
        route.setTitle("Lake loop");
        DorrorixInfoActivity screen = open(route);

        screen.findViewById(R.id.dorrorix_use).performClick();
        // The parent of Go to is the row holding the dialog's message; its first child is that
        // message.
        android.view.ViewGroup shown = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tvGoTo).getParent();
        assertEquals(screen.getString(R.string.lordevio_added_to_nav), ((TextView) shown.getChildAt(0)).getText().toString());
        // Exactly two children means the row holds the message and Go to and nothing else.
        assertEquals(2, shown.getChildCount());
        shown.findViewById(R.id.tvGoTo).performClick();
        assertEquals(im.xingzhe.activity.sport.SportActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The comment bar's photo panel offers its add cell by its word, and a tap asks where the photo comes from. */
    @Test
    public void commentPhotoAddSaysWhatItDoes() {
        DorrorixInfoActivity screen = open();
        screen.findViewById(R.id.comment_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView add = screen.findViewById(R.id.comment_img_add);
        assertEquals(screen.getString(R.string.dialog_choose_image), add.getText().toString());
        assertTrue(add.isShown() && add.getHeight() > 0);
        // Storage is reported as mounted before the tap; the check is then only that a dialog is
        // showing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        add.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A route whose description runs over two lines shows two and a More control, whose tap shows it all. */
    @Test
    public void longDescriptionOpensByItsMoreWord() throws Exception {
        // Four lines in desc, more than the two the description shows collapsed, so More has
        // something to reveal.
        byte[] info = "{\"id\":5,\"title\":\"Lake loop\",\"desc\":\"one\\ntwo\\nthree\\nfour\"}".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // Only the dorrorix_info path gets the route JSON; every other request gets an empty
            // object with a 200.
            byte[] body = exchange.getRequestURI().getPath().contains("dorrorix_info") ? info : "{}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Dorrorix route = new Dorrorix();
            route.setServerId(5);
            DorrorixInfoActivity screen = PtrScreen.open(DorrorixInfoActivity.class,
                    new Intent(App.getContext(), DorrorixInfoActivity.class).putExtra("dorrorix", (Parcelable) route));
            TextView more = screen.findViewById(R.id.route_description_more);
            // Waits until More is both shown and laid out with a width, not only marked visible.
            PtrScreen.runUntil("no More under the description", () -> more.isShown() && more.getWidth() > 0);
            assertEquals(screen.getString(R.string.route_book_detail_more), more.getText().toString());
            TextView description = screen.findViewById(R.id.route_description);
            assertEquals(2, description.getMaxLines());
            more.performClick();
            // After the tap the line limit goes from 2 to 100, which shows all four lines.
            assertEquals(100, description.getMaxLines());
        } finally {
            server.stop(0);
        }
    }

    /** A route download that the server turns down closes the downloading dialog, so the page can be used again. */
    @Test
    public void failedDownloadClosesItsDialog() throws Exception {
        byte[] info = "{\"id\":5,\"title\":\"Lake loop\"}".getBytes(StandardCharsets.UTF_8);
        // A concurrent set, because the handler adds from the server's thread while the test reads
        // it from the main thread.
        java.util.Set<String> asked = java.util.concurrent.ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.contains("/gpx")) {
                asked.add("gpx");
            }
            byte[] body = path.contains("dorrorix_info") ? info : "{}".getBytes(StandardCharsets.UTF_8);
            // Only gpx paths get a 500; everything else gets 200, and the body is written in both
            // cases.
            exchange.sendResponseHeaders(path.contains("/gpx") ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Dorrorix route = new Dorrorix();
            route.setServerId(5);
            DorrorixInfoActivity screen = PtrScreen.open(DorrorixInfoActivity.class,
                    new Intent(App.getContext(), DorrorixInfoActivity.class).putExtra("dorrorix", (Parcelable) route));
            // The download is started directly through the screen's handler rather than by a tap.
            screen.onDownloadClick();
            // Passing needs both the gpx request to have reached the server and the latest dialog
            // to be closed, so a dialog that never opened does not count.
            PtrScreen.runUntil("the downloading dialog stays up", () -> asked.contains("gpx")
                    && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop(0);
        }
    }
}
