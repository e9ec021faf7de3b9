package im.xingzhe.calc.calculator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.xingzhe.calc.data.SourcePoint;

/**
 * A ride's auto-pause (PauseCalc.isPaused, once a second while recording, cycling by default): a pause
 * after more than three slow samples in a row, and after a gap, the distance covered decides.
 */
@RunWith(RobolectricTestRunner.class)
public class PauseCalcTest {

    private static SourcePoint point(long second, double speed) {
        SourcePoint point = new SourcePoint();
        point.setTimestamp(second * 1000);
        point.setSpeed(speed);
        return point;
    }

    @Test
    public void pausesOnFourthSlowSampleAndResumes() {
        PauseCalc calc = new PauseCalc();
        assertFalse(calc.isPaused(point(0, 5)));
        for (int second = 1; second <= 3; second++) {
            assertFalse(calc.isPaused(point(second, 0.3)));
        }
        assertTrue(calc.isPaused(point(4, 0.3)));
        assertFalse(calc.isPaused(point(5, 5)));
    }

    @Test
    public void afterGapStandingStillIsPausedWhateverSpeedSays() {
        PauseCalc calc = new PauseCalc();
        calc.isPaused(point(0, 5));
        assertTrue(calc.isPaused(point(60, 5)));
    }
}
