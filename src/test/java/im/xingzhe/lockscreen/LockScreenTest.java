/*
 * Builds the lock screen activity through its full setup and checks the pager's two pages. It then
 * moves to the second page and expects the activity to finish.
 */
package im.xingzhe.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import im.xingzhe.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lock screen: its first page shows the lock screen, the second is empty, and a swipe to it unlocks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockScreenTest {

    @Test
    public void swipeToTheEmptyPageUnlocks() {
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class).setup().get();
        // Drained so that work posted to the main looper during setup has run before the pages are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(2, pager.getChildCount());
        assertEquals(View.VISIBLE, pager.getChildAt(0).findViewById(R.id.container).getVisibility());
        assertEquals(View.GONE, pager.getChildAt(1).findViewById(R.id.container).getVisibility());
        assertFalse(activity.isFinishing());

        // Setting the item directly, without a drag, is enough to unlock, and the finish is seen
        // at once with no looper drain.
        pager.setCurrentItem(1);
        assertTrue(activity.isFinishing());
    }
}
