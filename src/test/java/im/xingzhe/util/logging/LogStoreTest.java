/*
 * Each test makes a LogStore on a temporary folder, with a fixed process name and a clock read
 * from a one-element array. Record times are therefore set by the test rather than by the wall
 * clock. Records are appended with explicit timestamps, and the resulting files are reached
 * through latestFile. Policies, passed to the constructor or to setPolicy, decide whether a
 * category is kept, for how many days and up to what byte size. setPolicy applies retention and
 * size limits at once. A second store on the same folder reads the stored policies back.
 */
package im.xingzhe.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

/** The app's category logs (XLogManager writes through LogStore): records, policies, retention. */
public class LogStoreTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * An array so that the lambda in store() reads whatever value the test writes;
     * 1_700_000_000_000 ms serves as now.
     */
    private final long[] clock = {1_700_000_000_000L};

    private LogStore store(Map<LogCategory, LogPolicy> policies) {
        return new LogStore(folder.getRoot(), "im.xingzhe:remote", policies, () -> clock[0]);
    }

    private boolean append(LogStore store, LogCategory category, String message, long time) {
        // Level 4, the tag and the trailing arguments are fixed; the result tells whether the
        // record was kept.
        return store.append(category, 4, "Tag", message, false, time, Collections.emptyMap(), false);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void recordsOfOneDayGoToOneFragmentOfTheirCategory() throws Exception {
        LogStore store = store(Collections.emptyMap());

        assertTrue(append(store, LogCategory.SYNC, "first record", clock[0]));
        assertTrue(append(store, LogCategory.SYNC, "second record", clock[0] + 1000));

        File file = store.latestFile(LogCategory.SYNC);
        String text = read(file);
        assertTrue(text.contains("first record"));
        assertTrue(text.contains("second record"));
        // Two records one second apart fall on the same day, so the category's folder holds a
        // single .log fragment.
        assertEquals(1, file.getParentFile().listFiles((dir, name) -> name.endsWith(".log")).length);
        // A category that has never received a record has no latest file.
        assertNull(store.latestFile(LogCategory.TRANS));
    }

    @Test
    public void policiesDecideWhatIsKept() throws Exception {
        // LogPolicy takes enabled, retention days and a byte cap, with null meaning no cap; with
        // enabled false, appends return false and no file is made.
        LogStore store = store(Collections.singletonMap(LogCategory.TRANS, new LogPolicy(false, 30, null)));
        assertFalse(append(store, LogCategory.TRANS, "off", clock[0]));
        assertNull(store.latestFile(LogCategory.TRANS));

        // A record that can't fit in an empty fragment is dropped.
        store.setPolicy(LogCategory.CRASH, new LogPolicy(true, 30, 200L));
        StringBuilder big = new StringBuilder();
        for (int i = 0; i < 300; i++) big.append('x');
        assertFalse(append(store, LogCategory.CRASH, big.toString(), clock[0]));

        // Ten days old is kept by the default 30-day window and dropped by a 7-day one.
        assertTrue(append(store, LogCategory.SYNC, "old day", clock[0] - 10 * DAY));
        File old = store.latestFile(LogCategory.SYNC);
        store.setPolicy(LogCategory.SYNC, new LogPolicy(true, 7, null));
        // Retention is measured from the store's clock: a fragment 10 days before clock[0] is
        // outside a 7-day window and is deleted as soon as the policy is set.
        assertFalse(old.exists());

        // Another store on the same folder (another process) reads the stored policies.
        LogStore other = store(Collections.emptyMap());
        assertEquals(new LogPolicy(false, 30, null), other.policy(LogCategory.TRANS));
        // The second store was given no policies, so both values come from what the first store
        // saved in the folder.
        assertEquals(Integer.valueOf(7), other.policy(LogCategory.SYNC).getRetentionDays());
    }

    @Test
    public void overTheSizeLimitTheOldestFragmentsGoFirst() throws Exception {
        LogStore store = store(Collections.emptyMap());
        assertTrue(append(store, LogCategory.SYNC, "day one", clock[0] - 2 * DAY));
        File first = store.latestFile(LogCategory.SYNC);
        assertTrue(append(store, LogCategory.SYNC, "day two", clock[0] - DAY));
        File second = store.latestFile(LogCategory.SYNC);

        // The cap is the newer fragment's size plus 10 bytes, so the two fragments together exceed
        // it; removing the older one brings the total within the cap.
        store.setPolicy(LogCategory.SYNC, new LogPolicy(true, null, Files.size(second.toPath()) + 10));

        assertFalse(first.exists());
        assertTrue(second.exists());
    }
}
