/*
 * Adds HistoryDetailFragment to a bare activity, capped at CREATED so its view is never made, and
 * hands it a workout through loadWorkout and loadPoint. The cap is then lifted to RESUMED, which
 * builds the view, and loadPoint runs again. The sport text must show the early workout's sport,
 * which proves the workout was kept until the view existed.
 */
package im.xingzhe.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.SportTypeResources;
import start.ShadowProcessUtil;

/** The workout detail's figures page: a workout that arrives before the page has its view waits for the view. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class HistoryDetailFragmentTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    @Test
    public void workoutArrivingBeforeTheViewIsKeptForLater() {
        // Privacy consent is recorded and accepted before any activity is built.
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HistoryDetailFragment fragment = new HistoryDetailFragment();
        // With the lifecycle capped at CREATED, onCreateView does not run yet, so getView() stays
        // null while the workout arrives.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).setMaxLifecycle(fragment, Lifecycle.State.CREATED).commitNow();
        Workout workout = new Workout();
        // The workout is given an id but is never saved.
        workout.setId(1L);
        workout.setSport(3);

        fragment.loadWorkout(workout);
        fragment.loadPoint(workout);

        // Raising the cap to RESUMED now creates the view that the kept workout must fill.
        host.getSupportFragmentManager().beginTransaction()
                .setMaxLifecycle(fragment, Lifecycle.State.RESUMED).commitNow();
        fragment.loadPoint(workout);
        assertEquals(host.getString(SportTypeResources.getTypeTextRes(3)),
                ((TextView) fragment.getView().findViewById(R.id.typeView)).getText().toString());
    }
}
