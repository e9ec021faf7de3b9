/*
 * Checks how binding sets each device file's checked flag. The online list holds server id 1024,
 * and the device holds "1024.ro" and "track.ro". The file whose leading number matches an online
 * id ends checked. The file without a numeric id ends unchecked.
 */
package im.xingzhe.device.fgdevice.lordevio.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.Collections;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sgsettingentity.lordevio.LordevioStruct;
import im.xingzhe.model.LordeVio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Device route book rows are matched to the online list by the id before the first dot of the file name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FGDeviceLordeVioAdapterTest {

    @Test
    public void aFileNameWithoutANumericIdShowsAnUncheckedRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is set before any row is inflated.
        activity.setTheme(R.style.AppTheme);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FGDeviceLordeVioAdapter adapter = new FGDeviceLordeVioAdapter();
        LordeVio online = new LordeVio();
        online.setServerId(1024L);
        // The online list is set before the device list, so it is in place when the rows bind.
        adapter.setOnlineList(Collections.singletonList(online));
        LordevioStruct known = new LordevioStruct("1024.ro", 10L, null, false);
        // Both structs get the opposite of their asserted flag as their last argument, so the
        // result has to come from binding.
        LordevioStruct other = new LordevioStruct("track.ro", 10L, null, true);
        adapter.setList(Arrays.asList(known, other));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Measuring and laying out makes the RecyclerView bind its rows, and binding is what
        // changes the flags.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        assertTrue(known.getChecked());
        assertFalse(other.getChecked());
    }
}
