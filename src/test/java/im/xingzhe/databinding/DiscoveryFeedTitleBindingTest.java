/*
 * Inflates the discovery feed title layout under Robolectric with no parent view, binds it, and
 * sets a type string. It then reads the flag view back to check that the bound type reaches it as
 * visible text.
 */
package im.xingzhe.databinding;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.R;

/** A discovery feed card's title row shows the card's type flag (club, route, news ...) that the card gives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoveryFeedTitleBindingTest {

    @Test
    public void theTypeGivenByTheCardIsShownAsItsFlag() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.item_discovery_feed_title_with_type_flag, null);
        ItemDiscoveryFeedTitleWithTypeFlagBinding binding = DataBindingUtil.bind(root);
        binding.setType("Club");
        // A data binding setter only schedules a rebind, so running the pending bindings here
        // makes the flag text readable at once.
        binding.executePendingBindings();

        TextView flag = root.findViewById(R.id.discovery_item_tag);
        assertEquals(View.VISIBLE, flag.getVisibility());
        assertEquals("Club", flag.getText().toString());
    }
}
