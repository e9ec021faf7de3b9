/*
 * Adds two exit records for the app's own process to the shadow ActivityManager, a crash and a
 * user-requested exit, then calls collect twice on one CrashDiagnostics. Each call returns a map
 * of string counters and passes log messages to a callback, which the test gathers in crashLog.
 * The first call imports only the crash. The second call finds nothing new, so records already
 * imported are not imported again.
 */
package im.xingzhe.util.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ApplicationExitInfo;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivityManager.ApplicationExitInfoBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import im.xingzhe.App;

/**
 * Crash evidence from the system's exit records (XLogManager's crash diagnostics, CrashDiagnostics.collect): a
 * crash exit goes into the crash log once, with its pid, process and description; an exit the user asked for is
 * no crash and stays out.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashDiagnosticsTest {

    /**
     * Gathers only the message argument; sequence and tag are dropped.
     */
    private final List<String> crashLog = new ArrayList<>();

    private Map<String, String> collect(CrashDiagnostics diagnostics) {
        return diagnostics.collect(true, (sequence, tag, message) -> crashLog.add(message));
    }

    @Test
    public void crashExitsAreImportedOnce() {
        App app = App.getContext();
        ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        long now = System.currentTimeMillis();
        // Both timestamps are a second or two before now; the crash record is the older one.
        shadowOf(manager).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setPid(42)
                .setProcessName(app.getPackageName()).setReason(ApplicationExitInfo.REASON_CRASH)
                .setDescription("boom").setTimestamp(now - 2000).build());
        shadowOf(manager).addApplicationExitInfo(ApplicationExitInfoBuilder.newBuilder().setPid(43)
                .setProcessName(app.getPackageName()).setReason(ApplicationExitInfo.REASON_USER_REQUESTED)
                .setTimestamp(now - 1000).build());

        CrashDiagnostics diagnostics = new CrashDiagnostics(app);
        // Counts come back as strings: "1" is the crash alone, with the user-requested exit left
        // out.
        assertEquals("1", collect(diagnostics).get("diagnostics_system_exits_imported"));
        assertEquals(1, crashLog.size());
        // The crash reason is written as JAVA_CRASH, followed by the record's pid and process
        // name.
        assertTrue(crashLog.get(0), crashLog.get(0).contains("reason=JAVA_CRASH pid=42 process=" + app.getPackageName()));
        assertTrue(crashLog.get(0), crashLog.get(0).contains("description=boom"));

        // Same instance and same records: the count is "0" and no line is added.
        assertEquals("0", collect(diagnostics).get("diagnostics_system_exits_imported"));
        assertEquals(1, crashLog.size());
    }
}
