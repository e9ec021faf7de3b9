/*
 * Checks calculateStorageInfo's remaining hours and percentage against values worked out by hand,
 * for two values of the third argument and for an all-zero input.
 */
package im.xingzhe.device.sgdevcie.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The device home's storage line: hours of recording left at the device's data rate, and percent free. */
public class XossDeviceStorageInfoFormatterTest {

    private final XossDeviceStorageInfoFormatter formatter = XossDeviceStorageInfoFormatter.INSTANCE;

    @Test
    public void heartRateBeltsRecordLongerThanBikeComputers() {
        XossDeviceStorageInfoFormatter.StorageInfo belt = formatter.calculateStorageInfo(1024, 4096, 30);
        // Worked: 1024 × 1024 / 8 = 131072, divided by 3600 gives about 36.41 hours.
        assertEquals(1024 * 1024 / 8.0 / 3600, belt.getRemainingHours(), 1e-9);
        // 1024 free of 4096 is 25 percent.
        assertEquals(25.0, belt.getRemainingPercentage(), 1e-9);

        XossDeviceStorageInfoFormatter.StorageInfo computer = formatter.calculateStorageInfo(1024, 4096, 17);
        // The same free space with divisor 33 gives 1048576 / 33 / 3600, about 8.83 hours.
        assertEquals(1024 * 1024 / 33.0 / 3600, computer.getRemainingHours(), 1e-9);
    }

    @Test
    public void fullOrUnknownStorageGivesZero() {
        // Zero free of zero total must give exactly 0 for both values rather than a division
        // result.
        XossDeviceStorageInfoFormatter.StorageInfo info = formatter.calculateStorageInfo(0, 0, 17);
        assertEquals(0.0, info.getRemainingHours(), 0.0);
        assertEquals(0.0, info.getRemainingPercentage(), 0.0);
    }
}
