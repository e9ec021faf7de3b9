/*
 * Checks FirmwareUpdater and FirmwareUpgradeManager by offering firmware version 4 for a saved
 * device of type 1 whose server version is 3, with the file served by a one-request socket server
 * on this machine. The setup opens SugarContext and saves that device before each test, and the
 * teardown closes SugarContext. checkAgainst feeds the offer to a checkFirmware method, then polls
 * the named busy field until the download ends, so the asserts read the device only after it has
 * finished.
 */
package im.xingzhe.manager;

import static org.junit.Assert.assertEquals;

import com.orm.SugarContext;

import im.xingzhe.App;
import im.xingzhe.model.database.Device;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.FileUtils2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * A newer firmware is downloaded into the firmware folder and only then saved on the device; a download that
 * breaks off keeps the device on the version it had, so the next check downloads again.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdaterTest {

    @Before
    public void bici() {
        SugarContext.init(App.getContext());
        BiciHttpClient.init(null);
        Device bici = new Device();
        bici.setAddress("B1:C1:00:00:00:01");
        bici.setType(1);
        bici.setUserId(App.getContext().getUserId_2());
        // Server version 3 is the baseline that the failing cases expect to stay.
        bici.setServerFwVersion(3);
        bici.save();
    }

    @After
    public void terminate() {
        SugarContext.terminate();
    }

    @Test
    public void newerFirmwareIsDownloadedThenSaved() throws Exception {
        // Content-Length matches the ten body bytes, so this download completes.
        checkAgainst("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\n0123456789");

        assertEquals(4, Device.getByType(1).getServerFwVersion());
        // The file is expected in the firmware folder, named after the offered version.
        String firmware = FileUtils2.buildExternalDirectoryPath("bici/firmware/") + "bici_4.bin";
        assertEquals("0123456789", new String(Files.readAllBytes(Paths.get(firmware))));
    }

    @Test
    public void brokenDownloadKeepsTheOldServerVersion() throws Exception {
        // 1000 bytes promised, 10 sent, then the connection closes
        checkAgainst("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789");

        assertEquals(3, Device.getByType(1).getServerFwVersion());
    }

    @Test
    public void brokenDownloadKeepsTheOldServerVersionInTheUpgradeManager() throws Exception {
        FirmwareUpgradeManager manager = FirmwareUpgradeManager.getInstance();
        // The upgrade manager is run through the same server, with its own busy field name.
        checkAgainst("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n0123456789", manager::checkFirmware, manager, "mIsDownloading");

        assertEquals(3, Device.getByType(1).getServerFwVersion());
    }

    @Test
    public void errorAnswerIsNotTakenForFirmware() throws Exception {
        checkAgainst("HTTP/1.1 404 Not Found\r\nContent-Length: 9\r\n\r\nnot found");

        assertEquals(3, Device.getByType(1).getServerFwVersion());
    }

    /** Offers version 4 from a server that answers its one request with the given bytes, and waits for the download. */
    private static void checkAgainst(String answer) throws Exception {
        FirmwareUpdater updater = FirmwareUpdater.getInstance();
        checkAgainst(answer, updater::checkFirmware, updater, "downloading");
    }

    private static void checkAgainst(String answer, Consumer<JSONObject> check, Object manager, String busy) throws Exception {
        // Port 0 picks a free port; closing the socket when the block ends also stops accepting.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread peer = new Thread(() -> {
                // The one accepted connection closes when this block ends, which cuts the body
                // short whenever fewer bytes are sent than Content-Length promises.
                try (Socket socket = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    // Reads request lines up to the blank line that ends the headers before
                    // answering.
                    while (!request.readLine().isEmpty()) { }
                    OutputStream out = socket.getOutputStream();
                    out.write(answer.getBytes());
                    out.flush();
                } catch (Exception ignored) {
                }
            });
            peer.start();
            // The offer names version 4 and a file URL on this server's port.
            check.accept(new JSONObject().put("bici_version", 4).put("bici_update_log", "fixes")
                    .put("bici_file_url", "http://127.0.0.1:" + server.getLocalPort() + "/fw/bici_4.bin"));
            // Polls the busy flag by reflection every 50 ms, at most 100 times, about five
            // seconds.
            for (int i = 0; i < 100 && (boolean) ReflectionHelpers.getField(manager, busy); i++) {
                Thread.sleep(50);
            }
        }
    }
}
