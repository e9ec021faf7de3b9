package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.User;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The insurance form, opened as the coupon list opens it for a purchased insurance coupon, for a rider
 * with no saved card: the fields left for the rider (name, ID card number) can be seen and typed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class InsuranceFormActivityTest {

    private HttpServer server;

    @After
    public void close() {
        SugarContext.terminate();
        server.stop(0);
    }

    @Test
    public void fieldsLeftForTheRiderShowWhatTheyAskFor() throws Exception {
        server = LocalServer.notFound();
        LocalServer.use(server);
        User rider = new User();
        rider.setUid(7);
        App.getContext().setSigninUser(rider);
        Intent intent = new Intent(App.getContext(), InsuranceFormActivity.class).putExtra("purchaseId", 3L)
                .putExtra("keycode", "K1").putExtra("webUrl", "http://localhost/rule");
        InsuranceFormActivity form = Robolectric.buildActivity(InsuranceFormActivity.class, intent).setup().get();

        for (int id : new int[]{R.id.nameView, R.id.cardView}) {
            EditText field = form.findViewById(id);
            assertTrue(field.isShown() && field.getText().length() == 0 && field.getHint().length() > 0);
            assertEquals(((View) field.getParent()).getWidth(), field.getWidth());
        }
    }
}
