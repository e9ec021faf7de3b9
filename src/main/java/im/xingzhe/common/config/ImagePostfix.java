/*
 * Holds string constants used in image addresses: CDN entries in general and WebP groups, a base
 * URL for static web files, and UpYun entries named for screens such as avatars, medals, clubs and
 * banners. Most UpYun values begin with '!' followed by a version name, the form UpYun uses to
 * pick a processed version of an image.
 */
package im.xingzhe.common.config;


public class ImagePostfix {

    //cdn
    public static final String CDN_IMAGE_TYPE_LUNCH_IMAGE_GENERAL = "";
    /**
     * Fields set from a literal are compile-time constants that javac copies into each class
     * reading them, so editing one requires recompiling those classes.
     */
    public static final String CDN_IMAGE_TYPE_NEW_LIST_GENERAL = "";
    public static final String CDN_IMAGE_TYPE_MEDAL_LIST_GENDERAL = "";
    public static final String CDN_IMAGE_TYPE_MEDAL_BIG_GENERAL = "";
    public static final String CDN_IMAGE_TYPE_ACTIVITY_LIST_GENERAL = "";

    //cdn webp
    public static final String CDN_IMAGE_TYPE_LUNCH_IMAGE_WEBP = "";
    public static final String CDN_IMAGE_TYPE_NEW_LIST_WEBP = "";
    public static final String CDN_IMAGE_TYPE_MEDAL_LIST_WEBP = "";
    public static final String CDN_IMAGE_TYPE_MEDAL_BIG_WEBP = "";
    public static final String CDN_IMAGE_TYPE_ACTIVITY_LIST_WEBP = "";

    //web端
    public static final String WEB_URL = "http://static." + WebHosts.getBasePure() + "/";

    //upyun
    public static final String UPYUN_IMAGE_TYPE_AVATAR = "!avatar";//头像用的
    public static final String UPYUN_IMAGE_TYPE_AVATAR_BIG = "!avatar.L";//头像用的
    public static final String UPYUN_IMAGE_TYPE_MATCH_PARENT_2X = "!w.2x";//普通的图片，用于占满屏幕用的
    public static final String UPYUN_IMAGE_TYPE_MATCH_PARENT_3X = "!w.3x";//普通的图片，用于占满屏幕用的
    public static final String UPYUN_IMAGE_TYPE_LUNCH_IMAGE = "!notice";
    public static final String UPYUN_IMAGE_TYPE_ARTICLE_PUSH = "!infoCover";
    public static final String UPYUN_IMAGE_TYPE_DORRORIX_COLL = "!dorrorixThumb";
    public static final String UPYUN_IMAGE_TYPE_MEDAL_LIST = "!medalSmall";
    public static final String UPYUN_IMAGE_TYPE_MEDAL_BIG = "!medal.L";
    public static final String UPYUN_IMAGE_TYPE_HISTORY_LIST = "!workoutThumb";
    public static final String UPYUN_IMAGE_TYPE_TOPIC_DETAIL = "!bangAvatar";
    public static final String UPYUN_IMAGE_TYPE_MEDAL_SMALL = "!medal.S";
    public static final String UPYUN_IMAGE_TYPE_DISCOVERY_BANNER = "!discoverBanner";
    public static final String UPYUN_IMAGE_TYPE_CLUB_BIG = "!club.big";
    public static final String UPYUN_IMAGE_TYPE_CLUB_NEWS_SEMGENT = "";
    public static final String UPYUN_IMAGE_TYPE_CLUB_ICON = "!club.sm";


}
