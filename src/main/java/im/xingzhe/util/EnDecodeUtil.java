/*
 * Hashes a string with SHA-256 and returns the digest as single-line Base64, or null if hashing
 * throws.
 */
package im.xingzhe.util;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * EnDecodeUtil.java :
 * 加密工具类
 */
public class EnDecodeUtil {

    /**
     * SHA-256加密
     * @param str 待加密字符串
     * @return  加密后的字符串
     */
    public static String SHA256Encode(final String str){
        String value = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(str.getBytes());
            // A 32-byte digest always encodes to 44 characters with no line breaks.
            value = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
            Log.d("EnDecodeUtil","shaEncode done");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

}
