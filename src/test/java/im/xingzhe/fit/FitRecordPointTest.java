package im.xingzhe.fit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garmin.fit.DateTime;
import com.garmin.fit.RecordMesg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import im.xingzhe.calc.data.SourcePoint;

/**
 * A bike computer's FIT record turned into the point the workout is built from, as its sync does
 * (FitHelper.createSourcePointByFitMesg with the device's source type), under the manifest's App whose
 * sport-type setting the point reads.
 */
@RunWith(RobolectricTestRunner.class)
public class FitRecordPointTest {

    @Test
    public void sprintRecordBecomesSourcePoint() {
        RecordMesg record = new RecordMesg();
        record.setPositionLat(1 << 29);
        record.setPositionLong(-(1 << 30));
        record.setSpeed(5.5f);
        record.setCadence((short) 0);
        record.setHeartRate((short) 140);
        record.setTimestamp(new DateTime(1000L));

        SourcePoint point = FitHelper.createSourcePointByFitMesg(record, FitHelper.SOURCE_TYPE_SPRINT);

        assertEquals(45.0, point.getGpsPoint().getLatitude(), 1e-9);
        assertEquals(-90.0, point.getGpsPoint().getLongitude(), 1e-9);
        assertEquals((631065600L + 1000L) * 1000L, point.getGpsPoint().getTimestamp());
        assertNull(point.getCadencePoint());
        assertEquals(140, point.getHeartratePoint().getHeartrate());
        assertEquals(7, point.getHeartratePoint().getSource());
    }
}
