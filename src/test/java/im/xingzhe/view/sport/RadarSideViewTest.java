/*
 * Tests a RadarSideView built in code through both the one-argument and two-argument constructors,
 * with ShadowProcessUtil in place. Targets go in through setDataBeans. One target must give
 * ll_body one child. Three targets replaced by one must leave only one child visible.
 */
package im.xingzhe.view.sport;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import im.xingzhe.R;
import start.ShadowProcessUtil;
import im.xingzhe.lib.devices.base.converter.RadarConverter.RadarDataBean;

/** The radar targets beside the sport dashboard (SportDashboardFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class RadarSideViewTest {

    @Test
    public void aViewMadeInCodeShowsItsTargets() {
        RadarSideView view = new RadarSideView(RuntimeEnvironment.getApplication());

        view.setDataBeans(new ArrayList<>(Arrays.asList(new RadarDataBean(5, 60, 0))));

        assertEquals(1, ((ViewGroup) view.findViewById(R.id.ll_body)).getChildCount());
    }

    @Test
    public void aSmallerBatchShowsOnlyItsOwnTargets() {
        RadarSideView view = new RadarSideView(RuntimeEnvironment.getApplication(), null);
        view.setDataBeans(new ArrayList<>(Arrays.asList(
                new RadarDataBean(5, 20, 0), new RadarDataBean(5, 50, 0), new RadarDataBean(5, 80, 0))));

        view.setDataBeans(new ArrayList<>(Arrays.asList(new RadarDataBean(5, 60, 0))));

        ViewGroup body = view.findViewById(R.id.ll_body);
        int shown = 0;
        // Counts visible children only, since rows from the earlier batch of three may stay in
        // ll_body while hidden.
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown++;
            }
        }
        assertEquals(1, shown);
    }
}
