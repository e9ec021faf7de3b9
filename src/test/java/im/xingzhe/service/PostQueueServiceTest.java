/*
 * Seeds one queued post in the Sugar ORM database, sets App.networkState to mobile, and runs
 * PostQueueService.onHandleIntent on the test thread. The checks then read what Robolectric
 * recorded. No activity was started. A notification exists under TAG_NOTIFICATION whose id is the
 * saved row's id, and its content intent targets the route detail screen with the post's server
 * id.
 */
package im.xingzhe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.xingzhe.App;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.model.database.PostQueue;
import im.xingzhe.util.Enums;

/**
 * The post queue flushed on a mobile network, where the presenter reports each queued post as failed.
 */
@RunWith(RobolectricTestRunner.class)
public class PostQueueServiceTest {

    /**
     * Runs after each test, so the database the test opened is closed and a later init starts
     * fresh.
     */
    @After
    public void closeDatabase() {
        SugarContext.terminate();
    }

    @Test
    public void failedRouteCommentIsNotifiedNotOpened() {
        Application app = RuntimeEnvironment.getApplication();
        SugarContext.init(app);
        App.networkState = Enums.NetworkState.mobile;
        // 77 is the server id that the notification's intent must carry back.
        PostQueue post = new PostQueue(77L, 32, "{\"content\":\"Nice climb\"}");
        post.save();

        Robolectric.buildService(PostQueueService.class).create().get().onHandleIntent(new Intent());

        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(
                PostQueueService.TAG_NOTIFICATION, post.getId().intValue());
        assertNotNull(notification);
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(LordeVioDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(77L, target.getLongExtra(LordeVioDetailActivity.EXTRA_ROUTE_SERVER_ID, 0));
    }
}
