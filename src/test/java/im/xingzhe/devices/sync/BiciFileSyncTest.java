/*
 * Stores a Bici for the current user, connects it through DeviceFacade, and hands BiciFileSync a
 * FitDeviceFile whose id and name are 4660. The test then writes two files named after it in the
 * cache folder, a 60-byte summary and a 34-byte point file, and passes the point file's path to
 * onGetFile. The workout stored under id 4660 must then carry the summary's calories in
 * thousandths.
 */
package im.xingzhe.devices.sync;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

import com.orm.SugarContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import im.xingzhe.App;
import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.base.DeviceContext;
import start.ShadowProcessUtil;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.Device;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.WorkoutContentProvider;

/**
 * A workout synced from a bound Bici: its summary and point files become a stored workout that
 * keeps the summary's calories.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class BiciFileSyncTest {

    @After
    public void closeDatabase() {
        SugarContext.terminate();
    }

    @Test
    public void importedWorkoutKeepsTheSummaryCalories() throws Exception {
        // Runs the provider's onCreate before the device and workout are stored.
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        String address = "C0:FF:EE:00:00:21";
        Device.storeOrReplaceDevice(SmartDevice.TYPE_BICI, address, "BICI", -60, null, 1, false, App.getContext().getUserId_2());
        DeviceFacade.connect(DeviceContext.getDeviceByAddress(address));
        BiciFileSync sync = new BiciFileSync();

        FitDeviceFile file = new FitDeviceFile();
        // The id names both files and is the key the stored workout is looked up by.
        file.id = 4660;
        file.name = "4660";
        sync.sync(file);
        File dir = App.getContext().getCacheDir();
        // ByteBuffer is big-endian by default, so 321 lands as two bytes at offsets 34 and 35 with
        // every other byte zero.
        write(new File(dir, "4660.h"), ByteBuffer.allocate(60).putShort(34, (short) 321).array());
        File points = new File(dir, "4660.l");
        write(points, ByteBuffer.allocate(34).putShort(32, (short) 2).array()); // flag 2: the last point
        sync.onGetFile(points.getPath());

        // 321 kcal times 1000 gives 321000.
        assertEquals(321 * 1000, Workout.getById(4660).getCalorie()); // stored in thousandths of a kcal
    }

    private static void write(File file, byte[] data) throws Exception {
        // try-with-resources closes the stream so the bytes are on disk before the sync reads
        // them.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
