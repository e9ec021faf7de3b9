package im.xingzhe.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.WorkoutDetailActivity;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.Workout;
import start.ShadowProcessUtil;

/** The workout detail's older map tab: it shows the host's workout; its full-screen button hides the host's bars and slides the info panel away, and brings them back; its share button sends the map's image through the share panel. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class HistoryMapFragmentTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    @Test
    public void fullScreenHidesTheHostBarsAndThePanel() throws Exception {
        HistoryMapFragment fragment = showFragment();
        WorkoutDetailActivity activity = (WorkoutDetailActivity) fragment.getActivity();
        View view = fragment.getView();
        assertEquals("evening ride", ((TextView) view.findViewById(R.id.history_map_workout_title)).getText().toString());

        view.findViewById(R.id.fullScreenIcon).performClick();
        runFrames();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.workout_scrollTabStrip).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.zoomView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.history_map_info_panel).getVisibility());

        view.findViewById(R.id.fullScreenIcon).performClick();
        runFrames();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.workout_scrollTabStrip).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.history_map_info_panel).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.zoomView).getVisibility());
    }

    @Test
    public void shareSendsTheMapImageToTheSystemShareSheet() throws Exception {
        HistoryMapFragment fragment = showFragment();
        User user = new User();
        user.setUid(7);
        user.setName("rider");
        App.getContext().setSigninUser(user);
        // A phone with its storage mounted, where the image is written for the share sheet.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        fragment.getView().findViewById(R.id.history_map_share_layout).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        GridView items = findGrid(panel.getContentView());
        // Position 6 of the default items: "other", the system share sheet.
        items.performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();

        Intent chooser = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
    }

    @Test
    public void screenTurnedBeforeTheWorkoutLoadsKeepsIt() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Workout workout = new Workout();
        workout.setTitle("evening ride");
        workout.setSport(3);
        workout.save();
        Intent intent = new Intent(App.getContext(), WorkoutDetailActivity.class).putExtra("workout", (IWorkout) workout);

        // turned before the host has read the workout back: its state is saved and the screen made again
        Bundle state = new Bundle();
        Robolectric.buildActivity(WorkoutDetailActivity.class, intent).create().saveInstanceState(state);
        WorkoutDetailActivity again = Robolectric.buildActivity(WorkoutDetailActivity.class, intent).create(state).get();

        assertFalse(again.isFinishing());
    }

    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /** The root detail screen on a stored workout, with the fragment added to it once the host has read the workout. */
    private static HistoryMapFragment showFragment() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Workout workout = new Workout();
        workout.setTitle("evening ride");
        workout.setSport(3);
        workout.setDistance(12345);
        workout.setDuration(3600);
        workout.save();

        Intent intent = new Intent(App.getContext(), WorkoutDetailActivity.class).putExtra("workout", (IWorkout) workout);
        ActivityController<WorkoutDetailActivity> controller = Robolectric.buildActivity(WorkoutDetailActivity.class, intent).create();
        WorkoutDetailActivity activity = controller.get();
        // This host's own page 0 (HistoryMultiMapFragment) needs the newer host class, so its
        // pages stay out; the fragment under test is added to it below.
        activity.getPager().setAdapter(null);
        controller.start().resume().visible();
        // The host reads the workout back from the database on the io thread.
        for (int i = 0; i < 200 && activity.getWorkout() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        HistoryMapFragment fragment = new HistoryMapFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The panel's slide runs on drawn frames: a second of them, a frame at a time. */
    private static void runFrames() {
        for (int i = 0; i < 60; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
