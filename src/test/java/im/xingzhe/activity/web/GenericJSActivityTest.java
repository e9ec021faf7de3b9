package im.xingzhe.activity.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import start.ShadowProcessUtil;

/** The app's web pages (GenericJSActivity and the other bridge pages share its layout). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class GenericJSActivityTest {

    /** The page is given the screen between its toolbar and its progress bar, whatever its content's height. */
    @Test
    public void pageTakesTheScreenUnderItsToolbar() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // as the profile's competition and level rows open their pages
        GenericJSActivity.Companion.launch(caller, "Level", "https://www.cycling.example/level");
        Activity page = Robolectric.buildActivity(GenericJSActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);

        View toolbar = page.findViewById(R.id.toolbar);
        View web = page.findViewById(R.id.webView);
        View progress = page.findViewById(R.id.web_progress);
        assertTrue(web.isShown());
        assertEquals(progress.getTop() - toolbar.getBottom(), web.getMeasuredHeight());
        assertTrue(web.getMeasuredHeight() > 1000);
    }

    /** The page's open-app call loads the install page for the app's own pages only, not for a page elsewhere that a link led to. */
    @Test
    public void openAppCallAnswersTheAppsOwnPagesOnly() throws Exception {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // the device guide's mall page, opened without signing in
        GenericJSActivity.Companion.launchGuest(caller, "Mall", "https://www.shop.example/mall/#/product/430/");
        Activity page = Robolectric.buildActivity(GenericJSActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webView);
        Object control = shadowOf(web).getJavascriptInterface("control");
        Method toThirdApp = control.getClass().getMethod("toThirdApp", String.class, String.class);
        WebViewClient client = shadowOf(web).getWebViewClient();

        client.onPageStarted(web, "https://news.example/story", null);
        toThirdApp.invoke(control, "com.example.reader", "https://news.example/reader");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.shop.example/mall/#/product/430/", shadowOf(web).getLastLoadedUrl());

        client.onPageStarted(web, "https://www.shop.example/mall/#/product/430/", null);
        toThirdApp.invoke(control, "com.example.reader", "https://www.shop.example/mall/#/reader");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.shop.example/mall/#/reader", shadowOf(web).getLastLoadedUrl());
    }
}
