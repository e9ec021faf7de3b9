package im.xingzhe.mvp.view.fragment;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.room.MultiInstanceInvalidationService;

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

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.network.BiciHttpClient;
import start.ShadowClassUtils;
import start.ShadowProcessUtil;

/**
 * The mine tab, the main screen's first tab, as a user meets it from the start: after the app's
 * sign-in it shows the user without a pull.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowProcessUtil.class, ShadowClassUtils.class})
public class MineFragmentTest {

    private HttpServer server;

    /** The app's server, here one on this machine that knows user 42, set as the manual server address. */
    @Before
    public void startServer() throws Exception {
        byte[] profile = "{\"userid\":42,\"username\":\"Rider\",\"hots_month\":37,\"banner_extra\":[{\"status\":0}],\"team_partner\":{\"status\":1}}"
                .getBytes(StandardCharsets.UTF_8);
        byte[] empty = "{}".getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("account/get_user_info") ? profile : empty;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppPreferences.refresh();
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:" + server.getAddress().getPort());
    }

    @After
    public void signOut() {
        server.stop(0);
        AppPreferences.getInstance().setUserId(0);
        SugarContext.terminate();
    }

    @Test
    public void signInShowsTheUserWithoutAPull() throws Exception {
        MainTabActivity page = openMainTabs(false);
        // what a login screen does with the server's answer: the session, then loginSuccess
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        User user = new User();
        user.setUid(42);
        user.setName("Rider");
        AccountNumLoginActivity.loginSuccess(user);

        waitFor(page, "37");
        assertNotNull(find(page.getWindow().getDecorView(), "Rider"));
        assertNotNull(find(page.getWindow().getDecorView(), "37"));
    }

    /** The main tabs as the start opens them, after the user agreed to the terms; signed in as user 42. */
    private static MainTabActivity openMainTabs(boolean signedIn) {
        Application app = App.getContext();
        // Room's invalidation service, which Robolectric binds to nothing unless handed its binder
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        BiciHttpClient.initDomain();
        if (signedIn) {
            User user = new User();
            user.setUid(42);
            user.save();
            BiciCookie session = new BiciCookie();
            session.setName("sessionid");
            session.setValue("s1");
            session.save();
            AppPreferences.getInstance().setUserId(42);
        }
        MainTabActivity page = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the main tabs open by themselves
        }
        return page;
    }

    /** Waits for the server's answers (io threads) until the page shows the text. */
    private static void waitFor(MainTabActivity page, String text) throws InterruptedException {
        for (int wait = 0; wait < 100 && find(page.getWindow().getDecorView(), text) == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
