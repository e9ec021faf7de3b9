/*
 * Opens a fully set-up SettingActivity after pointing AppPreferences at fresh storage, accepting
 * the privacy agreement and setting a manual HTTP domain. A row is found by walking the view tree
 * for a TextView whose text equals a string resource and taking its parent as the tappable row.
 * After each tap the main looper is idled so posted work runs before the started activity,
 * fragment or preference is checked. A TextToSpeech shadow, used by the voice test only, reports
 * the engine ready as soon as it is created.
 */
package im.xingzhe.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.map.OfflineMapManageActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.manager.RemoteSharedPreference;
import im.xingzhe.manager.SpForWorkout;
import im.xingzhe.mvp.view.activity.SmartDeviceActivity;
import im.xingzhe.setting.fragment.SettingMoreFragment;
import im.xingzhe.setting.fragment.SettingTTsFragment;
import start.ShadowProcessUtil;

/**
 * The ride settings screen (from the sport map): each row shows its name and takes a tap; the
 * smart-device and offline-map rows open their screens, the more row the more settings, the voice
 * row the voice settings (whose switch turns the ride's voice reports on), and the location-share
 * row switches that setting and shows the new state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SettingActivityTest {

    /**
     * Rebuilt before each test, and every helper reads views from it.
     */
    private SettingActivity activity;

    /** AppPreferences keeps the preferences of the App it was made for: read this test's. */
    @Before
    public void open() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        // the app's server: a port on this machine where none listens
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:9");
        BiciHttpClient.initDomain();
        // The privacy result is delivered as accepted before the activity is built.
        App.getContext().onPrivacyPolicyResult(true);
        // setup() runs the activity through create, start, postCreate, resume and visible, so its
        // window is attached.
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Runs the work posted during setup, such as layout, so rows have a height before row()
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row that shows the string: the clickable parent of its text. */
    private View row(int label) {
        // Searches only below the content frame. The first matching TextView in depth-first order
        // wins.
        View text = find(activity.findViewById(android.R.id.content), activity.getString(label));
        // The label text is the failure message, naming the missing row.
        assertNotNull(activity.getString(label), text);
        // Assumes the label sits directly in the row; a deeper label would fail the click-listener
        // check.
        View row = (View) text.getParent();
        assertTrue(row.hasOnClickListeners());
        assertTrue(row.getHeight() > 0);
        return row;
    }

    /**
     * Depth-first: a matching view returns itself before its children are searched, and null means
     * nothing in the subtree matched. contentEquals compares characters, so styled text still
     * matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the class name of the activity the tap started. It throws NullPointerException if
     * the tap started none.
     */
    private String opened(int label) {
        row(label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreens() {
        assertEquals(SmartDeviceActivity.class.getName(), opened(R.string.setting_smart_device));
        assertEquals(OfflineMapManageActivity.class.getName(), opened(R.string.setting_offline_map));

        // The more row swaps a fragment into the content frame instead of starting an activity, so
        // pending transactions are run before the lookup.
        row(R.string.setting_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof SettingMoreFragment);
    }

    @Test
    public void locationShareRowSwitchesItsSetting() {
        View row = row(R.string.setting_location_share);
        // Reads the current value so the test holds whichever way the setting started.
        boolean before = RemoteSharedPreference.getInstance().getBoolean(SpForWorkout.KEY_UPLOAD_LOCATION, false);

        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(!before, RemoteSharedPreference.getInstance().getBoolean(SpForWorkout.KEY_UPLOAD_LOCATION, false));
        // The row's second child is taken as its status text: the open string when the setting is
        // on, empty when it is off.
        TextView status = (TextView) ((ViewGroup) row).getChildAt(1);
        assertEquals(before ? "" : activity.getString(R.string.sport_setting_open), status.getText().toString());
    }

    /** The phone's voice engine: it starts at once (Robolectric's never answers). */
    @Implements(TextToSpeech.class)
    public static class StartedTts extends ShadowTextToSpeech {
        /**
         * The real TextToSpeech this shadow is attached to, injected by Robolectric.
         */
        @RealObject private TextToSpeech tts;

        @Implementation
        protected int initTts() {
            // Calls the listener that the constructor stored, synchronously, so the engine is
            // ready the moment it is made.
            ReflectionHelpers.<TextToSpeech.OnInitListener>getField(tts, "mInitListener").onInit(TextToSpeech.SUCCESS);
            return TextToSpeech.SUCCESS;
        }
    }

    @Test
    @Config(shadows = StartedTts.class)
    public void voiceRowSwitchesReportsOn() throws InterruptedException {
        // This resolve entry makes the package manager report an installed TTS engine service.
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "tts.engine";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
        ShadowTextToSpeech.addVoice(new Voice("zh", Locale.CHINA, Voice.QUALITY_NORMAL, Voice.LATENCY_NORMAL, false, null));

        row(R.string.setting_voice_broadcast).performClick();
        // Running the pending transaction puts the voice fragment in the content frame before the
        // cast.
        activity.getFragmentManager().executePendingTransactions();
        SettingTTsFragment voice = (SettingTTsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        // the engine is looked for off the main thread
        for (int i = 0; i < 300 && !voice.findPreference("key_tts_sound_enabled_v2").isEnabled(); i++) {
            Thread.sleep(10);
            // Each pass waits 10 ms and then runs main-thread work. Up to 300 passes, about 3 s,
            // give the switch time to be enabled once the engine is found.
            shadowOf(Looper.getMainLooper()).idle();
        }
        View reports = find(voice.getView(), activity.getString(R.string.setting_tts_enabled));
        ListView list = voice.getView().findViewById(android.R.id.list);
        // Preferences are list items, so the tap goes through the ListView with the row's position
        // and id, as a user's tap would.
        int at = list.getPositionForView(reports);
        list.performItemClick(reports, at, list.getItemIdAtPosition(at));

        assertTrue(RemoteSharedPreference.getInstance().getTTSSoundEnable());
    }
}
