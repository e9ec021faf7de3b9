/*
 * Hashes a string's bytes, in the platform default charset, with SHA-256 and returns the 32-byte
 * digest as unwrapped Base64 of 44 characters, or null if hashing fails, including when msg is
 * null.
 */
package im.xingzhe.util.encrypt;

import android.util.Base64;

import im.xingzhe.util.Log;

import java.security.MessageDigest;

public class EnDecodeUtil {

    public static String SHA256Encode(String msg) {
        String result = null;

        try {
            MessageDigest encryptor = MessageDigest.getInstance("SHA-256");
            encryptor.update(msg.getBytes());
            byte[] encrypted = encryptor.digest();
            result = Base64.encodeToString(encrypted, Base64.NO_WRAP);
            Log.d("EnDecodeUtil", "shaEncode : " + msg + " = " + result);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
