/*
 * Checks OneCodePassActivity on two inputs. The first test makes binds to Room's
 * MultiInstanceInvalidationService return a real binder and accepts privacy. It then routes the
 * pass link through ARouter from a plain activity and checks that the started intent targets
 * OneCodePassActivity. Built from that intent, the activity must show a non-empty title and hide
 * the select-device and update-app buttons. The second test starts the activity with a d extra the
 * parser refuses and expects the parse-failure title.
 */
package im.xingzhe.xlink.onecodepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.room.MultiInstanceInvalidationService;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowClassUtils;
import start.ShadowProcessUtil;

/** The one-code pass, opened from its link as the app's links open it (ARouter, the link's d extra). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowProcessUtil.class, ShadowClassUtils.class})
public class OneCodePassActivityTest {

    // a computer's pass: version 1, model 0x0102, its MAC and maker (as co.lorvodex.xlink's OneCodePassParseTest reads it)
    private static final String PASS = "AQEBAgIBAgME_____wQGwBEiM0RVBQRYT1NTBwEB_gK6gQ==";

    @Test
    public void supportedComputersPassHidesTheUnsupportedDevicesActions() {
        App app = App.getContext();
        // Robolectric's shadow app answers a bind to this component with the binder of a new
        // service instance.
        ComponentName room = new ComponentName(app, MultiInstanceInvalidationService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(room), room,
                new MultiInstanceInvalidationService().onBind(new Intent()));
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        app.onPrivacyPolicyResult(true);
        ComponentActivity tabs = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // Uri.encode keeps the pass's = and other reserved characters intact as the d query value.
        ARouter.getInstance().build(Uri.parse("https://x.devices.example/1key/d?d=" + Uri.encode(PASS))).navigation(tabs);
        Intent next = shadowOf(app).getNextStartedActivity();
        // The started intent's component shows the link resolved to OneCodePassActivity.
        assertEquals(OneCodePassActivity.class.getName(), next.getComponent().getClassName());
        OneCodePassActivity pass = Robolectric.buildActivity(OneCodePassActivity.class, next).setup().get();
        // Idling runs posted main-thread work before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // on its way to the computer (Bluetooth asked for): its state, and not Select device / Update app
        TextView title = pass.findViewById(R.id.tv_title);
        // isShown is true only if the title and all its ancestors are visible.
        assertTrue(title.isShown() && title.getText().length() > 0);
        assertFalse(pass.findViewById(R.id.btn_select_device).isShown());
        assertFalse(pass.findViewById(R.id.btn_update_app).isShown());
    }

    @Test
    public void passThatTheParserRejectsShowsTheParseFailure() {
        App app = App.getContext();
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        app.onPrivacyPolicyResult(true);
        // The "%%%" goes straight into the d extra, skipping the link and its decoding.
        Intent next = new Intent(app, OneCodePassActivity.class).putExtra("d", "%%%");
        OneCodePassActivity pass = Robolectric.buildActivity(OneCodePassActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The whole title text is compared, not just whether it is shown.
        assertEquals("无法解析二维码信息", ((TextView) pass.findViewById(R.id.tv_title)).getText().toString());
    }
}
