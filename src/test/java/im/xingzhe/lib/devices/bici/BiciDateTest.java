package im.xingzhe.lib.devices.bici;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A Bici's packed date (as its workout points and status records carry it) becomes the UTC
 * timestamp of that second, whatever the phone's clock reads.
 */
public class BiciDateTest {

    @Test
    public void packedDateGivesTheTimestampOfItsSecond() {
        // 2015-03-04 05:06:07 UTC
        assertEquals(1425445567000L, BiciDate.biciDateToTimestamp(80236935));
    }
}
