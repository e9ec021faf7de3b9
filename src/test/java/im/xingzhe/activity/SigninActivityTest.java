package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/**
 * The e-mail sign-in screen, opened as the sign-in/up screen opens it: its sign-in, QQ, reset and
 * sign-up controls can be seen, and the sign-up control opens the sign-up screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SigninActivityTest {

    @Test
    public void signupControlOpensSignup() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        SigninActivity activity = Robolectric.buildActivity(SigninActivity.class,
                new Intent(App.getContext(), SigninActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        for (int id : new int[]{R.id.signinBtn, R.id.qqSigninBtn, R.id.resetPssword}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        View signup = activity.findViewById(R.id.nextBtn);
        signup.performClick();
        // butterknife's click debounce is let go on the looper, for the clicks of later tests.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignupActivity.class.getName(), next.getComponent().getClassName());
    }
}
