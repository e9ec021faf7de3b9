/*
 * Opens many screens under Robolectric, each with a signed-in user, a cached device and a local
 * server as the app's HTTP target. Most are checked for showing their toolbar as the support
 * action bar; some for showing a fragment in their container; a few for the layout of specific
 * rows and views. signIn must run first in each test: it fills app, which device, open and started
 * use, and it points the client at the server's port. Intents are either built directly or taken
 * from what a screen's own launch helper starts on the host, so screens open with the extras their
 * callers put in. After each test, signOut puts back the client and domain, clears the user id and
 * device cache, and ends the Sugar context.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.room.MultiInstanceInvalidationService;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import co.lorvodex.xlink.core.model.data.identity.DeviceType;
import co.lorvodex.xlink.tools.XLink;
import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.map.SportMultiMapActivity;
import im.xingzhe.activity.payment.GoodsPaymentActivity;
import im.xingzhe.device.fgdevice.lordevio.FGDeviceLordeVioActivity;
import im.xingzhe.device.fgdevice.lordevio.FGImportNewLordeVioActivity;
import im.xingzhe.device.fgdevice.setting.XossDeviceFGSettingEntryActivity;
import im.xingzhe.device.fgdevice.storage.XossDeviceFGStorageManageActivity;
import im.xingzhe.device.home.XossDeviceConnectFailedActivity;
import im.xingzhe.device.home.XossDeviceHomeActivity;
import im.xingzhe.device.intro.IntroNavProActivity;
import im.xingzhe.device.intro.IntroNavProC3Activity;
import im.xingzhe.device.search.SearchDeviceActivity;
import im.xingzhe.device.sgdevcie.home.ReportDeviceLogActivity;
import im.xingzhe.device.sgdevcie.home.XossSGDeviceActivity;
import im.xingzhe.device.sgdevcie.sensors.SearchBleSensorActivity;
import im.xingzhe.device.sgdevcie.setting.XossDeviceSGSettingEntryActivity;
import im.xingzhe.device.sgdevcie.storage.XossDeviceSGStorageManageActivity;
import im.xingzhe.device.sgdevcie.update.UpdateDeviceIntroActivity;
import im.xingzhe.device.sgdevcie.xpair.XPairLauncher;
import im.xingzhe.devicelist.XZOtherDeviceActivity;
import im.xingzhe.devicelist.activity.DeviceProductListActivity;
import im.xingzhe.devicelist.data.DeviceListIndicator;
import im.xingzhe.fileimport.FitListActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.GoodsInfo;
import im.xingzhe.model.database.GoodsSku;
import im.xingzhe.model.database.User;
import im.xingzhe.model.firmware.FirmwareDetailEntity;
import im.xingzhe.mvp.view.activity.DashboardSettingActivity;
import im.xingzhe.mvp.view.activity.LevelPermissionActivity;
import im.xingzhe.mvp.view.activity.LogoutConfirmActivity;
import im.xingzhe.mvp.view.activity.LogoutDirectionActivity;
import im.xingzhe.mvp.view.activity.LogoutIdentifyActivity;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.ClubEntrances;
import im.xingzhe.xlink.device.ancs.XLinkAncsNotificationSettingActivity;
import im.xingzhe.xlink.home.selrirel.firmware.XLinkFirmwareTransferUpgradeActivity;
import im.xingzhe.xlink.home.selrirel.firmware.XLinkFirmwareUpgradeActivity;
import im.xingzhe.xlink.home.selrirel.firmware.XLinkFirmwareUpgradeMethodActivity;
import im.xingzhe.xlink.home.selrirel.firmware.XLinkFirmwareWifiUpgradeActivity;
import im.xingzhe.xlink.home.selrirel.lordevio.XLinkImportLordeVioActivity;
import im.xingzhe.xlink.home.selrirel.lordevio.XLinkLordeVioActivity;
import im.xingzhe.xlink.home.selrirel.lordevio.quicknav.XLinkQuickNavSearchActivity;
import im.xingzhe.xlink.home.selrirel.setting.XLinkSettingManageActivity;
import im.xingzhe.xlink.home.selrirel.storage.XLinkStorageManageActivity;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * Screens whose layouts lacked the toolbar that BaseActivity.setupActionBar looks up, or the
 * container that they add their fragment to: each, opened with the intent its caller builds (a
 * signed-in user, a device address, the server pointed at one on this machine), shows the toolbar as
 * its action bar, or its container holding the fragment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class ScreenFramesTest {

    /**
     * Used for the device signIn caches and in every device intent and launch helper, so each
     * screen finds that cached device.
     */
    private static final String ADDRESS = "C0:FF:EE:00:00:41";

    /**
     * Read when the test instance is made, before signIn can change them, so signOut can put them
     * back.
     */
    private final okhttp3.OkHttpClient appClient = BiciHttpClient.client;
    private final String appDomain = BiciHttpClient.DOMAIN;
    /**
     * Set by signIn; it is null until then, so device, open and started need signIn to run first.
     */
    private Application app;
    /**
     * A plain host activity that launch helpers start screens from. started reads their intents
     * from its shadow.
     */
    private ComponentActivity host;

    @After
    public void signOut() {
        BiciHttpClient.client = appClient;
        BiciHttpClient.DOMAIN = appDomain;
        AppPreferences.getInstance().setUserId(0);
        XLink.INSTANCE.getDeviceManager().clearCache();
        // Ends the ORM context that the saved user and session cookie were written through.
        SugarContext.terminate();
    }

    @Test
    public void screensShowTheirToolbarOrFragmentContainer() throws Exception {
        HttpServer server = LocalServer.notFound();
        try {
            // The server's port becomes the base URL that signIn stores.
            signIn(server.getAddress().getPort());
            // setup takes the host through create, start and resume, so helpers can start screens
            // from it.
            host = Robolectric.buildActivity(ComponentActivity.class).setup().get();

            // Intents for screens expected to show R.id.toolbar as their support action bar.
            List<Intent> toolbar = new ArrayList<>();
            toolbar.add(new Intent(app, DashboardSettingActivity.class));
            toolbar.add(new Intent(app, LevelPermissionActivity.class));
            toolbar.add(new Intent(app, LogoutDirectionActivity.class));
            toolbar.add(new Intent(app, LogoutIdentifyActivity.class));
            toolbar.add(new Intent(app, LogoutConfirmActivity.class));
            // pay starts the payment screen from the host, and started collects that intent on the
            // next line.
            GoodsPaymentActivity.pay(host, goods(server.getAddress().getPort()));
            toolbar.add(started());
            toolbar.add(new Intent(app, FitListActivity.class));
            toolbar.add(new Intent(app, XZOtherDeviceActivity.class));
            // The producer type comes from the enum's getType, as the device list's own callers
            // pass it.
            toolbar.add(new Intent(app, DeviceProductListActivity.class)
                    .putExtra("extraPType", DeviceListIndicator.ProducerEnum.CycPlus.getType()));
            toolbar.add(new Intent(app, SearchDeviceActivity.class)
                    .putExtra("EXTRA_DEVICE_TYPE", 27).putExtra("add_new_device", true));
            toolbar.add(new Intent(app, SearchBleSensorActivity.class).putExtra("EXTRA_DEVICE_TYPE", 2));
            // device adds the shared address, this type number and a name as the extras the device
            // screens read.
            toolbar.add(device(XossDeviceConnectFailedActivity.class, 17));
            IntroNavProActivity.Companion.launch(host);
            toolbar.add(started());
            IntroNavProC3Activity.Companion.launch(host);
            toolbar.add(started());
            toolbar.add(device(FGDeviceLordeVioActivity.class, 17));
            toolbar.add(device(FGImportNewLordeVioActivity.class, 17));
            toolbar.add(device(XossDeviceFGSettingEntryActivity.class, 17).putExtra("EXTRA_DEVICE_MODEL", "G"));
            toolbar.add(device(XossDeviceFGStorageManageActivity.class, 17));
            toolbar.add(device(ReportDeviceLogActivity.class, 28));
            toolbar.add(device(XossDeviceSGSettingEntryActivity.class, 28));
            toolbar.add(device(XossDeviceSGStorageManageActivity.class, 28));
            UpdateDeviceIntroActivity.Companion.start(host, ADDRESS, "DEV");
            toolbar.add(started());
            // The device home registers its pairing launcher while it is being created.
            ComponentActivity home = Robolectric.buildActivity(ComponentActivity.class).create().get();
            // The launcher is registered on home's own result registry and observes home's
            // lifecycle.
            XPairLauncher pair = new XPairLauncher(home, home.getActivityResultRegistry());
            home.getLifecycle().addObserver(pair);
            pair.launchForNav();
            // launchForNav starts through home, so its intent is on home's shadow and not on the
            // host's.
            toolbar.add(shadowOf(home).getNextStartedActivity());
            XLinkAncsNotificationSettingActivity.Companion.launch(host);
            toolbar.add(started());
            // A single firmware detail, passed to the three firmware screens that take one.
            FirmwareDetailEntity firmware = new FirmwareDetailEntity("1.0", "", "1", "", "", "1.1", "NAV", true, "SN", "", "", false);
            XLinkFirmwareUpgradeActivity.Companion.launch(host, ADDRESS);
            toolbar.add(started());
            XLinkFirmwareUpgradeMethodActivity.Companion.launch(host, ADDRESS, firmware);
            toolbar.add(started());
            XLinkFirmwareTransferUpgradeActivity.Companion.start(host, ADDRESS, firmware, null);
            toolbar.add(started());
            XLinkFirmwareWifiUpgradeActivity.Companion.start(host, ADDRESS, firmware);
            toolbar.add(started());
            XLinkImportLordeVioActivity.Companion.launch(host, ADDRESS);
            toolbar.add(started());
            XLinkLordeVioActivity.Companion.launch(host, ADDRESS);
            toolbar.add(started());
            toolbar.add(XLinkQuickNavSearchActivity.Companion.createIntent(host));
            toolbar.add(XLinkSettingManageActivity.Companion.createIntent(host, ADDRESS));
            XLinkStorageManageActivity.Companion.launch(host, ADDRESS);
            toolbar.add(started());
            // Each screen is opened, checked and destroyed before the next, and its short class
            // name is the failure message.
            for (Intent intent : toolbar) {
                ActivityController<? extends Activity> screen = open(intent);
                View bar = screen.get().findViewById(R.id.toolbar);
                String name = intent.getComponent().getShortClassName();
                assertTrue(name, bar instanceof Toolbar && bar.isShown());
                // Besides the toolbar view, this needs the screen to have set it as its support
                // action bar. A screen that is not an AppCompatActivity fails on the cast.
                assertNotNull(name, ((AppCompatActivity) screen.get()).getSupportActionBar());
                screen.pause().stop().destroy();
            }

            ClubEntrances.startMyClubActivity(host);
            // The club entry screen must hold a fragment in R.id.fragment_container.
            showsFragmentIn(started(), R.id.fragment_container);
            // The same device home is opened twice, with its FG and SG generation extras and their
            // device types.
            showsFragmentIn(device(XossDeviceHomeActivity.class, 17)
                    .putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_FG"), R.id.fragment_container);
            showsFragmentIn(device(XossDeviceHomeActivity.class, 28)
                    .putExtra("EXTRA_BIKE_COMPUTER_GENERATION", "IS_SG"), R.id.fragment_container);
            XossSGDeviceActivity.Companion.launch(host, ADDRESS, "DEV", 28);
            showsFragmentIn(started(), R.id.fragment_container);
            // The map screen opens with an empty message extra, and its fragment is looked for in
            // R.id.map_container.
            showsFragmentIn(new Intent(app, SportMultiMapActivity.class).putExtra("message", ""), R.id.map_container);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Each of the avatar, name, level and coupon row must be shown with height once open has idled
     * the looper.
     */
    @Test
    public void levelScreenShowsTheRiderBesideTheAvatar() throws Exception {
        HttpServer server = LocalServer.notFound();
        try {
            signIn(server.getAddress().getPort());
            // As the profile opens it: the avatar (UserAvatarView) takes its own size, not the screen's.
            ActivityController<? extends Activity> screen = open(new Intent(app, LevelPermissionActivity.class));
            for (int id : new int[]{R.id.userAvatar, R.id.nameView, R.id.levelView, R.id.rlTiroCoupon}) {
                View view = screen.get().findViewById(id);
                assertTrue(view.isShown() && view.getHeight() > 0);
            }
            screen.pause().stop().destroy();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void dashboardSettingShowsTheDashboardAboveItsFaces() throws Exception {
        HttpServer server = LocalServer.notFound();
        try {
            signIn(server.getAddress().getPort());
            // As the ride's dashboard opens it: the dashboard to edit, and under it the faces to choose from (the
            // editor's container took the whole height, leaving the dashboard none and its faces below the screen).
            ActivityController<? extends Activity> screen = open(new Intent(app, DashboardSettingActivity.class));
            Activity page = screen.get();
            android.view.ViewGroup dashboard = page.findViewById(R.id.container);
            // Polls at most 100 × 50 ms, about 5 s, until the dashboard container gets its first
            // child.
            for (int i = 0; i < 100 && dashboard.getChildCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View decor = page.getWindow().getDecorView();
            // Measured EXACTLY at 720 × 1280, like a phone window, so heights are fixed and the
            // faces' bottom can be compared with 1280.
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
            assertTrue(dashboard.getChildCount() > 0 && dashboard.getHeight() > 0);
            View faces = page.findViewById(R.id.rv_list);
            int[] at = new int[2];
            faces.getLocationInWindow(at);
            // at[1] is the list's top in the window; its bottom must not pass 1280. For example, a
            // top of 900 and a height of 300 end at 1200 and pass.
            assertTrue(faces.isShown() && faces.getHeight() > 0 && at[1] + faces.getHeight() <= 1280);
            screen.pause().stop().destroy();
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void xlinkSettingPagesShowTheirValuesInTheirRows() throws Exception {
        HttpServer server = LocalServer.notFound();
        try {
            signIn(server.getAddress().getPort());
            ActivityController<? extends Activity> screen = open(XLinkSettingManageActivity.Companion.createIntent(app, ADDRESS));
            Activity page = screen.get();
            // Opens the user profile page, and idling lets its rows be set before the checks.
            page.findViewById(R.id.rowUserProfile).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // a row the device shows holds its value; a row it hides (age, for a device that takes a birthday) hides its value too
            assertTrue(page.findViewById(R.id.row_height).isShown() && page.findViewById(R.id.tvHeightValue).isShown());
            assertFalse(page.findViewById(R.id.row_age).isShown() || page.findViewById(R.id.tvAgeValue).isShown());
            TextView hrAlert = page.findViewById(R.id.switchHrAlert);
            assertTrue(hrAlert.isShown() && hrAlert.getText().length() > 0);
            // Back returns to the setting list, so the lap mode row can be clicked next.
            page.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            page.findViewById(R.id.rowLapMode).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            TextView lap = page.findViewById(R.id.lap_switch);
            assertTrue(lap.isShown() && lap.getText().length() > 0);
            screen.pause().stop().destroy();
        } finally {
            server.stop(0);
        }
    }

    /**
     * Fills app, then registers a binder from a real Room MultiInstanceInvalidationService for
     * that component, so a bindService to it connects under Robolectric.
     */
    private void signIn(int port) {
        app = RuntimeEnvironment.getApplication();
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
        // The privacy agreement, manual domain and local base URL are all written before
        // initDomain runs, and before the app is told the privacy result.
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:" + port);
        App.getContext().onPrivacyPolicyResult(true);
        BiciHttpClient.initDomain();
        // The saved user's uid 7 matches setUserId(7) below, and the session cookie is stored
        // beside it.
        User user = new User();
        user.setUid(7);
        user.setName("rider");
        user.setPhone("13800001234");
        user.save();
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        AppPreferences.getInstance().setUserId(7);
        AppPreferences.getInstance().setSignoutFlag(true);
        App.getContext().setSigninUser(user);
        // Caches a device under ADDRESS, which the device screens and helpers look up.
        XLink.INSTANCE.getDeviceManager().getOrCreateDevice(ADDRESS, "NAV", DeviceType.XOSS_NAV_PRO.id);
    }

    /**
     * One SKU with a credit price, and a picture URL on the local server, so loading the picture
     * stays on this machine.
     */
    private GoodsInfo goods(int port) {
        GoodsSku sku = new GoodsSku();
        sku.setTitle("face");
        sku.setCredits(100);
        sku.setExpireRule("forever");
        GoodsInfo goods = new GoodsInfo();
        goods.setTitle("face");
        goods.setContent("a watch face");
        goods.setPicUrl("http://localhost:" + port + "/face.png");
        goods.setSkuItems(Collections.singletonList(sku));
        return goods;
    }

    private Intent device(Class<? extends Activity> screen, int type) {
        return new Intent(app, screen).putExtra("EXTRA_DEVICE_ADDRESS", ADDRESS)
                .putExtra("EXTRA_DEVICE_TYPE", type).putExtra("EXTRA_DEVICE_NAME", "DEV");
    }

    /**
     * Checks the host's shadow first, then the application's, since a helper may start a screen
     * from either. Each call takes the intent it returns off that queue, and it returns null when
     * neither has one.
     */
    private Intent started() {
        Intent intent = shadowOf(host).getNextStartedActivity();
        return intent != null ? intent : shadowOf(app).getNextStartedActivity();
    }

    /**
     * Builds the class named in the intent's component with that intent, takes it through setup,
     * then idles the main looper so posted work such as fragment loading has run.
     */
    private ActivityController<? extends Activity> open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * findFragmentById returns the fragment placed in that container. Both the container and the
     * fragment's view must be shown.
     */
    private void showsFragmentIn(Intent intent, int container) throws ClassNotFoundException {
        ActivityController<? extends Activity> screen = open(intent);
        FragmentActivity activity = (FragmentActivity) screen.get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
        String name = intent.getComponent().getShortClassName();
        assertNotNull(name, fragment);
        assertTrue(name, activity.findViewById(container).isShown() && fragment.getView().isShown());
        screen.pause().stop().destroy();
    }
}
