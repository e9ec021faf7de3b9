/*
 * Builds three screens with Robolectric and checks what each shows. HelpActivity takes its layout
 * and title from intent extras. SosActivity builds its message while the default locale is German.
 * BatterySavingSettingActivity is checked for switch labels and row heights after the main looper
 * is idled.
 */
package im.xingzhe.activity.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * The offline map's help page shows its title, and the battery-saving settings show each switch
 * with its name and every interval row within reach.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class MoreScreensTest {

    @Test
    public void offlineMapHelpShowsItsTitle() {
        Application app = RuntimeEnvironment.getApplication();
        // Both extras are resource ids, so the intent carries ints, not text.
        Intent intent = new Intent(app, HelpActivity.class)
                .putExtra("layout", R.layout.help_offline_map)
                .putExtra("title", R.string.map_offline_download_help);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        TextView title = help.findViewById(R.id.Title);
        assertTrue(title.isShown());
        assertEquals(help.getString(R.string.map_offline_download_help), title.getText().toString());
    }

    @Test
    public void sosMessageLinksTheLocationWithDecimalPointsInAGermanLocale() {
        // Locale.setDefault is JVM-wide, so the old default is kept and restored in finally to
        // keep it from leaking into later tests.
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // 48.5 and 2.25 have fractions, so formatting in the German locale would print 48,5
            // and 2,25; the check expects dots.
            AppPreferences.getInstance().setCurLocationInfoWithMP(48.5, 2.25, null, null);
            SosActivity sos = Robolectric.buildActivity(SosActivity.class).setup().get();
            String text = ((EditText) sos.findViewById(R.id.sosContent)).getText().toString();
            // Passing the text as the failure message shows the actual content when the link is
            // missing.
            assertTrue(text, text.contains("maps?q=48.5,2.25"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void batterySavingShowsItsSwitchesAndRows() {
        Application app = RuntimeEnvironment.getApplication();
        BatterySavingSettingActivity screen = Robolectric.buildActivity(BatterySavingSettingActivity.class,
                new Intent(app, BatterySavingSettingActivity.class)).setup().get();
        // Idling runs work the screen posted during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
        for (int id : new int[]{R.id.umeng_switch_btn, R.id.hx_switch_btn, R.id.compass_switch_btn, R.id.ble_auto_connect_switch_btn}) {
            CompoundButton button = screen.findViewById(id);
            // Each switch must be visible and carry its name as its text.
            assertTrue(button.isShown() && button.getText().length() > 0);
        }
        for (int id : new int[]{R.id.team_location_layout, R.id.self_location_layout, R.id.baidu_location_layout, R.id.gps_location_layout}) {
            // A row that is gone or collapsed has height 0, so a positive height means it was laid
            // out.
            assertTrue(screen.findViewById(id).getHeight() > 0);
        }
    }
}
