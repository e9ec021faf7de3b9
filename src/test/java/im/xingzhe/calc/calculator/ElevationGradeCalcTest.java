package im.xingzhe.calc.calculator;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.xingzhe.calc.data.GpsPoint;
import im.xingzhe.calc.data.SourcePoint;

/** The road grade that ElevationGradeCalc derives from the last GPS points and their altitudes. */
@RunWith(RobolectricTestRunner.class)
public class ElevationGradeCalcTest {

    @Test
    public void gradeComparesTheRiseWithTheDistanceToTheSamePoint() {
        ElevationGradeCalc calc = new ElevationGradeCalc();
        // Four points 5 m apart northwards, each 0.5 m higher: a 10% climb.
        double metresPerDegree = Math.PI * 6378137.0 / 180;
        for (int i = 0; i < 4; i++) {
            GpsPoint gps = new GpsPoint();
            gps.setLatitude(30 + i * 5 / metresPerDegree);
            gps.setLongitude(120);
            gps.setAltitude(100 + i * 0.5);
            SourcePoint point = new SourcePoint();
            point.setGpsPoint(gps);
            calc.calc(point);
        }
        // The fourth point is the first with a point over 8 m back (15 m); the smoothed grade moves
        // a fifth of the way from 0 to 10.
        assertEquals(2.0, calc.getGrade(), 0.01);
    }
}
