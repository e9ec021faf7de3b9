/*
 * Shared iGPSport values. They cover server URLs for web login and FIT upload, lowercase
 * device-name prefixes, the app id, and a log tag. Error codes fall in two bands: -1000x for login
 * and credentials, -2000x for file upload.
 */
package im.xingzhe.igps;

//igs,igs20p,igs60,igs50,igs216
public class IgpsConstants {

    private static final String BASE_HOST = "https://my.igpsport.com";

    /**
     * Loaded by IgpsAuthActivity on start and on each pull-to-refresh.
     */
    public static final String AUTH_URL = BASE_HOST + "/webapi/WebLoginAuth?appid=YOUR_APP_ID";

    public static final String DEVICE_IGPS = "igs";
    /**
     * "igs20p" also starts with "igs20", so any prefix match must test the longer value first.
     */
    public static final String DEVICE_20P = "igs20p";
    public static final String DEVICE_20 = "igs20";
    public static final String DEVICE_60 = "igs60";
    public static final String DEVICE_50 = "igs50";
    public static final String DEVICE_216 = "igs216";

    public static final String APPID = "YOUR_APP_ID";


    /**
     * Built on the same BASE_HOST as the login page.
     */
    public static final String API_UPLOAD_FIT = BASE_HOST + "/Partner/UplodFit";

    /**
     * 未登录
     */
    public static final int ERROR_NO_MEMEBER_ID = -10001;

    public static final int ERROR_NO_APPID = -10002;

    public static final int ERROR_NO_TOKEN = -10003;

    public static final int ERROR_INVALID_APPID = -10004;

    /**
     * Token过期
     */
    public static final int ERROR_AUTH_EXPIRED = -10005;

    /**
     * 没有文件
     */
    public static final int ERROR_NO_FILE = -20001;

    /**
     * 文件太大
     */
    public static final int ERROR_FILE_TOO_LARGE = -20002;

    /**
     * 文件格式不支持
     */
    public static final int ERROR_FILE_NOT_SUPPORTED = -20003;


    /**
     * Tag for iGPSport log output.
     */
    public static final String TAG = "igpsTag";


}
