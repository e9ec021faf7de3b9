/*
 * Serves a year list whose data is the string "[1]" from a local JDK HttpServer. It stores one
 * stopped, uploaded workout for user 9 in June 2023, then runs requestWorkout for that year and
 * user. The request may fail, so any RuntimeException is swallowed; the check is only that the
 * stored workout still exists afterwards. ModelDatabaseRule clears the models' static database
 * handles around the test.
 */
package im.xingzhe.mvp.model;

import static org.junit.Assert.assertNotNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;

import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.Enums;
import start.LocalServer;
import start.ShadowProcessUtil;

/** The year's history from the server, matched against the workouts stored here. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class HistoryModelImplTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    /** A year's list that cannot be read deletes no uploaded workout stored here. */
    @Test
    public void unreadableYearListKeepsUploadedWorkouts() throws Exception {
        byte[] page = "{\"data\":\"[1]\"}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The content length is the byte count of the UTF-8 body, which is known before
            // anything is written.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
            Workout ride = new Workout();
            ride.setUserId(9);
            // GregorianCalendar months start at 0, so 5 is June and the start time falls inside
            // 2023, the year requested below.
            ride.setStartTime(new GregorianCalendar(2023, 5, 1).getTimeInMillis());
            ride.setUuid("lake-loop");
            ride.setServerId(5);
            ride.setWorkStatus(Workout.STATUS_STOPED);
            // The workout has server id 5 and is marked uploaded, so it is the kind of row that a
            // server list without it would concern.
            ride.setUploadStatus(Enums.UploadStatus.Uploaded);
            WorkoutDatabaseHelper.save(ride);

            try {
                // toBlocking().last() blocks until the stream ends. An error surfaces as a
                // RuntimeException and is ignored, because only the stored row is checked.
                new HistoryModelImpl().requestWorkout(2023, 9, null).toBlocking().last();
            } catch (RuntimeException expected) {
            }
            Thread.sleep(1000); // a deletion would run on the common pool
            assertNotNull(Workout.getById(ride.getId()));
        } finally {
            // The server is stopped in finally, so a failed assertion does not leave it running.
            server.stop(0);
        }
    }
}
