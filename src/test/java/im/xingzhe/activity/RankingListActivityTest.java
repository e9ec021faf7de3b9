package im.xingzhe.activity;

import android.app.Activity;
import android.os.Bundle;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import start.LocalServer;
import start.PtrScreen;
import start.ShadowProcessUtil;

/**
 * The ranking screen (personal and club boards by sport type) asks the server (here one on this
 * machine, set as the manual server address) for the personal boards when it opens, and again once
 * it is made anew, as after a rotation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class RankingListActivityTest {

    @Test
    public void recreatedScreenAsksForTheBoardsAgain() throws Exception {
        byte[] boards = "{\"data\":[{\"area_type\":3,\"title\":\"City\",\"rank\":2}]}".getBytes(StandardCharsets.UTF_8);
        List<String> paths = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (paths) {
                paths.add(exchange.getRequestURI().getPath());
            }
            exchange.sendResponseHeaders(200, boards.length);
            exchange.getResponseBody().write(boards);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            ActivityController<RankingListActivity> first = Robolectric.buildActivity(RankingListActivity.class);
            show(first.create().start().postCreate(null).resume().get());
            PtrScreen.runUntil("personal boards asked on opening", () -> asked(paths, "rank_list_user"));

            // made anew as after a rotation: its fragments come back from the saved state
            Bundle saved = new Bundle();
            first.saveInstanceState(saved).pause().stop().destroy();
            synchronized (paths) {
                paths.clear();
            }
            show(Robolectric.buildActivity(RankingListActivity.class).create(saved).start()
                    .restoreInstanceState(saved).postCreate(saved).resume().get());
            PtrScreen.runUntil("personal boards asked again", () -> asked(paths, "rank_list_user"));
        } finally {
            server.stop(0);
        }
    }

    /** Shown in its window as visible() does, without idling the looper (see PtrScreen). */
    private static void show(Activity activity) {
        ReflectionHelpers.setField(Activity.class, activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "makeVisible");
    }

    private static boolean asked(List<String> paths, String path) {
        synchronized (paths) {
            return paths.toString().contains(path);
        }
    }
}
