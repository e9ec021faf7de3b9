/*
 * Defines string constants built by prepending one shared prefix to a fixed suffix. Nothing here
 * calls anything or holds changing state, so the only coupling is between PREF and every other
 * field, whose values all start with it. Each value is a compile-time constant, so code elsewhere
 * receives a copy of the literal when it is compiled. Two base fields end in an underscore and are
 * meant to have a suffix appended by the caller. All other fields are complete keys, and callers
 * compare or send them exactly as written.
 */
package im.xingzhe;

/**
 * The class has only public static final String fields, with no methods and no declared
 * constructor. The fields are read as ClassName.FIELD, and Java's implicit public constructor
 * would yield an object carrying nothing.
 */
public class UmengEventConst {

    /**
     * Every other field concatenates this prefix with a literal, so changing it renames all keys
     * at once. Because PREF + "literal" is a constant expression, other classes embed the
     * resulting string at compile time. A changed prefix therefore reaches them only after they
     * are recompiled too.
     */
    public static final String PREF = "v20_";

    /**
     * The value is the concatenation "v20_take_photo". The field name is only a Java identifier,
     * so renaming a field leaves the key unchanged, while editing the suffix produces a different
     * key.
     */
    public static final String TAKE_PHOTO = PREF + "take_photo";
    public static final String UPLOAD_PHOTO = PREF + "upload_photo";
    /**
     * Here the name and the value diverge: SHARE_WORKOUT_INFO holds "v20_track_share", not a
     * suffix derived from its name. Look up a key by its value, not by guessing from the
     * identifier.
     */
    public static final String SHARE_WORKOUT_INFO = PREF + "track_share";
    public static final String SHARE_OTHER_WORKOUT_INFO = PREF + "share_other_workout_info";
    public static final String TRACK_XING = PREF + "track_xing";
    public static final String TRACK_COMMENT = PREF + "track_comment";
    /**
     * The value "check_others" does not repeat the name. The next two keys add "_From_IM" and
     * "_From_RANK" with capital letters, and because String comparison in Java is case-sensitive,
     * lowercasing them would give different strings.
     */
    public static final String OTHER_WORKOUT_LIST_COUNT = PREF + "check_others";
    public static final String OTHER_WORKOUT_LIST_IM = PREF + "check_others_From_IM";
    public static final String OTHER_WORKOUT_LIST_RANK = PREF + "check_others_From_RANK";
    public static final String OTHER_WORKOUT_DETAIL_COUNT = PREF + "check_others_track";//详情次数
    public static final String GPS_LOCATED_TIME = PREF + "gps_located_time";
    //module segement
    public static final String SHARE_SELF_SEGMENT_INFO = PREF + "share_self_segment_info";
    public static final String SHARE_OTHER_SEGMENT_INFO = PREF + "share_other_segment_info";
    /**
     * The suffix spelling "segement" is part of the key and differs from the identifier
     * SEGMENT_XING. Keep each suffix exactly as written, because any character change yields a new
     * key.
     */
    public static final String SEGMENT_XING = PREF + "segement_xing";
    public static final String SEGMENT_COMMENT = PREF + "segement_comment";
    /**
     * MINE_SMART_DEVICE is the plain key, and the MINE_SD_ fields that follow share the "mine_sd_"
     * value prefix with a short device tag and "_connected". A new device entry would follow the
     * same pattern, for example "v20_mine_sd_xx_connected" for a tag xx.
     */
    public static final String MINE_SMART_DEVICE = PREF + "mine_smart_device";
    public static final String MINE_SD_HR_CONNECTED = PREF + "mine_sd_hr_connected";
    public static final String MINE_SD_BC_CONNECTED = PREF + "mine_sd_bc_connected";
    public static final String MINE_SD_CA_CONNECTED = PREF + "mine_sd_ca_connected";
    public static final String MINE_SD_X1_CONNECTED = PREF + "mine_sd_x1_connected";
    public static final String MINE_SD_QI_CONNECTED = PREF + "mine_sd_qi_connected";
    //发现
    public static final String DISCOVERY_BANNER_BASE = PREF + "discovery_banner_"; //banner + idx
    /**
     * The base key just above ends in "_" and is incomplete on its own. A caller appends an index,
     * so index 2 gives "v20_discovery_banner_2". Each item key from here on is complete and takes
     * no suffix.
     */
    public static final String DISCOVERY_ITEM_COMPETITION = PREF + "discovery_item_competition"; //赛事报名
    public static final String DISCOVERY_ITEM_RANKING = PREF + "discovery_item_ranking"; //排行榜
    public static final String DISCOVERY_ITEM_COUPONS = PREF + "discovery_item_coupons"; //优惠券
    public static final String DISCOVERY_ITEM_BIKE_SHOP = PREF + "discovery_item_bike_shop"; //骑行驿站
    public static final String DISCOVERY_ITEM_NEWS = PREF + "discovery_item_news"; //资讯
    public static final String DISCOVERY_ITEM_EVENT = PREF + "discovery_item_event"; //活动
    public static final String DISCOVERY_ITEM_TOPIC = PREF + "discovery_item_topic"; //话题
    public static final String DISCOVERY_ITEM_CHALLENGE = PREF + "discovery_item_challenge"; //挑战
    public static final String DISCOVERY_ITEM_OTHER_WEB = PREF + "discovery_item_other_web"; //其它网站
    //电池统计
    public static final String BATTERY_STATISTICS = PREF + "battery_statistics";

    //路书
    public static final String DORRORIX_COLLECTION = PREF + "dorrorix_collection";
    /**
     * DORRORIX_COLLECTION above and the DORRORIX_ fields here share the "dorrorix_" value prefix,
     * so their names line up with their values.
     */
    public static final String DORRORIX_COMMENT = PREF + "dorrorix_comment";
    public static final String DORRORIX_RANK = PREF + "dorrorix_rank";
    public static final String DORRORIX_MINE = PREF + "dorrorix_mine";
    public static final String DORRORIX_NEARBY = PREF + "dorrorix_nearby";
    public static final String DORRORIX_DOWNLOAD = PREF + "dorrorix_download";
    public static final String DORRORIX_GATHER = PREF + "dorrorix_gather";
    public static final String DORRORIX_MAKE = PREF + "dorrorix_make";
    public static final String DORRORIX_UPLOAD = PREF + "dorrorix_upload";
    public static final String DORRORIX_DETAIL = PREF + "dorrorix_detail";
    public static final String DORRORIX_LOADING = PREF + "dorrorix_loading";
    public static final String DORRORIX_SEARCH = PREF + "dorrorix_search";
    public static final String DORRORIX_SEARCH_START_END = PREF + "dorrorix_search_start_end";
    public static final String DORRORIX_SEGMENT_DETAIL = PREF + "dorrorix_segment_detail";
    public static final String DORRORIX_SEGMENT_MINE = PREF + "dorrorix_segment_mine";
    /**
     * SHARE_DORRORIX places "share" after the group word, as "v20_dorrorix_share", unlike
     * SHARE_SELF_SEGMENT_INFO and the other share keys, which start with "share_".
     */
    public static final String SHARE_DORRORIX = PREF + "dorrorix_share";
    public static final String LEVEL_GIFT = PREF + "level_gift";
    /**
     * LEVEL_PERMISSION_INFO holds "v20_level_introduce". The value does not contain the words of
     * the name.
     */
    public static final String LEVEL_PERMISSION_INFO = PREF + "level_introduce";
    public static final String MINE_INFO = PREF + "mine_info";
    public static final String MINE_INFO_PROFILE = PREF + "mine_info_profile";
    public static final String MINE_INFO_CARD_ENTRY = PREF + "mine_info_card_entry";
    public static final String MINE_INFO_WHEEL_PERIMETER = PREF + "mine_info_wheel_perimeter";
    public static final String MINE_INFO_HR_SECTION = PREF + "mine_info_hr_section";
    public static final String MINE_INFO_CA_SECTION = PREF + "mine_info_ca_section";
    public static final String MINE_INFO_CARD_SAVE = PREF + "mine_info_card_save";
    public static final String MINE_INFO_BIND_PHONE = PREF + "mine_info_bind_phone";
    public static final String MINE_INFO_BIND_EMAIL = PREF + "mine_info_bind_email";
    public static final String MINE_INFO_MODIFY_PASSWORD = PREF + "mine_info_modify_password";
    public static final String MINE_INFO_BIND_WEIBO = PREF + "mine_info_bind_weibo";
    public static final String MINE_INFO_BIND_WECHAT = PREF + "mine_info_bind_wechat";
    public static final String MINE_INFO_BIND_QQ = PREF + "mine_info_bind_qq";
    /**
     * The RELATION_ names do not appear in the values, which start with "mine_", "others_" or, for
     * RELATION_FOLLOW_ADD, "follow_someone".
     */
    public static final String RELATION_MINE_FOLLOWS = PREF + "mine_follows";
    public static final String RELATION_MINE_FANS = PREF + "mine_fans";
    public static final String RELATION_OTHER_FOLLOWS = PREF + "others_follows";
    public static final String RELATION_OTHER_FANS = PREF + "others_fans";
    public static final String RELATION_FOLLOW_ADD = PREF + "follow_someone";
    public static final String SHARE_WATER_PHOTO = PREF + "share_water_photo";
    public static final String SHARE_SPORT_MAP = PREF + "share_sport_map";
    public static final String SHARE_SELF_WORKOUT_INFO = PREF + "share_self_workout_info";
    public static final String SHARE_ALREADY_MEDAL = PREF + "share_already_get_medal";//拿到勋章后分享
    public static final String MINE_MESSAGE_CENTER = PREF + "mine_message_center";//我的消息
    public static final String ACCOUNT_REGISTER = PREF + "account_register"; //注册
    public static final String ACCOUNT_REGISTER_PHONE_IN = PREF + "account_register_phone_in"; //进入手机注册
    public static final String ACCOUNT_REGISTER_EMAIL_IN = PREF + "account_register_email_in"; //进入邮箱注册
    public static final String ACCOUNT_REGISTER_PHONE_SUC = PREF + "account_register_phone_suc"; //手机注册成功
    public static final String ACCOUNT_REGISTER_EMAIL_SUC = PREF + "account_register_email_suc"; //邮箱注册成功
    public static final String ACCOUNT_FIND_PASSWORD = PREF + "account_find_password"; //找回密码
    public static final String MINE_HISTORY = PREF + "mine_history";
    public static final String MINE_MEDAL = PREF + "mine_medal";
    /**
     * The people ranking keys use an uppercase "P_" value prefix, and the club ranking keys
     * further down use "C_". Both are case-sensitive parts of the string and are separate from the
     * lowercase "club_rank_local" key in the V20_CLUB_ group.
     */
    public static final String PROPLR_RANK_LOCAL_YEAR = PREF + "P_rank_local_year"; //列表页同城榜本年
    public static final String PROPLR_RANK_LOCAL_MONTH = PREF + "P_rank_local_month"; //列表页同城榜本月
    public static final String PROPLR_RANK_NATION_YEAR = PREF + "P_rank_nation_year"; //列表页全国榜本年
    public static final String PROPLR_RANK_NATION_MONTH = PREF + "P_rank_nation_month"; //列表页全国榜本月
    public static final String CLUB_RANK_LOCAL_YEAR = PREF + "C_rank_local_year"; //列表页同城榜本年
    public static final String CLUB_RANK_LOCAL_MONTH = PREF + "C_rank_local_month"; //列表页同城榜本月
    public static final String CLUB_RANK_NATION_YEAR = PREF + "C_rank_nation_year"; //列表页全国榜本年
    public static final String CLUB_RANK_NATION_MONTH = PREF + "C_rank_nation_month"; //列表页全国榜本月
    public static final String TOPIC_BROWSE = PREF + "topic_browse"; //浏览文章
    public static final String TOPIC_COMMENT = PREF + "topic_comment"; //评论
    /**
     * Like DISCOVERY_BANNER_BASE, this base ends in "_" and needs a caller-supplied suffix.
     * Appending 3 gives "v20_topic_plate_3". It cannot collide with "v20_topic_post" below,
     * because the parts after "v20_topic_p" already differ.
     */
    public static final String TOPIC_PLATE_BASE = PREF + "topic_plate_";
    public static final String NOTIFICATION_TOPIC_DETAIL = PREF + "notification_topic_detail"; //消息通知点击记录
    public static final String TOPIC_POST = PREF + "topic_post"; //发新话题
    public static final String SHARE_TOPIC_DETAIL = PREF + "share_topic_detail"; //文章点击分享按钮
    public static final String SHARE_COMPETITION_LIST = PREF + "share_competition_list"; //赛事列表分享
    public static final String SHARE_COMPETITION_DETAIL = PREF + "share_competition_detail"; //赛事详情分享
    public static final String SHARE_EVENT_DETAIL = PREF + "share_event_detail";
    public static final String SHARE_XINGZHE_NEWS = PREF + "share_xingzhe_news"; //行者资讯中分享

    /**
     * Every BIKE_PLACE_ field stores a "shop" value rather than "bike_place". The two map entries
     * below start with a capital "Map_", so search by the exact value when matching them.
     */
    public static final String BIKE_PLACE_COLLECTION = PREF + "shop_collection"; //收藏
    public static final String BIKE_PLACE_DETAIL_TO_SERVICES = PREF + "shop_navigation"; //服务点详情->导航
    public static final String BIKE_PLACE_CREATE = PREF + "shop_creation"; //新建
    public static final String BIKE_PLACE_LIST_SHOW_DETAIL = PREF + "shop_information"; //服务点列表->详情
    public static final String BIKE_PLACE_ADD_COMMENT = PREF + "shop_comment"; //发表评论
    public static final String BIKE_PLACE_CALL_PHONE = PREF + "shop_call"; //拨打电话
    public static final String BIKE_PLACE_MAP_SHOW_DETAIL = PREF + "Map_shop_information"; //地图服务点->详情
    public static final String BIKE_PLACE_MAP_TO_SERVICES = PREF + "Map_poi_shop_navigation"; //地图服务点->导航
    public static final String BIKE_PLACE_MINE_COLLECTION = PREF + "shop_collection_mine"; //我的收藏点击
    public static final String BIKE_PLACE_MAP_POI_CLICK = PREF + "Map_poi_shop"; //地图点击服务点次数

    /**
     * Each TAB_ key is the lowercase tab word after "tab_". TAB_DORRORIX reuses the same
     * "dorrorix" word as the group above.
     */
    public static final String TAB_SPORT = PREF + "tab_sport";
    public static final String TAB_DORRORIX = PREF + "tab_dorrorix";
    public static final String TAB_CLUB = PREF + "tab_club";
    public static final String TAB_DISCOVERY = PREF + "tab_discovery";
    public static final String TAB_MY = PREF + "tab_my";

    public static final String SPORT_MAP = PREF + "sportmap";
    public static final String SPORT_MAP_NAV = PREF + "sportmap_navigation";
    /**
     * SPORT_MAP_DorroRix and its two siblings store "roadbook" in their values, not "dorrorix".
     * The mixed case appears only in the Java names.
     */
    public static final String SPORT_MAP_DorroRix = PREF + "sportmap_roadbook";
    public static final String SPORT_MAP_DorroRix_QUICK_NAV = PREF + "sportmap_roadbook_fastnavigation";
    public static final String SPORT_MAP_DorroRix_LOAD = PREF + "sportmap_roadbook_loading";
    public static final String SPORT_MAP_TILE = PREF + "sportmap_map";  //地图图层
    public static final String SPORT_MAP_TEAM = PREF + "sportmap_teammate"; // 同行
    public static final String SPORT_MAP_TOOLBOX = PREF + "sportmap_tool";
    public static final String SPORT_MAP_TOOLBOX_ALTITUDE = PREF + "sportmap_tool_altitude"; //海拔表
    public static final String SPORT_MAP_TOOLBOX_DISTANCE = PREF + "sportmap_tool_distance"; //测距仪
    public static final String SPORT_MAP_TOOLBOX_SOS = PREF + "sportmap_tool_sos";
    /**
     * The MAP_TILE_ values are short codes, "map_tile_" plus two letters joined by "_". Each field
     * name spells out the layer the code stands for, so keep the name and the value paired when
     * adding a layer.
     */
    public static final String MAP_TILE_BD_NORMAL = PREF + "map_tile_bd_n";
    public static final String MAP_TILE_BD_STELLITE = PREF + "map_tile_bd_s";
    public static final String MAP_TILE_GOOGLE_NORMAL = PREF + "map_tile_g_n";
    public static final String MAP_TILE_GOOGLE_SATELLITE = PREF + "map_tile_g_s";
    public static final String MAP_TILE_GOOGLE_TERRAIN = PREF + "map_tile_g_t";

    //start ad/pop
    public static final String V20_START_AD_CLICK = PREF + "start_ad_click";
    /**
     * Fields named with V20_ still receive the prefix only once, through PREF, so
     * V20_START_AD_CLOSE is "v20_start_ad_close" and not "v20_v20_...". The V20_ in the name adds
     * nothing to the value.
     */
    public static final String V20_START_AD_CLOSE = PREF + "start_ad_close";
    public static final String V20_MY_AD_CLICK = PREF + "my_ad_click";
    public static final String V20_MY_AD_CLOSE = PREF + "my_ad_close";
    public static final String V20_POPVIEW_CLICK = PREF + "popview_click";
    public static final String V20_POPVIEW_CLOSE = PREF + "popview_close";


    public static final String V20_MY_DEVICE_ARTICLE = PREF + "my_device_article"; //我的->智能装备->设备小贴士点击
    public static final String V20_MY_DEVICE_TAOBAO = PREF + "my_device_taobao"; //我的->智能装备->设备淘宝购买点击

    //运动编辑界面-上传按钮点击
    public static final String WORKOUT_UPLOAD_BUTTON_CLICK = PREF + "workout_upload_button_click";
    /**
     * There is one key per workout type, each "workout_upload_" plus the type word.
     * WORKOUT_UPLOAD_BUTTON_CLICK above is the general key, and these separate the types.
     */
    public static final String WORKOUT_UPLOAD_WALKING = PREF + "workout_upload_walking"; //步行
    public static final String WORKOUT_UPLOAD_RUNNING = PREF + "workout_upload_running";//跑步
    public static final String WORKOUT_UPLOAD_CYCLING = PREF + "workout_upload_cycling";//骑行
    public static final String WORKOUT_UPLOAD_SWIMMING = PREF + "workout_upload_swimming";//游泳
    public static final String WORKOUT_UPLOAD_SKIING = PREF + "workout_upload_skiing";//滑雪
    public static final String WORKOUT_UPLOAD_TRAINING = PREF + "workout_upload_training";//力量
    public static final String WORKOUT_UPLOAD_OTHER = PREF + "workout_upload_other";//其他
    /**
     * This key does not share the "workout_upload_" stem, so matching on that stem skips it.
     */
    public static final String WORKOUT_FAILED = PREF + "workout_failed";

    public static final String ZTE_CLUB_CREATE = PREF + "zte_club_create";//创建车队
    public static final String ZTE_CLUB_JOIN = PREF + "zte_club_join";//加入车队
    public static final String ZTE_LOCATION_SHARE_ENTRY = PREF + "zte_location_share_entry";//定向分享入口的被点击情况

    public static final String ENGINE_MODE_ENTER = PREF + "engine_mode_enter"; //引擎模式启用按钮点击

    /**
     * The club keys are named V20_CLUB_ but store "club_" after the prefix. Sub-screens extend the
     * parent value, for example "club_manage" then "club_manage_detail".
     */
    public static final String V20_CLUB_TRACK = PREF + "club_track";
    public static final String V20_CLUB_CHAT = PREF + "club_chat";
    public static final String V20_CLUB_SHARE = PREF + "club_share";
    public static final String V20_CLUB_TEAMMEMBER = PREF + "club_teammember";
    public static final String V20_CLUB_MEMBER_LOCATION = PREF + "club_teammember_location";
    public static final String V20_CLUB_CUP = PREF + "club_cup";
    public static final String V20_CLUB_CUP_HISTORY = PREF + "club_cup_history";
    public static final String V20_CLUB_CUP_MONTH = PREF + "club_cup_month";
    public static final String V20_CLUB_RANK_LOCAL = PREF + "club_rank_local";
    public static final String V20_CLUB_INFORMATION = PREF + "club_information";
    public static final String V20_CLUB_INFORMATION_QUIT = PREF + "club_information_quit";
    public static final String V20_CLUB_MANAGE = PREF + "club_manage";
    public static final String V20_CLUB_APPLY = PREF + "club_apply";
    public static final String V20_CLUB_LIST = PREF + "club_list";
    /**
     * "creat" is the exact suffix, also used in V20_CLUB_ACTIVITY_MY_CREAT. It must be kept as
     * written for the key to stay the same.
     */
    public static final String V20_CLUB_LIST_CREAT = PREF + "club_list_creat";
    public static final String V20_CLUB_LIST_SET = PREF + "club_list_set";
    public static final String V20_CLUB_LIST_SET_CHANGE = PREF + "club_list_set_change";
    /**
     * CLUB_SEARCH lacks the V20_ name prefix that its neighbours have, but its value still starts
     * with PREF like every other field.
     */
    public static final String CLUB_SEARCH = PREF + "club_search";
    public static final String V20_CLUB_MANAGE_DETAIL = PREF + "club_manage_detail";
    public static final String V20_CLUB_MANAGE_VICE = PREF + "club_manage_vice";
    public static final String V20_CLUB_MANAGE_TRANSFER = PREF + "club_manage_transfer";
    public static final String V20_CLUB_MANAGE_DELETE = PREF + "club_manage_delete";
    public static final String V20_CLUB_MANAGE_NOTICE = PREF + "club_manage_notice";
    public static final String V20_CLUB_MANAGE_NOTICE_RELEASE = PREF + "club_manage_notice_release";
    public static final String V20_CLUB_MANAGE_TEAMMEMBER = PREF + "club_manage_teammember";
    public static final String V20_CLUB_MANAGE_ACTIVITY = PREF + "club_manage_activity";
    public static final String V20_CLUB_MANAGE_DATA = PREF + "club_manage_data";
    public static final String V20_CLUB_ACTIVITY = PREF + "club_activity";
    public static final String V20_CLUB_ACTIVITY_RELEASE = PREF + "club_activity_release";
    public static final String V20_CLUB_ACTIVITY_MY = PREF + "club_activity_my";
    public static final String V20_CLUB_ACTIVITY_MY_RELEASE = PREF + "club_activity_my_release";
    public static final String V20_CLUB_ACTIVITY_MY_CREAT = PREF + "club_activity_my_creat";
    /**
     * V20_CLUB_NEWS_SHARE stores "club_feed_monthly_share", which lines up with the club_feed_
     * keys below rather than with its own name.
     */
    public static final String V20_CLUB_NEWS_SHARE = PREF + "club_feed_monthly_share";
    public static final String V20_CLUB_FEED_COMMENT = PREF + "club_feed_comment";
    public static final String V20_CLUB_FEED_SEGEMENT = PREF + "club_feed_segement";
    public static final String V20_CLUB_FEED_XING = PREF + "club_feed_xing";
    public static final String V20_CLUB_FEED_TOP = PREF + "club_feed_top";
    /**
     * The last club feed key. Like every field in this class it is a complete string with no
     * placeholder.
     */
    public static final String V20_CLUB_FEED_DELETE = PREF + "club_feed_delete";
}
