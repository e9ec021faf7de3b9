/*
 * Checks MessageCenter's dispatch on the main looper. Listeners are asked newest first, and a true
 * answer stops a message from reaching older ones. Registering the same listener twice is refused.
 * A cancelled delayed message and an unregistered listener receive nothing.
 */
package im.xingzhe.common.messager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's in-process messages (App.getMessageSender): delivered on the main thread to the newest listener first; a
 * listener that answers true keeps the message from older ones; cancelled and unregistered ones get nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterTest {

    @Test
    public void newestListenerFirstAndTrueStopsTheMessage() {
        MessageCenter center = new MessageCenter();
        List<String> got = new ArrayList<>();
        MessageListener older = (what, arg1, arg2, obj, data) -> {
            got.add("older " + what + " " + obj);
            // Returning false lets the message go on to any older listener.
            return false;
        };
        MessageListener newer = (what, arg1, arg2, obj, data) -> {
            got.add("newer " + what);
            // The newer listener answers true only for message 2, so only that one is kept from
            // the older listener.
            return what == 2;
        };
        assertTrue(center.registerListener(older));
        assertTrue(center.registerListener(newer));
        // Registering a listener that is already registered returns false.
        assertFalse(center.registerListener(older));

        center.sendMessage(1, "ride");
        center.sendMessage(2);
        center.sendMessageDelayed(3, 1000);
        // Cancelled before the looper runs, so message 3 never arrives.
        center.cancelMessage(3);
        // Two seconds passes the 1-second delay, so an uncancelled message 3 would have shown up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No "older 2" entry: the newer listener's true answer stopped message 2.
        assertEquals(Arrays.asList("newer 1", "older 1 ride", "newer 2"), got);

        assertTrue(center.unregisterListener(newer));
        center.sendMessage(4);
        // Runs the pending delivery of message 4.
        shadowOf(Looper.getMainLooper()).idle();
        // Message 4 was sent without an object, so the older listener sees null.
        assertEquals("older 4 null", got.get(got.size() - 1));
        // Four entries in all show that message 4 reached the older listener once and nothing else
        // arrived.
        assertEquals(4, got.size());
    }
}
