package im.xingzhe.guide.sport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.room.MultiInstanceInvalidationService;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.guide.GuideHelper;
import im.xingzhe.guide.GuideWidgetFrameLayout;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The start-ride guide over the main tabs' bottom bar, shown as GuideHelper shows a guide: its layout
 * is the GuideWidgetFrameLayout it is read as, with the bobbing graphic and the cover a user taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SportButtonGuideFragmentTest {

    private HttpServer server;

    @After
    public void tearDown() {
        server.stop(0);
        SugarContext.terminate();
    }

    @Test
    public void guideShowsItsCoverOverTheMainTabs() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        Application app = App.getContext();
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
        LocalServer.use(server);
        MainTabActivity page = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // No screen has a container for this guide yet: one laid over the main tabs' content.
        FrameLayout over = new FrameLayout(page);
        over.setId(View.generateViewId());
        ((ViewGroup) page.findViewById(android.R.id.content)).addView(over,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GuideHelper.showGuideIfNeed(page, SportButtonGuideFragment.class, over.getId());
        shadowOf(Looper.getMainLooper()).idle();

        View cover = page.findViewById(R.id.guide_sport_btn_cover);
        assertTrue(cover != null && cover.isShown() && cover.hasOnClickListeners());
        assertTrue(cover.getParent() instanceof GuideWidgetFrameLayout);
        assertTrue(page.findViewById(R.id.guide_sport_btn).isShown());
    }
}
