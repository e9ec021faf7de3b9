/*
 * Uses GuideHelper.showGuideIfNeed to place SportGuideFragment into a container with id
 * sport_guide. In the first test, a touch on guide_root removes the guide, and a second call must
 * not bring it back. In the second test, the container is offset 100 px down in native graphics
 * mode, and the drawn overlay must be fully transparent over the hide button, so the cut-out lines
 * up with the button even though the host is shifted.
 */
package im.xingzhe.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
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
        // showGuideIfNeed needs a view with this id in the content to hold the fragment.
        FrameLayout host = new FrameLayout(activity);
        host.setId(R.id.sport_guide);
        activity.setContentView(host);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // This key is the tag the guide fragment is looked up by in every assertion below.
        String key = GuideHelper.getKey(SportGuideFragment.class);

        GuideHelper.showGuideIfNeed(activity, SportGuideFragment.class, R.id.sport_guide);
        ShadowLooper.idleMainLooper();
        assertNotNull(fragments.findFragmentByTag(key));

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) on the guide's root is enough to tap the guide away.
        activity.findViewById(R.id.guide_root).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertNull(fragments.findFragmentByTag(key));

        // After the tap, a second call adds nothing: the dismissal is remembered for this key.
        GuideHelper.showGuideIfNeed(activity, SportGuideFragment.class, R.id.sport_guide);
        ShadowLooper.idleMainLooper();
        assertNull(fragments.findFragmentByTag(key));
    }

    /** The guide's host sits 100 px down; the hide button, at 300 px, must still be left undimmed. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theCircleLiesOnTheHideButtonWhenTheHostIsNotAtTheTop() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View button = new View(activity);
        button.setId(R.id.sport_home_hide);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(40, 40);
        // The 40 by 40 px button sits at root y 300, so its centre is at (20, 320).
        buttonParams.topMargin = 300;
        root.addView(button, buttonParams);
        FrameLayout host = new FrameLayout(activity);
        host.setId(R.id.sport_guide);
        FrameLayout.LayoutParams hostParams = new FrameLayout.LayoutParams(-1, -1);
        // The host fills the root but starts 100 px down, so guide coordinates are root
        // coordinates minus 100 in y.
        hostParams.topMargin = 100;
        root.addView(host, hostParams);
        activity.setContentView(root);

        GuideHelper.showGuideIfNeed(activity, SportGuideFragment.class, R.id.sport_guide);
        ShadowLooper.idleMainLooper();
        View guide = ((FrameLayout) activity.findViewById(R.id.guide_root)).getChildAt(0);
        // Native graphics mode makes draw() produce real pixels for this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(guide.getWidth(), guide.getHeight(), Bitmap.Config.ARGB_8888);
        guide.draw(new Canvas(bitmap));
        // The button centre (20, 320) in root coordinates becomes (20, 220) in the guide; a pixel
        // value of 0 means fully transparent, that is, undimmed.
        assertEquals(0, bitmap.getPixel(20, 300 - 100 + 20));
    }
}
