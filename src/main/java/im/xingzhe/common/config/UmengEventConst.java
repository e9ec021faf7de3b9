/*
 * Defines the event ID strings sent to Umeng analytics for route and segment screens, ad
 * placements, workout detail and upload actions, settings, map and photo actions. Many IDs are
 * formed by joining one of two private prefixes, 'v20_' or 'v30_', to a suffix, while the route,
 * segment and ad IDs are written out in full. Because each value is a literal or a concatenation
 * of literals, every field is a compile-time constant that javac copies into each class reading
 * it. The class holds no state or methods.
 */
package im.xingzhe.common.config;

public class UmengEventConst {

    //umeng event id

    private static final String PREF = "v20_";
    /**
     * Both prefix fields are private, so other classes cannot build IDs from them, and each
     * prefixed ID has to be declared in this class.
     */
    private static final String PREF_V30 = "v30_";

    /**
     * The string value, not the field name, is the ID Umeng records: TAB_GOODS resolves to
     * 'v20_tab_goods', so renaming a field changes nothing in reports while editing its text
     * produces a different event ID.
     */
    public static final String TAB_GOODS = PREF + "tab_goods";
    public static final String V20_START_AD_CLOSE = PREF + "start_ad_close";
    public static final String V20_START_AD_CLICK = PREF + "start_ad_click";

    /**
     * The route and segment IDs begin with the literal text 'route2.0_' rather than either prefix
     * field; for example, ROUTE_2_ROUTE is 'route2.0_route'.
     */
    public static final String ROUTE_2_LORDEVIO_DETAIL_ELEVATION = "route2.0_detail_elevation";//详情页，点击高程图
    public static final String ROUTE_2_LORDEVIO_DETAIL_RANK = "route2.0_detail_rank";//详情页，点击排名
    public static final String ROUTE_2_LORDEVIO_DETAIL_NAV = "route2.0_detail_nav";//详情页，点击导航
    public static final String ROUTE_2_LORDEVIO_DETAIL_REAR = "route2.0_detail_rear";//详情页，点击后视镜
    public static final String ROUTE_2_LORDEVIO_DETAIL_IMPORT = "route2.0_detail_import";//详情页，点击导入
    public static final String ROUTE_2_LORDEVIO_DETAIL_SHARE_WECHAT = "route2.0_detail_share_wechat";//详情页，点击分享至微信好友
    public static final String ROUTE_2_LORDEVIO_DETAIL_THUMBNAIL = "route2.0_detail_thumbnail";//详情页，放大缩小点位地图
    public static final String ROUTE_2_LORDEVIO_DETAIL_GPX_DOWNLOAD = "route2.0_detail_gpxdownload";//详情页，点击下载
    public static final String ROUTE_2_LORDEVIO_CREATE = "route2.0_create_app";//路程，新建路程
    public static final String ROUTE_2_LORDEVIO_IMPORT_GPX = "route2.0_importgpx";//路程，导入文件
    public static final String ROUTE_2_LORDEVIO_PREVIEW = "route2.0_preview";//收藏标签区域，点击路程详情
    public static final String ROUTE_2_LORDEVIO_DETAIL = "route2.0_detail";//路程详情
    public static final String ROUTE_2_MY_LORDEVIO_SEARCH = "route2.0_search";//路程，搜索页，点击路程item
    public static final String ROUTE_2_MY_LORDEVIO_DOWNLOADED = "route2.0_myroutebook_downloaded";//我的路程，点击已下载item
    public static final String ROUTE_2_MY_LORDEVIO_MINE = "route2.0_myroutebook_mine";//我的路程，点击我的路程item
    public static final String ROUTE_2_MY_LORDEVIO_FAVORITES = "route2.0_myroutebook_favorites";//我的路程，点击我的收藏item
    public static final String ROUTE_2_NEARBY_ALL = "route2.0_nearby_all";//附近路程，点击查看全部
    public static final String ROUTE_2_MY_LORDEVIO = "route2.0_myroutebook";//点击我的路程
    public static final String ROUTE_2_LORDEVIO_COLLECTION_ALL = "route2.0_routecollection_all";//路书合集，点击查看全部
    public static final String ROUTE_2_SEGMENT = "route2.0_segment";//点击查看路段
    public static final String ROUTE_2_SEGMENT_NEARBY_ALL = "route2.0_nearbysegment_all";//附近路段，点击查看全部
    public static final String ROUTE_2_SEGMENT_REPORT_DETAIL = "route2.0_segmentreport_detail";//路段详情，点击路段详情
    public static final String ROUTE_2_MY_SEGMENT_ALL = "route2.0_mysegment_all";//我的路段，点击查看全部
    public static final String ROUTE_2_HOT_SEGMENT_ALL = "route2.0_hotsegment_all";//热门路段，点击查看全部
    public static final String ROUTE_2_ROUTE = "route2.0_route";//路程tab，点击路程icon
    public static final String ROUTE_2_SEARCH_HISTORY = "route2.0_search_history";//搜索框，点击
    /**
     * Ad IDs pair up per placement as ad_show_<placement> and ad_click_<placement>, for example
     * 'ad_show_workout_settlement_banner' and 'ad_click_workout_settlement_banner', and all six
     * placements here have both.
     */
    public static final String AD_SHOW_WORKOUT_SETTLEMENT_BANNER = "ad_show_workout_settlement_banner";//训练结算页banner展示
    public static final String AD_CLICK_WORKOUT_SETTLEMENT_BANNER = "ad_click_workout_settlement_banner";//训练结算页banner点击
    public static final String AD_SHOW_DISCOVER_FEED_BANNER = "ad_show_discover_feed_banner";//发现页feed卡展示
    public static final String AD_CLICK_DISCOVER_FEED_BANNER = "ad_click_discover_feed_banner";//发现页feed卡点击
    public static final String AD_SHOW_DEVICE_BRAND_BANNER = "ad_show_device_brand_banner";//品牌馆banner展示
    public static final String AD_CLICK_DEVICE_BRAND_BANNER = "ad_click_device_brand_banner";//品牌馆banner点击
    public static final String AD_SHOW_ROUTE_HOME_BANNER = "ad_show_route_home_banner";//路线首页banner展示
    public static final String AD_CLICK_ROUTE_HOME_BANNER = "ad_click_route_home_banner";//路线首页banner点击
    public static final String AD_SHOW_ROUTE_DETAIL_BANNER = "ad_show_route_detail_banner";//路线详情页banner展示
    public static final String AD_CLICK_ROUTE_DETAIL_BANNER = "ad_click_route_detail_banner";//路线详情页banner点击
    public static final String AD_SHOW_DEVICE_HOME_BANNER = "ad_show_device_home_banner";//设备首页banner展示
    public static final String AD_CLICK_DEVICE_HOME_BANNER = "ad_click_device_home_banner";//设备首页banner点击

    /**
     * NavPro placements extend the ad_<action>_<placement> form with close and mute actions: route
     * detail has show, click and close, while device detail has show, click, close and mute.
     */
    public static final String AD_SHOW_ROUTE_DETAIL_NAVPRO = "ad_show_route_detail_navpro";
    public static final String AD_CLICK_ROUTE_DETAIL_NAVPRO = "ad_click_route_detail_navpro";
    public static final String AD_MUTE_DEVICE_DETAIL_NAVPRO = "ad_mute_device_detail_navpro";
    public static final String AD_CLOSE_ROUTE_DETAIL_NAVPRO = "ad_close_route_detail_navpro";
    public static final String AD_SHOW_DEVICE_DETAIL_NAVPRO = "ad_show_device_detail_navpro";
    public static final String AD_CLICK_DEVICE_DETAIL_NAVPRO = "ad_click_device_detail_navpro";
    public static final String AD_CLOSE_DEVICE_DETAIL_NAVPRO = "ad_close_device_detail_navpro";

    /**
     * Written out in full, but its text equals PREF_V30 followed by 'mine_gopro', so it sits with
     * the v30 IDs below.
     */
    public static final String MINE_GO_PRO="v30_mine_gopro";

    public static final String V30_SPORT_MENU = PREF_V30 + "sport_menu";
    /**
     * Field names and event text can differ: V30_SPORT_DASHBOARD_SETTING resolves to
     * 'v30_sports_dialsetup', so search by the string when matching a report to code.
     */
    public static final String V30_SPORT_DASHBOARD_SETTING = PREF_V30 + "sports_dialsetup";
    public static final String V30_DIAL_EDIT = PREF_V30 + "dial_edit";
    public static final String V30_DIAL_ADD_BPM_DEVICE = PREF_V30 + "dial_add_bpm_device";

    /**
     * The power and slope IDs all start with 'v30_trackdetails_'; for example,
     * V30_WORKOUT_DETAIL_EST_POWER is 'v30_trackdetails_power_pro_viewbutton'.
     */
    public static final String V30_WORKOUT_DETAIL_POWER_TAB = PREF_V30 + "trackdetails_power_click";
    public static final String V30_WORKOUT_DETAIL_POWER_GO_PRO = PREF_V30 + "trackdetails_power_gopro";
    public static final String V30_WORKOUT_DETAIL_POWER_DETAIL = PREF_V30 + "trackdetails_power_details";
    public static final String V30_WORKOUT_DETAIL_CHECK_POWER = PREF_V30 + "trackdetails_power_viewbutton";
    public static final String V30_WORKOUT_DETAIL_EST_POWER = PREF_V30 + "trackdetails_power_pro_viewbutton";
    public static final String V30_WORKOUT_DETAIL_SLOPE = PREF_V30 + "trackdetails_slope";
    /**
     * V30_SLOPE_GO_PRO and the detail ID after it pair up the same way as the power go-pro and
     * detail IDs above: one ID for the go-pro action and one for its details.
     */
    public static final String V30_SLOPE_GO_PRO = PREF_V30 + "trackdetails_slope_gopro";
    public static final String V30_SLOPE_GO_PRO_DETAIL = PREF_V30 + "trackdetails_slopo_details";

    //上传
    public static final String V30_WORKOUT_UPLOAD_CYCLING = PREF_V30 + "workout_upload_cycling";
    /**
     * Upload IDs follow the form v30_workout_upload_<sport>, with one ID per sport type, so
     * V30_WORKOUT_UPLOAD_RUNNING is 'v30_workout_upload_running'; a new sport needs its own field
     * here.
     */
    public static final String V30_WORKOUT_UPLOAD_RUNNING = PREF_V30 + "workout_upload_running";
    public static final String V30_WORKOUT_UPLOAD_WALKING = PREF_V30 + "workout_upload_walking";
    public static final String V30_WORKOUT_UPLOAD_SKIING = PREF_V30 + "workout_upload_skiing";
    public static final String V30_WORKOUT_UPLOAD_OTHER = PREF_V30 + "workout_upload_other";
    public static final String V30_WORKOUT_UPLOAD_SWIMMING = PREF_V30 + "workout_upload_swimming";
    public static final String V30_WORKOUT_UPLOAD_TRAINING = PREF_V30 + "workout_upload_training";

    /**
     * These are declared 'final static' instead of 'static final'; modifier order has no effect,
     * so they are the same kind of constant as the fields above.
     */
    public final static String V30_WORKOUT_DETAIL_SHARE = PREF_V30 + "trackdetails_share";

    /**
     * Settings IDs share the start 'v30_setting_'; for example, V30_SETTING_MAP_OFFLINE is
     * 'v30_setting_map_offline'.
     */
    public final static String V30_SETTING_SMARTDEVICE = PREF_V30 + "setting_smartdevice";
    public final static String V30_SETTING_MAP_OFFLINE = PREF_V30 + "setting_map_offline";
    public final static String V30_SETTING_MORE = PREF_V30 + "setting_more";

    public final static String V30_GPS_LOCATED_TIME = PREF_V30 + "gps_located_time";

    //首页点地图
    public final static String V30_CLICK_MAP = PREF_V30 + "click_map";

    public final static String V30_START_STOP = PREF_V30 + "start_stop";
    public final static String V30_STOP_SLIP = PREF_V30 + "stop_slip";
    public final static String V30_TAKE_PHOTO = PREF_V30 + "take_photo";
    //轨迹隐藏地图
    public final static String V30_TRACE_HIDDEN_MAP = PREF_V30 + "track_hiddenmap";

    //轨迹列表下点击合并
    public final static String V30_TRACE_LIST_MERGE = PREF_V30 + "tracklist_trackmerge";
    //轨迹列表下合并的gopro
    public final static String V30_MERGE_GO_PRO = PREF_V30 + "tracklist_trackmerge_gopro";
    /**
     * Pairs with V30_MERGE_GO_PRO as its details ID and resolves to
     * 'v30_tracklist_trackmerge_details'.
     */
    public final static String V30_MERGE_GO_PRO_DETAIL = PREF_V30 + "tracklist_trackmerge_details";

    //地图导航
    public final static String V30_MAP_NAVIGATION = PREF_V30 + "map_navigation";
    //点击地图导航
    public final static String V30_MAP_NAVIGATION_CLICK = PREF_V30 + "map_navigation_click";
    //继续
    public final static String V30_GO_ON = PREF_V30 + "go_on";

    /**
     * The two photo IDs resolve to 'v30_select_photo' and 'v30_upload_photo'.
     */
    public final static String V30_SELECT_PHOTO = PREF_V30 + "select_photo";
    public final static String V30_UPLOAD_PHOTO = PREF_V30 + "upload_photo";

}
