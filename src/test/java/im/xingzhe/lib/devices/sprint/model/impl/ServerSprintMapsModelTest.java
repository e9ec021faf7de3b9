/*
 * Starts a local HTTP server, points one map's download URL at it and records the statuses the map
 * model reports while downloading that map. The model writes into a fresh temporary directory
 * instead of its usual work directory. The server is stopped in a finally block whether or not the
 * assertion passes.
 */
package im.xingzhe.lib.devices.sprint.model.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.sprint.entity.SprintMaps;
import im.xingzhe.lib.devices.sprint.model.SprintMapModel;
import start.LocalServer;

/**
 * A map download that the server answers with an error status ends as a failed download, not as
 * a downloaded map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServerSprintMapsModelTest {

    @Test
    public void downloadAnsweredWithAnErrorStatusFails() throws Exception {
        HttpServer server = LocalServer.notFound();
        final File dir = Files.createTempDirectory("maps").toFile();
        try {
            ServerSprintMapsModel model = new ServerSprintMapsModel(RuntimeEnvironment.getApplication()) {
                @Override
                protected String getWorkDir() {
                    return dir.getAbsolutePath();
                }
            };
            // The map is built from JSON so that it carries id 7, version 1 and a URL on the port
            // the local server bound.
            SprintMaps map = new Gson().fromJson("{\"id\":7,\"version\":1,\"url\":\"http://localhost:"
                    + server.getAddress().getPort() + "/7_V1.map\"}", SprintMaps.class);
            model.setSprintMaps(Collections.singletonList(map));
            final List<Integer> statuses = new ArrayList<>();
            model.setCallback(new SprintMapModel.Callback() {
                @Override
                public void onProgressUpdate(long mapId, float progress) {
                }

                @Override
                public void onMapStatus(long mapId, int newStatus) {
                    statuses.add(newStatus);
                }
            });

            model.downloadMapById(7);
            // Polls up to 100 times at 50 ms, about five seconds, and stops early once two
            // statuses are in; each pass drains the main looper so that status callbacks posted
            // there can run.
            for (int i = 0; i < 100 && statuses.size() < 2; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // A success status in place of the failure, or any extra status, makes the list
            // differ.
            assertEquals(List.of(DeviceFileStatus.STATUS_DOWNLOADING.getStatus(),
                    DeviceFileStatus.STATUS_DOWNLOAD_FAIL.getStatus()), statuses);
        } finally {
            server.stop(0);
        }
    }
}
