package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Screens whose pull-to-refresh frame refreshes at once: ultra-ptr's scroller posts itself until its time has
 * passed, so idling the main looper (as setup() and visible() do) never ends while the clock stands still. Such a
 * screen is opened without idling and run on with the clock moving 16 ms a step, the main looper's tasks run one
 * by one.
 */
public final class PtrScreen {

    private PtrScreen() {
    }

    /** Created, started, resumed and shown in its window (as visible() does), no task run yet. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get();
        ReflectionHelpers.setField(Activity.class, activity, "mDecor", activity.getWindow().getDecorView());
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "makeVisible");
        return activity;
    }

    /** Moves the clock on 16 ms a step, running the main looper's tasks, until done (10 s at most). */
    public static void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue(what, System.currentTimeMillis() < end);
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /** A finger put on the top of the view and drawn 400 px down, through the window. */
    public static void pull(Activity activity, View target) {
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + 10;
        View decor = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 21 * 16, MotionEvent.ACTION_UP, x, y + 400, 0));
    }
}
