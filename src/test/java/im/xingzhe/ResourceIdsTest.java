package im.xingzhe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The packaged resources keep the ids of the R pieces in src/main/java, also for the two types
 * (anim and attr) that aapt 1 numbers the other way round. Resources only: a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void animLoadsUnderItsRecordedId() {
        assertEquals(2130772042, R.anim.fade_in); // the main R.java
        assertEquals("im.xingzhe:anim/fade_in", context.getResources().getResourceName(2130772042));
        assertTrue(AnimationUtils.loadAnimation(context, 2130772042) instanceof AlphaAnimation);
    }

    @Test
    public void r2AttributeIdsReadTheirValues() {
        // im.xingzhe.lib.widget.R2 keeps these as plain numbers (AttrRes2.expand_height,
        // title_selected_color, title_text, in the order of StyleableRes.ExpandableSpinner)
        int[] expandableSpinner = {2130969300, 2130970733, 2130970734};
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(2130969300, "wrap_content")
                .addAttribute(2130970733, "#ff3d3d")
                .addAttribute(2130970734, "Distance")
                .build();
        TypedArray array = context.obtainStyledAttributes(attrs, expandableSpinner);
        assertEquals(-2, array.getInteger(0, -1));
        assertEquals(0xffff3d3d, array.getColor(1, 0));
        assertEquals("Distance", array.getString(2));
        array.recycle();
    }
}
