package im.xingzhe.mvp.presetner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.activity.popup.PopMetalActivity;
import im.xingzhe.model.push.getui.GTTransmitMessage;
import im.xingzhe.mvp.view.GTActionView;
import start.ShadowProcessUtil;

/**
 * A push message as GTActionService hands it on (its presenter over a GTActionView): a medal push (type 2000)
 * opens the medal pop-up with the medal of its extra and shows its title in the notification tray.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class GTPushPresenterTest {

    @After
    public void closeDatabase() {
        SugarContext.terminate();
    }

    @Test
    public void medalPushOpensMedalPopUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app); // as App does once the user agreed to the privacy policy
        GTPushPresenter presenter = new GTPushPresenter(app, new GTActionView(app));
        presenter.handleTransmitMessage("{\"type\":2000,\"title\":\"New medal\",\"content\":\"Earned\","
                + "\"extra\":{\"event_id\":7,\"pic\":\"p.png\",\"title\":\"Century\",\"level\":1,\"medal_class\":2}}");

        // Stored on the push database thread, then dispatched on the main thread.
        Intent started = null;
        for (int i = 0; i < 1000 && started == null; i++) { // up to 10 s on a busy machine
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(10);
            }
        }
        assertNotNull(started);
        assertEquals(PopMetalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Century", started.getStringExtra("metal_title"));
        assertEquals(2, started.getIntExtra("type", 0));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2000);
        assertEquals("New medal", shadowOf(notification).getContentTitle().toString());
        presenter.release();
    }

    @Test
    public void earlierNotificationStillOpensAfterAnotherArrives() {
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app);
        GTPushPresenter presenter = new GTPushPresenter(app, new GTActionView(app));
        presenter.showNotification(new GTTransmitMessage(1701, "New follower", "Followed", null), null);
        presenter.showNotification(new GTTransmitMessage(2201, "Route book", "Liked", null), null);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertFalse(shadowOf(shadowOf(manager).getNotification(1701).contentIntent).isCanceled());
        presenter.release();
    }
}
