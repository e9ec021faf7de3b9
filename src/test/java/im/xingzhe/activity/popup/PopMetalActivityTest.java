package im.xingzhe.activity.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.model.push.getui.PushClubMedal;
import start.ShadowProcessUtil;

/**
 * The medal pop-ups' buttons reach their screen's onClick (the layout names it for them): the
 * medal pop opens the medal page or closes, the club medal pop closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class PopMetalActivityTest {

    @Test
    public void medalPopsButtonsOpenTheMedalPageOrClose() {
        Application app = RuntimeEnvironment.getApplication();
        PopMetalActivity.showMetalPop(app, "medal", "", 1, 1, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();

        PopMetalActivity pop = Robolectric.buildActivity(PopMetalActivity.class, intent).setup().get();
        pop.findViewById(R.id.btn_go_detail).performClick();
        assertEquals(GenericJSActivity.class.getName(), shadowOf(pop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pop.isFinishing());

        pop = Robolectric.buildActivity(PopMetalActivity.class, intent).setup().get();
        View cancel = pop.findViewById(R.id.btn_cancel);
        assertTrue(cancel.isShown());
        cancel.performClick();
        assertTrue(pop.isFinishing());

        PushClubMedal medal = new Gson().fromJson("{\"title\":\"club medal\",\"pic\":\"\"}", PushClubMedal.class);
        PopClubMetalActivity club = Robolectric.buildActivity(PopClubMetalActivity.class,
                new Intent(app, PopClubMetalActivity.class).putExtra("extra_transmit_extra", medal)).setup().get();
        club.findViewById(R.id.btn_cancel).performClick();
        assertTrue(club.isFinishing());
    }
}
