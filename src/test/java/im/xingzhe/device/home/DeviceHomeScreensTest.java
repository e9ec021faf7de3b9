package im.xingzhe.device.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.findText;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.ComponentActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.room.MultiInstanceInvalidationService;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.util.Collections;

import co.lorvodex.xlink.core.model.data.identity.DeviceType;
import co.lorvodex.xlink.tools.XLink;
import android.Manifest;
import android.graphics.Rect;
import android.widget.Button;
import android.widget.Switch;
import java.time.Duration;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import im.xingzhe.activity.bluetooth.SearchSprintActivity;
import im.xingzhe.activity.bluetooth.SprintActivity;
import im.xingzhe.activity.bluetooth.SprintFirmwareUpdateActivity;
import im.xingzhe.activity.bluetooth.SprintFirmwareUpdateWarningActivity;
import im.xingzhe.activity.bluetooth.XingzheX1SettingActivity;
import im.xingzhe.activity.bluetooth.XossGChooseActivity;
import im.xingzhe.activity.bluetooth.display.GlassDeviceActivity;
import im.xingzhe.activity.bluetooth.display.GlassNotificationSettingActivity;
import im.xingzhe.activity.bluetooth.display.XossGlassDeviceActivity;
import im.xingzhe.activity.bluetooth.display.XossGlassSettingActivity;
import im.xingzhe.activity.bluetooth.radar.RadarSearchActivity;
import im.xingzhe.databinding.ActivityGlassNotificationSettingBinding;
import im.xingzhe.databinding.sprint.SprintHomeViewModel;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity;
import im.xingzhe.devices.service.DeviceService;
import im.xingzhe.service.AppSyncService;
import im.xingzhe.mvp.presetner.DeviceScanPresenter;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bluetooth.BiciSettingActivity;
import im.xingzhe.activity.bluetooth.HeartRateBeltStatusActivity;
import im.xingzhe.activity.bluetooth.XossFirmwareUpdateActivity;
import im.xingzhe.activity.bluetooth.display.BatchR1BikeMeterActivity;
import im.xingzhe.activity.bluetooth.display.CyzodaMeterActivity;
import im.xingzhe.activity.bluetooth.light.LightCL600XDeviceActivity;
import im.xingzhe.activity.bluetooth.light.LightDeviceState;
import im.xingzhe.activity.bluetooth.light.LightSeeMeeR300DeviceActivity;
import im.xingzhe.activity.bluetooth.nebula.LightNebulaDeviceActivity;
import im.xingzhe.activity.bluetooth.radar.RadarTaillightActivity;
import im.xingzhe.databinding.ActivityBatchR1BikeMeterBinding;
import im.xingzhe.databinding.ActivityCyzodaBikeMeterBinding;
import im.xingzhe.databinding.ActivityLightDeviceBinding;
import im.xingzhe.databinding.ActivityLightNebulaDeviceBinding;
import im.xingzhe.databinding.ActivityRadarTaillightBinding;
import im.xingzhe.databinding.ActivityXossFirmwareUpdateBinding;
import im.xingzhe.databinding.FragmentGlassSettingsBinding;
import im.xingzhe.databinding.FragmentSgUserProfileSettingsBinding;
import im.xingzhe.databinding.LayoutPopWindowLightItemBinding;
import im.xingzhe.device.sgdevcie.setting.XossDeviceSGSettingEntryActivity;
import im.xingzhe.device.fgdevice.device.XossDeviceHomeFGFragment;
import im.xingzhe.device.sgdevcie.home.XossDeviceHomeSGFragment;
import im.xingzhe.device.sgdevcie.home.XossSGDeviceActivity;
import im.xingzhe.device.sgdevcie.setting.fragment.SGUserProfileSettingFragment;
import im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfile;
import im.xingzhe.lib.devices.sgsettingentity.userprofile.UserProfileSettings;
import im.xingzhe.view.sport.LightPopWindow;
import im.xingzhe.device.fgdevice.storage.XossDeviceFGStorageManageActivity;
import im.xingzhe.device.thirdpart.gpx.GPXImportActivity;
import im.xingzhe.devicelist.NewDeviceListActivity;
import im.xingzhe.devicelist.XZDeviceListActivity;
import im.xingzhe.devicelist.activity.DeviceProductListActivity;
import im.xingzhe.devicelist.data.DeviceListIndicator;
import im.xingzhe.devicelist.fragment.DeviceListHomeFragment;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.User;
import im.xingzhe.xlink.home.XLinkDeviceHomeActivity;
import im.xingzhe.xlink.home.selrirel.setting.XLinkSettingManageActivity;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The device home screens, opened as the device list opens them (address, type and name of the
 * device, and its generation for the XOSS computers), show their rows with their words; "Devices"
 * goes back to the list. The device list opened for choosing a new device shows its home fragment,
 * which lists the producers while no device is paired; a producer opens its products. The XLink
 * computer's settings show their rows, and the bike profile row leads to the bikes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DeviceHomeScreensTest {

    private static final String ADDRESS = "C0:FF:EE:00:00:42";

    private App app;

    @Before
    public void signIn() throws ClassNotFoundException {
        // a new device manager, as each start of the app has: the last one outlives its test, its devices go on
        // retrying on their own threads, and a state change reaching a screen's listener off the main thread stops
        // that screen's layout
        ReflectionHelpers.setStaticField(Class.forName("im.xingzhe.lib.devices.base.LocalDeviceManager"), "INSTANCE", null);
        app = (App) RuntimeEnvironment.getApplication();
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        app.onPrivacyPolicyResult(true);
        User user = new User();
        user.setUid(7);
        user.setName("rider");
        user.save();
        AppPreferences.getInstance().setUserId(7);
        app.setSigninUser(user);
    }

    @After
    public void signOut() {
        AppPreferences.getInstance().setUserId(0);
        XLink.INSTANCE.getDeviceManager().clearCache();
        SugarContext.terminate();
    }

    @Test
    public void xossComputerHomesShowTheirRows() {
        Activity fg = open(home(17, "IS_FG")).get();
        showsWords(fg, R.string.st_storage, R.string.device_home_auto_sync, R.string.device_sprint_home_grid_settings,
                R.string.device_home_firmware, R.string.device_home_manual, R.string.device_home_support);
        // the first-connection guide points at the storage row
        assertTrue(fg.findViewById(R.id.ll_storage).isShown());
        autoSyncWordOnce(fg);
        menuAndBack(fg);

        Activity sg = open(home(28, "IS_SG")).get();
        showsWords(sg, R.string.st_storage, R.string.device_home_watch_face, R.string.device_sprint_home_grid_route_book,
                R.string.device_home_satellite, R.string.device_home_manual, R.string.device_home_support);
        autoSyncWordOnce(sg);
        menuAndBack(sg);
    }

    @Test
    public void launchHelperOpensTheComputersHome() {
        ComponentActivity caller = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        XossDeviceHomeActivity.Companion.launch(caller, ADDRESS, "XOSS", 28, "IS_SG");
        FragmentActivity home = (FragmentActivity) open(shadowOf(caller).getNextStartedActivity()).get();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof XossDeviceHomeSGFragment);
        showsWords(home, R.string.st_storage, R.string.device_home_watch_face);
    }

    @Test
    public void computerHomeFragmentsKeepTheirDeviceWhenRecreated() {
        // the SG home as the older SG screen makes it, and the FG home made the same way, each
        // restored by the system after a turn: still on their device
        ComponentActivity caller = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        XossSGDeviceActivity.Companion.launch(caller, ADDRESS, "XOSS", 28);
        ActivityController<? extends Activity> sg = open(shadowOf(caller).getNextStartedActivity());
        ActivityController<FragmentActivity> fg = Robolectric.buildActivity(FragmentActivity.class).setup();
        fg.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, XossDeviceHomeFGFragment.Companion.newInstance(17, ADDRESS, "XOSS")).commitNow();
        sg.recreate();
        fg.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        XossDeviceHomeSGFragment sgHome = (XossDeviceHomeSGFragment) ((FragmentActivity) sg.get()).getSupportFragmentManager().getFragments().get(0);
        XossDeviceHomeFGFragment fgHome = (XossDeviceHomeFGFragment) fg.get().getSupportFragmentManager().getFragments().get(0);
        assertEquals(ADDRESS + " XOSS 28", sgHome.getDeviceAddress() + " " + sgHome.getDeviceName() + " " + sgHome.getDeviceType());
        assertEquals(ADDRESS + " XOSS 17", fgHome.getDeviceAddress() + " " + fgHome.getDeviceName() + " " + fgHome.getDeviceType());
    }

    @Test
    public void xlinkComputerHomeShowsItsRows() {
        XLink.INSTANCE.getDeviceManager().getOrCreateDevice(ADDRESS, "NAV", DeviceType.XOSS_NAV_PRO.id);
        ComponentActivity list = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        XLinkDeviceHomeActivity.Companion.start(list, ADDRESS);
        Activity home = open(shadowOf(list).getNextStartedActivity()).get();
        // not connected: the reconnect button and the Bluetooth help instead of the menu rows
        showsWords(home, R.string.device_home_re_connect, R.string.xlink_home_how_to_reboot_ble);
        menuAndBack(home);
    }

    @Test
    public void xlinkSettingsShowTheirRows() {
        XLink.INSTANCE.getDeviceManager().getOrCreateDevice(ADDRESS, "NAV", DeviceType.XOSS_NAV_PRO.id);
        ComponentActivity home = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        Activity settings = open(XLinkSettingManageActivity.Companion.createIntent(home, ADDRESS)).get();
        showsWords(settings, R.string.xlink_setting_user_profile, R.string.xlink_setting_bike_profile,
                R.string.xlink_setting_lap_mode, R.string.xlink_setting_temperature, R.string.xlink_setting_notification);
        ((View) findText(settings.getWindow().getDecorView(), settings.getString(R.string.xlink_setting_bike_profile))
                .getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        showsWords(settings, R.string.xlink_setting_bike_add);
    }

    @Test
    public void deviceChoiceListsTheProducers() throws InterruptedException {
        ComponentActivity caller = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        NewDeviceListActivity.startForDeviceSelection(caller);
        FragmentActivity list = (FragmentActivity) open(shadowOf(caller).getNextStartedActivity()).get();
        Fragment fragment = list.getSupportFragmentManager().findFragmentById(R.id.fragment_list);
        assertTrue(fragment instanceof DeviceListHomeFragment);
        assertTrue(fragment.getView().isShown());
        // no device paired yet: the producers instead of the tabs, once the paired devices have loaded off the
        // main thread
        String cycplus = list.getString(R.string.device_producer_cycplus);
        for (int i = 0; i < 500 && findText(list.getWindow().getDecorView(), cycplus) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        showsWords(list, R.string.device_producer_cycplus, R.string.device_producer_bryton, R.string.device_producer_xoss);
        ((View) findText(list.getWindow().getDecorView(), list.getString(R.string.device_producer_xoss)).getParent()).performClick();
        Intent products = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceProductListActivity.class.getName(), products.getComponent().getClassName());
        assertEquals(DeviceListIndicator.ProducerEnum.Xoss.getType(), products.getIntExtra("extraPType", -1));
        // the producer's products stand under their kinds' titles, which say their words
        showsWords(open(products).get(), R.string.st_computer, R.string.st_light, R.string.st_sensors);
    }

    @Test
    public void oldDeviceListHidesItsEmptyKindsAndShowsItsAddRows() throws InterruptedException {
        ComponentActivity caller = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        NewDeviceListActivity.startForDeviceSelection(caller);
        FragmentActivity list = (FragmentActivity) open(shadowOf(caller).getNextStartedActivity()).get();
        // the device list's Old page opens the older list, which holds DevicesListFragment with its title
        findDescribed(list.getWindow().getDecorView(), "Old page").performClick();
        Intent old = shadowOf(list).getNextStartedActivity();
        assertEquals(XZDeviceListActivity.class.getName(), old.getComponent().getClassName());
        Activity page = open(old).get();
        // the paired devices load off the main thread; with none paired, the kinds' titles then hide
        View computers = page.findViewById(R.id.txt_computer_title);
        for (int i = 0; i < 500 && computers.getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, computers.getVisibility());
        assertFalse(page.findViewById(R.id.txt_sensor_title_light).isShown());
        showsWords(page, R.string.device_list_go_bike, R.string.back);
        page.findViewById(R.id.img_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void pairedDevicesListUnderTheirKindsTitle() throws InterruptedException {
        // signed in with a session, so the light stored is the rider's
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        AppPreferences.getInstance().setSignoutFlag(true);
        device(LightSeeMeeR300DeviceActivity.class, 31);
        ComponentActivity caller = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        NewDeviceListActivity.startForDeviceSelection(caller);
        FragmentActivity list = (FragmentActivity) open(shadowOf(caller).getNextStartedActivity()).get();
        // a paired light: the Mine tab lists it under its section's title, which says its word
        RecyclerView lights = null;
        for (int i = 0; i < 100 && (lights == null || lights.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            lights = list.findViewById(R.id.rv_light);
        }
        assertEquals(1, lights.getChildCount());
        TextView title = list.findViewById(R.id.txt_light_title);
        showsWord(title, list.getString(R.string.st_light));
        assertTrue(title.isShown() && title.getBottom() <= lights.getTop());
    }

    @Test
    public void beltAndLightsShowTheirSwitchesWords() {
        Activity belt = open(device(HeartRateBeltStatusActivity.class, 16)).get();
        showsWord(belt.findViewById(R.id.warningSwitch), "Warning");
        ActivityLightDeviceBinding cl600x = DataBindingUtil.findBinding(
                ((ViewGroup) open(device(LightCL600XDeviceActivity.class, 31)).get().findViewById(android.R.id.content)).getChildAt(0));
        showsWord(cl600x.lightModeAlwaysButton, "Always");
        showsWord(cl600x.lightModeSmoothFlashButton, "Smooth flash");
        // a mode picked is the mode group's choice, which sends it to the light (disconnected, the
        // modes take no touch: this is the click a connected light's mode gets)
        cl600x.lightModeSmoothFlashButton.performClick();
        assertEquals(R.id.rb_light_mode_smooth_flash, cl600x.lightModeGroup.getCheckedRadioButtonId());
        ActivityLightNebulaDeviceBinding nebula = DataBindingUtil.findBinding(
                ((ViewGroup) open(device(LightNebulaDeviceActivity.class, 35)).get().findViewById(android.R.id.content)).getChildAt(0));
        showsWord(nebula.brakeSwitch, "Brake");
        showsWord(nebula.teamSwitch, "Team");
    }

    @Test
    public void nebulaRowsShowTheirWordsAndAutoSleepAsksForItsTime() {
        ActivityLightNebulaDeviceBinding nebula = binding(open(device(LightNebulaDeviceActivity.class, 35)).get());
        for (View row : new View[] {nebula.animationsLayout, nebula.autoSleepLayout}) {
            assertTrue(row.isShown() && row.getHeight() > 0);
            assertTrue(((TextView) ((ViewGroup) row).getChildAt(0)).getText().length() > 0);
        }
        nebula.autoSleepLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lightsShowWhetherTheyAreConnected() {
        // the SeeMee R300 light's screen, as the device list opens a paired light of type 36: not connected, it says so
        Activity seeMee = open(device(LightSeeMeeR300DeviceActivity.class, 36)).get();
        TextView state = findText(seeMee.getWindow().getDecorView(), seeMee.getString(R.string.device_detail_state_disconnect));
        assertNotNull(state);
        assertTrue(state.isShown() && state.getHeight() > 0);
        // the lights' pop-up of the ride's light panel: a light that is not connected shows its name, and no on/off
        // switch (which would take no tap) nor battery
        Device light = new Device();
        light.setAddress(ADDRESS);
        light.setType(31);
        light.setName("Rear light");
        LightPopWindow lights = new LightPopWindow(seeMee);
        lights.show((ViewGroup) seeMee.findViewById(android.R.id.content), Collections.singletonList(light));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = lights.getContentView().findViewById(R.id.rv_lights);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, rows.getMeasuredHeight());
        LayoutPopWindowLightItemBinding row = DataBindingUtil.getBinding(rows.getChildAt(0));
        row.executePendingBindings();
        assertEquals("Rear light", row.tvDeviceName.getText().toString());
        assertEquals(View.GONE, row.imgLightSwitcher.getVisibility());
        assertEquals(View.GONE, row.imgBattery.getVisibility());
        // a connected light that reports on: its switch shows with its word (gone with it above), Settings
        // has its word and opens the light's screen
        TextView switchWord = (TextView) ((ViewGroup) row.imgLightSwitcher.getParent()).getChildAt(1);
        assertEquals(View.GONE, switchWord.getVisibility());
        row.setDeviceState(LightDeviceState.ON);
        row.executePendingBindings();
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 720, rows.getMeasuredHeight());
        assertTrue(row.imgLightSwitcher.isShown());
        showsWord(switchWord, seeMee.getString(R.string.st_light));
        showsWord((TextView) ((ViewGroup) row.imgSetting.getParent()).getChildAt(1), seeMee.getString(R.string.mine_nav_settings));
        while (shadowOf(seeMee).getNextStartedActivity() != null) { }
        row.imgSetting.performClick();
        assertEquals(LightCL600XDeviceActivity.class.getName(), shadowOf(seeMee).getNextStartedActivity().getComponent().getClassName());
        lights.dismiss();
    }

    @Test
    public void sgUserProfileShowsTheDevicesProfileAndEditsIt() {
        // the SG computer's settings, as its home opens them; User profile opens the profile page
        FragmentActivity settings = (FragmentActivity) open(new Intent(app, XossDeviceSGSettingEntryActivity.class)
                .putExtra("EXTRA_DEVICE_ADDRESS", ADDRESS).putExtra("EXTRA_DEVICE_TYPE", 28).putExtra("EXTRA_DEVICE_NAME", "XOSS")).get();
        ((View) findText(settings.getWindow().getDecorView(), "User profile").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SGUserProfileSettingFragment page = (SGUserProfileSettingFragment) settings.getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().getPrimaryNavigationFragment();
        showsWords(settings, R.string.device_sprint_settings_personal_gender, R.string.device_user_profile_birthday,
                R.string.device_sprint_settings_personal_height, R.string.device_sprint_settings_personal_weight,
                R.string.device_xoss_g_time_zone, R.string.device_sprint_settings_personal_mhr,
                R.string.device_sprint_settings_personal_ftp);
        // the computer's profile file, as the page binds it when the computer answers: the rows show its values
        UserProfile profile = new UserProfile(220, 0, 160, 165, 190, null, 0, 1750, 70500, 28800L);
        FragmentSgUserProfileSettingsBinding form = DataBindingUtil.findBinding(page.requireView());
        form.setSettings(new UserProfileSettings("SG", "SN", 0L, null, profile, "2.0.1"));
        form.executePendingBindings();
        View decor = settings.getWindow().getDecorView();
        for (String value : new String[] {settings.getString(R.string.gender_female), "GMT+08:00", "220 w"}) {
            assertNotNull(value, findText(decor, value));
        }
        // a tap on Gender offers the two; the choice shows and waits to be saved
        ((View) findText(decor, settings.getString(R.string.device_sprint_settings_personal_gender)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog genders = (AlertDialog) ShadowDialog.getLatestDialog();
        genders.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        form.executePendingBindings();
        assertEquals(Integer.valueOf(1), profile.getGender());
        assertNotNull(findText(decor, settings.getString(R.string.gender_male)));
    }

    @Test
    public void sgUserProfileSetsAnFtpTheProfileLacks() {
        FragmentActivity settings = (FragmentActivity) open(new Intent(app, XossDeviceSGSettingEntryActivity.class)
                .putExtra("EXTRA_DEVICE_ADDRESS", ADDRESS).putExtra("EXTRA_DEVICE_TYPE", 28).putExtra("EXTRA_DEVICE_NAME", "XOSS")).get();
        ((View) findText(settings.getWindow().getDecorView(), "User profile").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SGUserProfileSettingFragment page = (SGUserProfileSettingFragment) settings.getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().getPrimaryNavigationFragment();
        // a profile without an FTP yet: the pick (the picker's default, 200 w) is taken
        UserProfile profile = new UserProfile(null, 0, 160, 165, 190, null, 0, 1750, 70500, 28800L);
        FragmentSgUserProfileSettingsBinding form = DataBindingUtil.findBinding(page.requireView());
        form.setSettings(new UserProfileSettings("SG", "SN", 0L, null, profile, "2.0.1"));
        form.executePendingBindings();
        View decor = settings.getWindow().getDecorView();
        ((View) findText(decor, settings.getString(R.string.device_sprint_settings_personal_ftp)).getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDone).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(200), profile.getFTP());
    }

    @Test
    public void bikeMetersDisplaySwitchTogglesTheDisplay() {
        ActivityBatchR1BikeMeterBinding batch = binding(open(device(BatchR1BikeMeterActivity.class, 38)).get());
        ActivityCyzodaBikeMeterBinding cyzoda = binding(open(device(CyzodaMeterActivity.class, 40)).get());
        for (Checkable display : new Checkable[] {batch.swDisplay, cyzoda.swDisplay}) {
            boolean shown = AppPreferences.getInstance().isThisDeviceDisplay(ADDRESS);
            // a tap on the switch is the display row's: it stores the choice
            tap((View) display);
            assertEquals(!shown, AppPreferences.getInstance().isThisDeviceDisplay(ADDRESS));
            assertEquals(!shown, display.isChecked());
        }
    }

    @Test
    public void radarSoundAndVibratorSwitchesShowTheirWordsAndStore() {
        Activity radar = open(device(RadarTaillightActivity.class, 18)).get();
        TextView sound = findText(radar.getWindow().getDecorView(), "Sound");
        showsWord(sound, "Sound");
        showsWord(findText(radar.getWindow().getDecorView(), "Vibrator"), "Vibrator");
        boolean on = AppPreferences.getInstance().getRadarWarningSound(ADDRESS);
        tap(sound);
        assertEquals(!on, AppPreferences.getInstance().getRadarWarningSound(ADDRESS));
    }

    @Test
    public void radarBatteryPassesOverABroadcastWithoutAddress() {
        Activity radar = open(device(RadarTaillightActivity.class, 18)).get();
        // another sensor's battery, sent without an address, then the radar's own
        radar.sendBroadcast(new Intent("ACTION_BATTERY").putExtra("EXTRA_DEVICE_TYPE", 18).putExtra("EXTRA_BATTERY", 40));
        radar.sendBroadcast(new Intent("ACTION_BATTERY").putExtra("EXTRA_DEVICE_TYPE", 18).putExtra("EXTRA_BATTERY", 60)
                .putExtra("EXTRA_DEVICE_ADDRESS", ADDRESS));
        shadowOf(Looper.getMainLooper()).idle();
        ActivityRadarTaillightBinding screen = binding(radar);
        assertEquals(60, screen.getSettingBean().getBattery());
    }

    @Test
    public void firmwareUpdateShowsEachStatesControlsInThatStateOnly() {
        // as the FG home opens it for a Sprint
        Intent intent = device(XossFirmwareUpdateActivity.class, 9).putExtra("EXTRA_DEVICE_INFORMATION", "v2.4")
                .putExtra("EXTRA_SOFTWARE_VERSION", "S4");
        XossFirmwareUpdateActivity update = (XossFirmwareUpdateActivity) open(intent).get();
        ActivityXossFirmwareUpdateBinding screen = binding(update);
        assertTrue(screen.deviceNameText.isShown());
        assertFalse(screen.updateButton.isShown() || screen.checkVersionButton.isShown() || screen.finishUpdateButton.isShown());
        update.onNewestFirmware("v2.5", "notes");
        shadowOf(Looper.getMainLooper()).idle();
        showsWord(screen.updateButton, "Update");
        assertFalse(screen.checkVersionButton.isShown() || screen.finishUpdateButton.isShown());
    }

    @Test
    public void gpxImportShowsItsFieldsAndSave() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.start();
        LocalServer.use(server);
        File gpx = new File(app.getCacheDir(), "ride.gpx");
        try (FileWriter out = new FileWriter(gpx)) {
            out.write("<gpx><trk><trkseg><trkpt lat=\"30.0\" lon=\"120.0\"/><trkpt lat=\"30.01\" lon=\"120.01\"/></trkseg></trk></gpx>");
        }
        ComponentActivity routes = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        GPXImportActivity.Companion.launch(routes, Uri.fromFile(gpx));
        Activity screen = open(shadowOf(routes).getNextStartedActivity()).get();
        EditText title = screen.findViewById(R.id.et_title);
        assertEquals("Title", title.getHint().toString());
        assertTrue(title.isShown() && title.getWidth() > 0);
        showsWord(screen.findViewById(R.id.btn_save), "Save");
        server.stop(0);
    }

    @Test
    public void sprintStorageShowsItsRouteBooksRow() {
        // as the FG home opens the storage of a Sprint (type 9), which keeps route books
        Activity storage = open(device(XossDeviceFGStorageManageActivity.class, 9).putExtra("EXTRA_DEVICE_NAME", "XOSS")).get();
        showsWords(storage, R.string.device_sprint_home_grid_route_book);
    }

    /**
     * A Qi's page, as the device list opens a paired Qi (type 6): its firmware upgrade control, which the page hides
     * once the Qi's firmware needs no upgrade, says what it does (it was a bare icon), and a tap asks before upgrading.
     */
    @Test
    public void qiUpgradeControlSaysWhatItDoes() {
        Activity qi = open(device(im.xingzhe.activity.bluetooth.SmartAssistDeviceActivity.class, 6)).get();
        View upgrade = qi.findViewById(R.id.ib_upgrade_firmware);
        assertTrue(upgrade.isShown() && upgrade.getWidth() > 0);
        assertEquals(qi.getString(R.string.upgrade_firmware), ((TextView) upgrade).getText().toString());
        upgrade.performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(qi.getString(R.string.message_upgrade_fw_confirm, "XOSS"),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.dismiss();
    }

    @Test
    public void biciSettingsHideTheDeviceSettingsWhileDisconnected() {
        Device bici = new Device();
        bici.setAddress("B1:C1:00:00:00:01");
        bici.setType(1);
        bici.setName("Bici");
        bici.setUserId(7);
        bici.save();
        Activity settings = open(new Intent(app, BiciSettingActivity.class).putExtra("bluetooth_name", "Bici")).get();
        assertTrue(settings.findViewById(R.id.device_name_layout).isShown());
        assertFalse(settings.findViewById(R.id.auto_finish_switch).isShown() || settings.findViewById(R.id.format_layout).isShown());
    }

    @Test
    public void glassTestPageCutsAStreetNameWithinItsBytes() {
        GlassDeviceActivity test = (GlassDeviceActivity) open(device(GlassDeviceActivity.class, 37)).get();
        // "ab" and five 3-byte characters make 17 bytes, so the 18-byte cut falls inside the sixth
        assertEquals("ab测试路段名", test.truncateString("ab测试路段名称", 18));
    }

    @Test
    public void remoteTestPageSendsTheNavigationFieldsAfterTheirFlag() throws InterruptedException {
        // 1234 m to go, 56 m to climb, 78 s to arrive; position shown, manoeuvre 0, no street: flag f8
        Activity test = open(device(im.xingzhe.activity.bluetooth.remote.GlassDeviceActivity.class, 37)).get();
        ((EditText) test.findViewById(R.id.et_input_distance_once)).setText("1234");
        ((EditText) test.findViewById(R.id.et_input_vertical_distance_once)).setText("56");
        ((EditText) test.findViewById(R.id.et_input_time_distance_once)).setText("78");
        test.findViewById(R.id.btn_send_navi).performClick();
        // the packet is built off the main thread and logged, after the opcode 01, through it
        String packet = null;
        for (int i = 0; i < 100 && packet == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            packet = ShadowLog.getLogsForTag("GlassDeviceActivity").stream().map(log -> log.msg.replace(" ", ""))
                    .filter(line -> line.startsWith("01f8")).findFirst().orElse(null);
        }
        assertEquals("01" + "f8" + "08e20100" + "e0150000" + "4e000000" + "00", packet);
    }

    @Test
    public void glassSettingsOpenTheMaxHeartRatePickerBeforeTheProfileLoads() {
        FragmentActivity settings = (FragmentActivity) open(device(XossGlassSettingActivity.class, 37)).get();
        Fragment page = settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        FragmentGlassSettingsBinding form = DataBindingUtil.findBinding(page.requireView());
        // the glasses have not answered yet, so no profile is bound: the picker opens at 180
        form.getActionHandler().editMaxHeartRate();
        shadowOf(Looper.getMainLooper()).idle();
        NumberPicker picker = ShadowDialog.getLatestDialog().findViewById(R.id.numberPickerInteger);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(180, picker.getValue());
    }

    @Test
    public void glassesPageScrollsAndItsNotificationSwitchesAreTheirRows() {
        // the glasses' page (as the device list opens it): the firmware row and test button keep their room, within reach
        Activity glasses = open(device(XossGlassDeviceActivity.class, 37).putExtra("EXTRA_DEVICE_NAME", "XOSS")).get();
        Button test = glasses.findViewById(R.id.btn_test);
        View firmware = (View) findText(glasses.getWindow().getDecorView(), "Firmware").getParent();
        test.requestRectangleOnScreen(new Rect(0, 0, test.getWidth(), test.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(firmware.getHeight() >= firmware.getMinimumHeight() && test.getHeight() > 0 && test.getGlobalVisibleRect(new Rect()));
        tap(firmware);
        assertEquals(UpdateDeviceIntroActivity.class.getName(), shadowOf(glasses).getNextStartedActivity().getComponent().getClassName());
        // its notification settings (as the page opens them): a tap on the telephone switch is its row's, which stores it
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        AppPreferences.getInstance().setThisDeviceEnableNotification(ADDRESS, true);
        ActivityGlassNotificationSettingBinding notifications = binding(open(device(GlassNotificationSettingActivity.class, 37)).get());
        tap(notifications.swDisplayTelephoneNotification);
        assertTrue(AppPreferences.getInstance().isThisDeviceEnableTelephoneNotification(ADDRESS));
        assertTrue(notifications.swDisplayTelephoneNotification.isChecked());
    }

    @Test
    public void glassNotificationSettingsShowEachStoredChoiceOnItsOwnSwitch() {
        // messages on and QQ off, as stored for the glasses: each switch shows its own app's choice
        AppPreferences.getInstance().setThisDeviceEnableNotification(ADDRESS, true);
        AppPreferences.getInstance().setThisDeviceEnableMessageNotification(ADDRESS, true);
        AppPreferences.getInstance().setThisDeviceEnableQQNotification(ADDRESS, false);
        ActivityGlassNotificationSettingBinding notifications = binding(open(device(GlassNotificationSettingActivity.class, 37)).get());
        assertTrue(notifications.swDisplayMessageNotification.isChecked());
        assertFalse(notifications.stDisplayQqNotificationInfo.isChecked());
    }

    @Test
    public void xossGChoiceShowsBothModelsAndGoesOnWithTheOneTapped() {
        // as the XOSS G search opens it for a computer in DFU mode: with the computer's address
        Activity choose = open(new Intent(app, XossGChooseActivity.class).putExtra(XossGChooseActivity.EXTRA_DEVICE_ADD, ADDRESS)).get();
        TextView plus = findText(choose.getWindow().getDecorView(), "XOSS G+");
        TextView goOn = findText(choose.getWindow().getDecorView(), "Go on");
        assertFalse(goOn.isEnabled());
        tap(plus);
        assertTrue(((View) plus.getParent()).isSelected() && goOn.isEnabled());
        tap(goOn);
        Intent firmware = shadowOf(choose).getNextStartedActivity();
        assertEquals(SprintFirmwareUpdateActivity.class.getName(), firmware.getComponent().getClassName());
        assertEquals("is_xoss_g_plus", firmware.getStringExtra("EXTRA_XOSS_G_TYPE"));
    }

    @Test
    public void xossGFirmwareUpdateOpensBeforeTheComputersVersionsAreKnown() {
        // as the XOSS G choice goes on with a G+, on a first connection: no model or hardware version is cached yet
        Activity update = open(new Intent(app, SprintFirmwareUpdateActivity.class).putExtra("extra_is_offline_mode", true)
                .putExtra("EXTRA_DEVICE_ADDRESS", ADDRESS).putExtra("EXTRA_XOSS_G_TYPE", "is_xoss_g_plus").putExtra("is_xoss_g", true)).get();
        assertFalse(update.isFinishing());
    }

    @Test
    public void sprintHomeRowsStandUnderItsBar() {
        // as the device scan opens a Sprint (type 9): the rows start under the bar, whose back button they covered;
        // it binds the app's sync service, whose own binder Robolectric is handed
        ComponentName sync = new ComponentName(app, AppSyncService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(sync), sync,
                Robolectric.buildService(AppSyncService.class).create().get().onBind(new Intent()));
        Activity sprint = open(device(SprintActivity.class, 9)).get();
        View bar = sprint.findViewById(R.id.toolbar);
        View rows = ((ViewGroup) bar.getParent()).getChildAt(1);
        assertTrue(bar.getHeight() > 0 && rows.getTop() >= bar.getBottom());
    }

    @Test
    public void sprintSearchListsEachSprintFoundInItsOwnRow() {
        // as the Sprint home's search row opens it; the scan hands its presenter two Sprints
        Activity search = open(new Intent(app, SearchSprintActivity.class)).get();
        DeviceScanPresenter presenter = ReflectionHelpers.getField(search, "presenter");
        for (int i = 1; i <= 2; i++) {
            Device sprint = new Device();
            sprint.setAddress("C0:FF:EE:00:09:0" + i);
            sprint.setName("Sprint " + i);
            sprint.setProtocol(1);
            sprint.setScanRecord(new byte[] {2, 1, 6, 0});
            presenter.onDevice(sprint);
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 1; i <= 2; i++) {
            TextView name = findText(search.getWindow().getDecorView(), "Sprint " + i);
            assertTrue(name != null && name.isShown() && name.getGlobalVisibleRect(new Rect()));
        }
    }

    @Test
    public void sprintHomeRecordsSayWhetherTheyAreSynced() {
        ComponentName sync = new ComponentName(app, AppSyncService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(sync), sync,
                Robolectric.buildService(AppSyncService.class).create().get().onBind(new Intent()));
        SprintActivity sprint = (SprintActivity) open(device(SprintActivity.class, 9)).get();
        // the Sprint connects and its sync manager, not syncing, reads the file list: one record, already on the phone
        sprint.onDeviceStatus(null, 2, 0);
        SprintHomeViewModel records = ReflectionHelpers.getField(sprint, "viewModel");
        records.setSyncing(false);
        DeviceFile file = new DeviceFile();
        file.setId(1);
        file.setPath(app.getCacheDir().getPath());
        records.onReadFile(Collections.singletonList(file));
        shadowOf(Looper.getMainLooper()).idle();
        View decor = sprint.getWindow().getDecorView();
        TextView synced = findText(decor, sprint.getString(R.string.device_sprint_home_record_sync_already));
        assertTrue(synced != null && synced.isShown() && synced.getHeight() > 0);
        // a record not yet on the phone: the word that syncs it, and no all-synced word
        file.setPath(new File(app.getCacheDir(), "absent.fit").getPath());
        records.onReadFile(Collections.singletonList(file));
        shadowOf(Looper.getMainLooper()).idle();
        TextView unsynced = findText(decor, sprint.getString(R.string.device_sprint_home_grid_history_unsynced_record, 1));
        assertTrue(unsynced.isShown() && unsynced.getHeight() > 0 && !synced.isShown());
        // disconnected: no records to speak of
        sprint.onDeviceStatus(null, 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(unsynced.isShown());
    }

    @Test
    public void sprintHomeCountsUnsyncedRecordsReadBeforeAnySyncStatus() {
        ComponentName sync = new ComponentName(app, AppSyncService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(sync), sync,
                Robolectric.buildService(AppSyncService.class).create().get().onBind(new Intent()));
        SprintActivity sprint = (SprintActivity) open(device(SprintActivity.class, 9)).get();
        // the Sprint connects and lists one record not yet on the phone, before any sync status came
        sprint.onDeviceStatus(null, 2, 0);
        SprintHomeViewModel records = ReflectionHelpers.getField(sprint, "viewModel");
        DeviceFile file = new DeviceFile();
        file.setId(1);
        file.setPath(new File(app.getCacheDir(), "absent.fit").getPath());
        records.onReadFile(Collections.singletonList(file));
        shadowOf(Looper.getMainLooper()).idle();
        TextView unsynced = findText(sprint.getWindow().getDecorView(),
                sprint.getString(R.string.device_sprint_home_grid_history_unsynced_record, 1));
        assertTrue(unsynced != null && unsynced.isShown());
    }

    @Test
    public void sprintFirmwareWarningHasItsBarAtTheTop() {
        // as the FG home opens it for a Sprint whose battery is too low
        Activity warning = open(device(SprintFirmwareUpdateWarningActivity.class, 9).putExtra("extra_batter_is_too_lower", true)).get();
        View bar = warning.findViewById(R.id.toolbar);
        View content = warning.findViewById(android.R.id.content);
        int[] barAt = new int[2];
        int[] contentAt = new int[2];
        bar.getLocationInWindow(barAt);
        content.getLocationInWindow(contentAt);
        assertTrue(barAt[1] == contentAt[1] && bar.getWidth() == content.getWidth());
        int[] messageAt = new int[2];
        warning.findViewById(R.id.tv_warning_message).getLocationInWindow(messageAt);
        assertTrue(messageAt[1] >= barAt[1] + bar.getHeight());
    }

    @Test
    public void sprintFirmwareUpdateShowsEachStatesViewsInThatStateOnly() {
        // as the FG home opens a Sprint's firmware update: offline, with its address
        SprintFirmwareUpdateActivity update = (SprintFirmwareUpdateActivity) open(device(SprintFirmwareUpdateActivity.class, 9)
                .putExtra("extra_is_offline_mode", true).putExtra("is_xoss", false)).get();
        View decor = update.getWindow().getDecorView();
        TextView again = findText(decor, update.getString(R.string.device_sprint_upgrade_version_upgrade_again));
        assertTrue(findText(decor, "upgrade").isShown());
        assertFalse(again.isShown() || findText(decor, update.getString(R.string.device_sprint_upgrade_version_fail)).isShown());
        assertFalse(update.findViewById(R.id.donut_progress).isShown());
        update.onUpgradeStarted();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(update.findViewById(R.id.donut_progress).isShown());
        assertFalse(findText(decor, "upgrade").isShown() || again.isShown());
    }

    @Test
    public void radarSearchListsTheRadarFound() {
        bindDeviceService();
        // as the smart device screen opens it; the scanner hands the presenter a radar once the search runs
        Activity search = open(new Intent(app, RadarSearchActivity.class)).get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Device radar = new Device();
        radar.setAddress("C0:FF:EE:00:00:18");
        radar.setName("XOSS SR1");
        radar.setProtocol(1);
        radar.setScanRecord(new byte[0]);
        // a scanner reports a radar with each advertisement it hears; the list lays out its row on a later frame
        TextView name = null;
        for (int i = 0; i < 50 && name == null; i++) {
            ((DeviceScanPresenter) ReflectionHelpers.getField(search, "presenter")).onDevice(radar);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            name = findText(search.getWindow().getDecorView(), "XOSS SR1");
        }
        assertTrue(name.isShown() && name.getHeight() > 0 && name.getGlobalVisibleRect(new Rect()));
    }

    @Test
    public void x1UnitSwitchShowsItsWordAndIsSaved() {
        // as the X1's screen opens its settings
        Activity settings = open(new Intent(app, XingzheX1SettingActivity.class)).get();
        Switch unit = settings.findViewById(R.id.unitMode);
        showsWord(unit, "Unit");
        boolean on = unit.isChecked();
        tap(unit);
        settings.findViewById(R.id.nextBtn).performClick();
        assertEquals(on ? 0 : 1, AppPreferences.getInstance().getX1UnitWithMP());
    }

    /** The device service's own binder, for the screens that bind it (Robolectric hands none by itself). */
    private void bindDeviceService() {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("im.xingzhe.devices.service").setPackage(app.getPackageName()),
                new ComponentName(app, DeviceService.class),
                Robolectric.buildService(DeviceService.class).create().get().onBind(new Intent()));
    }

    /** As the device list opens a paired (stored) device's screen: its address and type. */
    private Intent device(Class<? extends Activity> screen, int type) {
        Device device = new Device();
        device.setAddress(ADDRESS);
        device.setType(type);
        device.setName("XOSS");
        device.setUserId(7);
        device.save();
        return new Intent(app, screen).putExtra("EXTRA_DEVICE_ADDRESS", ADDRESS).putExtra("EXTRA_DEVICE_TYPE", type);
    }

    private static <B extends ViewDataBinding> B binding(Activity screen) {
        return DataBindingUtil.findBinding(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
    }

    /** A finger's tap where the view stands on the screen, through the window (the rows over it take it first). */
    private static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The auto sync row says its word once: on its label, the switch beside it only describes itself. */
    private static void autoSyncWordOnce(Activity home) {
        String word = home.getString(R.string.device_home_auto_sync);
        assertEquals("", ((TextView) findDescribed(home.getWindow().getDecorView(), word)).getText().toString());
        assertNotNull(findText(home.getWindow().getDecorView(), word));
    }

    private static void showsWord(TextView control, String word) {
        assertEquals(word, control.getText().toString());
        assertTrue(word, control.getHeight() > 0 && control.getWidth() > 0);
    }

    private Intent home(int type, String generation) {
        return new Intent(app, XossDeviceHomeActivity.class).putExtra("EXTRA_DEVICE_ADDRESS", ADDRESS)
                .putExtra("EXTRA_DEVICE_TYPE", type).putExtra("EXTRA_DEVICE_NAME", "XOSS")
                .putExtra("EXTRA_BIKE_COMPUTER_GENERATION", generation);
    }

    private ActivityController<? extends Activity> open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The option button (the device menu) can be seen; "Devices" closes the home, back to the list. */
    private static void menuAndBack(Activity home) {
        TextView devices = findText(home.getWindow().getDecorView(), home.getString(R.string.device_home_devices));
        View option = findDescribed(home.getWindow().getDecorView(), home.getString(R.string.device_home_options));
        assertTrue(option.isShown() && option.getHeight() > 0);
        assertTrue(devices.isShown());
        devices.performClick();
        assertTrue(home.isFinishing());
    }

    private static void showsWords(Activity screen, int... words) {
        for (int word : words) {
            String text = screen.getString(word);
            TextView view = findText(screen.getWindow().getDecorView(), text);
            assertNotNull(text, view);
            View row = (View) view.getParent();
            assertTrue(text, view.isShown() && row.getHeight() >= view.getHeight() && view.getHeight() > 0);
        }
    }

    private static View findDescribed(View view, String description) {
        if (description.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findDescribed(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
