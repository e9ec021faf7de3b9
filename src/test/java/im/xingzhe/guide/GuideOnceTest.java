package im.xingzhe.guide;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import im.xingzhe.R;
import im.xingzhe.guide.sport.SportGuideFragment;
import start.ShadowProcessUtil;

/** The sport screen's first-use guide (SportActivity: showGuideIfNeed into R.id.sport_guide): shown until tapped away, then never again. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class GuideOnceTest {

    @Test
    public void aGuideTappedAwayDoesNotComeBack() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        host.setId(R.id.sport_guide);
        activity.setContentView(host);
        FragmentManager fragments = activity.getSupportFragmentManager();
        String key = GuideHelper.getKey(SportGuideFragment.class);

        GuideHelper.showGuideIfNeed(activity, SportGuideFragment.class, R.id.sport_guide);
        ShadowLooper.idleMainLooper();
        assertNotNull(fragments.findFragmentByTag(key));

        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.guide_root).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertNull(fragments.findFragmentByTag(key));

        GuideHelper.showGuideIfNeed(activity, SportGuideFragment.class, R.id.sport_guide);
        ShadowLooper.idleMainLooper();
        assertNull(fragments.findFragmentByTag(key));
    }
}
