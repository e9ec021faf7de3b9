/*
 * Holds the constants for the igpsport web service: an app id, login-auth and FIT-upload URLs
 * built from one host, the numeric error codes the service returns, and device identifier strings.
 */
package im.xingzhe.igps;

/**
 * Igps
 */

public class Igps {

    public static final String TAG = "igpsTag";
    public static final String APPID = "YOUR_APP_ID";
    private static final String HOST = "http://my.igpsport.com";
    /**
     * The app id is appended straight into the query string with no encoding.
     */
    public static final String AUTH_URL = HOST + "/webapi/WebLoginAuth?appid=" + APPID;
    public static final String API_UPLOAD_FIT =  HOST + "/Partner/UplodFit";

    /**
     * Codes from -10001 to -10005 concern authentication parameters, and codes from -20001 to
     * -20003 concern the uploaded file.
     */
    public static final int ERROR_NO_MEMEBER_ID = -10001;//无传 MemberID 值，或格式错误
    public static final int ERROR_NO_APPID = -10002;//无传 APPID 值，或格式错误
    public static final int ERROR_NO_TOKEN = -10003;//无传 Token 值，或格式错误
    public static final int ERROR_INVALID_APPID = -10004;//无效的 APPID 值
    public static final int ERROR_AUTH_EXPIRED = -10005;//授权过期，请重新获取授权

    public static final int ERROR_NO_FILE = -20001;//无上传文件
    public static final int ERROR_FILE_TOO_LARGE = -20002;//文件太大
    public static final int ERROR_FILE_NOT_SUPPORTED = -20003;//不支持的文件类型

    public static final String DEVICE_50 = "igs50";
    public static final String DEVICE_60 = "igs60";
    public static final String DEVICE_216= "igs216";
    public static final String DEVICE_20 = "igs20";
    public static final String DEVICE_20P = "igs20p";
    public static final String DEVICE_IGPS = "igs";

}
