package im.xingzhe.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.User;
import start.ShadowProcessUtil;

/** The event form, opened as the events page's create entry opens it (a plain intent, signed in with a phone). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class EventCreateActivityTest {

    /** The events page opens the form only for a signed-in rider with a phone. */
    @Before
    public void signIn() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        User user = new User();
        user.setUid(7);
        user.setName("rider");
        user.setPhone("13800000000");
        App.getContext().setSigninUser(user);
        AppPreferences.getInstance().setUserId(7);
    }

    @After
    public void signOut() {
        App.getContext().setSigninUser(null);
        AppPreferences.getInstance().setUserId(0);
        SugarContext.terminate();
    }

    /** Each typed field says what it takes, and the form scrolls in cv_scroller, the view the screen relays out. */
    @Test
    public void fieldsSayWhatTheyTakeAndScroll() {
        EventCreateActivity activity = Robolectric.buildActivity(EventCreateActivity.class,
                new Intent(App.getContext(), EventCreateActivity.class)).setup().get();
        View scroller = activity.findViewById(R.id.cv_scroller);
        int[] fields = {R.id.titleEdit, R.id.descptionEdit, R.id.distanceView, R.id.costView, R.id.memberLimitView};
        for (int id : fields) {
            TextView field = activity.findViewById(id);
            String name = activity.getResources().getResourceEntryName(id);
            assertTrue(name, field.isShown() && field.getHint() != null && field.getHint().length() > 0);
            boolean inScroller = false;
            for (Object parent = field.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
                inScroller |= parent == scroller;
            }
            assertTrue(name + " scrolls with the form", inScroller);
        }
    }

    /** The start point picker, opened from the form's start point row: its search field and button say what they do. */
    @Test
    public void startPointSearchSaysWhatItDoes() {
        EventCreateActivity form = Robolectric.buildActivity(EventCreateActivity.class,
                new Intent(App.getContext(), EventCreateActivity.class)).setup().get();
        form.findViewById(R.id.startPointContainer).performClick();
        android.app.Activity picker = Robolectric.buildActivity(EventStartPointSelectActivity.class,
                org.robolectric.Shadows.shadowOf(form).getNextStartedActivity()).setup().get();
        TextView field = picker.findViewById(R.id.search_text);
        assertTrue(field.isShown() && field.getHint() != null && field.getHint().length() > 0);
        android.view.ViewGroup row = (android.view.ViewGroup) picker.findViewById(R.id.search_btn).getParent();
        boolean word = false;
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            word |= child != field && child instanceof TextView && child.isShown()
                    && picker.getString(R.string.search).contentEquals(((TextView) child).getText());
        }
        assertTrue("the search button's word", word);
    }

    /** Edit mode for an event that is not stored closes the form at once, and closing it does not crash. */
    @Test
    public void editOfUnknownEventClosesWithoutCrash() {
        org.robolectric.android.controller.ActivityController<EventCreateActivity> controller =
                Robolectric.buildActivity(EventCreateActivity.class, new Intent(App.getContext(), EventCreateActivity.class)
                        .putExtra(EventCreateActivity.EXTRA_IS_EDIT_MODE, true)
                        .putExtra(EventCreateActivity.EXTRA_EVENT_ID, 424242L)).create();
        assertTrue(controller.get().isFinishing());
        controller.destroy();
    }
}
