/*
 * Drives the ranking screens under Robolectric against a real HTTP server on a free local port,
 * which LocalServer.use installs as the app's target before each screen is built. Each test builds
 * a screen, clicks its controls, then alternates short sleeps with running the main looper, so
 * that answers arriving on network threads are posted back and applied. It then asserts on adapter
 * counts, request paths, saved preferences or shown views. Paths recorded on the server's threads
 * are shared with the test thread under a lock on the list, and latches hold one answer back so it
 * lands after a later click.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.RadioButton;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import im.xingzhe.R;
import im.xingzhe.activity.more.NewRankingActivity;
import im.xingzhe.manager.AppPreferences;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The ranking screen's person/club switch: choosing clubs asks the server for the club boards
 * (here one on this machine, set as the manual server address), shows them, and keeps the choice;
 * both choices show their word.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class RankListActivityTest {

    /**
     * Starts from the person choice so the club click is a real change. Every path gets the same
     * one-board answer, so a grid count of 1 shows that the answer was parsed and shown.
     */
    @Test
    public void clubTabLoadsClubBoardsAndIsKept() throws Exception {
        // One entry only, so an adapter count of 1 means this answer reached the grid.
        byte[] boards = "{\"data\":[{\"area_type\":3,\"title\":\"City\",\"rank\":2}]}".getBytes(StandardCharsets.UTF_8);
        List<String> paths = new ArrayList<>();
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // The handler runs on the server's thread, so every read or write of the path list locks
        // on it.
        server.createContext("/", exchange -> {
            synchronized (paths) {
                paths.add(exchange.getRequestURI().getPath());
            }
            // The declared length equals the bytes written, so the client reads the whole body and
            // closing ends the exchange.
            exchange.sendResponseHeaders(200, boards.length);
            exchange.getResponseBody().write(boards);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            // Preset to person so the saved type visibly changes to club after the click.
            AppPreferences.getInstance().setRankPeopleType(RankListActivity.RANK_PERSON);

            RankListActivity activity = Robolectric.buildActivity(RankListActivity.class).setup().get();
            RadioButton person = activity.findViewById(R.id.personView);
            RadioButton club = activity.findViewById(R.id.clubView);
            assertTrue(person.getText().length() > 0 && club.getText().length() > 0);
            club.performClick();

            GridView grid = activity.findViewById(R.id.gridView);
            // Polls at most 50 times at 100 ms, about 5 s. The sleep gives the network thread
            // time, and idling the main looper runs the posted callback that fills the adapter.
            // The loop stops as soon as one row appears.
            for (int wait = 0; wait < 50 && grid.getAdapter().getCount() < 1; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, grid.getAdapter().getCount());
            synchronized (paths) {
                // Only the last path is checked, since opening on the person choice may already
                // have sent other requests. The whole list is the failure message.
                assertTrue(paths.toString(), paths.get(paths.size() - 1).endsWith("/rank_list_team/"));
            }
            assertEquals(RankListActivity.RANK_CLUB, AppPreferences.getInstance().getRankPeopleType());
        } finally {
            // Stopped even when an assertion fails, so the port and the server's thread do not
            // outlive the test.
            server.stop(0);
        }
    }

    /**
     * A riders' answer that comes after the switch to clubs leaves the club boards on the grid.
     */
    @Test
    public void lateRidersAnswerLeavesClubBoards() throws Exception {
        byte[] clubs = "{\"data\":[{\"area_type\":3,\"title\":\"City\",\"rank\":2}]}".getBytes(StandardCharsets.UTF_8);
        // Two entries against the clubs' one, so a grid count of 2 would mean the late riders'
        // answer replaced the club boards.
        byte[] riders = "{\"data\":[{\"area_type\":1,\"rank\":4},{\"area_type\":3,\"rank\":9}]}".getBytes(StandardCharsets.UTF_8);
        // ridersAsked tells the test that the riders' request reached the server, answerRiders
        // holds that answer until released, and ridersAnswered tells the test that its body has
        // gone out.
        CountDownLatch ridersAsked = new CountDownLatch(1);
        CountDownLatch answerRiders = new CountDownLatch(1);
        CountDownLatch ridersAnswered = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // With the default executor, a handler blocked on the latch would stall the club request
        // behind it. A cached pool gives each exchange its own thread.
        ExecutorService executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", exchange -> {
            boolean rider = exchange.getRequestURI().getPath().contains("rank_list_user");
            if (rider) {
                ridersAsked.countDown();
                try {
                    // Bounded at 10 s so a failed test cannot leave the handler thread waiting for
                    // ever.
                    answerRiders.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            byte[] body = rider ? riders : clubs;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // Counted down only after the exchange is closed, so the test knows the late body was
            // fully sent before it checks the grid.
            if (rider) {
                ridersAnswered.countDown();
            }
        });
        server.start();
        try {
            LocalServer.use(server);
            // Starting on clubs makes the person click below send the riders' request.
            AppPreferences.getInstance().setRankPeopleType(RankListActivity.RANK_CLUB);

            RankListActivity activity = Robolectric.buildActivity(RankListActivity.class).setup().get();
            ((RadioButton) activity.findViewById(R.id.personView)).performClick();
            // Makes sure the riders' request is in flight, and held, before switching back to
            // clubs.
            assertTrue(ridersAsked.await(10, TimeUnit.SECONDS));
            ((RadioButton) activity.findViewById(R.id.clubView)).performClick();

            GridView grid = activity.findViewById(R.id.gridView);
            for (int wait = 0; wait < 50 && grid.getAdapter().getCount() < 1; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, grid.getAdapter().getCount());

            // Only now does the held riders' answer go out, after the club boards are on the grid.
            answerRiders.countDown();
            assertTrue(ridersAnswered.await(10, TimeUnit.SECONDS));
            // Waits at most 20 × 100 ms for the count to move away from 1. If the late answer were
            // applied, its two rows would end the loop early and fail the check below.
            for (int wait = 0; wait < 20 && grid.getAdapter().getCount() == 1; wait++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, grid.getAdapter().getCount());
        } finally {
            // Released again so a handler still waiting after a failed assertion returns before
            // the server stops. Counting down a latch already at zero has no effect.
            answerRiders.countDown();
            server.stop(0);
            executor.shutdownNow();
            // Put back so later tests start from the person choice.
            AppPreferences.getInstance().setRankPeopleType(RankListActivity.RANK_PERSON);
        }
    }

    /**
     * The riders' boards (opened as the club screen opens them) show the server's riders with their rank. Its
     * pull-to-refresh frames load 100 ms after opening and scroll while the clock moves, so the clock is moved on
     * 16 ms a step and the main looper's tasks run one by one (see MedalContainerTest).
     */
    @Test
    public void riderBoardsShowTheirRiders() throws Exception {
        // One ranked rider, ann, with rank 1. The loop below finds that rider's row by this name.
        byte[] board = "{\"user\":{\"uid\":0},\"rank\":[{\"uid\":3,\"name\":\"ann\",\"rank\":1}]}".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, board.length);
            exchange.getResponseBody().write(board);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            NewRankingActivity activity = Robolectric.buildActivity(NewRankingActivity.class).setup().get();

            TextView rank = null;
            // A wall-clock deadline of 10 s, apart from the shadow clock that the loop moves on.
            long end = System.currentTimeMillis() + 10_000;
            while (rank == null && System.currentTimeMillis() < end) {
                Thread.sleep(10);
                // At 16 ms a step, the load due 100 ms after opening becomes due on the seventh
                // step (7 × 16 = 112 ms).
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                // At most 20 tasks per step, so the clock moves on between batches instead of one
                // idle running everything due at once.
                for (int i = 0; i < 20; i++) {
                    shadowOf(Looper.getMainLooper()).runOneTask();
                }
                TextView name = findName(activity.getWindow().getDecorView(), "ann");
                // The rank view is looked up in the name's own parent, so it is the rank of ann's
                // row and not of another row.
                rank = name == null ? null : ((View) name.getParent()).findViewById(R.id.rankingView);
            }
            // isShown also needs every ancestor to be visible, so this shows the row is actually
            // on screen.
            assertTrue("a rider's row shows its rank", rank != null && rank.isShown());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The sport-type button opens the type chooser, whose grid of sport types stands in its framed block (the
     * block that takes the pop-up's bubble stood empty, 0 high, beside the grid), at its top (the older sport
     * screens' four type rows stood above it); a type tapped there is kept.
     */
    @Test
    public void sportTypeChooserShowsItsTypesInItsFrame() throws Exception {
        // The screen only needs a reachable server here; no board content is asserted.
        HttpServer server = LocalServer.notFound();
        try {
            LocalServer.use(server);
            RankListActivity activity = Robolectric.buildActivity(RankListActivity.class).setup().get();
            activity.findViewById(R.id.typeView).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The chooser is the latest pop-up window recorded on the application's shadow.
            android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            View chooser = popup.getContentView();
            // Measured at most 720 × 1280 so that wrap-content views take their own sizes. The
            // layout call that follows gives getTop and getHeight real values.
            chooser.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
            chooser.layout(0, 0, chooser.getMeasuredWidth(), chooser.getMeasuredHeight());
            View frame = chooser.findViewById(R.id.sportTypeLayout);
            GridView types = chooser.findViewById(R.id.gridView);
            // The grid's parent must be the framed block, which sits at the chooser's top, and
            // both must have height.
            assertTrue(types.getParent() == frame && frame.getTop() == 0 && frame.getHeight() > 0 && types.getHeight() > 0);
            assertEquals(3, types.getAdapter().getCount());
            // Tapping position 1 (id 1) must save sport type 2, as the next line asserts.
            types.performItemClick(types.getChildAt(1), 1, 1);
            assertEquals(2, AppPreferences.getInstance().getRankSportType());
        } finally {
            // Sport type 3 is put back for later tests.
            AppPreferences.getInstance().setRankSportType(3);
            server.stop(0);
        }
    }

    /** The row's name view that shows the rider's name. */
    private static TextView findName(View view, String name) {
        // Matches both the name view's id and its text. contentEquals compares the CharSequence by
        // its characters, so styled text also matches.
        if (view.getId() == R.id.nameView && name.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Depth-first through the children in order, returning the first match, or null when no
        // view in the tree matches.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findName(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
