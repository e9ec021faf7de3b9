/*
 * Tests the insurance form opened with a purchase id, a key code and a rule URL, always for a
 * signed-in rider with uid 7. The first test answers every request with Not Found and checks that
 * the empty name and ID card fields show hints and fill their parent's width. The second saves a
 * UserCard for the rider, lets a local server answer the token request and capture the exchange
 * request's body, and requires the card's gender in it. The server field is stopped after each
 * test.
 */
package im.xingzhe.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.orm.SugarContext;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.UserCard;
import start.LocalServer;
import start.ShadowProcessUtil;

/**
 * The insurance form, opened as the coupon list opens it for a purchased insurance coupon, for a rider
 * with no saved card: the fields left for the rider (name, ID card number) can be seen and typed in; for a rider
 * with a saved card, the submission carries the card's gender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowProcessUtil.class)
public class InsuranceFormActivityTest {

    /**
     * Set by each test and stopped in close.
     */
    private HttpServer server;

    @After
    public void close() {
        SugarContext.terminate();
        server.stop(0);
    }

    @Test
    public void fieldsLeftForTheRiderShowWhatTheyAskFor() throws Exception {
        server = LocalServer.notFound();
        LocalServer.use(server);
        User rider = new User();
        rider.setUid(7);
        App.getContext().setSigninUser(rider);
        Intent intent = new Intent(App.getContext(), InsuranceFormActivity.class).putExtra("purchaseId", 3L)
                .putExtra("keycode", "K1").putExtra("webUrl", "http://localhost/rule");
        InsuranceFormActivity form = Robolectric.buildActivity(InsuranceFormActivity.class, intent).setup().get();

        for (int id : new int[]{R.id.nameView, R.id.cardView}) {
            EditText field = form.findViewById(id);
            // The fields start empty, so only the hint tells the rider what to type.
            assertTrue(field.isShown() && field.getText().length() == 0 && field.getHint().length() > 0);
            // Equal widths mean each field spans its parent row.
            assertEquals(((View) field.getParent()).getWidth(), field.getWidth());
        }
    }

    @Test
    public void savedCardSubmitsItsGender() throws Exception {
        // Completed by the server thread with the body of the exchange request; the test thread
        // waits on it.
        CompletableFuture<String> exchange = new CompletableFuture<>();
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", http -> {
            String path = http.getRequestURI().getPath();
            String body = read(http.getRequestBody());
            String answer = "{}";
            // The token request gets a token; every other path gets an empty JSON object, and the
            // exchange request's body is captured first.
            if (path.contains("access_token")) {
                answer = "{\"access_token\":\"T1\"}";
            } else if (path.contains("exchange_insurance")) {
                exchange.complete(body);
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            http.sendResponseHeaders(200, bytes.length);
            http.getResponseBody().write(bytes);
            http.close();
        });
        server.start();
        LocalServer.use(server);
        User rider = new User();
        rider.setUid(7);
        App.getContext().setSigninUser(rider);
        UserCard card = new UserCard();
        card.setUserId(7);
        card.setName("Rider");
        card.setCardNo("11010519491231002X");
        // The gender the submission must carry.
        card.setGender(2);
        card.setPhone("13800138000");
        card.setEmail("rider@example.com");
        card.save();
        Intent intent = new Intent(App.getContext(), InsuranceFormActivity.class).putExtra("purchaseId", 3L)
                .putExtra("keycode", "K1").putExtra("webUrl", "http://localhost/rule");
        InsuranceFormActivity form = Robolectric.buildActivity(InsuranceFormActivity.class, intent).setup().get();

        form.findViewById(R.id.submitBtn).performClick();
        // Fails with a timeout if no exchange request arrives within 10 s.
        String body = exchange.get(10, TimeUnit.SECONDS);
        // Spaces are removed, so both "sextype": 2 and "sextype":2 match.
        assertTrue(body, body.replace(" ", "").contains("\"sextype\":2"));
        // The answer is handled on the client's thread: the test ends after it, not during the next one.
        for (int i = 0; i < 200 && !form.isFinishing(); i++) {
            // Waits up to 200 rounds of 25 ms, 5 s in all, for the form to finish.
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies the body in chunks until read reports the end of the stream, then decodes it as
        // UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
