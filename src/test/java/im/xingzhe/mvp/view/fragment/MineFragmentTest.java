package im.xingzhe.mvp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.room.MultiInstanceInvalidationService;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.ProfileEntryActivity;
import im.xingzhe.activity.more.NewMoreActivity;
import im.xingzhe.activity.relation.FriendSearchActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.chat.ui.NotificationActivity;
import im.xingzhe.common.config.Constants;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.base.DeviceContext;
import im.xingzhe.fragment.PrivacyUpdateTipsSheetFragment;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.mvp.view.activity.QRCodeScanActivity;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.workout.list.TrackListActivity;
import start.ShadowClassUtils;
import start.ShadowProcessUtil;

/**
 * The mine tab, the main screen's first tab, as a user meets it from the start: signed out its
 * profile row leads to sign-in; after the app's sign-in it shows the user without a pull; and each
 * of its controls opens its screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowProcessUtil.class, ShadowClassUtils.class})
public class MineFragmentTest {

    private HttpServer server;
    private String privacy = "";

    /** The app's server, here one on this machine that knows user 42, set as the manual server address. */
    @Before
    public void startServer() throws Exception {
        String profile = "{\"userid\":42,\"username\":\"Rider\",\"hots_month\":37,\"banner_extra\":[{\"status\":0}],\"team_partner\":{\"status\":1}";
        byte[] empty = "{}".getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().endsWith("account/get_user_info")
                    ? (profile + privacy + "}").getBytes(StandardCharsets.UTF_8) : empty;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        AppPreferences.refresh();
        AppPreferences.getInstance().setValue("httpDomain", BiciHttpClient.DOMAIN_MANUAL);
        AppPreferences.getInstance().setValue("baseUrl", "localhost:" + server.getAddress().getPort());
    }

    @After
    public void signOut() {
        server.stop(0);
        AppPreferences.getInstance().setUserId(0);
        // the flag's unset value, which a sign-out turns off in the process-wide preferences
        AppPreferences.getInstance().setSignoutFlag(true);
        SugarContext.terminate();
    }

    @Test
    public void signedOutProfileRowOpensSignIn() {
        MainTabActivity page = openMainTabs(false);

        clickRowOf(page, App.getContext().getString(R.string.mine_toast_login_first));

        assertEquals(AccountNumLoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void signInShowsTheUserWithoutAPull() throws Exception {
        MainTabActivity page = openMainTabs(false);
        // what a login screen does with the server's answer: the session, then loginSuccess
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        User user = new User();
        user.setUid(42);
        user.setName("Rider");
        AccountNumLoginActivity.loginSuccess(user);

        waitFor(page, "37");
        assertNotNull(find(page.getWindow().getDecorView(), "Rider"));
        assertNotNull(find(page.getWindow().getDecorView(), "37"));
    }

    /** Signing out on the account screen that the profile row opens turns the tab to signed out, its row leading to sign-in. */
    @Test
    public void signOutShowsTheSignedOutTab() throws Exception {
        // the device layer that an earlier test started holds that test's App, whose receivers the sign-out can't unregister here
        ReflectionHelpers.setStaticField(DeviceContext.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(Class.forName("im.xingzhe.lib.devices.base.LocalDeviceManager"), "INSTANCE", null);
        ReflectionHelpers.setStaticField(DeviceFacade.class, "contextInitialized", false);
        MainTabActivity page = openMainTabs(true);
        waitFor(page, "Rider");
        clickRowOf(page, "Rider");
        ProfileEntryActivity profile = Robolectric.buildActivity(ProfileEntryActivity.class,
                shadowOf(App.getContext()).getNextStartedActivity()).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        profile.findViewById(R.id.signoutBtn).performClick();
        for (int wait = 0; wait < 100 && ShadowDialog.getLatestDialog() == before; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String signIn = App.getContext().getString(R.string.mine_toast_login_first);
        waitFor(page, signIn);
        clickRowOf(page, signIn);
        assertEquals(AccountNumLoginActivity.class.getName(), nextScreen());
    }

    @Test
    public void eachControlOpensItsScreen() throws Exception {
        MainTabActivity page = openMainTabs(true);
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.string.mine_nav_scan, QRCodeScanActivity.class.getName());
        screens.put(R.string.mine_nav_notification, NotificationActivity.class.getName());
        screens.put(R.string.mine_nav_friends, FriendSearchActivity.class.getName());
        screens.put(R.string.mine_nav_settings, NewMoreActivity.class.getName());
        screens.put(R.string.mine_tile_tracks, TrackListActivity.class.getName());
        screens.put(R.string.mine_tile_medals, "https://www.cycling.example/medals/set");
        screens.put(R.string.mine_tile_leaderboard, "https://www.ridingapp.example/leaderboard/list?sport_type=riding");
        screens.put(R.string.mine_info, Constants.HOT_VALUE_HELP);
        screens.put(R.string.mine_entry_heatmap, Constants.URL_HEAT_MAP);
        screens.put(R.string.mine_entry_mall, Constants.MINE_SHOP_LINK);
        screens.put(R.string.mine_entry_pro, Constants.BUY_VIP_LINK);
        for (Map.Entry<Integer, String> control : screens.entrySet()) {
            String word = App.getContext().getString(control.getKey());
            View view = find(page.getWindow().getDecorView(), word);
            assertNotNull(word, view);
            view.performClick();
            assertEquals(word, control.getValue(), nextScreen());
        }
        waitFor(page, "Rider");
        clickRowOf(page, "Rider");
        assertEquals(ProfileEntryActivity.class.getName(), nextScreen());
    }

    /** A user whose agreed privacy version is older than the server's is asked again: the sheet's buttons say Agree and Disagree, and Agree records the new version. */
    @Test
    public void newerPrivacyVersionAsksAgainAndAgreeRecordsIt() throws Exception {
        privacy = ",\"privacy_version\":5";
        MainTabActivity page = openMainTabs(true);
        waitFor(page, "Rider");
        MineFragment mine = (MineFragment) page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MineFragment).findFirst().get();
        View sheet = ((PrivacyUpdateTipsSheetFragment) mine.getChildFragmentManager().findFragmentByTag("privacy_update"))
                .getDialog().getWindow().getDecorView();
        TextView agree = sheet.findViewById(R.id.btn_agree);
        TextView disagree = sheet.findViewById(R.id.btn_disagree);
        assertTrue(agree.isShown() && agree.getHeight() > 0 && disagree.isShown() && disagree.getHeight() > 0);
        assertEquals("Agree", agree.getText().toString());
        assertEquals("Disagree", disagree.getText().toString());
        agree.performClick();
        assertEquals(5, AppPreferences.getInstance().getPrivacyVersion(42));
    }

    /** A first start shows the version notes over the tabs; their word for "got it" is there to tap and closes them. */
    @Test
    public void firstStartVersionNotesCloseByTheirWord() {
        openMainTabs(false);
        Dialog notes = ShadowDialog.getLatestDialog();
        TextView known = notes.findViewById(R.id.tvKnown);

        assertEquals(App.getContext().getString(R.string.dialog_btn_known), known.getText().toString());
        assertTrue(known.getWidth() > 0 && known.getHeight() > 0);
        known.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notes.isShowing());
    }

    /** The main tabs as the start opens them, after the user agreed to the terms; signed in as user 42. */
    private static MainTabActivity openMainTabs(boolean signedIn) {
        Application app = App.getContext();
        // Room's invalidation service, which Robolectric binds to nothing unless handed its binder
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        BiciHttpClient.initDomain();
        if (signedIn) {
            User user = new User();
            user.setUid(42);
            user.save();
            BiciCookie session = new BiciCookie();
            session.setName("sessionid");
            session.setValue("s1");
            session.save();
            AppPreferences.getInstance().setUserId(42);
        }
        MainTabActivity page = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens the main tabs open by themselves
        }
        return page;
    }

    /** Waits for the server's answers (io threads) until the page shows the text. */
    private static void waitFor(MainTabActivity page, String text) throws InterruptedException {
        for (int wait = 0; wait < 100 && find(page.getWindow().getDecorView(), text) == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The started screen: its class, or the page of a web screen. */
    private static String nextScreen() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(App.getContext()).getNextStartedActivity();
        assertNotNull(next);
        String screen = next.getComponent().getClassName();
        return screen.equals(GenericJSActivity.class.getName()) ? next.getStringExtra("web_url") : screen;
    }

    /** Taps the row that holds the shown text. */
    private static void clickRowOf(MainTabActivity page, String text) {
        View view = find(page.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
