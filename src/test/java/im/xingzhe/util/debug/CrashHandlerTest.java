/*
 * Installs CrashHandler with a listener that records each throwable and reads the file it is
 * handed, then crashes two named threads one after the other. Each thread is joined before
 * anything is checked, so by then the listener has run. The first log's text is checked for marker
 * order and the thread name. The second log is compared with the first to show that the file
 * grows. The default uncaught handler, captured when the test object is built, is put back after
 * the test so later tests' threads do not reach CrashHandler.
 */
package im.xingzhe.util.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's crash log (App installs CrashHandler): an uncaught crash is written to log/crash/crash.log as a whole
 * report, header, stack trace and end line in that order, before the listener gets it; later crashes append.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    /**
     * Read during construction, before install replaces the default handler, so
     * restoreDefaultHandler puts back the handler that was in place before the test.
     */
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreDefaultHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    /**
     * The uncaught handler runs on the dying thread before it ends, so join returns only after the
     * report is written and the listener has run; the name is what the report must contain.
     */
    private static void crashOnAThread(String name, RuntimeException error) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw error;
        }, name);
        thread.start();
        thread.join();
    }

    @Test
    public void crashesAreWrittenWholeBeforeTheListenerRuns() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        List<String> logs = new ArrayList<>();
        CrashHandler.install((throwable, file) -> {
            crashes.add(throwable);
            try {
                // The file is read at the moment the listener is called, so the captured text
                // shows what was already on disk when the listener ran.
                logs.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        RuntimeException first = new IllegalStateException("first boom");
        crashOnAThread("sync-worker", first);

        assertEquals(1, crashes.size());
        assertSame(first, crashes.get(0));
        String log = logs.get(0);
        // A marker that is absent gives -1, so the chain header < error < trace < end holds only
        // if all four are present in that order.
        int header = log.indexOf("==========  Crash Report  ==========");
        int error = log.indexOf("Error: first boom");
        int trace = log.indexOf("java.lang.IllegalStateException: first boom");
        int end = log.indexOf("===============  end  ===============");
        assertTrue(log, header >= 0 && header < error && error < trace && trace < end);
        assertTrue(log.contains("sync-worker"));

        crashOnAThread("other", new IllegalArgumentException("second boom"));
        String both = logs.get(1);
        // The second crash's log must begin with the whole first report, so the second report was
        // appended after it rather than written over it.
        assertTrue(both.startsWith(log));
        assertTrue(both.substring(log.length()).contains("second boom"));
    }
}
