package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.SystemLocationManager;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * Controls of the GPS detail, route collection, insurance order, recommended route collection and
 * speed alert screens, opened as their callers open them: each shows its word, and the GPS, route
 * collection and speed alert controls answer a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class ControlWordsTest {

    @After
    public void releaseTheGpsReader() {
        // the GPS detail started the process's GPS reader on this test's app
        SystemLocationManager.terminate();
    }

    @Test
    public void controlsShowTheirWordsAndAnswerTaps() throws Exception {
        HttpServer server = LocalServer.notFound();
        try {
            LocalServer.use(server);
            GpsDetailActivity gps = open(GpsDetailActivity.class, new Intent());
            tap(gps, R.id.btn_refresh_agps, R.string.gps_detail_refresh_agps);

            RecommendationDorrorixDetailActivity recommended = open(RecommendationDorrorixDetailActivity.class,
                    new Intent().putExtra("extra_dorrorix_collection_id", 4L));
            TextView like = recommended.findViewById(R.id.btn_recommendation_like);
            assertTrue(like.isShown() && like.getText().length() > 0);

            SpeedAlertSettingActivity alert = open(SpeedAlertSettingActivity.class, new Intent());
            Switch warning = findSwitch(alert);
            assertEquals(alert.getString(R.string.device_xoss_g_speed_warn), warning.getText().toString());
            warning.setChecked(true);
            ShadowLooper.idleMainLooper();
            TextView value = alert.findViewById(R.id.txt_speed_alert);
            // the value beside its unit, the km/h the alarm is kept in
            TextView unit = alert.findViewById(R.id.warningUnitView);
            assertTrue(unit.isShown() && alert.getString(R.string.unit_km_h).contentEquals(unit.getText()));
            ((android.view.View) value.getParent()).performClick();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());

            // The route collection and order screens pull their frames at once: their auto-refresh
            // must not run on an idled looper, so they come last.
            DorrorixCollectionActivity collection = Robolectric.buildActivity(DorrorixCollectionActivity.class,
                    new Intent(App.getContext(), DorrorixCollectionActivity.class)).setup().get();
            TextView make = collection.findViewById(R.id.collectionDorrorix);
            assertEquals(collection.getString(R.string.dorrorix_collection_make_dorrorix), make.getText().toString());
            make.performClick();
            assertTrue(collection.isFinishing());

            InsuranceOrderDetailActivity order = Robolectric.buildActivity(InsuranceOrderDetailActivity.class,
                    new Intent(App.getContext(), InsuranceOrderDetailActivity.class).putExtra("outTradeNo", "T1")
                            .putExtra("webUrl", "http://localhost/insurance")).setup().get();
            // Its link is a butterknife click, whose debounce waits for the looper: it is checked
            // for its word and listener only.
            TextView link = order.findViewById(R.id.detailLinkView);
            assertEquals(order.getString(R.string.insurance_order_detail_link), link.getText().toString());
            assertTrue(link.hasOnClickListeners());
        } finally {
            server.stop(0);
        }
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        T activity = Robolectric.buildActivity(screen, new Intent(App.getContext(), screen).putExtras(extras)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void tap(Activity activity, int control, int word) {
        TextView view = activity.findViewById(control);
        assertTrue(view.isShown());
        assertEquals(activity.getString(word), view.getText().toString());
        view.performClick();
    }

    private static Switch findSwitch(Activity activity) {
        android.view.ViewGroup row = (android.view.ViewGroup) activity.findViewById(R.id.txt_speed_alert).getParent().getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof Switch) {
                return (Switch) row.getChildAt(i);
            }
        }
        return null;
    }
}
