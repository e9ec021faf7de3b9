package im.xingzhe.common.config;

/**
 * Prefixes of uploaded images: a remote path appended to them gives the image's address on the
 * image host (Constants.UPYUN_HOST).
 */
public class AppConfig {

    public static final String IMAGE_BASE_URL = Constants.UPYUN_HOST;
    public static final String IMAGE_URL_PREFIX = Constants.UPYUN_HOST;
}
