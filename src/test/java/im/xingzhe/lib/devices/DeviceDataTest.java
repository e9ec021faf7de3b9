/*
 * Exercises two library paths. In the first, heart-rate values pushed through DataNotifier reach a
 * listener registered with the provider from DataProviders, and the order register, register,
 * notify, unregister, notify decides what the listener records. In the second,
 * SprintFileHelper.parseMapList reads a map list written to a temporary folder, and the test
 * checks which lines become SprintFile entries and that a missing file gives null.
 */
package im.xingzhe.lib.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import im.xingzhe.lib.devices.api.provider.HeartRateProvider;
import im.xingzhe.lib.devices.core.provider.DataNotifier;
import im.xingzhe.lib.devices.core.provider.DataProviders;
import im.xingzhe.lib.devices.sprint.SprintFile;
import im.xingzhe.lib.devices.sprint.utils.SprintFileHelper;

/** The device library's data jobs: sensor values reach the app's listeners; device file lists are read. */
public class DeviceDataTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void heartRateReachesRegisteredListenersOnly() {
        List<String> seen = new ArrayList<>();
        HeartRateProvider.HeartRateDataListener listener = new HeartRateProvider.HeartRateDataListener() {
            public void onInitHeartRateBelt(boolean success, int address) {}
            public void onHeartRate(int type, String address, int heartRate) { seen.add(type + " " + address + " " + heartRate); }
            public void onSetHeartRateWarnStatus(boolean on) {}
            public void onCloseHeartRateWarn(boolean off) {}
        };
        HeartRateProvider provider = DataProviders.getHeartrateProvider();
        provider.registerDataListener(listener);
        // The listener is registered twice, yet only one entry for 142 is expected, so a duplicate
        // registration must not double delivery. The single unregister must remove it fully, so
        // 150 is never seen.
        provider.registerDataListener(listener);
        DataNotifier.notifyHeartrateData(3, "AA:BB", 142);
        provider.unregisterDataListener(listener);
        DataNotifier.notifyHeartrateData(3, "AA:BB", 150);
        assertEquals(List.of("3 AA:BB 142"), seen);
    }

    @Test
    public void mapListKeepsWellFormedLinesUnderItsFolder() throws Exception {
        File list = folder.newFile(SprintFileHelper.MAP_FILE_NAME);
        try (FileWriter w = new FileWriter(list)) {
            // Only "a.ro 2048" has both a name and a numeric size. "broken" lacks a size and "b.ro
            // size" has a non-numeric one, so both are skipped.
            w.write("a.ro 2048\nbroken\nb.ro size\n");
        }
        List<SprintFile> files = SprintFileHelper.parseMapList(list.getPath());
        assertEquals(1, files.size());
        assertEquals("a.ro", files.get(0).getFileName());
        // The entry's path is the file name joined to the list file's own folder, not to the
        // working directory.
        assertEquals(new File(folder.getRoot(), "a.ro").getPath(), files.get(0).getPath());
        assertEquals(2048, files.get(0).getSize());
        // A list file that does not exist gives null rather than an empty list.
        assertNull(SprintFileHelper.parseMapList(new File(folder.getRoot(), "none.txt").getPath()));
    }
}
