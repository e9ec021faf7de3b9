package im.xingzhe.util.encrypt;

import android.util.Base64;

import im.xingzhe.App;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;

/**
 * RSAUtil under the name the HTTP client uses, with the signature of upload parameters: SHA-256
 * with RSA over the sorted parameter text, by the private key in the assets ("private.der"),
 * Base64 without line breaks; null when there is no key.
 */
public class RsaUtil extends RSAUtil {

    public static String generatePrivateSign(String content) {
        try (InputStream key = App.getContext().getAssets().open("private.der")) {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(getPrivateKey(key));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }
}
