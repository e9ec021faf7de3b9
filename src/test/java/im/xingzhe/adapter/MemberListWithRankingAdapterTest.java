/*
 * Tests MemberListWithRankingAdapter through OneMember, a presenter stub that serves one member
 * and a fixed order type. With order type 7 the first row's header must show the yearly hots
 * label, the member's hots of 321 must be visible, and the rank must read 1.
 */
package im.xingzhe.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.Iterator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.i.IMemberListPresenter;
import start.ShadowProcessUtil;

/** A club's member ranking shows, on each row, the figure its header names. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class MemberListWithRankingAdapterTest {

    @Test
    public void yearlyHotsRankingShowsRankAndHots() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemberV4 member = new MemberV4();
        member.setUserName("rider");
        member.setHots(321);
        // Order type 7 is the ranking the yearly hots header below is expected for.
        MemberListWithRankingAdapter adapter = new MemberListWithRankingAdapter(new OneMember(member, 7), activity);

        View row = adapter.getView(0, null, new FrameLayout(activity));

        TextView right = row.findViewById(R.id.tv_title_right);
        assertEquals(activity.getString(R.string.club_member_list_group_tag_year_hots_with_unit), right.getText().toString());
        TextView hots = row.findViewById(R.id.tv_member_hots_or_miles);
        assertEquals(View.VISIBLE, hots.getVisibility());
        assertEquals("321", hots.getText().toString());
        TextView rank = row.findViewById(R.id.tv_rank);
        // The only member sits at position 0 and must be ranked 1.
        assertTrue(rank.getVisibility() == View.VISIBLE && "1".contentEquals(rank.getText()));
    }

    /** The list of one member, sorted by the given order. */
    private static class OneMember implements IMemberListPresenter {
        private final MemberV4 member;
        private final int orderType;

        OneMember(MemberV4 member, int orderType) {
            this.member = member;
            this.orderType = orderType;
        }

        /**
         * Each call builds a new single-item iterator, so the member can be iterated any number of
         * times.
         */
        @Override public Iterator<MemberV4> iterator() { return Collections.singletonList(member).iterator(); }
        @Override public long getClubId() { return 1; }
        @Override public int getCount() { return 1; }
        @Override public MemberV4 getItem(int position) { return member; }
        @Override public void nextPage() { }
        @Override public void sortBy(int orderType) { }
        @Override public int getOrderType() { return orderType; }
        @Override public void searchMembers(String keyword) { }
        @Override public void deleteMember(MemberV4 memberV4) { }
        @Override public void addManager(MemberV4 memberV4) { }
        @Override public void removeManager(MemberV4 memberV4) { }
        @Override public void requestMemberList() { }
        @Override public int getLevel() { return 2; }
        @Override public boolean canDelete(MemberV4 memberV4) { return false; }
    }
}
