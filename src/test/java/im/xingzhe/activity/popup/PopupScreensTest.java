/*
 * Exercises four pop-up activities that a push can bring. Each test gets its intent from a static
 * launcher, from the shadow application's started activities, or by building it itself, and builds
 * the activity with setup(). It then clicks a button and checks which activity was started next
 * and that the pop is finishing. The medal and segment tests build a second activity from the same
 * intent, so the detail path and the cancel path each get a fresh activity. The level-upgrade test
 * reads its dialog through ShadowDialog, and it idles the main looper after the click so that
 * posted work runs before the started activity is checked.
 */
package im.xingzhe.activity.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.model.push.RawTransmitMessageExtra;
import im.xingzhe.model.push.TransmitMessage;
import im.xingzhe.model.push.getui.PopAdItem;
import im.xingzhe.model.push.getui.PushClubMedal;
import im.xingzhe.mvp.view.GTActionView;
import im.xingzhe.mvp.view.activity.LevelPermissionActivity;
import im.xingzhe.util.PushHelper;
import start.ShadowProcessUtil;

/**
 * The pop-ups a push brings: the medal pops' buttons reach their screen's onClick (the layout names
 * it for them), the level-upgrade dialog shows the new level and leads to the level screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class PopupScreensTest {

    @Test
    public void medalPopsButtonsOpenTheMedalPageOrClose() {
        Application app = RuntimeEnvironment.getApplication();
        // showMetalPop starts an activity on the application; getNextStartedActivity takes that
        // intent off the shadow's queue, so it is read once and kept for both builds.
        PopMetalActivity.showMetalPop(app, "medal", "", 1, 1, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();

        PopMetalActivity pop = Robolectric.buildActivity(PopMetalActivity.class, intent).setup().get();
        pop.findViewById(R.id.btn_go_detail).performClick();
        // The pop's own shadow records the activity the detail button started, and only its
        // component class name is compared.
        assertEquals(GenericJSActivity.class.getName(), shadowOf(pop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pop.isFinishing());

        // A new activity is built because the first one is already finishing.
        pop = Robolectric.buildActivity(PopMetalActivity.class, intent).setup().get();
        View cancel = pop.findViewById(R.id.btn_cancel);
        assertTrue(cancel.isShown());
        cancel.performClick();
        assertTrue(pop.isFinishing());

        // The club medal is parsed from JSON with an empty pic and handed over directly under
        // "extra_transmit_extra", without a launcher.
        PushClubMedal medal = new Gson().fromJson("{\"title\":\"club medal\",\"pic\":\"\"}", PushClubMedal.class);
        PopClubMetalActivity club = Robolectric.buildActivity(PopClubMetalActivity.class,
                new Intent(app, PopClubMetalActivity.class).putExtra("extra_transmit_extra", medal)).setup().get();
        club.findViewById(R.id.btn_cancel).performClick();
        assertTrue(club.isFinishing());
    }

    @Test
    public void segmentPopsButtonsOpenTheRouteBookOrClose() {
        Application app = RuntimeEnvironment.getApplication();
        // As with the medal pop, the launcher's intent is taken from the application's queue and
        // reused for the second build.
        PopSegmentActivity.showSegmentPop(app, 7, 8, "segment", 1, 3, true);
        Intent intent = shadowOf(app).getNextStartedActivity();

        PopSegmentActivity pop = Robolectric.buildActivity(PopSegmentActivity.class, intent).setup().get();
        TextView detail = pop.findViewById(R.id.btn_go_detail);
        // The detail button must be visible and also carry non-empty text.
        assertTrue(detail.isShown() && detail.getText().length() > 0);
        detail.performClick();
        assertEquals(LordeVioDetailActivity.class.getName(), shadowOf(pop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pop.isFinishing());

        pop = Robolectric.buildActivity(PopSegmentActivity.class, intent).setup().get();
        pop.findViewById(R.id.btn_cancel).performClick();
        assertTrue(pop.isFinishing());
    }

    @Test
    public void levelUpgradeDialogLeadsToTheLevelScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The raw extra carries the description "more" and new_level 2; the title assertion
        // formats the upgrade title string with that same 2.
        RawTransmitMessageExtra extra = new RawTransmitMessageExtra("{\"title\":\"more\",\"new_level\":2}");
        // The anonymous message supplies only the extra, with type 0 and a null id;
        // showLevelUpgradeDialog leaves an intent for PopDialogActivity on the application.
        new GTActionView(app).showLevelUpgradeDialog(new TransmitMessage() {
            public int getType() { return 0; }
            public RawTransmitMessageExtra getExtra() { return extra; }
            public Long getId() { return null; }
            public void setId(Long id) { }
        });
        PopDialogActivity pop = Robolectric.buildActivity(PopDialogActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // getLatestDialog returns the most recently shown dialog, which the test expects to be the
        // one the pop shows during setup.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(R.id.tvTitle);
        assertEquals(pop.getString(R.string.mine_level_upgrade_dialog_title, 2), title.getText().toString());
        assertEquals("more", ((TextView) dialog.findViewById(R.id.tvDesc)).getText().toString());

        dialog.findViewById(R.id.tvGoTo).performClick();
        // The click's effects are only checked after queued main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(LevelPermissionActivity.class.getName(), shadowOf(pop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pop.isFinishing());
    }

    @Test
    public void advertisementPopSaysWhatItsCancelButtonDoes() {
        Application app = RuntimeEnvironment.getApplication();
        PopAdItem ad = new PopAdItem();
        Intent intent = new Intent(app, PopAdvertisementActivity.class);
        // installArgs puts the message into the intent; a type of 6000 and an empty PopAdItem are
        // all the pop gets.
        PushHelper.installArgs(intent, new TransmitMessage() {
            public int getType() { return 6000; }
            public PopAdItem getExtra() { return ad; }
            public Long getId() { return null; }
            public void setId(Long id) { }
        });
        PopAdvertisementActivity pop = Robolectric.buildActivity(PopAdvertisementActivity.class, intent).setup().get();
        View cancel = pop.findViewById(R.id.btn_cancel);
        ViewGroup column = (ViewGroup) cancel.getParent();
        // The cancel button's word is taken as the sibling right after it in the same parent, so
        // this depends on that order in the layout.
        TextView word = (TextView) column.getChildAt(column.indexOfChild(cancel) + 1);
        assertTrue(word.isShown());
        assertEquals(pop.getString(R.string.cancel), word.getText().toString());
        cancel.performClick();
        assertTrue(pop.isFinishing());
    }
}
