package im.xingzhe.mvp.presetner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import app.contract.AuthCodeView;
import im.xingzhe.network.BiciHttpClient;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The phone binding screen's request for an SMS code (PhoneBindActivity's AuthCodePresenter): the view hears
 * true only when the server answers result 0; a refusal and a failed request both end in false.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthCodePresenterTest {

    private final List<String> paths = new ArrayList<>();
    private final List<String> results = new ArrayList<>();

    private String requestCode(int httpCode, String body) {
        BiciHttpClient.DOMAIN = "http://localhost/api/";
        BiciHttpClient.client = new OkHttpClient.Builder().addInterceptor(chain -> {
            paths.add(chain.request().url().encodedPath());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(httpCode)
                    .message("-").body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
        }).build();
        AuthCodeView view = (AuthCodeView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AuthCodeView.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onGetAuthCodeResult")) {
                        results.add(args[0] + "," + args[1]);
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        results.clear();
        new AuthCodePresenter(view).getAuthCode("13800000000", 2, 2);
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return results.toString();
    }

    @Test
    public void codeIsSentOnlyWhenServerAnswersResultZero() {
        assertEquals("[true,2]", requestCode(200, "{\"result\":0}"));
        assertTrue(paths.get(0), paths.get(0).endsWith("/mobile/send_sms/"));
        assertEquals("[false,2]", requestCode(200, "{\"result\":1}"));
    }

    @Test
    public void failedRequestEndsInFalse() {
        assertEquals("[false,2]", requestCode(500, "{\"msg\":\"busy\"}"));
    }
}
