/*
 * Binds the gear edit layout to a Gear built in the test and reads each row's value by finding the
 * row through its label text. The checks therefore follow the layout's row structure rather than
 * view ids.
 */
package im.xingzhe.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sgsettingentity.gearprofile.Gear;

/** The bike edit page (SGGearEditFragment) shows the gear it is given; a missing field shows the hint. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GearEditBindingTest {

    @Test
    public void aBikeWithNoBrandStillShowsItsManufacturer() {
        FragmentGearEditBinding binding = DataBindingUtil.bind(LayoutInflater
                .from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.fragment_gear_edit, null));
        binding.setGear(new Gear(true, 1, "Shimano", "R7000", "Road", "road", 8000, 2100, ""));
        binding.executePendingBindings();

        assertEquals("Shimano", valueOfRow(binding.getRoot(), "Manufacturer"));
        // The Brand row is expected to show the hint string instead of any of the gear's values.
        assertEquals("Workout edit hint desc", valueOfRow(binding.getRoot(), "Brand"));
    }

    /** The value beside a row's label. */
    private static String valueOfRow(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        // The first view whose text contains the label decides the row, and no match makes get(0)
        // throw. The row must be a ViewGroup whose second child is the value TextView, or a cast
        // fails.
        ViewGroup row = (ViewGroup) found.get(0).getParent();
        return ((TextView) row.getChildAt(1)).getText().toString();
    }
}
