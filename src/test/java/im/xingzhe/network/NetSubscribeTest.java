/*
 * Checks NetSubscribe as an Observable source over an OkHttp call. A 2xx response emits its body
 * text and keeps the response. Any other status fails with an ApiException holding the HTTP
 * status, the body's error_code and its error_message. When the body is not that JSON, the raw
 * body becomes the message and the code is 0. An interceptor answers each call in-process, so no
 * network is used.
 */
package im.xingzhe.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

/** A server call run through NetSubscribe: the body text on 2xx, the server's error otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetSubscribeTest {

    private static Call call(final int code, final String body) {
        // The interceptor builds the response itself and never calls chain.proceed, so the given
        // code and body come back without a connection; the URL only has to be well formed.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> new Response.Builder()
                .request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build()).build();
        return client.newCall(new Request.Builder().url("http://localhost/route.json").build());
    }

    @Test
    public void successEmitsBodyAndKeepsResponse() {
        NetSubscribe<String> subscribe = new NetSubscribe<>(call(200, "{\"data\":1}"));
        assertEquals("{\"data\":1}", Observable.create(subscribe).toBlocking().single());
        // The response is read after the blocking single() has finished, so it is kept beyond the
        // emission.
        assertTrue(subscribe.getResponse().request().url().toString().endsWith(".json"));
    }

    @Test
    public void errorStatusCarriesServerCodeAndMessage() {
        try {
            Observable.create(new NetSubscribe(call(400, "{\"error_code\":9006,\"error_message\":\"bad\"}")))
                    .toBlocking().single();
            // AssertionError is an Error, not a RuntimeException, so it escapes the catch below
            // and fails the test if no failure was emitted.
            throw new AssertionError("no error");
        } catch (RuntimeException e) {
            // The test reads the ApiException as the cause of the RuntimeException thrown by the
            // blocking call.
            NetSubscribe.ApiException api = (NetSubscribe.ApiException) e.getCause();
            assertEquals(400, api.getCode());
            assertEquals(9006, api.getBodyCode());
            assertEquals("bad", api.getMessage());
        }
    }

    @Test
    public void plainErrorBodyIsTheMessage() {
        try {
            Observable.create(new NetSubscribe(call(500, "down"))).toBlocking().single();
            throw new AssertionError("no error");
        } catch (RuntimeException e) {
            NetSubscribe.ApiException api = (NetSubscribe.ApiException) e.getCause();
            // A body that is not the error JSON leaves the body code at 0 and becomes the message
            // itself.
            assertEquals(0, api.getBodyCode());
            assertEquals("down", api.getMessage());
        }
    }
}
