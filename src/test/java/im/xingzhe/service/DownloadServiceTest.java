/*
 * Serves a fixed four-byte body at /tile.png, and a 404 for any other path, from a JDK HttpServer
 * on a free localhost port. Each download call only queues a start intent, which the test then
 * hands to onHandleIntent itself. Download broadcasts are read back from the shadow application.
 * The three calls share one target file and one request counter, so their order matters: the
 * second relies on the file the first wrote.
 */
package im.xingzhe.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import im.xingzhe.network.BiciHttpClient;

/**
 * A file fetched through DownloadService.download as its callers do, from a server on this machine: the
 * file lands at the path with progress and completed broadcasts; a file already there is kept without a
 * request; a server error is broadcast with its code. Runs under the manifest's App.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    /**
     * Walks every broadcast sent so far, in send order, and keeps those with the download action
     * prefix. Broadcasts with a null action are skipped.
     */
    private static List<Intent> downloads(Application app) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().startsWith("im.xingzhe.download_")) {
                sent.add(intent);
            }
        }
        return sent;
    }

    /**
     * Throws IndexOutOfBoundsException if no download broadcast was sent.
     */
    private static Intent last(Application app) {
        List<Intent> sent = downloads(app);
        return sent.get(sent.size() - 1);
    }

    @Test
    public void downloadsKeepsAndReportsFailure() throws Exception {
        // An array cell lets the handler lambda, which runs on the server's thread, count
        // requests.
        final int[] requests = {0};
        // Port 0 asks the system for a free port, which is read back to build the base URL.
        // Backlog 0 means the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests[0]++;
            byte[] body = "tile".getBytes();
            boolean found = exchange.getRequestURI().getPath().equals("/tile.png");
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            BiciHttpClient.initDomain();
            DownloadService service = Robolectric.setupService(DownloadService.class);
            String base = "http://localhost:" + server.getAddress().getPort();
            File target = new File(app.getCacheDir(), "tiles/tile.png");

            DownloadService.download(app, base + "/tile.png", target.getPath(), false);
            service.onHandleIntent(shadowOf(app).getNextStartedService());
            assertEquals("tile", new String(Files.readAllBytes(target.toPath())));
            assertEquals(DownloadService.ACTION_DOWNLOAD_COMPLETED, last(app).getAction());
            // The first download broadcast is expected to be progress at 100, since the four-byte
            // body arrives in one piece.
            assertEquals(100, downloads(app).get(0).getIntExtra(DownloadService.EXTRA_PROGRESS, 0));

            DownloadService.download(app, base + "/tile.png", target.getPath());
            service.onHandleIntent(shadowOf(app).getNextStartedService());
            // Still one request: with the file already at the target, the second call must
            // complete without asking the server.
            assertEquals(1, requests[0]);
            assertEquals(DownloadService.ACTION_DOWNLOAD_COMPLETED, last(app).getAction());

            // /gone.png takes the handler's 404 branch, and that status code is expected in the
            // failure broadcast.
            DownloadService.download(app, base + "/gone.png", target.getPath(), true, true);
            service.onHandleIntent(shadowOf(app).getNextStartedService());
            assertEquals(DownloadService.ACTION_DOWNLOAD_FAIL, last(app).getAction());
            assertEquals(404, last(app).getIntExtra(DownloadService.EXTRA_DOWNLOAD_FAILED_CODE, 0));
        } finally {
            // stop(0) closes at once, and it sits in finally so a failed assertion still frees the
            // port.
            server.stop(0);
        }
    }
}
