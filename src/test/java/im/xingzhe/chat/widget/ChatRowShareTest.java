/*
 * Checks a received image message whose attributes mark it as a shared event. The row is bound and
 * clicked, and the test expects EventDetailActivity to open with the event id. The test runs on a
 * plain Application instead of the app's own.
 */
package im.xingzhe.chat.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.activity.EventDetailActivity;

/** A shared event in a chat (the image message ShareConversationSelectListActivity sends): its row shows, and a tap opens the event. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatRowShareTest {

    @Test
    public void aReceivedSharedEventOpensItsPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.IMAGE);
        // An empty image body is added so the message has the body its type expects.
        message.addBody(new ImageMessageBody());
        message.status = EMMessage.Status.SUCCESS;
        message.setAttribute("share_type", 3);
        // The id is stored as an int attribute but must come back as the long extra 42.
        message.setAttribute("share_event_id", 42);

        // Position 0 with no adapter; the row is bound and clicked on its own.
        ChatRowShare row = new ChatRowShare(activity, message, 0, null);
        row.setUpView(message, 0);
        row.performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(42L, opened.getLongExtra("event_id", 0));
    }
}
