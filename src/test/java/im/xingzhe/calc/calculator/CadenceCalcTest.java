package im.xingzhe.calc.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.calc.data.CadencePoint;

/**
 * A cadence/speed sensor's counters (crank and wheel revolutions, event times in 1/1024 s) turned
 * into cadence, wheel rpm, speed and distance by CadenceCalc.calc, across the 16-bit wrap of the
 * event times.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CadenceCalcTest {

    private static CadencePoint reading(int crankRevs, int crankTime, int wheelRevs, int wheelTime) {
        CadencePoint point = new CadencePoint();
        point.setSumCadence(crankRevs);
        point.setCadenceTime(crankTime);
        point.setSumWheel(wheelRevs);
        point.setWheelTime(wheelTime);
        return point;
    }

    @Test
    public void countersGiveCadenceSpeedAndDistance() {
        CadenceCalc calc = new CadenceCalc();
        calc.updateWheelLength(2f);
        assertFalse(calc.calc(reading(100, 65000, 1000, 65000)));

        // One second later (1024 ticks): both event times have wrapped past 65535.
        CadencePoint point = reading(102, 488, 1003, 488);
        assertTrue(calc.calc(point));
        assertEquals(120, point.getCadence());
        assertEquals(6.0, point.getDistance(), 1e-9);
        assertEquals(6.0, point.getSpeed(), 1e-9);
        // 180 rpm measured, but wheel rpm moves at most 100 an update.
        assertEquals(100, point.getWheelRpm());
    }

    @Test
    public void heldReadingAddsNoDistance() {
        CadenceCalc calc = new CadenceCalc();
        calc.updateWheelLength(2f);
        calc.calc(reading(100, 1000, 1000, 1000));
        calc.calc(reading(102, 2024, 1003, 2024));

        // The same counters again: no wheel turned, so the speed is held but no distance is added.
        CadencePoint held = reading(102, 2024, 1003, 2024);
        assertTrue(calc.calc(held));
        assertEquals(6.0, held.getSpeed(), 1e-9);
        assertEquals(0.0, held.getDistance(), 1e-9);
    }
}
