package im.xingzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The screen shown while the second dex installs: its layout inflates, and it closes once the install is done. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadScreenTest {

    @Test
    public void showsProgressUntilDexIsInstalled() throws InterruptedException {
        ActivityController<LoadResActivity> controller = Robolectric.buildActivity(LoadResActivity.class).setup();
        LoadResActivity activity = controller.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup root = (ViewGroup) content.getChildAt(0);
        assertTrue(root.getChildAt(0) instanceof ProgressBar);
        // the install runs on AsyncTask's background thread; its result comes back through the main looper
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals("im.xingzhe.multiDexFinished",
                shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
    }
}
