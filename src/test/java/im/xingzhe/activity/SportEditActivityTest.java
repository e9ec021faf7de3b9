/*
 * Saves a ride as uploaded, with server id 5 and sport 3, and opens its edit screen by workout_id.
 * The test types a title, picks running through the sport dialog and list, and then saves. An
 * HttpServer records every request as "method path body" and answers each one with the same fixed
 * workout reply. The test then looks for the PATCH to the ride's server path and checks that the
 * stored ride holds the new title and sport 2.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Views.findText;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.WorkoutContentProvider;
import im.xingzhe.model.WorkoutDatabaseHelper;
import im.xingzhe.model.database.ModelDatabaseRule;
import im.xingzhe.model.database.Workout;
import im.xingzhe.util.Enums;
import start.LocalServer;
import start.ShadowProcessUtil;

/** An uploaded ride's edit screen, opened as its detail opens it, with the app's server on this machine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class SportEditActivityTest {

    @Rule
    public final ModelDatabaseRule database = new ModelDatabaseRule();

    /**
     * Created inside the test and stopped in stop() after it, so the port is freed even when an
     * assertion fails.
     */
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    /** A new title and sport, saved, go to the server as a PATCH of the ride and stay on the stored ride. */
    @Test
    public void savedTitleAndSportReachTheServer() throws Exception {
        // The handler runs on the server's threads while the test thread reads the list, so a
        // copy-on-write list lets both sides use it without locking.
        List<String> requests = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The request body is read whole and kept with the method and path. A later filter can
            // then match the PATCH by its prefix and check its JSON by substring.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = ("{\"code\":200,\"data\":{\"workout\":{\"id\":5,\"start_time\":1000,\"end_time\":2000,"
                    + "\"distance\":1400,\"duration\":300},\"pois\":[]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        LocalServer.use(server);
        Robolectric.buildContentProvider(WorkoutContentProvider.class).create();
        Workout ride = new Workout();
        ride.setSport(3);
        ride.setStartTime(1_000L);
        ride.setDistance(1400);
        ride.setDuration(300);
        ride.setServerId(5);
        ride.setUploadStatus(Enums.UploadStatus.Uploaded);
        // Server id 5 ties the stored ride to the /pgworkout/5/ path that the PATCH must use.
        WorkoutDatabaseHelper.save(ride);

        SportEditActivity editor = Robolectric.buildActivity(SportEditActivity.class,
                new Intent(App.getContext(), SportEditActivity.class).putExtra("workout_id", ride.getId())).setup().get();
        ((EditText) editor.findViewById(R.id.sportTitleView)).setText("Evening ride");
        editor.findViewById(R.id.sport_type_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findText(editor.getWindow().getDecorView(), editor.getString(R.string.confirm)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View running = findText(editor.getWindow().getDecorView(), editor.getString(R.string.running));
        // The matched TextView may sit inside a row layout. Climbing until the parent is an
        // AdapterView gives the row view itself, and so the right position for performItemClick.
        while (!(running.getParent() instanceof AdapterView)) {
            running = (View) running.getParent();
        }
        AdapterView<?> sports = (AdapterView<?>) running.getParent();
        sports.performItemClick(running, sports.getPositionForView(running), 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.running), ((TextView) editor.findViewById(R.id.typeText)).getText().toString());
        // Polls up to 200 × 20 ms = 4 s for the first request the screen sends, before save is
        // tapped.
        for (int i = 0; i < 200 && requests.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        editor.findViewById(R.id.saveBtn).performClick();
        // The save completes asynchronously. This loop waits up to 4 s until the stored sport
        // reads 2, the value the assertions below expect for running.
        for (int i = 0; i < 200 && Workout.getById(ride.getId()).getSport() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // orElse("") turns a missing PATCH into a failed contains check, which prints the empty
        // match instead of throwing a NullPointerException.
        String patch = requests.stream().filter(r -> r.startsWith("PATCH /api/v1/pgworkout/5/")).findFirst().orElse("");
        assertTrue(patch, patch.contains("\"title\":\"Evening ride\"") && patch.contains("\"sport\":2"));
        assertEquals("Evening ride", Workout.getById(ride.getId()).getTitle());
        assertEquals(2, Workout.getById(ride.getId()).getSport());
    }
}
