package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Dorrorix;
import start.ShadowProcessUtil;

/**
 * A route handed over by a route list (as DorrorixListFragment does) opens its info page: the header
 * shows the route and the comment bar stands under the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class DorrorixInfoActivityTest {

    @Test
    public void routeOpensWithItsHeaderAndCommentBar() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        Dorrorix route = new Dorrorix();
        route.setTitle("Lake loop");
        route.setDistance(12000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DorrorixInfoActivity.class)
                .putExtra("dorrorix", (Parcelable) route);

        DorrorixInfoActivity screen = Robolectric.buildActivity(DorrorixInfoActivity.class, intent).setup().get();

        assertFalse(screen.isFinishing());
        assertEquals("Lake loop", ((TextView) screen.findViewById(R.id.route_title)).getText().toString());
        assertNotNull(screen.findViewById(R.id.comment_container).findViewById(R.id.comment_edit));
    }
}
