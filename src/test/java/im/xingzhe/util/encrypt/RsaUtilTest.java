/*
 * Points the app's shared HTTP client and domain at a local address, builds the SMS code request
 * and reads its JSON body's message field. It then decrypts that field with RSA PKCS#1 using the
 * private key from assets and checks the plain parameters. The static client and domain are saved
 * when the test object is built and restored afterwards.
 */
package im.xingzhe.util.encrypt;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.crypto.Cipher;

import im.xingzhe.App;
import im.xingzhe.network.BiciHttpClient;
import okhttp3.OkHttpClient;
import okio.Buffer;

/**
 * The SMS code request (AuthModel's requestAuthcode) sends its parameters encrypted with the
 * assets' public.der inside "message"; the pair's private.der decrypts them back.
 */
@RunWith(RobolectricTestRunner.class)
public class RsaUtilTest {

    private final OkHttpClient appClient = BiciHttpClient.client;
    private final String appDomain = BiciHttpClient.DOMAIN;

    @After
    public void restore() {
        BiciHttpClient.client = appClient;
        BiciHttpClient.DOMAIN = appDomain;
    }

    @Test
    public void smsCodeRequestDecryptsWithThePair() throws Exception {
        BiciHttpClient.DOMAIN = "http://localhost/api/";
        BiciHttpClient.client = new OkHttpClient();
        Buffer body = new Buffer();
        // The built request's body is written into an okio Buffer so its JSON text can be read.
        BiciHttpClient.requestAuthcode("13800000000", 2, 0, 0).request().body().writeTo(body);
        String message = new JSONObject(body.readUtf8()).getString("message");

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, RSAUtil.getPrivateKey(App.getContext().getAssets().open("private.der")));
        // message is Base64 without line breaks. Once decrypted, its UTF-8 bytes are a JSON object
        // holding the original parameters.
        JSONObject params = new JSONObject(new String(cipher.doFinal(Base64.decode(message, Base64.NO_WRAP)), "UTF-8"));
        assertEquals("13800000000", params.getString("mobile"));
        assertEquals("xingzhe_app_bind", params.getString("biz_type"));
    }
}
