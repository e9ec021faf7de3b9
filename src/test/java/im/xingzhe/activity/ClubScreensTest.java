/*
 * Opens club screens under Robolectric against a local HttpServer whose one handler picks a canned
 * JSON body by substring of the request path, records some requests, and otherwise answers
 * {"code":0,"data":{}}. Setup hands the server to LocalServer and saves a signed-in user 7 with a
 * session cookie; teardown stops the server, resets the user id, terminates Sugar and empties
 * FileProvider's root cache. Tests build each screen from the intent its launcher starts, then
 * sleep and idle the main looper, or use PtrScreen, until the server's data shows. Some screens
 * are measured at 1080×1920 and pulled by hand through layout and pull.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.clubHonor.ClubHonorHistoryActivity;
import im.xingzhe.activity.clubHonor.ClubHonorMonthActivity;
import im.xingzhe.activity.clubHonor.ClubHonorWallActivity;
import im.xingzhe.activity.web.UserProfileJsBridgeActivity;
import im.xingzhe.fragment.MyClubFragment;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.model.database.User;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.view.activity.MyClubActivity;
import im.xingzhe.mvp.view.fragment.ClubFragment;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.ClubEntrances;
import in.srain.cube.views.ptr.PtrFrameLayout;
import start.LocalServer;
import start.ShadowProcessUtil;
import start.PtrScreen;

/**
 * Club screens whose layouts lacked what their code reads or shows, opened as their callers open
 * them against a server on this machine (the manual server address): the data statistic screen's
 * overview header, the manager's menu, the club search's box, hint and cancel/search button, the
 * member list and the home's news rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class ClubScreensTest {

    /**
     * Counts member rank requests, so the member list test can tell that a pull asked the server
     * again.
     */
    private final AtomicInteger memberRequests = new AtomicInteger();
    /** The news flow the club's page answers with (none unless a test sets one). */
    private volatile String newsFlow;
    /** The body of the last club save (team_create) the server received. */
    private volatile String savedClub;
    /** The queries of the club searches the server received, in order. */
    private final java.util.List<String> searches = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Created in startServer for each test and stopped in stopServer.
     */
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; LocalServer.use gets the server itself, so no
        // fixed address is needed.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // One context at "/" receives every path; the branches are tried in order with contains,
        // so a path matching two substrings gets the first body.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The default answer, used for any path not matched below; team_create keeps it and
            // only records its request body.
            String body = "{\"code\":0,\"data\":{}}";
            // 7 in the paths is the club id every test opens.
            if (path.contains("team/statistic/data/7")) {
                body = "{\"code\":0,\"data\":{\"data_overview\":{\"active_today\":12,\"hot_contribute_count\":5,"
                        + "\"hot_month\":300,\"hot_today\":40,\"rank_month_local\":3,\"rank_month_nationwide\":88}}}";
            } else if (path.contains("team/member/rank/7/")) {
                // Counted before the body is sent, so a test that waits for the count to rise
                // knows the request arrived.
                memberRequests.incrementAndGet();
                body = "{\"data\":{\"admin\":[{\"id\":1,\"user_id\":11,\"user_name\":\"ann\",\"level\":1,\"hots\":90}],"
                        + "\"member\":[{\"id\":2,\"user_id\":12,\"user_name\":\"bob\",\"level\":2,\"hots\":40}]}}";
            } else if (path.contains("new_team_info")) {
                // newsFlow is appended as the club's flow only when a test has set it; otherwise
                // the club has no flow field.
                body = "{\"code\":0,\"data\":{\"id\":7,\"title\":\"Hill riders\",\"status\":1,\"level\":0,\"team_partner\":{\"status\":0}"
                        + (newsFlow != null ? ",\"flow\":" + newsFlow : "") + "}}";
            } else if (path.contains("team_honors_all")) {
                body = "{\"code\":0,\"data\":{\"all_cups\":5,\"start_cups\":0,\"function\":["
                        + "{\"normal_desc\":\"Members\",\"add\":10,\"next_level_cups\":8,\"max\":100,\"now\":50},"
                        + "{\"normal_desc\":\"Managers\",\"add\":1,\"next_level_cups\":8,\"max\":5,\"now\":2},"
                        + "{\"max_desc\":\"Events\",\"max\":3,\"now\":3}]}}";
            } else if (path.contains("team_honors_month")) {
                body = "{\"code\":0,\"data\":{\"month_cups\":1,\"month_hot\":{\"rule\":[50,100,200],\"hot\":120},"
                        + "\"tasks\":[{\"desc\":\"Ride together\",\"target\":5,\"now\":3},{\"desc\":\"Post news\",\"target\":2,\"now\":2}]}}";
            } else if (path.contains("get_team_recent_workouts")) {
                body = "{\"data\":[{\"id\":5,\"user_id\":12,\"user\":{\"userid\":12,\"username\":\"bob\"},\"title\":\"Morning ride\","
                        + "\"distance\":12000,\"duration\":3600,\"sport\":3,\"start_time\":1700000000000}]}";
            } else if (path.contains("team_honors_history")) {
                body = "{\"data\":[{\"time\":1791201600000,\"content\":\"Hill cup\",\"add_cups\":2},"
                        + "{\"time\":1788609600000,\"content\":\"Lake cup\",\"add_cups\":1}]}";
            } else if (path.contains("team_create")) {
                // The whole body is read before the answer; the province test polls until this
                // field is non-null.
                savedClub = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            } else if (path.contains("team_search")) {
                // Stores the raw query string; the next-page test looks in it for page= and
                // query=.
                searches.add(exchange.getRequestURI().getQuery());
                body = "{\"teams\":[{\"id\":3,\"title\":\"Hill riders\",\"member_count\":9}]}";
            } else if (path.contains("my_teams")) {
                body = "[{\"teamId\":7,\"teamTitle\":\"Hill riders\",\"teamUserCounts\":9}]";
            } else if (path.contains("team/recommand")) {
                String club = "[{\"id\":3,\"title\":\"Hill riders\",\"member_count\":9,\"pic_url\":\"http://localhost/3.png\"}]";
                // The same one-club array fills all three recommendation sections.
                body = "{\"data\":{\"team_local\":" + club + ",\"team_near_by\":" + club + ",\"team_all\":" + club + "}}";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count of body.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            // Closing ends the exchange so the client's read completes.
            exchange.close();
        });
        server.start();
        // Points the app's requests at this server before any screen is built.
        LocalServer.use(server);
        User user = new User();
        user.setUid(7);
        user.setName("rider");
        // The saved user's uid 7 matches the id put in AppPreferences below, which is also the
        // club id used throughout.
        user.save();
        BiciCookie session = new BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        AppPreferences.getInstance().setUserId(7);
        AppPreferences.getInstance().setSignoutFlag(true);
    }

    @After
    public void stopServer() {
        // stop(0) stops at once without waiting for open exchanges.
        server.stop(0);
        AppPreferences.getInstance().setUserId(0);
        // Resets the user id set in startServer, then terminates Sugar.
        SugarContext.terminate();
    }

    /** FileProvider keeps the folders it read (this test's temporary ones) for the rest of the process. */
    @After
    public void forgetFileProviderFolders() throws Exception {
        // sCache is a private static field of androidx FileProvider, reached by reflection;
        // clearing it drops roots read from this test's temporary folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /**
     * The frame's own first load is an auto-refresh whose scroll never ends while the clock stands
     * still, so the screen is laid out by hand (not attached) and the refresh comes from a pull.
     */
    @Test
    public void dataStatisticHeaderShowsTheOverview() throws Exception {
        // club_id 7 matches the path team/statistic/data/7 that the server answers with the
        // overview.
        Intent intent = new Intent(App.getContext(), ClubDataStatisticActivity.class).putExtra("club_id", 7L);
        // The activity is resumed but not made visible, so its window is not attached; layout and
        // pull do the measuring and touching by hand.
        ActivityController<ClubDataStatisticActivity> screen =
                Robolectric.buildActivity(ClubDataStatisticActivity.class, intent).create().start().postCreate(null).resume();
        View decor = screen.get().getWindow().getDecorView();
        // The first layout gives the list a size, so pull has a width to centre on and offsets to
        // add.
        layout(decor);
        RecyclerView list = decor.findViewById(R.id.list_view);
        // The pull starts the refresh that loads the overview from the server.
        pull(decor, list);

        TextView activeToday = null;
        // Up to 100 passes of 50 ms, about 5 s; each pass runs queued main-looper work such as
        // network results and lays out again so a newly bound header gets its views.
        for (int wait = 0; wait < 100 && activeToday == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layout(decor);
            activeToday = list.findViewById(R.id.tv_club_data_statistic_active_peoples_today);
        }
        assertNotNull("the overview header is shown", activeToday);
        assertEquals("12", activeToday.getText().toString());
        assertEquals("3", ((TextView) list.findViewById(R.id.tv_club_data_statistic_local_rank)).getText().toString());
        assertEquals("88", ((TextView) list.findViewById(R.id.tv_club_data_statistic_nationwide_rank)).getText().toString());
        // A positive height shows the header was measured, not only bound.
        assertTrue(activeToday.getHeight() > 0);
    }

    /**
     * The club home, opened as the club list opens it, shows the creator its header's entries (manage,
     * notifications, group chat, members, rides, events, monthly cups) with a word and a size, and the members
     * entry opens the member list. Laid out by hand and pulled, as the statistic screen above.
     */
    @Test
    public void homeHeaderEntriesShowTheirWords() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher starts its intent on the caller; getNextStartedActivity returns it so the
        // home gets the same extras.
        ClubActivityLauncher.startClubHomeActivity(caller, 7L);
        ActivityController<ClubSimpleActivity> screen = Robolectric.buildActivity(ClubSimpleActivity.class,
                shadowOf(caller).getNextStartedActivity()).create().start().postCreate(null).resume();
        View decor = screen.get().getWindow().getDecorView();
        layout(decor);
        // The news list also holds the header, so the header's entries are searched inside it.
        RecyclerView list = decor.findViewById(R.id.rv_club_news);
        pull(decor, list);

        View members = null;
        for (int wait = 0; wait < 100 && members == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layout(decor);
            members = list.findViewById(R.id.tv_club_team_member);
        }
        assertNotNull("the club's header is shown", members);
        // Seven entries, each required to be visible up to the decor, clickable, of positive
        // height, and to show text in its first or second child.
        int[] entries = {R.id.ct_club_manage, R.id.ct_club_notification, R.id.tv_club_group_chat_layout,
                R.id.tv_club_team_member, R.id.tv_club_locus_layout, R.id.tv_club_home_event_layout, R.id.ct_club_home_cup_info};
        for (int id : entries) {
            ViewGroup entry = list.findViewById(id);
            String name = entry.getResources().getResourceEntryName(id);
            // shownIn is used instead of isShown because the window is not attached.
            assertTrue(name, shownIn(decor, entry) && entry.isClickable() && entry.getHeight() > 0);
            // && binds tighter than ||, so the check passes when either the first or the second
            // child is a TextView with text.
            assertTrue(name, entry.getChildAt(0) instanceof TextView && ((TextView) entry.getChildAt(0)).getText().length() > 0
                    || entry.getChildAt(1) instanceof TextView && ((TextView) entry.getChildAt(1)).getText().length() > 0);
        }
        // The members entry found in the header starts the member list on the home activity.
        members.performClick();
        assertEquals(MemberListActivity.class.getName(),
                shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The club home's news rows, opened as the club list opens it: a joined-event row shows its card (the event's
     * picture and words, where the card the row makes tappable stood empty and 0 high beside them) and a tap on it
     * opens the event; a segment row hides its likes and comments, as its holder means to (its own layout carried a
     * second, empty ct_news_replies, which the holder hid instead); the event row's Like and Comment say their words and
     * Comment opens the reply box.
     */
    @Test
    public void newsRowsShowTheEventCardAndHideASegmentsReplies() throws Exception {
        // Two flow items: type 2, a joined event with event 88 titled "Sunday ride", and type 4, a
        // segment with one like from ann.
        newsFlow = "[{\"id\":51,\"type\":2,\"user_id\":12,\"user_name\":\"bob\",\"team_id\":7,\"time\":1700000000,"
                + "\"feed_info\":{\"event_id\":88,\"event_title\":\"Sunday ride\"}},"
                + "{\"id\":52,\"type\":4,\"user_id\":12,\"user_name\":\"bob\",\"team_id\":7,\"time\":1700000000,\"xing_count\":1,"
                + "\"xings\":[{\"user_id\":11,\"user_name\":\"ann\"}],\"feed_info\":{\"seg_title\":\"Hill\",\"seg_rank\":2,\"seg_users\":10}}]";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startClubHomeActivity(caller, 7L);
        Activity activity = PtrScreen.open(ClubSimpleActivity.class, shadowOf(caller).getNextStartedActivity());
        PtrScreen.runUntil("no news", () -> {
            RecyclerView list = activity.findViewById(R.id.rv_club_news);
            // A count of 3 with the event at position 1 and the segment at position 2 leaves
            // position 0 for another item ahead of the news rows.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 3;
        });
        RecyclerView list = activity.findViewById(R.id.rv_club_news);

        // The event row's card, whose title must show the event's title and whose tap opens the
        // event.
        View card = newsRow(list, 1).findViewById(R.id.ct_pic_with_text);
        TextView title = card.findViewById(R.id.tv_club_title_small);
        assertEquals("Sunday ride", title.getText().toString());
        assertTrue(card.isShown() && card.getHeight() > 0);
        card.performClick();
        assertEquals(EventDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        View segment = newsRow(list, 2);
        // The segment item carries xing_count 1 and a liker, yet its row's liker view must be
        // hidden.
        assertTrue(!segment.findViewById(R.id.tv_news_liker).isShown());

        TextView like = newsRow(list, 1).findViewById(R.id.cb_news_like);
        TextView comment = newsRow(list, 1).findViewById(R.id.ib_comment);
        // Both words come from string resources, so the test follows the resource text rather than
        // a literal.
        assertEquals(activity.getString(R.string.recommendation_dorrorix_like), like.getText().toString());
        assertEquals(activity.getString(R.string.cycle_news_comment_btn), comment.getText().toString());
        assertTrue(comment.isShown() && comment.getHeight() > 0);
        comment.performClick();
        // Comment opens a popup window, found through the application's latest popup.
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** The monthly report's row, opened as the club list opens the home, offers Share by its word, and a tap opens the share sheet. */
    @Test
    public void monthlyReportSharesByItsWord() throws Exception {
        // One type 7 monthly report; the wait below expects 2 items, the report's row at position
        // 1.
        newsFlow = "[{\"id\":53,\"type\":7,\"user_id\":12,\"user_name\":\"bob\",\"team_id\":7,\"time\":1700000000,"
                + "\"feed_info\":{\"title\":\"May\",\"city_name\":\"Hill\",\"gold_medal_pic\":\"g\",\"silver_medal_pic\":\"s\",\"bronze_medal_pic\":\"b\"}}]";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startClubHomeActivity(caller, 7L);
        Activity activity = PtrScreen.open(ClubSimpleActivity.class, shadowOf(caller).getNextStartedActivity());
        PtrScreen.runUntil("no news", () -> {
            RecyclerView list = activity.findViewById(R.id.rv_club_news);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
        });
        View share = newsRow(activity.findViewById(R.id.rv_club_news), 1).findViewById(R.id.ib_share);
        assertEquals(activity.getString(R.string.more_share), ((TextView) share).getText().toString());
        assertTrue(share.isShown() && share.getHeight() > 0);
        share.performClick();
        // The share tap shows a dialog, found through ShadowDialog's latest dialog.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    private static View newsRow(RecyclerView list, int position) throws InterruptedException {
        // Scrolling first lets the row be bound; findViewHolderForAdapterPosition gives null for a
        // position without a bound holder, which runUntil treats as keep waiting.
        list.scrollToPosition(position);
        PtrScreen.runUntil("no row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The manager's menu shows each of its eight entries with a word, and the member management
     * entry opens its screen.
     */
    @Test
    public void managerMenuShowsItsEntries() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The launcher receives the club object itself, built here with id 7 and a title.
        ClubV4 club = new ClubV4();
        club.setId(7);
        club.setTitle("Hill riders");
        ClubActivityLauncher.startClubManagerActivity(caller, club);
        Activity activity = Robolectric.buildActivity(ClubManagerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        // Every entry must be shown and have non-empty text; the failing entry's resource name is
        // the assertion message.
        int[] entries = {R.id.ct_manager_menu_send_announcement, R.id.ct_manager_menu_send_activity,
                R.id.ct_manager_menu_manage_member, R.id.ct_manager_menu_member_workout, R.id.ct_manager_menu_set_manager,
                R.id.ct_manager_menu_edit_club, R.id.ct_manager_menu_delete_club, R.id.ct_manager_menu_transform_club};
        for (int id : entries) {
            TextView entry = activity.findViewById(id);
            assertTrue(activity.getResources().getResourceEntryName(id), entry.isShown() && entry.getText().length() > 0);
        }
        activity.findViewById(R.id.ct_manager_menu_manage_member).performClick();
        assertEquals(ClubMemberManagementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The manager's delete entry asks for the club's name in a field that can be seen and says what it wants. */
    @Test
    public void deleteClubDialogAsksForTheName() {
        Activity activity = openManager();
        activity.findViewById(R.id.ct_manager_menu_delete_club).performClick();
        // Runs queued main-looper work before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TextView name = dialog.findViewById(R.id.et_club_name);
        // A field wider than half the dialog's decor has room for the name.
        assertTrue(name.isShown() && name.getWidth() > dialog.getWindow().getDecorView().getWidth() / 2);
        // The hint is compared with a literal, so a change to its string breaks this check.
        assertEquals("Club name", name.getHint().toString());
        dialog.dismiss();
    }

    /** The announcement, opened from the manager's menu, has a field with room and a hint for its words. */
    @Test
    public void announcementFieldHasRoomAndHint() {
        Activity manager = openManager();
        manager.findViewById(R.id.ct_manager_menu_send_announcement).performClick();
        Activity activity = Robolectric.buildActivity(AnnouncementActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        TextView content = activity.findViewById(R.id.et_announcement_content);
        // The content field must be wider than half the window's decor and show the input hint
        // from resources.
        assertTrue(content.isShown() && content.getWidth() > activity.getWindow().getDecorView().getWidth() / 2);
        assertEquals(activity.getString(R.string.club_announcement_toast_input), content.getHint().toString());
    }

    /**
     * A photo picked for the announcement (the add cell's Gallery) shows in its cell with a Delete control that says
     * what it does (a bare icon, which the cells show only for a photo, not for the add cell), and a tap removes it.
     */
    @Test
    public void announcementPhotoCellDeletesByItsWord() throws Exception {
        Activity manager = openManager();
        manager.findViewById(R.id.ct_manager_menu_send_announcement).performClick();
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        RecyclerView photos = activity.findViewById(R.id.rv_photo);
        // Before any pick the list holds only the add cell.
        assertEquals(1, photos.getAdapter().getItemCount());
        // Choosing gallery starts the picker intent that receiveResult answers below with a file
        // Uri.
        activity.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.gallery));
        java.io.File picked = java.io.File.createTempFile("photo", ".jpg");
        // 2048 zero bytes; the test reads no content from this file.
        java.nio.file.Files.write(picked.toPath(), new byte[2048]);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        // Two cells: the picked photo and the add cell after it.
        assertEquals(2, photos.getAdapter().getItemCount());
        // Position 0 is the photo, position 1 the add cell, which must show no delete control.
        View photoDelete = photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_del);
        assertTrue(photoDelete.isShown() && photoDelete.getWidth() > 0);
        assertEquals(activity.getString(R.string.delete), ((TextView) photoDelete).getText().toString());
        assertTrue(!photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ib_del).isShown());
        photoDelete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the only photo leaves just the add cell.
        assertEquals(1, photos.getAdapter().getItemCount());
    }

    /** With the nine photos the announcement takes, a photo deleted brings the add cell back after the eight left, and the list is told of it. */
    @Test
    public void announcementFullOfPhotosGetsItsAddCellBackOnDelete() throws Exception {
        Activity manager = openManager();
        manager.findViewById(R.id.ct_manager_menu_send_announcement).performClick();
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        RecyclerView photos = activity.findViewById(R.id.rv_photo);
        activity.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.gallery));
        Intent picked = new Intent();
        // Nine file Uris in one ClipData: the first creates it, the rest are added as items.
        for (int i = 0; i < 9; i++) {
            java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
            java.nio.file.Files.write(photo.toPath(), new byte[2048]);
            android.net.Uri uri = android.net.Uri.fromFile(photo);
            if (picked.getClipData() == null) {
                picked.setClipData(android.content.ClipData.newRawUri("photos", uri));
            } else {
                picked.getClipData().addItem(new android.content.ClipData.Item(uri));
            }
        }
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
        // Nine cells are nine photos with no add cell, since nine is the most the announcement
        // takes.
        assertEquals(9, photos.getAdapter().getItemCount());
        // the rows the list is told of, as it counts them from the adapter's notices
        int[] told = {9};
        // told starts at the current 9 and follows insert and remove notices; deleting one photo
        // and bringing back the add cell must be reported as one removal and one insertion,
        // leaving 9.
        photos.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told[0] -= itemCount;
            }
        });

        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ib_del).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, photos.getAdapter().getItemCount());
        assertEquals(9, told[0]);
        // Position 8 is the add cell, after the eight photos left.
        RecyclerView.ViewHolder add = photos.findViewHolderForAdapterPosition(8);
        assertNotNull(add);
        assertTrue(add.itemView.findViewById(R.id.tv_sel_text).isShown());
    }

    /** Two camera photos taken in a row for the announcement each keep their own file and both show. */
    @Test
    public void announcementKeepsEachCameraPhoto() throws Exception {
        Activity manager = openManager();
        manager.findViewById(R.id.ct_manager_menu_send_announcement).performClick();
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        // Camera permission and mounted external storage are set before take_picture, which writes
        // under the external photo folder.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        for (int shot = 1; shot <= 2; shot++) {
            activity.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.take_picture));
            Intent capture = shadowOf(activity).getNextStartedActivity();
            // The capture intent's EXTRA_OUTPUT Uri; its last path segment is the file name
            // written under photo/ below.
            android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
            // The camera writes the photo to the file that the output address names in the photo folder.
            byte[] photo = new byte[2048];
            // The fill byte is the shot number, so each file's first byte tells which shot made
            // it: 1 for the first, 2 for the second.
            java.util.Arrays.fill(photo, (byte) shot);
            java.nio.file.Files.write(java.nio.file.Paths.get(
                    im.xingzhe.util.FileUtils2.buildExternalDirectoryPath("photo/"), output.getLastPathSegment()), photo);
            shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        }
        java.util.List<String> images = ((im.xingzhe.adapter.ImageSelectionAdapter)
                ((RecyclerView) activity.findViewById(R.id.rv_photo)).getAdapter()).getImages();
        // Two images, whose first bytes 1 and 2 show that the second shot did not overwrite the
        // first.
        assertEquals(2, images.size());
        assertEquals(1, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(images.get(0)))[0]);
        assertEquals(2, java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(images.get(1)))[0]);
    }

    /** A camera photo taken for the announcement keeps its file when the page is recreated (a turn), as its cell still lists it. */
    @Test
    public void announcementCameraPhotoSurvivesRecreation() throws Exception {
        Activity manager = openManager();
        manager.findViewById(R.id.ct_manager_menu_send_announcement).performClick();
        ActivityController<AnnouncementActivity> screen = Robolectric.buildActivity(AnnouncementActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup();
        AnnouncementActivity activity = screen.get();
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        activity.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.take_picture));
        Intent capture = shadowOf(activity).getNextStartedActivity();
        android.net.Uri output = capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.write(java.nio.file.Paths.get(
                im.xingzhe.util.FileUtils2.buildExternalDirectoryPath("photo/"), output.getLastPathSegment()), new byte[2048]);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // recreate destroys the activity and builds a new one from its saved state; the image list
        // is read from the new instance.
        screen.recreate();
        java.util.List<String> images = ((im.xingzhe.adapter.ImageSelectionAdapter)
                ((RecyclerView) screen.get().findViewById(R.id.rv_photo)).getAdapter()).getImages();
        assertEquals(1, images.size());
        // The listed file must still exist after recreation.
        assertTrue(new java.io.File(images.get(0)).exists());
    }

    /** The announcement's add cell says what it does and its tap offers the camera and the album; the album opens. */
    @Test
    public void announcementAddCellSaysChooseImageAndOffersItsSources() {
        Activity manager = openManager();
        manager.findViewById(R.id.ct_manager_menu_send_announcement).performClick();
        AnnouncementActivity activity = Robolectric.buildActivity(AnnouncementActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        RecyclerView photos = activity.findViewById(R.id.rv_photo);
        View add = photos.findViewHolderForAdapterPosition(0).itemView;
        TextView word = add.findViewById(R.id.tv_sel_text);
        // contentEquals compares the resource string with the TextView's CharSequence without
        // converting it.
        assertTrue(word.isShown() && activity.getString(R.string.dialog_choose_image).contentEquals(word.getText()));
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The add cell's tap shows an AlertDialog whose list offers take photo at 0 and album at
        // 1.
        android.widget.ListView sources = ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView();
        assertEquals(activity.getString(R.string.dialog_take_photo), sources.getAdapter().getItem(0).toString());
        assertEquals(activity.getString(R.string.dialog_photo_album), sources.getAdapter().getItem(1).toString());
        // Choosing the album must start a GET_CONTENT intent.
        shadowOf(sources).performItemClick(1);
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Opens the manager screen for club 7 the way its launcher does, fully set up.
     */
    private static Activity openManager() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubV4 club = new ClubV4();
        club.setId(7);
        club.setTitle("Hill riders");
        ClubActivityLauncher.startClubManagerActivity(caller, club);
        return Robolectric.buildActivity(ClubManagerActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /**
     * The club form, opened as the create entry opens it: its tag input box waits for the custom tag (it stood open
     * over the form), and on a ZTE phone, where the screen hides the avatar and tag sections, they are hidden.
     */
    @Test
    public void createClubFormHidesTagInputAndZteSections() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startCreateClubActivity(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(ClubProfileActivity.class, intent).setup().get();
        // Without the ZTE flag the tag input bar is hidden and the avatar shown.
        assertTrue(!form.findViewById(R.id.add_tag_input_bar).isShown() && form.findViewById(R.id.avatarView).isShown());
        // The flag is stored in AppPreferences, which outlive the test, so finally clears it for
        // later tests.
        AppPreferences.getInstance().setIsZteDevice(true);
        try {
            // The same intent is reused, so the only difference between the two forms is the flag.
            Activity zte = Robolectric.buildActivity(ClubProfileActivity.class, intent).setup().get();
            assertTrue(!zte.findViewById(R.id.avatarView).isShown() && !zte.findViewById(R.id.ct_tags).isShown());
        } finally {
            AppPreferences.getInstance().setIsZteDevice(false);
        }
    }

    /** A start point picked for the club with the city picker saves the id of the province it names. */
    @Test
    public void pickedStartPointSavesItsProvinceId() throws Exception {
        // Province 11 and its city 101 go straight into Sugar's tables, so the club's city id 101
        // and the picked province name "Zhejiang" both lead to province 11.
        com.orm.SugarRecord.getSugarDb().getDB().execSQL("INSERT INTO province (id, name, city_count) VALUES (11, 'Zhejiang', 1)");
        com.orm.SugarRecord.getSugarDb().getDB().execSQL("INSERT INTO city (id, city_index, province_id, name) VALUES (101, 1, 11, 'Hangzhou')");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubV4 club = new ClubV4();
        club.setId(7);
        club.setTitle("Hill riders");
        club.setCityId(101);
        ClubEntrances.startEditClubActivity(caller, club);
        Activity form = Robolectric.buildActivity(ClubProfileActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The city container's tap starts the picker, whose result is the BiciLatlng naming the
        // province and city.
        form.findViewById(R.id.cityContainer).performClick();
        im.xingzhe.model.json.BiciLatlng start = new im.xingzhe.model.json.BiciLatlng(30.25, 120.17);
        start.setProvince("Zhejiang");
        start.setCity("Hangzhou");
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("bici_latlng", start));
        // Commit sends the club to team_create; the loop waits up to about 5 s for the handler to
        // record the body.
        form.findViewById(R.id.commitBtn).performClick();
        for (int wait = 0; wait < 100 && savedClub == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The saved body must carry province_id 11; savedClub is the failure message so a mismatch
        // shows the body.
        assertTrue(savedClub, savedClub.contains("\"province_id\":11,"));
    }

    /** The members' rides, opened from the manager's menu, list a member's ride (its map sized in a RelativeLayout) and a tap opens it. */
    @Test
    public void memberWorkoutsListTheRides() throws Exception {
        Activity manager = openManager();
        manager.findViewById(R.id.ct_manager_menu_member_workout).performClick();
        Activity activity = Robolectric.buildActivity(ClubWorkoutActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        android.widget.ListView list = activity.findViewById(R.id.workout_list);
        // Waits until the workout list has a row from get_team_recent_workouts.
        for (int wait = 0; wait < 100 && list.getChildCount() == 0; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getChildAt(0);
        assertEquals("Morning ride", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(row.findViewById(R.id.tvCredits).isShown());
        // The ride's data area opens TrackDetailActivity.
        row.findViewById(R.id.dataContainer).performClick();
        assertEquals(im.xingzhe.workout.detail.TrackDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The club search shows hint, box and a button that reads cancel for an empty box and search
     * once the box has text; a search replaces the recommendations with results.
     */
    @Test
    public void searchBoxHintAndButtonShowTheirWords() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startClubSearchActivity(caller, null);
        Activity activity = Robolectric.buildActivity(ClubSearchActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        TextView hint = activity.findViewById(R.id.tv_search_hint);
        TextView box = activity.findViewById(R.id.et_search_box);
        TextView button = activity.findViewById(R.id.search_act);
        assertTrue(hint.isShown() && hint.getText().length() > 0 && hint.getWidth() > 0);
        // The box must be wider than the button beside it.
        assertTrue(box.isShown() && box.getWidth() > button.getWidth());
        assertEquals(activity.getString(R.string.club_search_btn_cancel), button.getText().toString());
        assertTrue(button.isShown() && button.getWidth() > 0);

        box.setText("hill");
        // Typing alone changes the button's word, before any click.
        assertEquals(activity.getString(R.string.club_search_btn_search), button.getText().toString());
        button.performClick();
        RecyclerView list = activity.findViewById(R.id.listView);
        // Waits up to about 5 s for the results list to be shown after the search request.
        for (int wait = 0; wait < 100 && !list.isShown(); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the results replace the recommendations", list.isShown());
        assertTrue(!activity.findViewById(R.id.ct_recommended).isShown());
    }

    /** After the box is edited, the next page of the shown results is asked for with the keyword they were searched with. */
    @Test
    public void searchNextPageKeepsTheShownResultsKeyword() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startClubSearchActivity(caller, null);
        ClubSearchActivity activity = Robolectric.buildActivity(ClubSearchActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TextView box = activity.findViewById(R.id.et_search_box);
        // The first search is for "hill"; its request is searches[0].
        box.setText("hill");
        activity.findViewById(R.id.search_act).performClick();
        RecyclerView list = activity.findViewById(R.id.listView);
        for (int wait = 0; wait < 100 && !list.isShown(); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The box changes to "lake" without a new search, then onLoading asks for the next page of
        // the shown results.
        box.setText("lake");
        activity.onLoading();
        // Waits until the next-page request is the second recorded search.
        for (int wait = 0; wait < 100 && searches.size() < 2; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String nextPage = searches.get(1);
        // The next page is page=1 and must keep query=hill, the keyword of the shown results, not
        // the edited box.
        assertTrue(nextPage, nextPage.contains("page=1") && nextPage.contains("query=hill"));
    }

    /** A club tapped in the clubs screen's list of the rider's clubs opens its page, which stays open. */
    @Test
    public void myClubsRowOpensTheClubsPage() throws Exception {
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class,
                new Intent(App.getContext(), TeamActivity.class)).setup().get();
        android.widget.ListView list = null;
        // Finds the list of the page held by a MyClubFragment; if no such fragment is present,
        // list stays null and the wait below fails.
        for (Fragment page : team.getSupportFragmentManager().getFragments()) {
            if (page instanceof MyClubFragment) {
                list = page.getView().findViewById(R.id.listView);
            }
        }
        // Waits for the my_teams answer, one club, to fill the adapter.
        for (int wait = 0; wait < 100 && list.getAdapter().getCount() == 0; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Taps position 0 with its own item id and no view.
        list.performItemClick(null, 0, list.getAdapter().getItemId(0));
        ClubDetailActivity detail = Robolectric.buildActivity(ClubDetailActivity.class,
                shadowOf(team).getNextStartedActivity()).setup().get();
        // The club page built from the started intent must not finish itself during setup.
        assertTrue(!detail.isFinishing());
    }

    /** The club page opened with only the parcelled club shows that club's id, the one its requests use. */
    @Test
    public void clubPageFromParcelledClubUsesItsId() {
        // Only the parcelled club goes in the intent, under club_v4; its id 7 must appear in the
        // clubId text formatted with club_detail_with_id.
        ClubV4 club = new ClubV4();
        club.setId(7);
        club.setUserId(11);
        club.setTitle("Hill riders");
        ClubDetailActivity detail = Robolectric.buildActivity(ClubDetailActivity.class,
                new Intent(App.getContext(), ClubDetailActivity.class).putExtra("club_v4", club)).setup().get();
        assertEquals(detail.getString(R.string.club_detail_with_id, "7"),
                ((TextView) detail.findViewById(R.id.clubId)).getText().toString());
    }

    /**
     * The member list, opened as the club page opens it, shows the server's members below its toolbar (its
     * fragment covered the toolbar); a pull on the list asks the server again and a tap opens the member's profile.
     */
    /** The clubs screen (the deep link's TEAM): the nearby page's search box has room and a hint beside its button. */
    @Test
    public void clubsNearbySearchBoxHasRoomAndHint() {
        // setCurrentItem(1, false) moves to the nearby page without animation; idling lets its
        // views be created before they are measured.
        ActivityController<TeamActivity> screen = Robolectric.buildActivity(TeamActivity.class,
                new Intent(App.getContext(), TeamActivity.class)).setup();
        ((androidx.viewpager.widget.ViewPager) screen.get().findViewById(R.id.pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        TextView box = screen.get().findViewById(R.id.searchText);
        // The search box must be wider than its button and carry a hint.
        assertTrue(box.isShown() && box.getWidth() > screen.get().findViewById(R.id.searchBtn).getWidth());
        assertTrue(box.getHint().length() > 0);
    }

    /**
     * My clubs, opened as the club entrances open it, for a rider in no club: the recommended sections' headers
     * show their see-more word (tv_club_see_more, which the header makes tappable, was empty and 0 wide).
     */
    @Test
    public void recommendedClubSectionsShowTheirSeeMore() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubEntrances.startMyClubActivity(caller);
        // The rider is in no club since my_teams is not asked here and the recommendation path
        // answers three sections of one club each; the wait ends when the see-more view is shown.
        Activity activity = PtrScreen.open(MyClubActivity.class, shadowOf(caller).getNextStartedActivity());
        PtrScreen.runUntil("no recommended section", () -> activity.findViewById(R.id.tv_club_see_more) != null
                && activity.findViewById(R.id.tv_club_see_more).isShown());
        TextView seeMore = activity.findViewById(R.id.tv_club_see_more);
        // Lays the decor out at 1080×1920 so getWidth reflects a measure pass before the width
        // check.
        layout(activity.getWindow().getDecorView());
        assertEquals(activity.getString(R.string.club_see_more), seeMore.getText().toString());
        assertTrue(seeMore.hasOnClickListeners() && seeMore.getWidth() > 0);
    }

    /** My clubs rebuilt from its saved state, as after turning the screen, holds one club list, not two. */
    @Test
    public void myClubsRebuiltFromSavedStateHoldsOneClubList() {
        Intent intent = new Intent(App.getContext(), MyClubActivity.class);
        // Created only; executePendingTransactions commits the fragment so the saved state
        // includes it.
        ActivityController<MyClubActivity> first = Robolectric.buildActivity(MyClubActivity.class, intent).create();
        first.get().getSupportFragmentManager().executePendingTransactions();
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // create(state) hands the bundle to the new activity, whose fragment manager restores
        // saved fragments; exactly one ClubFragment must result.
        MyClubActivity again = Robolectric.buildActivity(MyClubActivity.class, intent).create(state).get();
        again.getSupportFragmentManager().executePendingTransactions();
        int lists = 0;
        for (Fragment fragment : again.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ClubFragment) {
                lists++;
            }
        }
        assertEquals(1, lists);
    }

    /**
     * Waits on PtrScreen until ann's row shows and the frame has settled, then checks layout, a
     * pull and a tap in that order.
     */
    @Test
    public void memberListShowsMembersAndOpensOne() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startMemberListActivity(caller, 7, 0);
        Activity activity = PtrScreen.open(MemberListActivity.class, shadowOf(caller).getNextStartedActivity());
        // ann comes from the admin array of the member rank answer; memberRow returns null until a
        // shown row has that name.
        PtrScreen.runUntil("no member row", () -> memberRow(activity.findViewById(R.id.rv_list), "ann") != null);
        PtrFrameLayout frame = activity.findViewById(R.id.refresh_layout);
        RecyclerView list = activity.findViewById(R.id.rv_list);
        // Waits until the refresh has ended and the list sits at the top of its frame.
        PtrScreen.runUntil("the list's frame stays pulled down", () -> !frame.isRefreshing() && list.getTop() == 0);

        assertSame(list, frame.getContentView());
        View toolbar = activity.findViewById(R.id.toolbar);
        // getLocationInWindow fills x at 0 and y at 1; the tabs' y must be at or below the
        // toolbar's bottom.
        int[] bar = new int[2];
        int[] tabs = new int[2];
        toolbar.getLocationInWindow(bar);
        activity.findViewById(R.id.tab_layout).getLocationInWindow(tabs);
        assertTrue("the member tabs sit below the toolbar", toolbar.isShown() && tabs[1] >= bar[1] + toolbar.getHeight());

        // Taken before the pull, so only a request made by the pull can raise the count.
        int before = memberRequests.get();
        PtrScreen.pull(activity, list);
        PtrScreen.runUntil("the pull asked no members", () -> memberRequests.get() > before);
        memberRow(list, "ann").performClick();
        // peek leaves the started intent in place for getNextStartedActivity below.
        PtrScreen.runUntil("the tap opened no screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(UserProfileJsBridgeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The club's honour wall, opened as the club home opens it: its history entry says what it is and opens the history. */
    @Test
    public void honorWallHistoryEntryShowsItsWordAndOpensTheHistory() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startClubHonorWallActivity(caller, 7L);
        Activity wall = Robolectric.buildActivity(ClubHonorWallActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The history entry must have height and show club_honor_history before its tap opens the
        // history.
        TextView history = wall.findViewById(R.id.clubHonorHistoryView);
        assertTrue(history.isShown() && history.getHeight() > 0);
        assertEquals(wall.getString(R.string.club_honor_history), history.getText().toString());
        history.performClick();
        assertEquals(ClubHonorHistoryActivity.class.getName(),
                shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The honour wall's functions from team_honors_all are laid out one per row across the list's
     * width.
     */
    @Test
    public void honorWallListsItsFunctionsOneUnderAnother() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startClubHonorWallActivity(caller, 7L);
        Activity wall = PtrScreen.open(ClubHonorWallActivity.class, shadowOf(caller).getNextStartedActivity());
        ViewGroup functions = wall.findViewById(R.id.functionLayout);
        // Three functions come from the server; a positive height on the third shows the rows were
        // laid out.
        PtrScreen.runUntil("the wall lists no functions", () -> functions.getChildCount() == 3 && functions.isShown()
                && functions.getChildAt(2).getHeight() > 0);
        assertRowsStacked(functions);
    }

    /**
     * The honour month's hot steps and tasks from team_honors_month are each laid out one per row.
     */
    @Test
    public void honorMonthListsItsHotStepsAndTasksOneUnderAnother() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startClubHonorMonthActivity(caller, 7L);
        Activity month = PtrScreen.open(ClubHonorMonthActivity.class, shadowOf(caller).getNextStartedActivity());
        ViewGroup hot = month.findViewById(R.id.clubHonorMonthHot);
        ViewGroup tasks = month.findViewById(R.id.clubHonorMonthTask);
        // The hot rule has three values and there are two tasks, so the two groups hold 3 and 2
        // children.
        PtrScreen.runUntil("the month lists no steps and tasks", () -> hot.getChildCount() == 3 && tasks.getChildCount() == 2
                && hot.isShown() && tasks.isShown() && tasks.getChildAt(1).getHeight() > 0);
        assertRowsStacked(hot);
        assertRowsStacked(tasks);
    }

    /** Each row takes the list's width, under the one before it. */
    private static void assertRowsStacked(ViewGroup list) {
        // Each row must start at left 0, be exactly the list's width, and start no higher than the
        // previous row's bottom.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertTrue(row.isShown() && row.getLeft() == 0 && row.getWidth() == list.getWidth());
            assertTrue(i == 0 || row.getTop() >= list.getChildAt(i - 1).getBottom());
        }
    }

    /**
     * The club's honour history, opened as the honour wall opens it, shows a header for each month of
     * cups on the screen: the second month's header sets its top margin on RecyclerView's params of
     * its group.
     */
    @Test
    public void honorHistoryShowsEachMonthsHeader() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ClubActivityLauncher.startClubHonorHistoryActivity(caller, 7L);
        // Resumed without being made visible, as the statistic screen, so it is laid out and
        // pulled by hand.
        ActivityController<ClubHonorHistoryActivity> screen = Robolectric.buildActivity(ClubHonorHistoryActivity.class,
                shadowOf(caller).getNextStartedActivity()).create().start().postCreate(null).resume();
        View decor = screen.get().getWindow().getDecorView();
        layout(decor);
        RecyclerView list = decor.findViewById(R.id.clubHonorList);
        pull(decor, list);

        int headers = 0;
        // The two history entries' times are 2,592,000,000 ms, 30 days, apart; the wait runs up to
        // about 5 s until two headers count.
        for (int wait = 0; wait < 100 && headers < 2; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            layout(decor);
            // Recounted from zero on each pass, so only the latest layout counts.
            headers = 0;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.clubHonorHistoryGroupTitle);
                // A header counts when its title has text and its row starts above the list's
                // bottom, so it is on the screen.
                if (title != null && title.length() > 0 && list.getChildAt(i).getTop() < list.getHeight()) {
                    headers++;
                }
            }
        }
        assertEquals("both months' headers are on the screen", 2, headers);
    }

    /**
     * Returns the first child row whose user name is shown and equals name; null when the list is
     * null or no row matches.
     */
    private static View memberRow(RecyclerView list, String name) {
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView userName = list.getChildAt(i).findViewById(R.id.tv_user_name);
            if (userName != null && userName.isShown() && name.contentEquals(userName.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void layout(View decor) {
        // Every hand layout uses the same exact 1080×1920 size, so widths and pull positions are
        // comparable across passes.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
    }

    /** Visible up to the decor (not attached, so isShown() can't say). */
    private static boolean shownIn(View decor, View view) {
        // Walks parent by parent up to decor, so view must lie under decor; any ancestor not
        // VISIBLE makes the view hidden.
        for (View v = view; v != decor; v = (View) v.getParent()) {
            if (v.getVisibility() != View.VISIBLE) {
                return false;
            }
        }
        return true;
    }

    /** A finger put on the top of the view (not attached: its place summed up to the decor) and drawn 400 px down. */
    private static void pull(View decor, View target) {
        // Starts at half the view's width and 10 px below its top, then adds each ancestor's left
        // and top below decor to reach decor coordinates.
        float x = target.getWidth() / 2f;
        float y = 10;
        for (View v = target; v != decor; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        long down = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves 16 ms apart, each 20 px further down, reach 400 px below the start.
        for (int i = 1; i <= 20; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 20, 0));
        }
        // The finger lifts at the last move's spot, 21 × 16 = 336 ms after it went down.
        decor.dispatchTouchEvent(MotionEvent.obtain(down, down + 21 * 16, MotionEvent.ACTION_UP, x, y + 400, 0));
    }
}
