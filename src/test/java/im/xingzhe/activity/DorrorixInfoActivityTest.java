package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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

    @Test
    public void routeOpensWithItsHeaderAndCommentBar() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Dorrorix route = new Dorrorix();
        route.setTitle("Lake loop");
        route.setDistance(12000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DorrorixInfoActivity.class)
                .putExtra("dorrorix", (Parcelable) route);

        DorrorixInfoActivity screen = Robolectric.buildActivity(DorrorixInfoActivity.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        assertEquals("Lake loop", ((TextView) screen.findViewById(R.id.route_title)).getText().toString());
        EditText box = screen.findViewById(R.id.comment_container).findViewById(R.id.comment_edit);
        // The keyboard's own action key sends, as the Send button does: a rider below level 2 is told why not.
        App.getContext().setSigninUser(new User());
        try {
            box.setText("Nice climb");
            box.onEditorAction(box.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            assertTrue(ShadowToast.getTextOfLatestToast().contains("LV2"));
        } finally {
            App.getContext().setSigninUser(null);
        }
    }

    /** A route whose description runs over two lines shows two and a More control, whose tap shows it all. */
    @Test
    public void longDescriptionOpensByItsMoreWord() throws Exception {
        byte[] info = "{\"id\":5,\"title\":\"Lake loop\",\"desc\":\"one\\ntwo\\nthree\\nfour\"}".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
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
            PtrScreen.runUntil("no More under the description", () -> more.isShown() && more.getWidth() > 0);
            assertEquals(screen.getString(R.string.route_book_detail_more), more.getText().toString());
            TextView description = screen.findViewById(R.id.route_description);
            assertEquals(2, description.getMaxLines());
            more.performClick();
            assertEquals(100, description.getMaxLines());
        } finally {
            server.stop(0);
        }
    }
}
