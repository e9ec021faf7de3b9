package im.xingzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;

import im.xingzhe.lib.widget.ExpandableSpinner;
import im.xingzhe.lib.widget.R2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The packaged resources keep the ids of the first commit's R pieces, also for the two types
 * (anim and attr) that aapt 1 numbers the other way round. Resources only: a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void animLoadsUnderItsRecordedId() {
        assertEquals(2130772042, R.anim.fade_in); // R.java of the first commit
        assertEquals("im.xingzhe:anim/fade_in", context.getResources().getResourceName(2130772042));
        assertTrue(AnimationUtils.loadAnimation(context, 2130772042) instanceof AlphaAnimation);
    }

    @Test
    public void customViewReadsItsAttributeThroughR2Ids() {
        // R2 holds the attr ids as plain numbers; the view reads them through R2.StyleableRes
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R2.AttrRes2.title_text, "Distance")
                .build();
        ExpandableSpinner spinner = new ExpandableSpinner(context, attrs);
        assertEquals("Distance", spinner.getText().toString());
    }
}
