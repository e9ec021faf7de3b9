/*
 * Both tests open DorrorixStartPositionSearchActivity with the very intent DorrorixSearchActivity
 * starts on its start-search tap. They stand in for the point picker by feeding receiveResult with
 * lat, lng and address extras. getNextStartedActivity takes the next started intent off the queue,
 * so a null after a Search tap means no search was started. The first test expects Search to do
 * nothing with no point and after the chosen start is deleted. The second expects a deleted end
 * point to reach the result screen as 0.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import im.xingzhe.R;
import start.ShadowProcessUtil;

/**
 * The route book search by start and end point, opened as the route book search opens it: a chosen start point
 * shows in its row with its delete control, and the search asks for a point while none is chosen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DorrorixStartPositionSearchActivityTest {

    @Test
    public void chosenStartPointShowsWithItsDeleteControl() {
        DorrorixSearchActivity search = Robolectric.buildActivity(DorrorixSearchActivity.class).setup().get();
        search.findViewById(R.id.startSearch).performClick();
        Activity screen = Robolectric.buildActivity(DorrorixStartPositionSearchActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();

        // With no point chosen yet, Search must start nothing.
        screen.findViewById(R.id.searchBtn).performClick();
        assertNull("no point chosen, no search", shadowOf(screen).getNextStartedActivity());

        screen.findViewById(R.id.chooseStart).performClick();
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(DorrorixPositionChooseActivity.class.getName(), choose.getComponent().getClassName());
        // The picker's intent is answered with RESULT_OK as if a point had been picked; the idle
        // that follows runs the UI updates the result posts.
        shadowOf(screen).receiveResult(choose, Activity.RESULT_OK,
                new Intent().putExtra("lat", 30.2).putExtra("lng", 120.1).putExtra("address", "West Lake"));
        ShadowLooper.idleMainLooper();

        TextView address = screen.findViewById(R.id.starText);
        View delete = screen.findViewById(R.id.deleteStart);
        assertEquals("West Lake", address.getText().toString());
        // A width above 0 shows the row was laid out, not just flagged visible.
        assertTrue(address.isShown() && address.getWidth() > 0);
        assertTrue(delete.isShown() && delete.getWidth() > 0 && delete.getHeight() > 0);

        delete.performClick();
        // Deleting the start hides its whole row, not only the text.
        assertFalse(screen.findViewById(R.id.startPosition).isShown());
        screen.findViewById(R.id.searchBtn).performClick();
        assertNull("the deleted point is not searched", shadowOf(screen).getNextStartedActivity());
    }

    /** With a start and an end chosen and the end deleted, the search sends the start only. */
    @Test
    public void deletedEndPointIsNotSearched() {
        DorrorixSearchActivity search = Robolectric.buildActivity(DorrorixSearchActivity.class).setup().get();
        search.findViewById(R.id.startSearch).performClick();
        Activity screen = Robolectric.buildActivity(DorrorixStartPositionSearchActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();

        screen.findViewById(R.id.chooseStart).performClick();
        // Each getNextStartedActivity consumes one intent, so the start picker's intent is
        // answered before chooseEnd starts the next one.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("lat", 30.2).putExtra("lng", 120.1).putExtra("address", "West Lake"));
        screen.findViewById(R.id.chooseEnd).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("lat", 30.3).putExtra("lng", 120.2).putExtra("address", "Lingyin"));
        ShadowLooper.idleMainLooper();

        screen.findViewById(R.id.deleteEnd).performClick();
        screen.findViewById(R.id.searchBtn).performClick();
        Intent searched = shadowOf(screen).getNextStartedActivity();
        assertEquals(DorrorixSearchResultActivity.class.getName(), searched.getComponent().getClassName());
        // A delta of 0 demands the exact latitude that was picked.
        assertEquals(30.2, searched.getDoubleExtra("startLat", 0), 0);
        // The defaults are -1, so reading 0 means the extra was sent as 0 rather than left out.
        assertEquals(0, searched.getDoubleExtra("endLat", -1), 0);
        assertEquals(0, searched.getDoubleExtra("endLng", -1), 0);
    }
}
