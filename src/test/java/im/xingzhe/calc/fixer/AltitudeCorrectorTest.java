/*
 * Gives AltitudeCorrector one point whose cadence data carries a calibrated pressure altitude of
 * 100. It then gives two points that carry only a phone altitude and checks that both are shifted
 * by the same offset.
 */
package im.xingzhe.calc.fixer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.xingzhe.calc.data.CadencePoint;
import im.xingzhe.calc.data.SourcePoint;

/**
 * When the points stop carrying pressure, the phone's altitude is shifted onto the last calibrated
 * pressure altitude by AltitudeCorrector.process.
 */
@RunWith(RobolectricTestRunner.class)
public class AltitudeCorrectorTest {

    private static SourcePoint phonePoint(double altitude) {
        SourcePoint point = new SourcePoint();
        point.setAltitude(altitude);
        return point;
    }

    @Test
    public void offsetHoldsForEveryPointWithoutPressure() {
        CadencePoint pressure = new CadencePoint();
        // A calibrated pressure reading whose altitude, 100, is what later phone altitudes are
        // shifted onto.
        pressure.setPressure(4096 * 1000);
        pressure.setAltitude(100f);
        pressure.setCalibrated(true);
        SourcePoint withPressure = new SourcePoint();
        withPressure.setCadencePoint(pressure);

        AltitudeCorrector corrector = new AltitudeCorrector();
        corrector.process(withPressure);

        SourcePoint first = phonePoint(130);
        corrector.process(first);
        // 130 becomes 100, so an offset of -30 is taken at the first point without pressure.
        assertEquals(100, first.getAltitude(), 1e-9);

        SourcePoint second = phonePoint(131);
        corrector.process(second);
        // 131 - 30 = 101: the offset is kept from the first point, not worked out again.
        assertEquals(101, second.getAltitude(), 1e-9);
    }
}
