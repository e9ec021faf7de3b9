/*
 * Feeds PowerAnalyzer one power sample per update call and checks each figure against values
 * worked out by hand. The constructor argument is what IF divides normalized power by, as the IF
 * of 1 at 200 and at 251 shows.
 */
package im.xingzhe.calc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.calc.calculator.PowerAnalyzer;

/** The power figures of a ride: window averages, normalized power, IF and TSS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PowerAnalysisTest {

    @Test
    public void steadyRideGivesItsPowerEverywhere() {
        PowerAnalyzer analyzer = new PowerAnalyzer(200);
        // Each round gives one 200 W sample, one zero and one null; every average still comes out
        // at 200, so only the 40 nonzero samples count.
        for (int i = 0; i < 40; i++) {
            analyzer.update(200.0);
            analyzer.update(0.0); // coasting is not counted
            analyzer.update(null);
        }
        assertEquals(200, analyzer.getAvgPower(), 1e-9);
        assertEquals(200, analyzer.getPowerFor30Seconds(), 1e-9);
        assertEquals(200, analyzer.getNormalizedPower(), 1e-9);
        assertEquals(1, analyzer.getIf(), 1e-9);
        assertEquals(1, analyzer.getVi(), 1e-9);
        // The expected TSS is kept as its factors: 2000 / 7200, about 0.278.
        assertEquals(10 * 200 * 1.0 / (200 * 36), analyzer.getTss(), 1e-9);
    }

    @Test
    public void normalizedPowerRoundsHalfAWattUp() {
        PowerAnalyzer analyzer = new PowerAnalyzer(251);
        for (int i = 0; i < 40; i++) {
            // Forty samples of 250.5 W; the expected 251 shows normalized power rounding the half
            // up, which with a divisor of 251 makes IF exactly 1.
            analyzer.update(250.5);
        }
        assertEquals(251, analyzer.getNormalizedPower(), 1e-9);
        assertEquals(1, analyzer.getIf(), 1e-9);
    }

    @Test
    public void windowsReachBackTheirOwnNumberOfSamples() {
        PowerAnalyzer analyzer = new PowerAnalyzer(250);
        // Thirty samples of 100 W, then three of 400 W. Each window averages only its own last 3,
        // 10 or 30 samples; for example, the 10 s window gives (1200 + 700) / 10 = 190 W.
        for (int i = 0; i < 30; i++) {
            analyzer.update(100.0);
        }
        for (int i = 0; i < 3; i++) {
            analyzer.update(400.0);
        }
        assertEquals(400, analyzer.getPowerFor3Seconds(), 1e-9);
        assertEquals((3 * 400 + 7 * 100) / 10.0, analyzer.getPowerFor10Seconds(), 1e-9);
        assertEquals((3 * 400 + 27 * 100) / 30.0, analyzer.getPowerFor30Seconds(), 1e-9);
        assertEquals(400, analyzer.getMaxPower(), 1e-9);
    }
}
