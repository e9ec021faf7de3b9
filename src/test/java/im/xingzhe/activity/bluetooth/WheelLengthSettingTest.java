package im.xingzhe.activity.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import im.xingzhe.R;
import im.xingzhe.manager.RemoteSharedPreference;

/**
 * The wheel length table of the sensor screens: its rows come from the bundled tire.xml, a tapped
 * row is stored in metres, and OK hands the length back.
 */
@RunWith(RobolectricTestRunner.class)
public class WheelLengthSettingTest {

    @Test
    public void tableRowIsStoredAndReturned() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WheelLengthSetting.class).putExtra("auto", true);
        WheelLengthSetting activity = Robolectric.buildActivity(WheelLengthSetting.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
        assertTrue(rows.getCount() > 2);

        // tire.xml's third row: 700x23C, 2096 mm
        View row = rows.getView(2, null, list);
        assertEquals("2096", ((TextView) row.findViewById(R.id.lengthView)).getText().toString());
        row.findViewById(R.id.containerView).performClick();
        assertEquals(2.096f, RemoteSharedPreference.getInstance().getFloat("key_wheel_length", 0f), 1e-6);

        activity.findViewById(R.id.nextBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(2.096f, shadowOf(activity).getResultIntent().getFloatExtra("wheelDiameterLength", 0f), 1e-6);
    }

    @Test
    public void typedLengthTooLargeIsNotReturned() {
        RemoteSharedPreference.getInstance().setValue("key_wheel_length", 2.096f);
        WheelLengthSetting activity = Robolectric.buildActivity(WheelLengthSetting.class,
                new Intent(RuntimeEnvironment.getApplication(), WheelLengthSetting.class)).setup().get();
        ((EditText) activity.findViewById(R.id.inputView)).setText("99999999999");
        activity.findViewById(R.id.nextBtn).performClick();

        // no length is handed back, and the stored one is kept
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertEquals(2.096f, RemoteSharedPreference.getInstance().getFloat("key_wheel_length", 0f), 1e-6);
    }

    @Test
    public void okWithNothingTypedReturnsNoLength() {
        WheelLengthSetting activity = Robolectric.buildActivity(WheelLengthSetting.class,
                new Intent(RuntimeEnvironment.getApplication(), WheelLengthSetting.class)).setup().get();
        activity.findViewById(R.id.nextBtn).performClick();

        // the screen closes as on back, so the caller keeps its length instead of taking 0
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
