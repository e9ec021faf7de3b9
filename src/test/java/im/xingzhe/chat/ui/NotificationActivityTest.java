/*
 * Robolectric test that opens the notifications screen for a signed-in user with one stored unread
 * chat message. It checks that the message's row is laid out with the unread background colour.
 * The test makes the user signed in by saving the user, a session cookie and the preference user
 * id. It registers the ShadowProcessUtil shadow for the whole class.
 */
package im.xingzhe.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import start.ShadowProcessUtil;

/** The messages the mine tab's notification control opens, as a signed-in user with stored messages sees them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class NotificationActivityTest {

    /**
     * Clears the preference user id after each test, so later tests in the same process do not
     * start signed in.
     */
    @After
    public void signOut() {
        AppPreferences.getInstance().setUserId(0);
    }

    /** An unread message's row is coloured as unread behind its title and words (the coloured row held none of them, 0 high). */
    @Test
    public void unreadMessageRowIsColouredBehindItsWords() {
        // Creates WorkoutContentProvider under Robolectric before any record below is saved.
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        User user = new User();
        user.setUid(5);
        user.save();
        // A session cookie is stored next to the user; together with user id 5 they make up the
        // signed-in state the screen reads.
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        AppPreferences.getInstance().setUserId(5);
        AppPreferences.getInstance().setSignoutFlag(true);
        ChatMessage message = new ChatMessage();
        // The message belongs to uid 5, the same id as the saved user and the preference.
        message.setUserId(5);
        message.setTitle("Club news");
        message.setContent("A new ride on Sunday");
        message.setUnread(true);
        message.setUpdateTime(System.currentTimeMillis());
        message.save();

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        // Runs work already posted to the main looper so the list is filled before it is measured.
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // Lays the window out at a fixed 720 by 1280 so that getHeight below reports a real size.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);

        View row = decor.findViewById(R.id.item_layout);
        View title = decor.findViewById(R.id.title_view);
        // The cast requires the row background to be a plain ColorDrawable; any other drawable
        // fails the test.
        assertEquals(ContextCompat.getColor(App.getContext(), R.color.message_unread_item_bg),
                ((ColorDrawable) row.getBackground()).getColor());
        assertTrue("the coloured row has a height", row.getHeight() > 0);
        // The title must be a direct child of the coloured row, not a sibling drawn beside it.
        assertTrue("the title stands in the coloured row", title.getParent() == row);
        // Deletes the stored message; this runs only if every assertion above passed.
        message.delete();
    }
}
