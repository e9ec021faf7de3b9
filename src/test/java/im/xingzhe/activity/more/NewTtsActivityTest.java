package im.xingzhe.activity.more;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.util.sound.TtsInterval;
import start.ShadowProcessUtil;

/** The report distance picked from the sport menu: the ride's voice reports and the menu's label take it at once. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class NewTtsActivityTest {

    @Test
    public void halfKilometreIsReportedAtHalfKilometre() {
        // as SportMenuView opens it from its distance row
        Intent intent = new Intent(App.getContext(), NewTtsActivity.class).putExtra("tts_interval", 1);
        NewTtsActivity activity = Robolectric.buildActivity(NewTtsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.listView);
        View row = list.getChildAt(1);
        assertEquals(TtsInterval.KM05.getLabel(), ((TextView) row.findViewById(R.id.textView)).getText().toString());
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));

        assertEquals(500, RemoteSharedPreference.getInstance().getTTSDistance());
        // and the sport menu's label, which SportFragment reads back as the interval
        assertEquals(TtsInterval.KM05, RemoteSharedPreference.getInstance().getEnum("key_tts_distance", TtsInterval.No));
    }
}
