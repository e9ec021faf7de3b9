package im.xingzhe.lib.devices.core.sync;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A "sync all" runs as a multi-file sync until its last file has ended; a file synced on its own
 * after that is a single-file sync again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AbstractSyncManagerTest {

    static class Manager extends AbstractSyncManager {
        @Override public void readFileList() { }
        @Override public boolean sync(String id) { return false; }
        @Override protected boolean onSync(DeviceFile item) { return true; }
        @Override public boolean resync(DeviceFile item) { return false; }
        @Override public void abort() { }
        @Override public void abortAll() { }
        @Override public void delete(long id) { }
    }

    private static DeviceFile file(long id) {
        DeviceFile f = new DeviceFile();
        f.setId(id);
        f.setName("f" + id);
        f.setPath("/nonexistent/f" + id + ".fit");
        return f;
    }

    @Test
    public void singleSyncAfterSyncAllIsNotMultiFile() {
        Manager m = new Manager();
        m.setDeviceFiles(Arrays.asList(file(1), file(2), file(3)));
        assertTrue(m.sync());
        assertTrue(m.isSynchronisingWithMultiFiles());
        m.next();
        m.next();
        // The last file has ended; its result still reaches the listeners as part of the batch.
        assertFalse(m.next());
        assertTrue(m.isSynchronisingWithMultiFiles());

        assertTrue(m.sync(file(3)));
        assertFalse(m.isSynchronisingWithMultiFiles());
    }
}
