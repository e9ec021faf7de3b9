package im.xingzhe.mvp.view.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.room.MultiInstanceInvalidationService;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.map.LordeVioChooserSheetFragment;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.calc.manager.RemoteServiceManager;
import im.xingzhe.fragment.BaseMapFragment;
import im.xingzhe.guide.GuideHelper;
import im.xingzhe.guide.sport.SportGuideFragment;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.CadenceTrainingManager;
import im.xingzhe.manager.SystemLocationManager;
import im.xingzhe.setting.SettingActivity;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.ui.DashboardBehavior;
import start.ShadowProcessUtil;

/**
 * The sport screen opens with its dashboard: the sheet in the state last saved, its watch faces and
 * the start button on it; the map's controls over the map show their buttons, and zoom in/out
 * change the map's zoom; the first open's guide points at the hide button above the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SportDashboardFragmentTest {

    @After
    public void close() {
        // the process's singletons that the sport screen starts
        RemoteServiceManager.getInstance().unbindWorkoutService();
        SystemLocationManager.terminate();
        CadenceTrainingManager.getInstance().stop();
    }

    @Test
    public void sportScreenShowsItsDashboard() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);

        SportActivity activity = Robolectric.buildActivity(SportActivity.class).setup().get();

        View sheet = activity.findViewById(R.id.dashboard_container);
        DashboardBehavior<View> behavior = DashboardBehavior.from(sheet);
        assertEquals(AppPreferences.getInstance().getDashboardState(), behavior.getState());
        assertTrue(sheet.isShown() && sheet.getHeight() > 0);
        assertTrue(activity.<ViewPager>findViewById(R.id.dashboard_view_pager).getAdapter().getCount() > 0);
        assertTrue(activity.findViewById(R.id.dashboard_start_sport).isShown());
        // the GPS indicator shows its tag and its signal level
        assertTrue(activity.findViewById(R.id.ivSingleImage).getHeight() > 0);
    }

    @Test
    public void firstOpenGuidePointsAtTheHideButtonAboveTheDashboard() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App app = App.getContext();
        app.onPrivacyPolicyResult(true);
        shadowOf(app).grantPermissions(PermissionHelper.getSportPermissions());
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));

        SportActivity activity = Robolectric.buildActivity(SportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));

        // the first open's guide opens the dashboard and tells of the hide button, which shows above it
        Rect hide = new Rect();
        assertTrue(activity.findViewById(R.id.sport_home_hide).getGlobalVisibleRect(hide));
        assertTrue(hide.bottom <= activity.findViewById(R.id.dashboard_container).getTop());
        int[] text = new int[2];
        activity.findViewById(R.id.guide_sport_hide_btn_desc_container).getLocationOnScreen(text);
        assertTrue(text[1] >= hide.bottom);
        // a touch ends the guide for good; the hide button closes the screen
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.guide_root).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.guide_root));
        assertFalse(GuideHelper.shouldShowGuideView(SportGuideFragment.class));
        activity.findViewById(R.id.sport_home_hide).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sportTypeButtonSaysSoAndItsChooserClosesByItsBackdrop() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        SportActivity activity = Robolectric.buildActivity(SportActivity.class).setup().get();

        // the type button's word stands under it, in the frame the ride's start hides with it
        View type = activity.findViewById(R.id.dashboard_sport_type_btn);
        TextView word = (TextView) ((ViewGroup) type.getParent()).getChildAt(1);
        assertTrue(word.isShown() && "Sport type".contentEquals(word.getText()));
        type.performClick();
        assertTrue(activity.findViewById(R.id.sport_type_layout).isShown());
        activity.findViewById(R.id.dashboard_sport_type_switch).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertNull(activity.findViewById(R.id.sport_type_layout));
    }

    @Test
    public void mapControlsShowAndZoomTheMap() {
        SportActivity activity = openSportWithItsMap();

        MapControlFragment control = (MapControlFragment) activity.getSupportFragmentManager().findFragmentByTag("mapControl");
        BaseMapFragment map = MapControlFragment.getMapFragmentFor(control);
        for (int id : new int[]{R.id.zoomIn, R.id.zoomOut, R.id.location_btn, R.id.sport_home_hide,
                R.id.sport_menu_camera_btn, R.id.sport_menu_setting_btn, R.id.ll_heat}) {
            View button = control.getView().findViewById(id);
            assertTrue(button.toString(), button.isShown() && button.getWidth() > 0 && button.getHeight() > 0);
        }
        float zoom = map.getZoomLevel();
        control.getView().findViewById(R.id.zoomIn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(map.getZoomLevel() > zoom);
        control.getView().findViewById(R.id.zoomOut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(zoom, map.getZoomLevel(), 0.01f);
    }

    @Test
    public void mapButtonsSayWhatTheyDo() {
        View control = openSportWithItsMap().getSupportFragmentManager().findFragmentByTag("mapControl").getView();
        int[][] words = {{R.id.zoomIn, R.string.zoom_in}, {R.id.zoomOut, R.string.zoom_out}, {R.id.location_btn, R.string.my_location}};
        for (int[] button : words) {
            View icon = control.findViewById(button[0]);
            android.view.ViewGroup column = (android.view.ViewGroup) icon.getParent();
            android.widget.TextView word = (android.widget.TextView) column.getChildAt(column.indexOfChild(icon) + 1);
            assertTrue(word.isShown() && word.getHeight() > 0);
            assertEquals(control.getContext().getString(button[1]), word.getText().toString());
        }
        // the top bar's camera and settings buttons stand over their words (a badge may wrap the settings button)
        int[][] top = {{R.id.sport_menu_camera_btn, R.string.dialog_take_photo}, {R.id.sport_menu_setting_btn, R.string.sport_setting}};
        for (int[] button : top) {
            View cell = control.findViewById(button[0]);
            while (((View) cell.getParent()).getId() != R.id.top_menu_bar) {
                cell = (View) cell.getParent();
            }
            android.view.ViewGroup column = (android.view.ViewGroup) cell;
            android.widget.TextView word = (android.widget.TextView) column.getChildAt(column.getChildCount() - 1);
            assertTrue(word.isShown() && word.getHeight() > 0);
            assertEquals(control.getContext().getString(button[1]), word.getText().toString());
        }
    }

    /** Cadence training, started on the ride settings' cadence row, shows the map's cadence button. */
    @Test
    public void cadenceTrainingShowsOnTheMap() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ArrayList<View> words = new ArrayList<>();
        setting.getWindow().getDecorView().findViewsWithText(words, setting.getString(R.string.setting_cadence_helper), View.FIND_VIEWS_WITH_TEXT);
        ((View) words.get(0).getParent()).performClick();

        View button = openSportWithItsMap().findViewById(R.id.map_cadence_training);
        assertTrue(button.isShown() && button.getHeight() > 0);
    }

    @Test
    public void roadBookChooserOffersItsSources() {
        SportActivity activity = openSportWithItsMap();

        // the map's route book button opens the chooser: its sources as tabs, and nothing downloaded says so
        MapControlFragment control = (MapControlFragment) activity.getSupportFragmentManager().findFragmentByTag("mapControl");
        control.getView().findViewById(R.id.road_book_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LordeVioChooserSheetFragment chooser = (LordeVioChooserSheetFragment) control.getChildFragmentManager()
                .findFragmentByTag("LordeVioChooserSheetFragment");
        TabLayout sources = chooser.getDialog().findViewById(R.id.source_tabs);
        assertEquals(3, sources.getTabCount());
        assertEquals(activity.getString(R.string.str_dorrorix_downloaded), String.valueOf(sources.getTabAt(0).getText()));
        assertEquals(activity.getString(R.string.bike_my_collection), String.valueOf(sources.getTabAt(2).getText()));
        View empty = chooser.getDialog().findViewById(R.id.local_empty_view);
        assertTrue(empty.isShown() && empty.getHeight() > 0);
    }

    @Test
    public void roadBookChooserConfirmStartsQuickNavigation() {
        SportActivity activity = openSportWithItsMap();

        // confirming the chooser closes it and opens quick navigation: the map's centre pin shows
        MapControlFragment control = (MapControlFragment) activity.getSupportFragmentManager().findFragmentByTag("mapControl");
        control.getView().findViewById(R.id.road_book_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LordeVioChooserSheetFragment chooser = (LordeVioChooserSheetFragment) control.getChildFragmentManager()
                .findFragmentByTag("LordeVioChooserSheetFragment");
        chooser.getDialog().findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, MapControlFragment.getCenterLocationIcon(control).getVisibility());
    }

    /** The camera button asks for its permission again after the user skipped its explanation once. */
    @Test
    public void cameraButtonAsksAgainAfterASkip() {
        View camera = openSportWithItsMap().findViewById(R.id.sport_menu_camera_btn);
        camera.performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        camera.performClick();
        assertTrue(ask.isShowing());
    }

    /** The sport page with its map: dashboard collapsed, location permissions granted, the app's managers started. */
    private static SportActivity openSportWithItsMap() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        // the map is added once the location permissions are granted (and the app's managers,
        // Room's invalidation service among them, are started)
        App app = App.getContext();
        shadowOf(app).grantPermissions(PermissionHelper.getSportPermissions());
        // the dashboard left collapsed, so the map and its buttons show above it
        AppPreferences.getInstance().setDashboardState(4);
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
        SportActivity activity = Robolectric.buildActivity(SportActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }
}
