/*
 * Checks that MemberAdapter clears the phone field when a row view is reused for a member without
 * a phone. The row built for the first member, who has a phone, is passed back as convertView for
 * the second member, whose phone is null. Its contact text must then be empty.
 */
package im.xingzhe.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import im.xingzhe.model.json.ServerUser;
import start.ShadowProcessUtil;

/** The event member list of one's own event shows each member's own phone, none where a member has none. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class MemberAdapterTest {

    @Test
    public void recycledRowOfMemberWithoutPhoneShowsNoPhone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Member 11 has a phone, member 12 has none.
        MemberAdapter adapter = new MemberAdapter(Arrays.asList(member(11, "13800000000"), member(12, null)),
                1, "13900000000", true, activity);
        FrameLayout parent = new FrameLayout(activity);

        View row = adapter.getView(0, null, parent);
        // The returned view is ignored; the assertion reads row, the view handed in for reuse.
        adapter.getView(1, row, parent);

        assertEquals("", ((TextView) row.findViewById(R.id.contactView)).getText().toString());
    }

    /**
     * The name is built from the id, such as rider11.
     */
    private static ServerUser member(long id, String phone) {
        ServerUser user = new ServerUser();
        user.setUserId(id);
        user.setName("rider" + id);
        user.setPhone(phone);
        return user;
    }
}
