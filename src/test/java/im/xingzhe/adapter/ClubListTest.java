/*
 * Tests ClubListAdapter in a hand-laid-out RecyclerView inside a bare activity. Rows are filled
 * through updateClubs with a page number: page 0 replaces the list and a later page appends to it.
 * The first test checks a row's texts and that a tap starts ClubSimpleActivity or
 * ClubDetailActivity depending on the club's status. The second checks that a row that showed
 * medals hides them when it is bound again to a club without any.
 */
package im.xingzhe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import im.xingzhe.R;
import im.xingzhe.activity.ClubDetailActivity;
import im.xingzhe.activity.ClubSimpleActivity;
import im.xingzhe.model.json.club.ClubV4;

/** The club list's rows (recommended and searched clubs): each shows its club, and a tap opens the club. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClubListTest {

    /**
     * Every club made here has 12 members and the city Lyon. Status is the field the tap target
     * depends on in the test below.
     */
    private static ClubV4 club(long id, String title, int status) {
        ClubV4 club = new ClubV4();
        club.setId(id);
        club.setTitle(title);
        club.setStatus(status);
        club.setMemberCount(12);
        club.setCityName("Lyon");
        return club;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowTheirClubAndATapOpensIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ClubListAdapter adapter = new ClubListAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Page 0 fills the list with a status-1 club and a status-0 club.
        adapter.updateClubs(Arrays.asList(club(1, "Joined", 1), club(2, "Other", 0)), 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);

        View row = list.getChildAt(0);
        assertEquals("Joined", text(row, R.id.tv_club_name));
        // The member count goes through a format string, so the expected text is built from the
        // same resource with 12.
        assertEquals(activity.getString(R.string.club_list_item_member_num, 12), text(row, R.id.tv_member_count));
        assertEquals("Lyon", text(row, R.id.tv_city));
        // A status-1 club opens the simple club screen with club_id 1. The default of 0 makes a
        // missing extra fail.
        row.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ClubSimpleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1L, opened.getLongExtra("club_id", 0));
        // The status-0 club opens the full detail screen instead.
        list.getChildAt(1).performClick();
        assertEquals(ClubDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a later page adds to the list, page 0 starts it again
        adapter.updateClubs(Collections.singletonList(club(3, "Third", 1)), 1);
        assertEquals(3, adapter.getItemCount());
        adapter.updateClubs(Collections.singletonList(club(4, "Fresh", 1)), 0);
        assertEquals(1, adapter.getItemCount());
    }

    /**
     * True only if the container is visible and at least one of its children is too. Hiding either
     * the container or every child counts as no medals.
     */
    private static boolean medalsShown(View row) {
        ViewGroup medals = row.findViewById(R.id.club_medal_container);
        if (medals.getVisibility() != View.VISIBLE) {
            return false;
        }
        for (int i = 0; i < medals.getChildCount(); i++) {
            if (medals.getChildAt(i).getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aClubWithoutMedalsShowsNoneInARowThatShowedMedals() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ClubListAdapter adapter = new ClubListAdapter();
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Parsed from JSON so the medal list is filled through its serialized name, medal_small.
        ClubV4 medalled = new Gson().fromJson("{\"id\":5,\"title\":\"Medalled\",\"medal_small\":"
                + "[{\"url\":\"http://localhost/medal.png\",\"mid\":7,\"mlevel\":1}]}", ClubV4.class);
        adapter.updateClubs(Collections.singletonList(medalled), 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertTrue(medalsShown(list.getChildAt(0)));

        // the next search fills the same row with a club that has no medals
        adapter.updateClubs(Collections.singletonList(club(6, "Plain", 0)), 0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        assertEquals("Plain", text(list.getChildAt(0), R.id.tv_club_name));
        assertFalse(medalsShown(list.getChildAt(0)));
    }
}
