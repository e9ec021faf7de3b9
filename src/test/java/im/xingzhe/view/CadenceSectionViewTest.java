/*
 * Creates CadenceSectionView without giving it any data and clicks the second zone's key layout.
 * percentView must stay empty, so a click before loading leaves no text behind.
 */
package im.xingzhe.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.R;

/** The cadence zones of a workout's detail (HistoryChartFragment, OtherWorkoutActivity). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CadenceSectionViewTest {

    @Test
    public void tappingAZoneBeforeItsDataHasLoadedShowsNothing() {
        CadenceSectionView view = new CadenceSectionView(RuntimeEnvironment.getApplication());

        // performClick runs the zone's click listener synchronously.
        view.findViewById(R.id.section_key_layout_2).performClick();

        assertEquals("", ((TextView) view.findViewById(R.id.percentView)).getText().toString());
    }
}
