/*
 * Seeds one stored MapPOI, then answers every request with a POI list that mixes an object with a
 * bare string, and subscribes to loadPoi for the same spot. The test waits up to 10 s for onError
 * while idling the main looper. It then expects a JSONException and only the original POI in the
 * table. Sugar is opened before each test and closed after it, and the client and domain are
 * restored afterwards.
 */
package im.xingzhe.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.orm.SugarContext;
import com.orm.SugarRecord;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import im.xingzhe.App;
import im.xingzhe.lib.kt.model.geo.GeoPoint;
import im.xingzhe.model.database.MapPOI;
import im.xingzhe.network.BiciHttpClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Subscriber;

/**
 * The sport map's POI download (SportMapPresenterImpl.downloadPoi through RouteMapModel.loadPoi): a reply the
 * app can't read fails the load and leaves the stored POIs as they were.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapModelTest {

    /** The app's own client and address, put back after each test: the test answers for the server. */
    private final OkHttpClient appClient = BiciHttpClient.client;
    private final String appDomain = BiciHttpClient.DOMAIN;

    @Before
    public void open() {
        // Each test opens Sugar on its own App, so the POI saved below goes to this test's
        // database.
        SugarContext.init(App.getContext());
    }

    @After
    public void close() {
        BiciHttpClient.client = appClient;
        BiciHttpClient.DOMAIN = appDomain;
        SugarContext.terminate();
    }

    @Test
    public void unreadablePoiReplyKeepsStoredPois() throws InterruptedException {
        // This row's POI id, 7, is what the final checks look for.
        new MapPOI(1, 7, 30.0, 120.0, 0, "{}", 1).save();
        // The host is never contacted, because the interceptor builds the reply without calling
        // proceed.
        BiciHttpClient.DOMAIN = "http://localhost/api/";
        // The list's second element is the string "broken" rather than an object, which makes the
        // reply unreadable as a whole.
        BiciHttpClient.client = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"),
                        "{\"data\":[{\"id\":8,\"checked\":\"1\"},\"broken\"]}"))
                .build()).build();

        // An AtomicReference is used because onError may run on a different thread from the
        // polling loop.
        final AtomicReference<Throwable> error = new AtomicReference<>();
        // onNext and onCompleted do nothing; the test looks only at the error.
        new RouteMapModel(null).loadPoi(GeoPoint.fromEarth(30.0, 120.0)).subscribe(new Subscriber<List<MapPOI>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                error.set(e);
            }

            @Override
            public void onNext(List<MapPOI> pois) {
            }
        });
        // The reply is read on the io scheduler and delivered on the main thread.
        for (long end = System.currentTimeMillis() + 10_000; error.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // The assertion message shows the actual error, or null if the wait timed out.
        assertTrue(String.valueOf(error.get()), error.get() instanceof JSONException);
        List<MapPOI> stored = SugarRecord.listAll(MapPOI.class);
        // Exactly one row, still with id 7: nothing from the failed reply, such as id 8, was
        // stored, and the old row was not removed.
        assertEquals(1, stored.size());
        assertEquals(7, stored.get(0).getPoiID());
    }
}
