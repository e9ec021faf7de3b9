package im.xingzhe.lib.widget;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.R;

/** The sport screen's auto dashboard cell draws its dial when its layout names no unit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoDashboardViewTest {

    @Test
    public void dialWithoutUnitDraws() {
        View root = LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.item_sport_auto_dashboard, null);
        AutoDashboardView dial = root.findViewById(R.id.sport_item_auto_dashboard);
        dial.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        dial.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Drawing must get through the value and unit text without throwing.
        dial.draw(new Canvas(bitmap));
    }
}
