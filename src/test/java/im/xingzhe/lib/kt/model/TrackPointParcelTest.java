/*
 * Writes a fresh point with only its coordinates set into a parcel, then reads it back through
 * CREATOR. It checks that the coordinates survive and that the unset workout id comes back as
 * null.
 */
package im.xingzhe.lib.kt.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A point goes through a parcel before it has a workout. */
@RunWith(RobolectricTestRunner.class)
public class TrackPointParcelTest {

    @Test
    public void newPointWithoutWorkoutPassesThroughAParcel() {
        TrackPoint point = new TrackPoint();
        point.setLatitude(30.5);
        point.setLongitude(114.25);
        Parcel parcel = Parcel.obtain();
        point.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data; rewinding to zero lets CREATOR read
        // from the first field.
        parcel.setDataPosition(0);
        TrackPoint copy = TrackPoint.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertNull(copy.getWorkoutId());
        assertEquals(30.5, copy.getLatitude(), 0.0);
        assertEquals(114.25, copy.getLongitude(), 0.0);
    }
}
