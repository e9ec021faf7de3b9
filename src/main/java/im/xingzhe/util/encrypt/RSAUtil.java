/*
 * Encrypts a string with an RSA public key read from the bundled asset public.der and returns the
 * ciphertext as unwrapped Base64, or null on any failure. encode(String) opens the asset.
 * encodeString parses it as an X.509-encoded public key, runs PKCS#1 v1.5 encryption and
 * Base64-encodes the result. getPrivateKey does the matching parsing for a PKCS#8 private key read
 * from a caller's stream.
 */
package im.xingzhe.util.encrypt;

import android.util.Base64;

import im.xingzhe.App;
import im.xingzhe.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    /**
     * Reads the whole stream in 1024-byte chunks, closes it, and parses the collected bytes as a
     * PKCS#8 DER key; on success the caller's stream has been consumed and closed.
     */
    public static PrivateKey getPrivateKey(InputStream priKeyFile) throws Exception {
        ByteArrayOutputStream priKeyOutStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        while ((bytesRead = priKeyFile.read(buffer)) != -1) {
            priKeyOutStream.write(buffer, 0, bytesRead);
        }
        byte[] priKeyBytes = priKeyOutStream.toByteArray();
        priKeyOutStream.close();
        priKeyFile.close();

        PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(priKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey priKey = keyFactory.generatePrivate(priPKCS8);
        return priKey;
    }

    private static PublicKey getPublicKey(InputStream pubKeyFile) throws Exception {
        //从DER文件中读取公钥
        ByteArrayOutputStream pubKeyOutStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        while ((bytesRead = pubKeyFile.read(buffer)) != -1) {
            pubKeyOutStream.write(buffer, 0, bytesRead);
        }
        byte[] pubKeyBytes = pubKeyOutStream.toByteArray();
        pubKeyOutStream.close();
        pubKeyFile.close();
        // The asset must contain a DER-encoded X.509 public key; other content makes
        // generatePublic throw, and encodeString returns null.
        X509EncodedKeySpec pubX509 = new X509EncodedKeySpec(pubKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pubKey = keyFactory.generatePublic(pubX509);

        return pubKey;
    }

    private static byte[] encode(String data, PublicKey pubKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, pubKey);
        // getBytes uses the platform default charset; PKCS#1 v1.5 padding caps input at the key
        // length minus 11 bytes, such as 245 bytes for a 2048-bit key, and longer input makes
        // doFinal throw.
        byte[] cipherData = cipher.doFinal(data.getBytes());
        return cipherData;
    }

    public static String encode(String data) {
        try {
            // The asset stream is closed inside getPublicKey once the key bytes have been read.
            InputStream is = App.getContext().getResources().getAssets().open("public.der");
            return encodeString(data, is);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String encodeString(String data, InputStream pubFile) {
        try {
            byte[] bytes = encode(data, getPublicKey(pubFile));
            // NO_WRAP keeps the output on one line; with a 2048-bit key the 256 ciphertext bytes
            // become 344 Base64 characters.
            String result = Base64.encodeToString(bytes, Base64.NO_WRAP);
            Log.d("hh", "RSA encode resut = " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
