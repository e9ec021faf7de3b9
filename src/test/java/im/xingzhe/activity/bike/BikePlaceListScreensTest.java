package im.xingzhe.activity.bike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.bike.bean.Place;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.User;
import in.srain.cube.views.ptr.PtrFrameLayout;
import start.LocalServer;
import start.ShadowProcessUtil;
import start.PtrScreen;

/**
 * The bike shop list reads its list as a ListView and the collection screen as a RecyclerView, so
 * each inflates its own layout: the shop list (its own top bar with its menu button) opens with
 * its list in the pull-to-refresh frame, and the collection screen, opened as the menus open it,
 * shows its list in its frame. Their first load waits 100 ms of the clock, which stands still here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class BikePlaceListScreensTest {

    @After
    public void signOut() {
        AppPreferences.getInstance().setUserId(0);
        SugarContext.terminate();
    }

    @Test
    public void shopListAndCollectionShowTheirLists() {
        AppPreferences.refresh();
        AppPreferences.getInstance().setPrivacyAgreement(1, true, 3);
        App.getContext().onPrivacyPolicyResult(true);
        signIn();

        // the menu's "my collection", as NewBikePlaceListActivity's also opens it
        Intent collection = new Intent().setClass(App.getContext(), BikePlaceCollectionActivity.class);
        BikePlaceCollectionActivity mine = Robolectric.buildActivity(BikePlaceCollectionActivity.class, collection)
                .setup().get();
        PtrFrameLayout mineFrame = mine.findViewById(R.id.refreshView);
        View mineList = mine.findViewById(R.id.listView);
        assertTrue(mineList instanceof RecyclerView);
        assertSame(mineList, mineFrame.getContentView());
        assertTrue(mineList.isShown() && mineList.getHeight() > 0);
        assertTrue(mine.getSupportActionBar() != null);

        BikePlaceListActivity shops = Robolectric.buildActivity(BikePlaceListActivity.class,
                new Intent(App.getContext(), BikePlaceListActivity.class)).setup().get();
        PtrFrameLayout frame = shops.findViewById(R.id.refreshView);
        ListView list = shops.findViewById(R.id.listView);
        assertSame(list, frame.getContentView());
        assertTrue(list.isShown() && list.getHeight() > 0);

        View menu = shops.findViewById(R.id.nextBtn);
        assertTrue(menu.isShown() && menu.getWidth() > 0 && menu.getContentDescription().length() > 0);
    }

    /**
     * Nearby shops, opened as the shop editors open the list after a delete, fill their rows from the server (one
     * row took the whole list's height); a pull asks again and a tap opens the shop. The menu's manage entry opens
     * the rider's shops, whose authenticated row opens its manager.
     */
    @Test
    public void nearbyShopsFillTheListAndOpenAShop() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = shopServer(requests);
        try {
            LocalServer.use(server);
            signIn();
            NewBikePlaceListActivity shops = PtrScreen.open(NewBikePlaceListActivity.class,
                    new Intent(App.getContext(), NewBikePlaceListActivity.class));
            RecyclerView list = assertRowsShow(shops, 2);
            int before = requests.get();
            PtrScreen.pull(shops, list);
            PtrScreen.runUntil("the pull asked no shops", () -> requests.get() > before);
            list.getChildAt(1).performClick();
            assertEquals(BikePlaceDetailActivity.class.getName(), shadowOf(shops).getNextStartedActivity().getComponent().getClassName());

            shadowOf(shops).clickMenuItem(R.id.action_shop_manage);
            BikePlaceManagerListActivity mine = PtrScreen.open(BikePlaceManagerListActivity.class, shadowOf(shops).getNextStartedActivity());
            assertRowsShow(mine, 2).getChildAt(0).performClick();
            assertEquals(BikePlaceManagerActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop(0);
        }
    }

    /**
     * The nearby list's Search opens the shop search with its field and Cancel on top (Cancel had no word and no
     * width until something was typed); the keyboard's Search key lists the shops found.
     */
    @Test
    public void shopSearchFromTheNearbyList() throws Exception {
        HttpServer server = shopServer(new AtomicInteger());
        try {
            LocalServer.use(server);
            signIn();
            NewBikePlaceListActivity shops = PtrScreen.open(NewBikePlaceListActivity.class,
                    new Intent(App.getContext(), NewBikePlaceListActivity.class));
            assertRowsShow(shops, 2);
            shadowOf(shops).clickMenuItem(R.id.action_search);
            BikePlaceSearchActivity search = PtrScreen.open(BikePlaceSearchActivity.class, shadowOf(shops).getNextStartedActivity());
            TextView cancel = search.findViewById(R.id.search_act);
            PtrScreen.runUntil("the search shows no Cancel", () -> cancel.isShown() && cancel.getWidth() > 0);
            assertEquals(search.getString(R.string.club_search_btn_cancel), cancel.getText().toString());
            EditText field = search.findViewById(R.id.editText);
            field.setText("Shop");
            field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
            RecyclerView found = search.findViewById(R.id.listView);
            PtrScreen.runUntil("the search lists no shops", () -> found.getChildCount() == 2 && found.getChildAt(1).isShown());
        } finally {
            server.stop(0);
        }
    }

    /**
     * A shop's detail, opened as the nearby list opens it, names the shop once, in the block of its kind (both
     * blocks were empty, so the authenticated and the plain title, address and distance all showed), and its call
     * button can be seen, says what it does (it was a bare icon, which the screen hides for a shop with no phone
     * number) and can be tapped (it had no size).
     */
    @Test
    public void shopDetailNamesTheShopOnceAndCalls() throws Exception {
        // the server has no more to say of the shop than the list gave
        HttpServer server = LocalServer.notFound();
        try {
            LocalServer.use(server);
            signIn();
            Place place = new Place();
            place.setServerId(1);
            place.setTitle("Shop A");
            place.setAuthentication(true);
            place.setBikePlacePhoneNum("057100000000");
            BikePlaceDetailActivity detail = PtrScreen.open(BikePlaceDetailActivity.class,
                    new Intent(App.getContext(), BikePlaceDetailActivity.class).putExtra("place", (Parcelable) place));
            View call = detail.findViewById(R.id.callBoss);
            PtrScreen.runUntil("the detail shows no call button", () -> call.isShown() && call.getWidth() > 0);
            assertEquals(detail.getString(R.string.call_boss), ((TextView) call).getText().toString());
            assertTrue(detail.findViewById(R.id.carTitle).isShown());
            assertFalse(detail.findViewById(R.id.notAuthenCarTitle).isShown());
            call.performClick();
            assertEquals(Intent.ACTION_DIAL, shadowOf(detail).getNextStartedActivity().getAction());
        } finally {
            server.stop(0);
        }
    }

    /**
     * A shop's comment form, opened as the shop detail's comment button opens it: its add-photo control says what it
     * does (a bare icon, which the form hides once it holds its photos) and a tap asks where the photo comes from; a
     * photo taken shows, and its tap offers Delete, which takes it away.
     */
    @Test
    public void shopCommentAddsPhotosByItsWord() {
        signIn();
        // photos are kept on the phone's storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AddBikePlaceCommentActivity comment = Robolectric.buildActivity(AddBikePlaceCommentActivity.class,
                new Intent(App.getContext(), AddBikePlaceCommentActivity.class).putExtra("bikePlaceId", 1)).setup().get();
        View add = comment.findViewById(R.id.photoAddBtn);
        assertTrue(add.isShown() && add.getWidth() > 0);
        assertEquals(comment.getString(R.string.dialog_choose_image), ((TextView) add).getText().toString());
        add.performClick();
        android.app.Dialog choose = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(choose != null && choose.isShowing());
        shadowOf(((androidx.appcompat.app.AlertDialog) choose).getListView()).performItemClick(0);
        shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        android.view.ViewGroup photos = comment.findViewById(R.id.photoCotent);
        photos.getChildAt(0).performClick();
        ListView delete = (ListView) shadowOf(comment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(1, delete.getAdapter().getCount());
        assertEquals(comment.getString(R.string.delete), delete.getAdapter().getItem(0).toString());
        shadowOf(delete).performItemClick(0);
        assertEquals(0, photos.getChildCount());
    }

    /**
     * Nearby shops where the decimal mark is a comma (German): each distance, cut to two decimals and read back as a
     * number, was written "1,43" and could not be read, so the list crashed as it loaded.
     */
    @Test
    public void nearbyShopsLoadWhereTheDecimalMarkIsAComma() throws Exception {
        java.util.Locale locale = java.util.Locale.getDefault();
        HttpServer server = shopServer(new AtomicInteger());
        try {
            java.util.Locale.setDefault(java.util.Locale.GERMANY);
            LocalServer.use(server);
            signIn();
            NewBikePlaceListActivity shops = PtrScreen.open(NewBikePlaceListActivity.class,
                    new Intent(App.getContext(), NewBikePlaceListActivity.class));
            assertRowsShow(shops, 2);
        } finally {
            java.util.Locale.setDefault(locale);
            server.stop(0);
        }
    }

    /**
     * A pull on the nearby list after a full page (20 shops) starts its paging again: scrolled to the end, the list
     * then asks the second page (it asked the third, as the pull had not reset its page count).
     */
    @Test
    public void aPullStartsTheNearbyPagingAgain() throws Exception {
        java.util.List<String> pages = new java.util.concurrent.CopyOnWriteArrayList<>();
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            rows.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"title\":\"Shop ").append(i)
                    .append("\",\"latitude\":30.26,\"longitude\":120.17,\"checked\":\"0\"}");
        }
        byte[] fullPage = ("{\"have_service_point\":\"true\",\"data\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8);
        byte[] lastPage = "{\"have_service_point\":\"true\",\"data\":[]}".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/v4/service_point", exchange -> {
            java.util.regex.Matcher page = java.util.regex.Pattern.compile("(?:^|&)page=(\\d+)")
                    .matcher(String.valueOf(exchange.getRequestURI().getQuery()));
            String asked = page.find() ? page.group(1) : "";
            pages.add(asked);
            byte[] body = "0".equals(asked) ? fullPage : lastPage;
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            signIn();
            NewBikePlaceListActivity shops = PtrScreen.open(NewBikePlaceListActivity.class,
                    new Intent(App.getContext(), NewBikePlaceListActivity.class));
            PtrFrameLayout frame = shops.findViewById(R.id.refreshView);
            RecyclerView list = shops.findViewById(R.id.listView);
            PtrScreen.runUntil("the nearby list shows no full page",
                    () -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 0 && !frame.isRefreshing() && list.getTop() == 0);
            int before = pages.size();
            PtrScreen.pull(shops, list);
            PtrScreen.runUntil("the pull asked no shops", () -> pages.size() > before && !frame.isRefreshing());
            assertEquals("0", pages.get(before));
            list.scrollToPosition(19);
            PtrScreen.runUntil("the list's end asked no more shops", () -> pages.size() > before + 1);
            assertEquals("1", pages.get(before + 1));
        } finally {
            server.stop(0);
        }
    }

    /**
     * A shop's edit form (a shop not yet authenticated): an edit the server turns down (res 0) keeps the form open
     * with Submit ready to be tapped again; the form closed as if the edit were saved, and a failed submit left
     * Submit dead.
     */
    @Test
    public void aTurnedDownEditKeepsTheFormToTryAgain() throws Exception {
        byte[] body = "{\"res\":0}".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/v4/service_point", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            signIn();
            Place place = new Place();
            place.setServerId(1);
            place.setTitle("Shop A");
            place.setLocation("Hangzhou");
            place.setLatitude(30.26);
            place.setLongitude(120.17);
            BikePlaceNoAuthenticationEditActivity edit = Robolectric.buildActivity(BikePlaceNoAuthenticationEditActivity.class,
                    new Intent(App.getContext(), BikePlaceNoAuthenticationEditActivity.class).putExtra("place", (Parcelable) place))
                    .setup().get();
            View submit = edit.findViewById(R.id.submitEdit);
            submit.performClick();
            assertFalse(submit.isEnabled());
            PtrScreen.runUntil("the turned-down edit left Submit dead", submit::isEnabled);
            assertFalse(edit.isFinishing());
        } finally {
            server.stop(0);
        }
    }

    /**
     * A shop's comments, as the shop detail shows them: a short page from the server (15) and 5 of the rider's
     * comments still queued to send fill 20 rows, yet the server has no more, so the list's end asks for none (it
     * asked again, and the queued comments came twice).
     */
    @Test
    public void shopCommentsAskNoMoreAfterAShortServerPage() throws Exception {
        AtomicInteger commentRequests = new AtomicInteger();
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= 15; i++) {
            rows.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"content\":\"Comment ").append(i)
                    .append("\",\"create_time\":1700000000000}");
        }
        byte[] comments = ("{\"data\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/v4/service_point", exchange -> {
            if (!String.valueOf(exchange.getRequestURI().getQuery()).contains("action=2")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            commentRequests.incrementAndGet();
            exchange.sendResponseHeaders(200, comments.length);
            exchange.getResponseBody().write(comments);
            exchange.close();
        });
        server.start();
        try {
            LocalServer.use(server);
            signIn();
            for (int i = 1; i <= 5; i++) {
                im.xingzhe.model.database.PostQueue queued = new im.xingzhe.model.database.PostQueue();
                queued.setType(64);
                queued.setSubId(1);
                queued.setState(im.xingzhe.model.database.PostQueue.STATE_NONE);
                queued.setCreateTime(i);
                queued.setContent("{\"content\":\"Queued " + i + "\"}");
                queued.save();
            }
            Place place = new Place();
            place.setServerId(1);
            place.setTitle("Shop A");
            BikePlaceDetailActivity detail = PtrScreen.open(BikePlaceDetailActivity.class,
                    new Intent(App.getContext(), BikePlaceDetailActivity.class).putExtra("place", (Parcelable) place));
            ListView list = detail.findViewById(R.id.listView);
            // the header and 20 comments
            PtrScreen.runUntil("the detail shows no 20 comments", () -> list.getAdapter().getCount() == 21);
            list.setSelection(20);
            PtrScreen.runUntil("the detail shows not its last comment", () -> list.getLastVisiblePosition() == 20);
            int[] steps = {0};
            PtrScreen.runUntil("the list's end waited", () -> ++steps[0] > 50);
            assertEquals(1, commentRequests.get());
            assertEquals(21, list.getAdapter().getCount());
        } finally {
            server.stop(0);
        }
    }

    /** A server on this machine answering two shops, nearby or searched. */
    private static HttpServer shopServer(AtomicInteger requests) throws java.io.IOException {
        byte[] body = ("{\"have_service_point\":\"true\",\"data\":["
                + "{\"id\":1,\"title\":\"Shop A\",\"latitude\":30.26,\"longitude\":120.17,\"checked\":\"1\",\"service_items\":[],\"coupons\":[]},"
                + "{\"id\":2,\"title\":\"Shop B\",\"latitude\":30.27,\"longitude\":120.18,\"checked\":\"0\"}]}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/api/v4/service_point", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Waits until the screen's list, in its pull-to-refresh frame, shows that many rows and the frame is at rest. */
    private static RecyclerView assertRowsShow(Activity activity, int rows) throws InterruptedException {
        PtrFrameLayout frame = activity.findViewById(R.id.refreshView);
        RecyclerView list = activity.findViewById(R.id.listView);
        assertSame(list, frame.getContentView());
        PtrScreen.runUntil(activity.getClass().getSimpleName() + " shows no " + rows + " rows",
                () -> list.getChildCount() == rows && list.getChildAt(rows - 1).isShown() && !frame.isRefreshing() && list.getTop() == 0);
        return list;
    }

    /**
     * A shop its rider created, opened as the create form opens it with the server's answer: its edit control says
     * Edit (a bare icon the screen shows only to the shop's creator) and a tap opens the edit form.
     */
    @Test
    public void createdShopOffersItsCreatorEdit() throws Exception {
        signIn();
        im.xingzhe.model.database.BiciCookie session = new im.xingzhe.model.database.BiciCookie();
        session.setName("sessionid");
        session.setValue("s1");
        session.save();
        AppPreferences.getInstance().setSignoutFlag(true);
        Place place = new Place(new org.json.JSONObject("{\"id\":1,\"title\":\"Shop A\",\"checked\":\"0\",\"latitude\":30.25,"
                + "\"longitude\":120.16,\"user\":{\"id\":7,\"name\":\"rider\"}}"));
        Activity detail = Robolectric.buildActivity(im.xingzhe.activity.more.PlaceDetailActivity.class,
                new Intent(App.getContext(), im.xingzhe.activity.more.PlaceDetailActivity.class).putExtra("place", (Parcelable) place))
                .setup().get();
        TextView edit = detail.findViewById(R.id.nextBtn);
        assertEquals(detail.getString(R.string.edit), edit.getText().toString());
        assertTrue(edit.isShown() && edit.getWidth() > 0);
        edit.performClick();
        assertEquals(im.xingzhe.activity.more.PlaceEditActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A finger's tap on an unchosen service tag of the edit form's choice list (the touch presses
     * the tag before its click runs) chooses it, and a second tap takes it back.
     */
    @Test
    public void aTappedServiceTagIsChosenThenUnchosen() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        im.xingzhe.activity.bike.bean.PlaceService service = new im.xingzhe.activity.bike.bean.PlaceService();
        service.setCarServiceFlag("Repair");
        service.setIsChoose("0");
        im.xingzhe.activity.bike.adapter.BikePlaceEditServiceChooseAdapter adapter =
                new im.xingzhe.activity.bike.adapter.BikePlaceEditServiceChooseAdapter(host, java.util.Collections.singletonList(service));
        java.util.List<String> states = new java.util.ArrayList<>();
        adapter.setServiceClickListener((position, state) -> states.add(state));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        TextView tag = list.findViewById(R.id.tv_carServiceFlag);
        for (int tap = 0; tap < 2; tap++) {
            long now = android.os.SystemClock.uptimeMillis();
            tag.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
            tag.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(java.util.Arrays.asList("1", "0"), states);
    }

    private static void signIn() {
        User user = new User();
        user.setUid(7);
        user.setName("rider");
        user.save();
        AppPreferences.getInstance().setUserId(7);
        App.getContext().setSigninUser(user);
        SharedManager.getInstance().setCurLocationInfoWithMP(30.25, 120.16, "Hangzhou");
    }
}
