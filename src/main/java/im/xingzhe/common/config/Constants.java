/*
 * Every address is a fixed string joined once from a base and a path. The bases use the production
 * hosts WebHosts.DEFAULT and PURE_DEFAULT, not WebHosts.getBase(), so these values do not follow
 * an environment switch made through setBase.
 */
package im.xingzhe.common.config;

/**
 * Addresses of the app's web pages: help, agreements, shop, pro features, shares and the image
 * host. They stand on the app's default web host (WebHosts.DEFAULT); a value with
 * %d or %s is a template for String.format, and "userId" in URL_XINGZHE_FOLLOWER is replaced by
 * the user's id.
 */
public class Constants {

    /**
     * Base for most pages; it ends in a slash, so each path after it starts without one.
     */
    private static final String WEB = "https://" + WebHosts.DEFAULT + "/";
    /**
     * Base for the static pages, such as the agreements and the new-version page.
     */
    private static final String STATIC = "https://static." + WebHosts.PURE_DEFAULT + "/";

    /** Uploaded images; a remote path is appended. */
    public static final String UPYUN_HOST = "https://img." + WebHosts.PURE_DEFAULT + "/";

    public static final String URL_USER_AGREEMENT = STATIC + "agreement/user.html";
    public static final String URL_PRIVACY_AGREEMENT = STATIC + "agreement/privacy.html";
    public static final String NEW_VERSION = STATIC + "app/new_version.html";
    public static final String HELP_URL = WEB + "help/";
    public static final String DORRORIX_HELP_INFO = WEB + "help/dorrorix/";
    public static final String ROUTE_PLAN_HELP = WEB + "help/route_plan/";
    public static final String ROUTE_PLAN_TYPE_HELP = WEB + "help/route_plan_type/";
    public static final String ROUTE_SLOPE_LEVEL_HELP = WEB + "help/slope_level/";
    public static final String SPORT_GPS_SETTING_HELP_URL = WEB + "help/gps_setting/";
    public static final String TEAM_LOCATION_HELP = WEB + "help/team_location/";
    public static final String HOT_VALUE_HELP = WEB + "help/hot_value/";
    public static final String WORKOUT_EXCEPTION_HELP = WEB + "help/workout_exception/";
    public static final String SEGMENT_RANK_DESC = WEB + "help/segment_rank/";
    public static final String POWER_DOCUMENT_LINK = WEB + "help/power/";
    public static final String BASE_DATA_URL = WEB + "help/base_data/";
    public static final String SUBMIT_SEGMENT = WEB + "segment/submit/";

    public static final String MINE_SHOP_LINK = WEB + "shop/";
    public static final String BUY_XZ_GOODS_LINK = WEB + "shop/goods/";
    /**
     * The part after the hash is a fragment, so anything appended to this value would land inside
     * the fragment.
     */
    public static final String BUY_VIP_LINK = WEB + "pro/buy/#vip";
    public static final String BIKE_PLACE_ADD_COUPON = WEB + "bike_place/add_coupon/";
    public static final String BIKE_PLACE_CHECK_COUPON = WEB + "bike_place/check_coupon/";

    public static final String PRO_DETAIL_POWER = WEB + "pro/detail/power/";
    public static final String PRO_DETAIL_MERGE = WEB + "pro/detail/merge/";
    public static final String PRO_DETAIL_MAP_SKIN = WEB + "pro/detail/map_skin/";
    public static final String PRO_DETAIL_DASH_BOARD = WEB + "pro/detail/dashboard/";
    public static final String PRO_DETAIL_CLIMB = WEB + "pro/detail/climb/";
    public static final String POWER_GO_PRO = WEB + "pro/go/power/";
    public static final String MERGE_GO_PRO = WEB + "pro/go/merge/";
    public static final String SLOPE_GO_PRO = WEB + "pro/go/slope/";
    public static final String MAP_GO_PRO = WEB + "pro/go/map/";
    public static final String DASHBOARD_GO_PRO = WEB + "pro/go/dashboard/";
    public static final String THRID_GO_PRO = WEB + "pro/go/third/";

    public static final String WORKOUT_URL = WEB + "xing/";
    public static final String CLUB_SHARE_BITMAP_URL = WEB + "club/share/";
    public static final String CHALLENGE_URL = WEB + "challenge/";
    public static final String XINGZHE_NEWS_URL = WEB + "news/";
    /**
     * A template: String.format(NEWS_COMMENT_LIST_LINK, 42) puts 42 in place of %d and gives the
     * comments page of news item 42. %d needs an integral argument; a String would make format
     * throw IllegalFormatConversionException.
     */
    public static final String NEWS_COMMENT_LIST_LINK = WEB + "news/%d/comments/";
    public static final String XINGZHE_GAME_LIST_URL = WEB + "game/list/";
    public static final String XINGZHE_GAME_DETAIL_URL = WEB + "game/detail/";
    /**
     * Not a format template: the literal userId has to be replaced, for example with
     * String.replace, by the user's id.
     */
    public static final String URL_XINGZHE_FOLLOWER = WEB + "user/userId/follower/";
    /**
     * Ends in the query key, so the chat id is appended directly.
     */
    public static final String URL_USER_CHAT = WEB + "chat/?im_id=";
    public static final String URL_COMPLETE_PROFILE_INFO = WEB + "user/complete_profile/";
    public static final String URL_HEAT_MAP = WEB + "heatmap/";
    public static final String URL_FLOAT_G_AD = WEB + "activity/float/";
    /**
     * Two %d templates, one for a workout and one for a route book, each filled by String.format
     * with a numeric id.
     */
    public static final String URL_RE_AR = WEB + "rear/workout/%d/";
    public static final String URL_ROUTE_BOOK_RE_AR = WEB + "rear/route/%d/";
}
