/*
 * Loads RSA keys from DER-encoded streams and encrypts strings with RSA and PKCS#1 v1.5 padding.
 * getPrivateKey parses the whole stream as PKCS#8 and getPublicKey as X.509, and each closes the
 * stream after reading it. The one-argument encode reads the public.der asset on each call,
 * encrypts with that key and returns Base64, or null on any failure.
 */
package im.xingzhe.util;

import android.util.Base64;

import im.xingzhe.App;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSAUtil.java :
 * RSA加密工具库
 */
public class RSAUtil {

    /**
     * 由输入流阅读私钥
     * @param inputStream   RSA私钥的der证书
     * @return  所获得的{@link PrivateKey}
     */
    public static PrivateKey getPrivateKey(InputStream inputStream) throws Exception{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int readSize = -1;
        // Reads the stream in 1024-byte chunks until end of stream, collecting every byte before
        // parsing.
        while ((readSize = inputStream.read(buffer)) != -1){
            baos.write(buffer, 0, readSize);
        }

        byte[] encodeKey = baos.toByteArray();

        baos.close();
        inputStream.close();

        // The bytes must be an unencrypted PKCS#8 private key, otherwise generatePrivate throws.
        PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(encodeKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePrivate(encodedKeySpec);
    }

    /**
     * 由输入流主动阅读公钥
     * @param inputStream   RSA公钥的der证书
     * @return  所获得的{@link PublicKey}
     */
    public static PublicKey getPublicKey(InputStream inputStream) throws Exception{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] buffer = new byte[1024];
        int readSize = -1;
        while ((readSize = inputStream.read(buffer)) != -1){
            baos.write(buffer, 0, readSize);
        }

        byte[] encodeKey = baos.toByteArray();

        baos.close();
        inputStream.close();

        // The bytes must be an X.509 SubjectPublicKeyInfo structure, otherwise generatePublic
        // throws.
        X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(encodeKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");


        return keyFactory.generatePublic(encodedKeySpec);
    }

    /**
     * RSA加密
     * @param content   待加密内容
     * @param publicKey 公钥
     * @return              返回byte数组
     */
    public static byte[] encode(String content, PublicKey publicKey) throws Exception{
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // PKCS#1 v1.5 padding limits input to the key size in bytes minus 11, for example 245
        // bytes with a 2048-bit key; longer content throws. The string is encoded with the
        // platform default charset.
        byte[] encodeContent = cipher.doFinal(content.getBytes());

        return encodeContent;

    }


    /** RSA加密
     * @param password   待加密内容
     * @return  字符串, 失败则为null
     */
    public static String encode(String password) {
        try {
            InputStream inputStream = App.getContext().getResources().getAssets().open("public.der");
            PublicKey key = getPublicKey(inputStream);
            byte[] result = encode(password, key);
            // NO_WRAP keeps the result on one line with no line breaks.
            String resultStr =  Base64.encodeToString(result, Base64.NO_WRAP);
            Log.d("RSA encode done");
            return resultStr;
        }  catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
