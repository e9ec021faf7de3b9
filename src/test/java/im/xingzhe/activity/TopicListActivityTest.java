/*
 * Opens TopicListActivity with a bare intent, against a server from LocalServer.notFound(), and
 * checks its plate chooser. One test opens the ExpandableSpinner popup and closes it with its
 * worded up control. The other taps the essence menu item before any plate reply is handled and
 * expects no screen to start.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.widget.ExpandableSpinner;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The topic list, opened as the discovery feed's topic card opens it (no extras): its plate chooser drops
 * down with a worded control that folds it up again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class TopicListActivityTest {

    @Test
    public void plateChooserFoldsUpByItsWord() throws Exception {
        // Each test makes its own server and stops it in finally, so nothing is left listening if
        // an assertion fails.
        HttpServer server = LocalServer.notFound();
        try {
            LocalServer.use(server);
            TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class,
                    new Intent(App.getContext(), TopicListActivity.class)).setup().get();
            ExpandableSpinner plates = topics.findViewById(R.id.topic_list_drop_btn);
            plates.performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(plates.isPopupShowing());

            // The up control lives in the spinner's drop-down, so it is looked up through
            // findExpendViewById rather than through the activity's views.
            View up = plates.findExpendViewById(R.id.topic_popup_up);
            assertTrue(up.isShown() && up instanceof TextView && ((TextView) up).getText().length() > 0);
            up.performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(plates.isPopupShowing());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void essenceTappedBeforeThePlatesLoadOpensNothing() throws Exception {
        HttpServer server = LocalServer.notFound();
        try {
            LocalServer.use(server);
            TopicListActivity topics = Robolectric.buildActivity(TopicListActivity.class,
                    new Intent(App.getContext(), TopicListActivity.class)).setup().get();
            // tapped before the plates have come back
            shadowOf(topics).clickMenuItem(R.id.action_essence);
            // No looper idle runs between setup and the tap, so no plate reply has been handled
            // when the menu item is clicked.
            assertNull(shadowOf(topics).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }
}
