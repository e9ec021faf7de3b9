/*
 * Tests SportActivity in Robolectric. The first test turns on the floating window as the settings
 * switch does and checks its three figures and button label. The second signs in a user and checks
 * that the map's SOS-clear text opens a dialog. Both tests first mark the privacy policy as
 * accepted. After each test the floating window is dismissed, its preference turned off, the
 * workout service unbound and the location manager ended, so no app-wide state reaches the next
 * test.
 */
package im.xingzhe.activity.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.lzf.easyfloat.EasyFloat;
import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.view.sport.AbsSportItemView;
import start.ShadowProcessUtil;

/**
 * The ride's floating window, which the settings' floating-window switch opens over the sport
 * screen, shows its three figures and says what its button does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SportActivityTest {

    @After
    public void close() {
        // The EasyFloat window belongs to the application rather than the activity, so it is
        // dismissed by tag here.
        EasyFloat.dismissAppFloat(SportActivity.getFloatTag());
        // Turns off the preference that the floating-window test sets to true.
        RemoteSharedPreference.getInstance().setValue("sport_float_pip_enable", Boolean.FALSE);
        RemoteServiceManager.getInstance().unbindWorkoutService();
        SystemLocationManager.terminate();
    }

    @Test
    public void floatingWindowShowsTheRidesFigures() {
        // Refreshes the preferences, records the privacy agreement and reports it accepted before
        // the sport screen is built.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        // Lets Settings.canDrawOverlays report the overlay permission as granted, so the screen
        // may add its floating window.
        ShadowSettings.setCanDrawOverlays(true);
        SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();

        // as the settings' floating-window switch does
        RemoteSharedPreference.getInstance().setValue("sport_float_pip_enable", Boolean.TRUE);
        // The stored preference and the message to the screen together repeat what the settings
        // switch does.
        sport.sendMessage(R.id.sport_settings_pip_enable, Boolean.TRUE);
        // Running posted tasks gives the screen the chance to add its window.
        shadowOf(Looper.getMainLooper()).idle();

        View window = null;
        WindowManager windows = (WindowManager) sport.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // The shadow window manager lists every view added to it; the last one holding the item
        // container is taken as the floating window.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view.findViewById(R.id.sport_item_container) != null) {
                window = view;
            }
        }
        assertNotNull(window);
        ViewGroup items = window.findViewById(R.id.sport_item_container);
        // Exactly three figures, each a sport item view with a non-empty unit text.
        assertEquals(3, items.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(items.getChildAt(i) instanceof AbsSportItemView);
            TextView unit = items.getChildAt(i).findViewById(R.id.sport_item_digital_unit);
            assertTrue(unit.getText().length() > 0);
        }
        // The window root's second child must be the button's label TextView; any other view there
        // fails the cast.
        TextView word = (TextView) ((ViewGroup) window).getChildAt(1);
        assertEquals(sport.getString(R.string.sport_float_resume), word.getText().toString());
    }

    /** Signed in with an SOS out, the ride map (as the main tab's sport button opens it) offers its clearing by its word. */
    @Test
    public void mapSosClearSaysWhatItDoes() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        // A saved session cookie, a saved user 77 and the matching preferences make the screen
        // treat the rider as signed in.
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        User user = new User();
        user.setUid(77);
        user.save();
        AppPreferences.getInstance().setSignoutFlag(true);
        AppPreferences.getInstance().setUserId(77);
        AppPreferences.getInstance().setUserStatus(1);
        // The finally block signs the rider back out and ends the Sugar context even if an
        // assertion fails, so later tests start signed out.
        try {
            SportActivity sport = Robolectric.buildActivity(SportActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            TextView sos = sport.findViewById(R.id.map_cancel_sos);
            assertEquals(sport.getString(R.string.map_dialog_string_sos_clear), sos.getText().toString());
            // The text must be on screen with a laid-out height, not only present in the tree.
            assertTrue(sos.isShown() && sos.getHeight() > 0);
            sos.performClick();
            // Tapping it shows a dialog.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            AppPreferences.getInstance().setUserStatus(0);
            AppPreferences.getInstance().setUserId(0);
            SugarContext.terminate();
        }
    }
}
