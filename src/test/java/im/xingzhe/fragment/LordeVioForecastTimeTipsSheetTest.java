/*
 * Shows the forecast-time sheet through newInstance with a TipsBean made of title and description
 * string ids, under a fixed tag. The main looper is idled so the dialog exists. The close view is
 * then checked for its text and a laid-out width, clicked, and the sheet's fragment must be gone
 * from the manager.
 */
package im.xingzhe.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import im.xingzhe.R;
import start.ShadowProcessUtil;

/** The forecast-time sheet, shown as the route book detail shows it, closes by its word. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class LordeVioForecastTimeTipsSheetTest {

    @Test
    public void closeShowsItsWordAndClosesTheSheet() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        LordeVioForecastTimeTipsSheetFragment.TipsBean tips = new LordeVioForecastTimeTipsSheetFragment.TipsBean();
        tips.setTitle(R.string.st_forecast_time);
        tips.setDes(R.string.st_about_forecast_time);
        LordeVioForecastTimeTipsSheetFragment.newInstance(tips).show(fragments, "onGoQuestion");
        // show() commits its transaction asynchronously; idling the looper runs it and creates the
        // dialog.
        ShadowLooper.idleMainLooper();

        TextView close = ((LordeVioForecastTimeTipsSheetFragment) fragments.findFragmentByTag("onGoQuestion"))
                .getDialog().findViewById(R.id.tv_close);
        assertEquals(activity.getString(R.string.close), close.getText().toString());
        // Checking isShown() together with a width above zero means the view was actually laid
        // out, not just present.
        assertTrue(close.isShown() && close.getWidth() > 0);
        close.performClick();
        // Dismissing is also a pending transaction, so the looper is idled before the tag lookup.
        ShadowLooper.idleMainLooper();
        assertNull(fragments.findFragmentByTag("onGoQuestion"));
    }
}
