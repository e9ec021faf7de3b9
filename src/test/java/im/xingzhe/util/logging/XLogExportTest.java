/*
 * Checks that a line logged through XLogManager's sync category reaches the exported zip with its
 * token value replaced. The test calls init with the Robolectric application, then sync, then
 * exportLogs, in that order. It then unzips every entry into a name-to-text map and looks up the
 * sync category's file by its file name.
 */
package im.xingzhe.util.logging;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** The log export that LogSharing.shareAll shares: a logged record reaches the archive, its token redacted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XLogExportTest {

    /**
     * Reads each zip entry fully into memory and decodes it as UTF-8, keyed by entry name. A
     * repeated entry name would keep only the last entry's text.
     */
    private static Map<String, String> entries(File zip) throws Exception {
        Map<String, String> entries = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                entries.put(entry.getName(), out.toString(StandardCharsets.UTF_8));
            }
        }
        return entries;
    }

    @Test
    public void loggedRecordsReachTheExportRedacted() throws Exception {
        XLogManager.init(RuntimeEnvironment.getApplication());
        XLogManager.sync("Sync", "workout 42 uploaded, token=abc123secret");

        File zip = XLogManager.exportLogs();

        // get returns null if the export holds no sync file, so the contains call below would then
        // throw a NullPointerException instead of an assertion message.
        String sync = entries(zip).get(LogCategory.SYNC.getFileName());
        assertTrue(sync, sync.contains("workout 42 uploaded, token=<redacted>"));
        // Checks that the secret appears nowhere in the file, not just that the matched line was
        // rewritten.
        assertFalse(sync.contains("abc123secret"));
    }
}
