/*
 * Binds the storage manager layout once per test instance and pushes remaining and total KB
 * through its setters. It then reads the ProgressBar that is the root's second child. The helper
 * runs the bindings and the main looper before each read, so the tests see the bar as the screen
 * shows it.
 */
package im.xingzhe.databinding;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.R;

/**
 * The device storage screen (XossFGDeviceStorageManagerFragment) hands the device's remaining and
 * total KB to its binding; the binding fills the memory bar with the used share (BindingAdapters).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageManagerBindingTest {

    private FragmentXossFgDeviceStorageManagerBinding binding = DataBindingUtil.bind(LayoutInflater
            .from(RuntimeEnvironment.getApplication())
            .inflate(R.layout.fragment_xoss_fg_device_storage_manager, null));

    private int shownProgress(long remain, long total) {
        binding.setRemain(remain);
        binding.setTotal(total);
        binding.executePendingBindings();
        // Advances the main looper two seconds so that anything the binding posted runs before the
        // bar is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return ((ProgressBar) ((ViewGroup) binding.getRoot()).getChildAt(1)).getProgress();
    }

    @Test
    public void memoryBarShowsUsedShare() {
        // 250 KB remaining of 1000 leaves 750 used, which is 75 percent.
        assertEquals(75, shownProgress(250L, 1000L));
    }

    @Test
    public void unknownTotalEmptiesTheBar() {
        // Filling the bar first shows that a zero total actively resets it to 0 rather than
        // leaving the starting value.
        shownProgress(250L, 1000L);
        assertEquals(0, shownProgress(250L, 0L));
    }
}
