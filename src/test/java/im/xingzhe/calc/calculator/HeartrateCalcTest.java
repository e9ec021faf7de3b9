package im.xingzhe.calc.calculator;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.calc.data.HeartratePoint;

/** A heart rate monitor's readings as HeartrateCalc.calc cleans them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeartrateCalcTest {

    private static HeartratePoint reading(int heartrate) {
        HeartratePoint point = new HeartratePoint();
        point.setHeartrate(heartrate);
        return point;
    }

    @Test
    public void largerChangeIsTakenAfterALongerGap() throws InterruptedException {
        HeartrateCalc calc = new HeartrateCalc();
        calc.calc(reading(100));

        // 50 beats more after 1.5 s is within 40 a second, so the reading stands.
        Thread.sleep(1500);
        HeartratePoint later = reading(150);
        calc.calc(later);
        assertEquals(150, later.getHeartrate());
    }
}
