package im.xingzhe;

/** Application-level symbol index, a copy of the runtime resource map. */
public final class R {

    public static final class string {
        public static int direction_south = 0x7f14046e;

        public static int direction_southeast = 0x7f14046f;

        public static int direction_southwest = 0x7f140470;

        public static int direction_straight = 0x7f140471;

        public static int direction_west = 0x7f140472;

        public static int discover_altitude = 0x7f140473;

        public static int discover_author = 0x7f140474;

        public static int discover_average_grade = 0x7f140475;

        public static int discover_capacity = 0x7f140476;

        public static int discover_challengers = 0x7f140477;

        public static int discover_collect = 0x7f140478;

        public static int discover_collected = 0x7f140479;

        public static int discover_collecting = 0x7f14047a;

        public static int discover_compose = 0x7f14047b;

        public static int discover_compose_activity = 0x7f14047c;

        public static int discover_compose_close = 0x7f14047d;

        public static int discover_compose_topic = 0x7f14047e;

        public static int discover_coupon_offer = 0x7f14047f;

        public static int discover_coupon_points = 0x7f140480;

        public static int discover_coupon_price = 0x7f140481;

        public static int discover_cups = 0x7f140482;

        public static int discover_difficulty = 0x7f140483;

        public static int discover_distance = 0x7f140484;

        public static int discover_elevation = 0x7f140485;

        public static int discover_empty = 0x7f140486;

        public static int discover_end = 0x7f140487;

        public static int discover_exchange = 0x7f140488;

        public static int discover_joined = 0x7f140489;

        public static int discover_like_count = 0x7f14048a;

        public static int discover_like_people = 0x7f14048b;

        public static int discover_load_failed = 0x7f14048c;

        public static int discover_loading = 0x7f14048d;

        public static int discover_login = 0x7f14048e;

        public static int discover_login_action = 0x7f14048f;

        public static int discover_member_count = 0x7f140490;

        public static int discover_open_for_signup = 0x7f140491;

        public static int discover_original_price = 0x7f140492;

        public static int discover_participant_count = 0x7f140493;

        public static int discover_partner = 0x7f140494;

        public static int discover_points = 0x7f140495;

        public static int discover_read_count = 0x7f140496;

        public static int discover_recommended = 0x7f140497;

        public static int discover_remaining_stock = 0x7f140498;

        public static int discover_reply_count = 0x7f140499;

        public static int discover_reply_summary = 0x7f14049a;

        public static int discover_retry = 0x7f14049b;

        public static int discover_type_activity = 0x7f14049c;

        public static int discover_type_club = 0x7f14049d;

        public static int discover_type_collection = 0x7f14049e;

        public static int discover_type_coupon = 0x7f14049f;

        public static int discover_type_event = 0x7f1404a0;

        public static int discover_type_news = 0x7f1404a1;

        public static int discover_type_promotion = 0x7f1404a2;

        public static int discover_type_reply = 0x7f1404a3;

        public static int discover_type_route = 0x7f1404a4;

        public static int discover_type_segment = 0x7f1404a5;

        public static int discover_type_topic = 0x7f1404a6;

        public static int discovery_feed_activity_address_and_distance = 0x7f1404a7;

        public static int discovery_feed_activity_subtitle = 0x7f1404a8;

        public static int discovery_feed_activity_user_count = 0x7f1404a9;

        public static int discovery_feed_activity_user_count_joined = 0x7f1404aa;

        public static int discovery_feed_activity_user_count_joined_gt_5 = 0x7f1404ab;

        public static int discovery_feed_club_cup_count = 0x7f1404ac;

        public static int discovery_feed_club_member_count = 0x7f1404ad;

        public static int discovery_feed_club_subtitle = 0x7f1404ae;

        public static int discovery_feed_competition_user_count = 0x7f1404af;

        public static int discovery_feed_coupon_price_discount = 0x7f1404b0;

        public static int discovery_feed_coupon_price_origin = 0x7f1404b1;

        public static int discovery_feed_coupon_redeem_now = 0x7f1404b2;

        public static int discovery_feed_route_subtitle = 0x7f1404b3;

        public static int discovery_feed_topic_subtitle = 0x7f1404b4;

        public static int discovery_feed_type_advertisement_title = 0x7f1404b5;

        public static int discovery_feed_type_coupon_title = 0x7f1404b6;

        public static int discovery_feed_type_route_set_title = 0x7f1404b7;

        public static int discovery_feed_type_title = 0x7f1404b8;

        public static int discovery_feedback = 0x7f1404b9;

        public static int discovery_switch_to_new = 0x7f1404ba;

        public static int discovery_switch_to_old = 0x7f1404bb;

        public static int distance = 0x7f1404bc;

        public static int done = 0x7f1404bd;

        public static int double_click_to_exit = 0x7f1404be;

        public static int drag_delete_pic = 0x7f1404bf;

        public static int drop_reward = 0x7f1404c0;

        public static int duration = 0x7f1404c1;

        public static int edit = 0x7f1404c2;

        public static int elevation_gain = 0x7f1404c3;

        public static int em_chat_login = 0x7f1404c4;

        public static int em_chat_login_failed = 0x7f1404c5;

        public static int email = 0x7f1404c6;

        public static int ensure_that_your_1_s_is_nearby_and_awake = 0x7f1404c8;

        public static int entry_bike_shop = 0x7f1404c9;

        public static int entry_challenge = 0x7f1404ca;

        public static int entry_competition = 0x7f1404cb;

        public static int entry_event = 0x7f1404cc;

        public static int entry_my_competitions = 0x7f1404cd;

        public static int entry_news = 0x7f1404ce;

        public static int entry_topic = 0x7f1404cf;

        public static int estimate_power = 0x7f1404db;

        public static int event = 0x7f1404dc;

        public static int event_create_add_image = 0x7f1404dd;

        public static int event_create_continue_adding = 0x7f1404de;

        public static int event_create_event = 0x7f1404df;

        public static int event_create_hint_address = 0x7f1404e0;

        public static int event_create_hint_desc = 0x7f1404e1;

        public static int event_create_hint_distance = 0x7f1404e2;

        public static int event_create_hint_emd_time = 0x7f1404e3;

        public static int event_create_hint_input_member_num = 0x7f1404e4;

        public static int event_create_hint_input_phone = 0x7f1404e5;

        public static int event_create_hint_dorrorix = 0x7f1404e6;

        public static int event_create_hint_person = 0x7f1404e7;

        public static int event_create_hint_phone = 0x7f1404e8;

        public static int event_create_hint_start_time = 0x7f1404e9;

        public static int event_create_hint_time = 0x7f1404ea;

        public static int event_create_hint_title = 0x7f1404eb;

        public static int event_create_label_address = 0x7f1404ec;

        public static int event_create_label_cost = 0x7f1404ed;

        public static int event_create_label_desc = 0x7f1404ee;

        public static int event_create_label_distance = 0x7f1404ef;

        public static int event_create_label_level = 0x7f1404f0;

        public static int event_create_label_dorrorix = 0x7f1404f1;

        public static int event_create_label_member_num = 0x7f1404f2;

        public static int event_create_label_phone = 0x7f1404f3;

        public static int event_create_label_start_time = 0x7f1404f4;

        public static int event_create_label_stop_time = 0x7f1404f5;

        public static int event_create_label_title = 0x7f1404f6;

        public static int event_create_location_dialog_input_address_name = 0x7f1404f7;

        public static int event_create_location_title = 0x7f1404f8;

        public static int event_create_title = 0x7f1404f9;

        public static int event_create_toast_create_failure = 0x7f1404fa;

        public static int event_create_toast_create_successful = 0x7f1404fb;

        public static int event_create_toast_creating = 0x7f1404fc;

        public static int event_create_toast_update_failure = 0x7f1404fd;

        public static int event_create_toast_update_successful = 0x7f1404fe;

        public static int event_create_toast_updating = 0x7f1404ff;

        public static int event_create_unit_cost = 0x7f140500;

        public static int event_create_unit_member_num = 0x7f140501;

        public static int event_create_verify_address_name_null = 0x7f140502;

        public static int event_create_verify_address_null = 0x7f140503;

        public static int event_create_verify_desc_null = 0x7f140504;

        public static int event_create_verify_desc_too_long = 0x7f140505;

        public static int event_create_verify_input_address = 0x7f140506;

        public static int event_create_verify_input_start_time = 0x7f140507;

        public static int event_create_verify_input_stop_time = 0x7f140508;

        public static int event_create_verify_input_valid_phone = 0x7f140509;

        public static int event_create_verify_start_too_early = 0x7f14050a;

        public static int event_create_verify_title_null = 0x7f14050b;

        public static int event_create_verify_title_too_long = 0x7f14050c;

        public static int event_detail_base = 0x7f14050d;

        public static int event_detail_cellphone = 0x7f14050e;

        public static int event_detail_cost = 0x7f14050f;

        public static int event_detail_date = 0x7f140510;

        public static int event_detail_delete_confirm = 0x7f140511;

        public static int event_detail_delete_event = 0x7f140512;

        public static int event_detail_delete_msg = 0x7f140513;

        public static int event_detail_disclaimer = 0x7f140514;

        public static int event_detail_display_close = 0x7f140515;

        public static int event_detail_display_member = 0x7f140516;

        public static int event_detail_display_open = 0x7f140517;

        public static int event_detail_exit_event = 0x7f140518;

        public static int event_detail_finished = 0x7f140519;

        public static int event_detail_group_chat = 0x7f14051a;

        public static int event_detail_group_chat_with_msg_count = 0x7f14051b;

        public static int event_detail_id = 0x7f14051c;

        public static int event_detail_join = 0x7f14051d;

        public static int event_detail_joining = 0x7f14051e;

        public static int event_detail_label_edit = 0x7f14051f;

        public static int event_detail_label_share = 0x7f140520;

        public static int event_detail_location_info = 0x7f140521;

        public static int event_detail_no_summary = 0x7f140522;

        public static int event_detail_purchase_insurance = 0x7f140523;

        public static int event_detail_quit_confirm = 0x7f140524;

        public static int event_detail_quit_msg = 0x7f140525;

        public static int event_detail_request_group_chat_failed = 0x7f140526;

        public static int event_detail_title = 0x7f140527;

        public static int event_edit_event = 0x7f140528;

        public static int event_list_date_label_doing = 0x7f140529;

        public static int event_list_date_label_finish = 0x7f14052a;

        public static int event_list_date_label_will_begin = 0x7f14052b;

        public static int event_list_member_num = 0x7f14052c;

        public static int event_list_title = 0x7f14052d;

        public static int event_member_list_title = 0x7f14052e;

        public static int event_notes_content = 0x7f14052f;

        public static int event_search_hint = 0x7f140530;

        public static int event_search_toast_no_result = 0x7f140531;

        public static int event_tab_mine = 0x7f140532;

        public static int event_tab_nearby = 0x7f140533;

        public static int event_update_event = 0x7f140534;

        public static int exit = 0x7f140535;

        public static int expressive_fab_close = 0x7f140538;

        public static int expressive_fab_collapsed = 0x7f140539;

        public static int expressive_fab_expanded = 0x7f14053a;

        public static int expressive_fab_lordevio = 0x7f14053b;

        public static int fastest = 0x7f14053e;

        public static int find_the_device_that_name_starts_with_dfu = 0x7f140540;

        public static int finish = 0x7f140541;

        public static int firmware = 0x7f140542;

        public static int firmware_download_failed = 0x7f140543;

        public static int firmware_downloading = 0x7f140544;

        public static int following_this_process_and_connect_to_your_device_again = 0x7f1405b1;

        public static int forget_unpair_your_1_s_on_phone_bluetooth = 0x7f1405b2;

        public static int gear_edit_hint_desc = 0x7f1405b8;

        public static int gender_female = 0x7f1405b9;

        public static int gender_male = 0x7f1405ba;

        public static int get_segment_rank = 0x7f1405bb;

        public static int gnss_file_is_up_to_date = 0x7f1405bc;

        public static int gnss_file_update_failed = 0x7f1405bd;

        public static int gps_detail_agps_desc = 0x7f1405be;

        public static int gps_detail_fast_located = 0x7f1405bf;

        public static int gps_detail_gps_accuracy = 0x7f1405c0;

        public static int gps_detail_gps_altitude = 0x7f1405c1;

        public static int gps_detail_gps_bearing = 0x7f1405c2;

        public static int gps_detail_gps_latitude = 0x7f1405c3;

        public static int gps_detail_gps_longitude = 0x7f1405c4;

        public static int gps_detail_gps_satellite = 0x7f1405c5;

        public static int gps_detail_gps_speed = 0x7f1405c6;

        public static int gps_detail_gps_time = 0x7f1405c7;

        public static int gps_detail_gps_title = 0x7f1405c8;

        public static int guide_sport_click_to_sport = 0x7f1405c9;

        public static int guide_sport_dashboard_locked_enable = 0x7f1405ca;

        public static int guide_sport_data_page = 0x7f1405cb;

        public static int guide_sport_data_page_more = 0x7f1405cc;

        public static int guide_sport_got_it = 0x7f1405cd;

        public static int guide_sport_hide = 0x7f1405ce;

        public static int guide_sport_hide_sport_page = 0x7f1405cf;

        public static int hardware_version = 0x7f1405d0;

        public static int history_map_hide = 0x7f1405d3;

        public static int history_map_hided = 0x7f1405d4;

        public static int history_month_total = 0x7f1405d5;

        public static int honor_done = 0x7f1405dc;

        public static int honor_drag_to_tilt = 0x7f1405dd;

        public static int honor_link_unavailable = 0x7f1405de;

        public static int honor_new_medal = 0x7f1405df;

        public static int honor_records = 0x7f1405e0;

        public static int honor_view_all = 0x7f1405e1;

        public static int honor_view_medal = 0x7f1405e2;

        public static int honor_workout_overview = 0x7f1405e3;

        public static int hot_not_upload = 0x7f1405e4;

        public static int hot_placeholder = 0x7f1405e5;

        public static int hot_tag = 0x7f1405e6;

        public static int hot_total_tag = 0x7f1405e7;

        public static int hot_value = 0x7f1405e8;

        public static int hot_value_unit = 0x7f1405e9;

        public static int how_it_works = 0x7f1405ea;

        public static int huawei = 0x7f1405eb;

        public static int if_you_have_a_new_device_out_of_the_box_make_sure_it_is_turned_on = 0x7f1405ee;

        public static int if_you_have_any_questions_please_send_the_screenshot_to_s = 0x7f1405ef;

        public static int image_chooser_all_images = 0x7f1405f0;

        public static int import_fit_tip = 0x7f1405f1;

        public static int import_lordevio = 0x7f1405f2;

        public static int import_lordevio_turn_notification = 0x7f1405f3;

        public static int indoor_cycling = 0x7f1405f4;

        public static int input_bike_weight = 0x7f1405f5;

        public static int input_search = 0x7f1405f6;

        public static int keep_edit = 0x7f1405fc;

        public static int label_dorrorix_got_it = 0x7f1405fd;

        public static int label_dorrorix_update = 0x7f1405fe;

        public static int label_dorrorix_upload = 0x7f1405ff;

        public static int label_newest_fw = 0x7f140600;

        public static int last_sync_content = 0x7f140601;

        public static int launch_jump_second = 0x7f140602;

        public static int levelpemissionactivity_user_is_null = 0x7f140603;

        public static int levelpermissionactivity_no_levelrule = 0x7f140604;

        public static int list_load_failed = 0x7f140605;

        public static int list_load_more = 0x7f140606;

        public static int list_loading = 0x7f140607;

        public static int load_complete = 0x7f140608;

        public static int load_end = 0x7f140609;

        public static int load_failed = 0x7f14060a;

        public static int load_more = 0x7f14060b;

        public static int loading = 0x7f14060c;

        public static int log_management_title = 0x7f14060d;

        public static int log_manager_clear_all = 0x7f14060e;

        public static int log_manager_crash_title = 0x7f14060f;

        public static int log_manager_days = 0x7f140610;

        public static int log_manager_enable_description = 0x7f140611;

        public static int log_manager_enable_generic_description = 0x7f140612;

        public static int log_manager_file_summary = 0x7f140613;

        public static int log_manager_local_only = 0x7f140614;

        public static int log_manager_read_error = 0x7f140615;

        public static int log_manager_retention_label = 0x7f140616;

        public static int log_manager_share = 0x7f140617;

        public static int log_manager_size_bytes_value = 0x7f140618;

        public static int log_manager_size_kib_value = 0x7f140619;

        public static int log_manager_size_label = 0x7f14061a;

        public static int log_manager_size_mib = 0x7f14061b;

        public static int log_manager_storage_used = 0x7f14061c;

        public static int log_manager_sync_title = 0x7f14061d;

        public static int log_manager_total_size_value = 0x7f14061e;

        public static int log_manager_trans_title = 0x7f14061f;

        public static int log_manager_unavailable = 0x7f140620;

        public static int log_manager_unlimited = 0x7f140621;

        public static int loosen_delete_pic = 0x7f140622;

        public static int dorrorix = 0x7f140623;

        public static int dorrorix_choose_title = 0x7f140624;

        public static int dorrorix_create_btn_db = 0x7f140625;

        public static int dorrorix_create_btn_google = 0x7f140626;

        public static int dorrorix_create_btn_import = 0x7f140627;

        public static int dorrorix_create_btn_preview = 0x7f140628;

        public static int dorrorix_create_dialog_exit_prompt = 0x7f140629;

        public static int dorrorix_create_dialog_title_search = 0x7f14062a;

        public static int dorrorix_create_hint_add_waypoint = 0x7f14062b;

        public static int dorrorix_create_hint_choose_start_point = 0x7f14062c;

        public static int dorrorix_create_hint_choose_stop_point = 0x7f14062d;

        public static int dorrorix_create_hint_choose_waypoint = 0x7f14062e;

        public static int dorrorix_create_title_create = 0x7f14062f;

        public static int dorrorix_create_title_edit = 0x7f140630;

        public static int dorrorix_create_toast_choose_start_point_first = 0x7f140631;

        public static int dorrorix_create_toast_choose_stop_point_first = 0x7f140632;

        public static int dorrorix_create_toast_create_successful = 0x7f140633;

        public static int dorrorix_create_toast_search_no_result = 0x7f140634;

        public static int dorrorix_create_toast_waypoint_limit_23 = 0x7f140635;

        public static int dorrorix_create_waypoint_index = 0x7f140636;

        public static int dorrorix_download_dialog_content = 0x7f140637;

        public static int dorrorix_edit_btn_save = 0x7f140638;

        public static int dorrorix_edit_btn_save_upload = 0x7f140639;

        public static int dorrorix_edit_dialog_content_delete = 0x7f14063a;

        public static int dorrorix_edit_dialog_title_delete = 0x7f14063b;

        public static int dorrorix_edit_label_desc = 0x7f14063c;

        public static int dorrorix_edit_label_title = 0x7f14063d;

        public static int dorrorix_edit_label_track = 0x7f14063e;

        public static int dorrorix_edit_label_type = 0x7f14063f;

        public static int dorrorix_edit_title = 0x7f140640;

        public static int dorrorix_edit_toast_empty_sport_type = 0x7f140641;

        public static int dorrorix_edit_toast_empty_title = 0x7f140642;

        public static int dorrorix_import_title = 0x7f140643;

        public static int dorrorix_import_toast_cannot_find_file = 0x7f140644;

        public static int dorrorix_import_toast_no_need_import_file = 0x7f140645;

        public static int dorrorix_info_btn_comment = 0x7f140646;

        public static int dorrorix_info_download_first = 0x7f140647;

        public static int dorrorix_info_has_downloaded = 0x7f140648;

        public static int dorrorix_info_label_collect = 0x7f140649;

        public static int dorrorix_info_label_comment = 0x7f14064a;

        public static int dorrorix_info_label_comment_num = 0x7f14064b;

        public static int dorrorix_info_label_download = 0x7f14064c;

        public static int dorrorix_info_no_comment = 0x7f14064d;

        public static int dorrorix_info_no_desc = 0x7f14064e;

        public static int dorrorix_info_not_upload = 0x7f14064f;

        public static int dorrorix_info_tag_altitude_d = 0x7f140650;

        public static int dorrorix_info_tag_elevation_gain = 0x7f140651;

        public static int dorrorix_info_tag_slop = 0x7f140652;

        public static int dorrorix_info_title = 0x7f140653;

        public static int dorrorix_info_upload_first = 0x7f140654;

        public static int dorrorix_info_use = 0x7f140655;

        public static int dorrorix_info_view = 0x7f140656;

        public static int dorrorix_point_select_btn_search = 0x7f140657;

        public static int dorrorix_point_select_dialog_title_please_select = 0x7f140658;

        public static int dorrorix_point_select_dialog_title_select_start = 0x7f140659;

        public static int dorrorix_point_select_dialog_title_select_stop = 0x7f14065a;

        public static int dorrorix_point_select_hint_start = 0x7f14065b;

        public static int dorrorix_point_select_hint_stop = 0x7f14065c;

        public static int dorrorix_point_select_label_start = 0x7f14065d;

        public static int dorrorix_point_select_label_stop = 0x7f14065e;

        public static int dorrorix_point_select_title = 0x7f14065f;

        public static int dorrorix_point_select_title_start = 0x7f140660;

        public static int dorrorix_point_select_title_stop = 0x7f140661;

        public static int dorrorix_point_select_toast = 0x7f140662;

        public static int dorrorix_point_select_toast_error = 0x7f140663;

        public static int dorrorix_search_desc_start_stop_point = 0x7f140664;

        public static int dorrorix_search_input_hint = 0x7f140665;

        public static int dorrorix_search_label_start_stop_point = 0x7f140666;

        public static int dorrorix_search_list_title = 0x7f140667;

        public static int dorrorix_search_toast_input_first = 0x7f140668;

        public static int dorrorix_tab_local = 0x7f140669;

        public static int dorrorix_tab_nearby = 0x7f14066a;

        public static int dorrorix_title_collection = 0x7f14066b;

        public static int dorrorix_title_default = 0x7f14066c;

        public static int dorrorix_title_placeholder = 0x7f14066d;

        public static int dorrorix_toast_input_search = 0x7f14066e;

        public static int dorrorix_toast_dorrorix_downloading = 0x7f14066f;

        public static int dorrorix_toast_dorrorix_import_successful = 0x7f140670;

        public static int dorrorix_toast_no_dorrorix = 0x7f140671;

        public static int dorrorix_view_3d_version = 0x7f140672;

        public static int dorrorix_waypoint_edit_desc = 0x7f140673;

        public static int dorrorix_waypoint_edit_display = 0x7f140674;

        public static int dorrorix_waypoint_edit_name = 0x7f140675;

        public static int dorrorix_waypoint_edit_title = 0x7f140676;

        public static int main_exit_background = 0x7f14068a;

        public static int main_exit_confirm = 0x7f14068b;

        public static int main_exit_content = 0x7f14068c;

        public static int main_nav_menu_about = 0x7f14068d;

        public static int main_test_version_expired_msg = 0x7f14068e;

        public static int make_workout_view_3d = 0x7f14068f;

        public static int manufacture = 0x7f140690;

        public static int map_bike_shop_distance = 0x7f140691;

        public static int map_btn_download_offline = 0x7f140692;

        public static int map_cancel_nav_plan = 0x7f140693;

        public static int map_choose_clue_first = 0x7f140694;

        public static int map_clear_altitude_hint = 0x7f140695;

        public static int map_clear_altitude_info = 0x7f140696;

        public static int map_clear_distance_hint = 0x7f140697;

        public static int map_clear_distance_info = 0x7f140698;

        public static int map_clear_sos_hint = 0x7f140699;

        public static int map_click_measure_distance = 0x7f14069a;

        public static int map_click_show_altitude = 0x7f14069b;

        public static int map_dialog_choose_nav_road_book = 0x7f14069c;

        public static int map_dialog_choose_road_book = 0x7f14069d;

        public static int map_dialog_choose_road_book_operation = 0x7f14069e;

        public static int map_dialog_exit_to_pause = 0x7f14069f;

        public static int map_dialog_string_sos_clear = 0x7f1406a0;

        public static int map_dialog_string_sos_request = 0x7f1406a1;

        public static int map_duration = 0x7f1406a2;

        public static int map_end_nav_first_tips = 0x7f1406a3;

        public static int map_gps_state_locate_failed = 0x7f1406a4;

        public static int map_gps_state_locate_paused = 0x7f1406a5;

        public static int map_gps_state_located = 0x7f1406a6;

        public static int map_gps_state_locating = 0x7f1406a7;

        public static int map_handling_share = 0x7f1406a8;

        public static int map_install_bd_app = 0x7f1406a9;

        public static int map_layer = 0x7f1406aa;

        public static int map_load_road_book_first = 0x7f1406ab;

        public static int map_loading_road_book = 0x7f1406ac;

        public static int map_loading_track = 0x7f1406ad;

        public static int map_dorrorix_altitude = 0x7f1406ae;

        public static int map_dorrorix_nav = 0x7f1406af;

        public static int map_measure_altitude_text = 0x7f1406b0;

        public static int map_measure_distance_text = 0x7f1406b1;

        public static int map_menu_exit_navigation = 0x7f1406b2;

        public static int map_menu_navigation = 0x7f1406b3;

        public static int map_menu_road_book = 0x7f1406b4;

        public static int map_menu_share = 0x7f1406b5;

        public static int map_nav_plan_first = 0x7f1406b7;

        public static int map_nav_route_choose = 0x7f1406b8;

        public static int map_nav_search_hint = 0x7f1406b9;

        public static int map_nav_search_none = 0x7f1406ba;

        public static int map_navi_need_net = 0x7f1406bb;

        public static int map_no_located_start = 0x7f1406bc;

        public static int map_none_clue_found = 0x7f1406bd;

        public static int map_offline_baidu = 0x7f1406be;

        public static int map_offline_btn_download = 0x7f1406bf;

        public static int map_offline_btn_pause = 0x7f1406c0;

        public static int map_offline_city_has_update = 0x7f1406c1;

        public static int map_offline_data_list_g_n_title = 0x7f1406c2;

        public static int map_offline_data_list_g_s_title = 0x7f1406c3;

        public static int map_offline_data_list_g_t_title = 0x7f1406c4;

        public static int map_offline_dialog_content_delete = 0x7f1406c5;

        public static int map_offline_dialog_title_delete = 0x7f1406c6;
    }
}
