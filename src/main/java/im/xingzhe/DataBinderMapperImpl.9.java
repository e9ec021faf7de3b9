package im.xingzhe;

import androidx.databinding.DataBinderMapper;
import java.util.HashMap;

/**
 * Keeps the layout tag table in a nested holder class, so loading DataBinderMapperImpl does not
 * build the 283-entry map. The table is built the first time LayoutIdLookup.layoutIdByTag is read.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Private constant with the value 1 for the cadence section setting layout. It is a separate
   * number from R.layout.activity_cadence_section_setting, which the map below stores as the value
   * for that layout's tag; changing one does not change the other.
   */
  private static final int LAYOUT_ACTIVITYCADENCESECTIONSETTING = 1;

  // Maps a binding layout tag to its layout resource id.
  private static class LayoutIdLookup {
    /**
     * Keys are full tag strings such as "layout/activity_setting_0" and values are boxed R.layout
     * ids. HashMap.get returns null for any tag not listed here, including a null key or a tag
     * missing the "layout/" prefix or the "_0" suffix. Unboxing that result straight into an int
     * throws NullPointerException, so a lookup has to test for null first.
     */
    static final HashMap<String, Integer> layoutIdByTag;
    static {
      // The initial capacity equals the number of puts below: 283 entries, one per line. HashMap
      // rounds a requested capacity up to the next power of two, so the table starts with 512
      // buckets. With the default load factor of 0.75 the resize threshold is 512 × 0.75 = 384, so
      // all 283 inserts finish without a rehash. New layouts can be added without a resize up to
      // 384 entries; the 385th would double the table to 1024. A stale number here only costs a
      // resize, not correctness, but keep it in step with the entry count so the sizing stays
      // meaningful.
      final HashMap<String, Integer> tmpLookup = new HashMap<String, Integer>(283);
      // Each entry pairs a tag string with the R.layout constant of the same name. A missing
      // resource breaks the build, because R.layout then has no such field. A typo in the string
      // still compiles and just makes that tag unfindable. Entries are kept in alphabetical order
      // of the layout name, which has no effect on lookups. A repeated key would silently replace
      // the earlier value and leave fewer than 283 distinct entries.
      tmpLookup.put("layout/activity_account_num_login_0", R.layout.activity_account_num_login);
      tmpLookup.put("layout/activity_batch_r1_bike_meter_0", R.layout.activity_batch_r1_bike_meter);
      // The layout for this tag is the one LAYOUT_ACTIVITYCADENCESECTIONSETTING is named after.
      // The map holds its R.layout id, not that constant's value of 1.
      tmpLookup.put("layout/activity_cadence_section_setting_0", R.layout.activity_cadence_section_setting);
      tmpLookup.put("layout/activity_collection_route_book_view_all_0", R.layout.activity_collection_route_book_view_all);
      tmpLookup.put("layout/activity_cyzoda_bike_meter_0", R.layout.activity_cyzoda_bike_meter);
      tmpLookup.put("layout/activity_device_product_list_0", R.layout.activity_device_product_list);
      tmpLookup.put("layout/activity_device_route_book_0", R.layout.activity_device_route_book);
      tmpLookup.put("layout/activity_device_settings_0", R.layout.activity_device_settings);
      tmpLookup.put("layout/activity_event_location_0", R.layout.activity_event_location);
      tmpLookup.put("layout/activity_event_point_select_0", R.layout.activity_event_point_select);
      tmpLookup.put("layout/activity_fg_device_route_book_0", R.layout.activity_fg_device_route_book);
      tmpLookup.put("layout/activity_fg_import_route_book_0", R.layout.activity_fg_import_route_book);
      tmpLookup.put("layout/activity_glass_notification_setting_0", R.layout.activity_glass_notification_setting);
      tmpLookup.put("layout/activity_gpx_import_0", R.layout.activity_gpx_import);
      tmpLookup.put("layout/activity_heartrate_section_setting_0", R.layout.activity_heartrate_section_setting);
      tmpLookup.put("layout/activity_hot_segment_viewall_0", R.layout.activity_hot_segment_viewall);
      tmpLookup.put("layout/activity_import_route_book_0", R.layout.activity_import_route_book);
      tmpLookup.put("layout/activity_intro_nav_pro_0", R.layout.activity_intro_nav_pro);
      tmpLookup.put("layout/activity_intro_nav_pro_c3_0", R.layout.activity_intro_nav_pro_c3);
      tmpLookup.put("layout/activity_light_device_0", R.layout.activity_light_device);
      tmpLookup.put("layout/activity_light_nebula_device_0", R.layout.activity_light_nebula_device);
      tmpLookup.put("layout/activity_light_seemee_r300_device_0", R.layout.activity_light_seemee_r300_device);
      tmpLookup.put("layout/activity_local_workout_0", R.layout.activity_local_workout);
      tmpLookup.put("layout/activity_logout_confirm_0", R.layout.activity_logout_confirm);
      tmpLookup.put("layout/activity_logout_direction_0", R.layout.activity_logout_direction);
      tmpLookup.put("layout/activity_logout_identify_0", R.layout.activity_logout_identify);
      tmpLookup.put("layout/activity_my_route_book_list_0", R.layout.activity_my_route_book_list);
      tmpLookup.put("layout/activity_my_segment_view_all_0", R.layout.activity_my_segment_view_all);
      tmpLookup.put("layout/activity_my_single_segment_list_0", R.layout.activity_my_single_segment_list);
      tmpLookup.put("layout/activity_nearby_segment_view_all_0", R.layout.activity_nearby_segment_view_all);
      tmpLookup.put("layout/activity_new_comment_0", R.layout.activity_new_comment);
      tmpLookup.put("layout/activity_new_device_list_0", R.layout.activity_new_device_list);
      tmpLookup.put("layout/activity_new_more_0", R.layout.activity_new_more);
      tmpLookup.put("layout/activity_one_code_pass_0", R.layout.activity_one_code_pass);
      tmpLookup.put("layout/activity_payment_0", R.layout.activity_payment);
      tmpLookup.put("layout/activity_phy_otaactivity_0", R.layout.activity_phy_otaactivity);
      tmpLookup.put("layout/activity_poi_search_0", R.layout.activity_poi_search);
      tmpLookup.put("layout/activity_power_section_setting_0", R.layout.activity_power_section_setting);
      tmpLookup.put("layout/activity_radar_taillight_0", R.layout.activity_radar_taillight);
      tmpLookup.put("layout/activity_remote_device_0", R.layout.activity_remote_device);
      tmpLookup.put("layout/activity_report_device_log_0", R.layout.activity_report_device_log);
      tmpLookup.put("layout/activity_route_book_build_preview_0", R.layout.activity_route_book_build_preview);
      tmpLookup.put("layout/activity_route_book_collection_0", R.layout.activity_route_book_collection);
      tmpLookup.put("layout/activity_route_book_detail_0", R.layout.activity_route_book_detail);
      tmpLookup.put("layout/activity_route_book_edit_0", R.layout.activity_route_book_edit);
      tmpLookup.put("layout/activity_route_book_list_search_0", R.layout.activity_route_book_list_search);
      tmpLookup.put("layout/activity_route_book_preview_0", R.layout.activity_route_book_preview);
      tmpLookup.put("layout/activity_route_book_search_0", R.layout.activity_route_book_search);
      tmpLookup.put("layout/activity_route_book_viewall_0", R.layout.activity_route_book_viewall);
      tmpLookup.put("layout/activity_route_edit_waypoint_info_0", R.layout.activity_route_edit_waypoint_info);
      tmpLookup.put("layout/activity_route_slope_insight_0", R.layout.activity_route_slope_insight);
      tmpLookup.put("layout/activity_route_waypoint_edit_0", R.layout.activity_route_waypoint_edit);
      tmpLookup.put("layout/activity_lordevio_build_0", R.layout.activity_lordevio_build);
      tmpLookup.put("layout/activity_lordevio_edit_point_0", R.layout.activity_lordevio_edit_point);
      tmpLookup.put("layout/activity_lordevio_list_0", R.layout.activity_lordevio_list);
      tmpLookup.put("layout/activity_scan_login_confirm_0", R.layout.activity_scan_login_confirm);
      tmpLookup.put("layout/activity_search_device_0", R.layout.activity_search_device);
      tmpLookup.put("layout/activity_segment_rank_list_0", R.layout.activity_segment_rank_list);
      tmpLookup.put("layout/activity_select_route_book_0", R.layout.activity_select_route_book);
      tmpLookup.put("layout/activity_setting_0", R.layout.activity_setting);
      tmpLookup.put("layout/activity_sgother_device_0", R.layout.activity_sgother_device);
      tmpLookup.put("layout/activity_snsactivity_0", R.layout.activity_snsactivity);
      tmpLookup.put("layout/activity_speed_alert_setting_0", R.layout.activity_speed_alert_setting);
      tmpLookup.put("layout/activity_sport_map_destination_search_0", R.layout.activity_sport_map_destination_search);
      tmpLookup.put("layout/activity_sprint_device_0", R.layout.activity_sprint_device);
      tmpLookup.put("layout/activity_sprint_firmware_update_0", R.layout.activity_sprint_firmware_update);
      tmpLookup.put("layout/activity_sprint_map_0", R.layout.activity_sprint_map);
      tmpLookup.put("layout/activity_sprint_nav_0", R.layout.activity_sprint_nav);
      tmpLookup.put("layout/activity_sprint_navigation_0", R.layout.activity_sprint_navigation);
      tmpLookup.put("layout/activity_sprint_navigation_sync_0", R.layout.activity_sprint_navigation_sync);
      tmpLookup.put("layout/activity_sprint_paging_watchface_0", R.layout.activity_sprint_paging_watchface);
      tmpLookup.put("layout/activity_sprint_preview_0", R.layout.activity_sprint_preview);
      tmpLookup.put("layout/activity_update_device_download_0", R.layout.activity_update_device_download);
      tmpLookup.put("layout/activity_update_device_intro_0", R.layout.activity_update_device_intro);
      tmpLookup.put("layout/activity_update_device_update_to_device_0", R.layout.activity_update_device_update_to_device);
      tmpLookup.put("layout/activity_upload_workout_tool_0", R.layout.activity_upload_workout_tool);
      tmpLookup.put("layout/activity_verification_login_0", R.layout.activity_verification_login);
      tmpLookup.put("layout/activity_wheel_length_setting_sg_0", R.layout.activity_wheel_length_setting_sg);
      tmpLookup.put("layout/activity_xlink_ancs_notification_setting_0", R.layout.activity_xlink_ancs_notification_setting);
      tmpLookup.put("layout/activity_xlink_bike_computer_home_0", R.layout.activity_xlink_bike_computer_home);
      tmpLookup.put("layout/activity_xlink_device_home_0", R.layout.activity_xlink_device_home);
      tmpLookup.put("layout/activity_xlink_firmware_file_upgrade_0", R.layout.activity_xlink_firmware_file_upgrade);
      tmpLookup.put("layout/activity_xlink_firmware_upgrade_0", R.layout.activity_xlink_firmware_upgrade);
      tmpLookup.put("layout/activity_xlink_firmware_upgrade_method_0", R.layout.activity_xlink_firmware_upgrade_method);
      tmpLookup.put("layout/activity_xlink_firmware_wifi_upgrade_0", R.layout.activity_xlink_firmware_wifi_upgrade);
      tmpLookup.put("layout/activity_xlink_import_route_book_0", R.layout.activity_xlink_import_route_book);
      tmpLookup.put("layout/activity_xlink_quick_nav_0", R.layout.activity_xlink_quick_nav);
      tmpLookup.put("layout/activity_xlink_quick_nav_search_0", R.layout.activity_xlink_quick_nav_search);
      tmpLookup.put("layout/activity_xlink_route_book_0", R.layout.activity_xlink_route_book);
      tmpLookup.put("layout/activity_xlink_setting_manage_0", R.layout.activity_xlink_setting_manage);
      tmpLookup.put("layout/activity_xlink_storage_manage_0", R.layout.activity_xlink_storage_manage);
      tmpLookup.put("layout/activity_xoss_device_connect_failed_0", R.layout.activity_xoss_device_connect_failed);
      tmpLookup.put("layout/activity_xoss_device_fgmap_manage_0", R.layout.activity_xoss_device_fgmap_manage);
      tmpLookup.put("layout/activity_xoss_device_fgsetting_entry_0", R.layout.activity_xoss_device_fgsetting_entry);
      tmpLookup.put("layout/activity_xoss_device_fgstorage_manage_0", R.layout.activity_xoss_device_fgstorage_manage);
      tmpLookup.put("layout/activity_xoss_device_home_0", R.layout.activity_xoss_device_home);
      tmpLookup.put("layout/activity_xoss_device_sgsetting_entry_0", R.layout.activity_xoss_device_sgsetting_entry);
      tmpLookup.put("layout/activity_xoss_device_sgstorage_manage_0", R.layout.activity_xoss_device_sgstorage_manage);
      tmpLookup.put("layout/activity_xoss_firmware_update_0", R.layout.activity_xoss_firmware_update);
      tmpLookup.put("layout/activity_xoss_g_choose_0", R.layout.activity_xoss_g_choose);
      tmpLookup.put("layout/activity_xoss_glass_device_0", R.layout.activity_xoss_glass_device);
      tmpLookup.put("layout/activity_xoss_glass_setting_0", R.layout.activity_xoss_glass_setting);
      tmpLookup.put("layout/activity_xoss_heart_rate_bbpox_0", R.layout.activity_xoss_heart_rate_bbpox);
      tmpLookup.put("layout/activity_xoss_heartrate_0", R.layout.activity_xoss_heartrate);
      tmpLookup.put("layout/activity_xoss_heartrate_bbp_0", R.layout.activity_xoss_heartrate_bbp);
      tmpLookup.put("layout/activity_xoss_heartrate_x2_pro_0", R.layout.activity_xoss_heartrate_x2_pro);
      tmpLookup.put("layout/activity_xoss_heartrate_x2_pro_setting_0", R.layout.activity_xoss_heartrate_x2_pro_setting);
      tmpLookup.put("layout/activity_xoss_heartrate_x2_pro_storage_0", R.layout.activity_xoss_heartrate_x2_pro_storage);
      tmpLookup.put("layout/activity_xoss_sgdevice_0", R.layout.activity_xoss_sgdevice);
      tmpLookup.put("layout/activity_xoss_wheel_length_setting_0", R.layout.activity_xoss_wheel_length_setting);
      tmpLookup.put("layout/activity_xpair_infomation_0", R.layout.activity_xpair_infomation);
      tmpLookup.put("layout/activity_xpair_manager_0", R.layout.activity_xpair_manager);
      tmpLookup.put("layout/activity_xpair_result_0", R.layout.activity_xpair_result);
      tmpLookup.put("layout/activity_xzdevice_list_0", R.layout.activity_xzdevice_list);
      tmpLookup.put("layout/dialog_lordevio_detail_more_0", R.layout.dialog_lordevio_detail_more);
      tmpLookup.put("layout/dialog_take_pic_0", R.layout.dialog_take_pic);
      tmpLookup.put("layout/dialog_workout_detail_more_0", R.layout.dialog_workout_detail_more);
      // The key and the resource name match letter for letter, as every entry must. Renaming the
      // layout file means changing both the string and the R.layout reference on this line
      // together.
      tmpLookup.put("layout/fragemnt_xpair_pairing_0", R.layout.fragemnt_xpair_pairing);
      tmpLookup.put("layout/fragment_auto_lap_setting_0", R.layout.fragment_auto_lap_setting);
      tmpLookup.put("layout/fragment_bottom_device_type_0", R.layout.fragment_bottom_device_type);
      tmpLookup.put("layout/fragment_bottom_record_type_0", R.layout.fragment_bottom_record_type);
      tmpLookup.put("layout/fragment_bottom_sheet_confirm_0", R.layout.fragment_bottom_sheet_confirm);
      tmpLookup.put("layout/fragment_bottom_sheet_forecast_time_tips_0", R.layout.fragment_bottom_sheet_forecast_time_tips);
      tmpLookup.put("layout/fragment_bottom_sheet_privacy_update_tips_0", R.layout.fragment_bottom_sheet_privacy_update_tips);
      tmpLookup.put("layout/fragment_bottom_sheet_tips_0", R.layout.fragment_bottom_sheet_tips);
      tmpLookup.put("layout/fragment_bottom_sheet_tips_with_indicator_0", R.layout.fragment_bottom_sheet_tips_with_indicator);
      tmpLookup.put("layout/fragment_bottom_sheet_xhome_detail_0", R.layout.fragment_bottom_sheet_xhome_detail);
      tmpLookup.put("layout/fragment_bottom_update_test_firmware_0", R.layout.fragment_bottom_update_test_firmware);
      tmpLookup.put("layout/fragment_build_route_book_map_0", R.layout.fragment_build_route_book_map);
      tmpLookup.put("layout/fragment_choose_lap_type_0", R.layout.fragment_choose_lap_type);
      tmpLookup.put("layout/fragment_choose_route_line_type_0", R.layout.fragment_choose_route_line_type);
      tmpLookup.put("layout/fragment_coming_in_soon_0", R.layout.fragment_coming_in_soon);
      tmpLookup.put("layout/fragment_device_list_home_0", R.layout.fragment_device_list_home);
      tmpLookup.put("layout/fragment_device_list_mine_0", R.layout.fragment_device_list_mine);
      tmpLookup.put("layout/fragment_device_producer_list_0", R.layout.fragment_device_producer_list);
      tmpLookup.put("layout/fragment_device_status_timeout_sheet_0", R.layout.fragment_device_status_timeout_sheet);
      tmpLookup.put("layout/fragment_devices_list_0", R.layout.fragment_devices_list);
      tmpLookup.put("layout/fragment_discovery_banner_0", R.layout.fragment_discovery_banner);
      tmpLookup.put("layout/fragment_discovery_component_container_0", R.layout.fragment_discovery_component_container);
      tmpLookup.put("layout/fragment_discovery_grid_item_0", R.layout.fragment_discovery_grid_item);
      tmpLookup.put("layout/fragment_fg_device_setting_entry_0", R.layout.fragment_fg_device_setting_entry);
      tmpLookup.put("layout/fragment_fg_gear_edit_0", R.layout.fragment_fg_gear_edit);
      tmpLookup.put("layout/fragment_fg_gear_profile_setting_0", R.layout.fragment_fg_gear_profile_setting);
      tmpLookup.put("layout/fragment_fg_user_profile_settings_0", R.layout.fragment_fg_user_profile_settings);
      tmpLookup.put("layout/fragment_gear_edit_0", R.layout.fragment_gear_edit);
      tmpLookup.put("layout/fragment_gear_profile_setting_0", R.layout.fragment_gear_profile_setting);
      tmpLookup.put("layout/fragment_glass_settings_0", R.layout.fragment_glass_settings);
      tmpLookup.put("layout/fragment_gpx_map_preview_0", R.layout.fragment_gpx_map_preview);
      tmpLookup.put("layout/fragment_hr_x2p_settings_0", R.layout.fragment_hr_x2p_settings);
      tmpLookup.put("layout/fragment_mine_0", R.layout.fragment_mine);
      tmpLookup.put("layout/fragment_my_lordevio_list_0", R.layout.fragment_my_lordevio_list);
      tmpLookup.put("layout/fragment_route_book_create_by_me_0", R.layout.fragment_route_book_create_by_me);
      tmpLookup.put("layout/fragment_route_book_my_favorite_0", R.layout.fragment_route_book_my_favorite);
      tmpLookup.put("layout/fragment_route_book_pre_view_map_0", R.layout.fragment_route_book_pre_view_map);
      tmpLookup.put("layout/fragment_lordevio_chooser_sheet_0", R.layout.fragment_lordevio_chooser_sheet);
      tmpLookup.put("layout/fragment_lordevio_list_0", R.layout.fragment_lordevio_list);
      tmpLookup.put("layout/fragment_routebooks_0", R.layout.fragment_routebooks);
      tmpLookup.put("layout/fragment_segments_0", R.layout.fragment_segments);
      tmpLookup.put("layout/fragment_sg_device_setting_about_0", R.layout.fragment_sg_device_setting_about);
      tmpLookup.put("layout/fragment_sg_device_setting_entry_0", R.layout.fragment_sg_device_setting_entry);
      tmpLookup.put("layout/fragment_sg_notification_setting_0", R.layout.fragment_sg_notification_setting);
      tmpLookup.put("layout/fragment_sg_user_profile_settings_0", R.layout.fragment_sg_user_profile_settings);
      tmpLookup.put("layout/fragment_sns_platform_0", R.layout.fragment_sns_platform);
      tmpLookup.put("layout/fragment_sprint_settings_0", R.layout.fragment_sprint_settings);
      tmpLookup.put("layout/fragment_sprint_settings_personal_0", R.layout.fragment_sprint_settings_personal);
      tmpLookup.put("layout/fragment_x_pair_bound_account_0", R.layout.fragment_x_pair_bound_account);
      tmpLookup.put("layout/fragment_xlink_lap_setting_0", R.layout.fragment_xlink_lap_setting);
      tmpLookup.put("layout/fragment_xlink_quick_nav_map_0", R.layout.fragment_xlink_quick_nav_map);
      tmpLookup.put("layout/fragment_xlink_routebooks_manage_0", R.layout.fragment_xlink_routebooks_manage);
      tmpLookup.put("layout/fragment_xlink_setting_bike_edit_0", R.layout.fragment_xlink_setting_bike_edit);
      tmpLookup.put("layout/fragment_xlink_setting_bike_list_0", R.layout.fragment_xlink_setting_bike_list);
      tmpLookup.put("layout/fragment_xlink_setting_entry_0", R.layout.fragment_xlink_setting_entry);
      tmpLookup.put("layout/fragment_xlink_setting_hr_zone_0", R.layout.fragment_xlink_setting_hr_zone);
      tmpLookup.put("layout/fragment_xlink_setting_power_zone_0", R.layout.fragment_xlink_setting_power_zone);
      tmpLookup.put("layout/fragment_xlink_setting_user_profile_0", R.layout.fragment_xlink_setting_user_profile);
      tmpLookup.put("layout/fragment_xlink_storage_overview_0", R.layout.fragment_xlink_storage_overview);
      tmpLookup.put("layout/fragment_xlink_workouts_manage_0", R.layout.fragment_xlink_workouts_manage);
      tmpLookup.put("layout/fragment_xoss_device_home_fg_activity_0", R.layout.fragment_xoss_device_home_fg_activity);
      tmpLookup.put("layout/fragment_xoss_device_home_sg_activity_0", R.layout.fragment_xoss_device_home_sg_activity);
      tmpLookup.put("layout/fragment_xoss_fg_device_lordevio_manager_0", R.layout.fragment_xoss_fg_device_lordevio_manager);
      tmpLookup.put("layout/fragment_xoss_fg_device_storage_manager_0", R.layout.fragment_xoss_fg_device_storage_manager);
      // Here "s_g" is written with a separator between the letters, while other keys use "sg".
      // Each string follows its own resource name exactly, so the spellings must not be made
      // uniform unless the layout files are renamed to match.
      tmpLookup.put("layout/fragment_xoss_s_g_device_maps_manager_0", R.layout.fragment_xoss_s_g_device_maps_manager);
      tmpLookup.put("layout/fragment_xoss_s_g_device_lordevio_manager_0", R.layout.fragment_xoss_s_g_device_lordevio_manager);
      tmpLookup.put("layout/fragment_xoss_s_g_device_storage_manager_0", R.layout.fragment_xoss_s_g_device_storage_manager);
      tmpLookup.put("layout/fragment_xoss_s_g_device_workouts_manager_0", R.layout.fragment_xoss_s_g_device_workouts_manager);
      tmpLookup.put("layout/fragment_xpair_intro_0", R.layout.fragment_xpair_intro);
      tmpLookup.put("layout/fragment_xpair_search_0", R.layout.fragment_xpair_search);
      tmpLookup.put("layout/item_bike_computer_device_list_0", R.layout.item_bike_computer_device_list);
      tmpLookup.put("layout/item_bike_profile_list_0", R.layout.item_bike_profile_list);
      tmpLookup.put("layout/item_comment_show_image_0", R.layout.item_comment_show_image);
      tmpLookup.put("layout/item_device_lordevio_list_0", R.layout.item_device_lordevio_list);
      tmpLookup.put("layout/item_device_sync_file_0", R.layout.item_device_sync_file);
      tmpLookup.put("layout/item_discovery_feed_activity_0", R.layout.item_discovery_feed_activity);
      tmpLookup.put("layout/item_discovery_feed_advertisement_0", R.layout.item_discovery_feed_advertisement);
      tmpLookup.put("layout/item_discovery_feed_club_0", R.layout.item_discovery_feed_club);
      tmpLookup.put("layout/item_discovery_feed_competition_0", R.layout.item_discovery_feed_competition);
      tmpLookup.put("layout/item_discovery_feed_coupon_0", R.layout.item_discovery_feed_coupon);
      tmpLookup.put("layout/item_discovery_feed_news_0", R.layout.item_discovery_feed_news);
      tmpLookup.put("layout/item_discovery_feed_route_0", R.layout.item_discovery_feed_route);
      tmpLookup.put("layout/item_discovery_feed_route_set_0", R.layout.item_discovery_feed_route_set);
      tmpLookup.put("layout/item_discovery_feed_title_with_type_flag_0", R.layout.item_discovery_feed_title_with_type_flag);
      tmpLookup.put("layout/item_discovery_feed_topic_0", R.layout.item_discovery_feed_topic);
      tmpLookup.put("layout/item_discovery_feed_user_0", R.layout.item_discovery_feed_user);
      tmpLookup.put("layout/item_discovery_feed_user_info_0", R.layout.item_discovery_feed_user_info);
      tmpLookup.put("layout/item_fg_bike_profile_list_0", R.layout.item_fg_bike_profile_list);
      tmpLookup.put("layout/item_import_new_lordevio_list_0", R.layout.item_import_new_lordevio_list);
      tmpLookup.put("layout/item_import_lordevio_list_0", R.layout.item_import_lordevio_list);
      tmpLookup.put("layout/item_quick_nav_favorite_point_0", R.layout.item_quick_nav_favorite_point);
      tmpLookup.put("layout/item_quick_nav_point_row_0", R.layout.item_quick_nav_point_row);
      tmpLookup.put("layout/item_lordevio_import_device_list_0", R.layout.item_lordevio_import_device_list);
      tmpLookup.put("layout/item_sprint_map_item_0", R.layout.item_sprint_map_item);
      tmpLookup.put("layout/item_sprint_navigation_list_0", R.layout.item_sprint_navigation_list);
      tmpLookup.put("layout/item_sprint_watchface_paging_0", R.layout.item_sprint_watchface_paging);
      tmpLookup.put("layout/item_watchface_list_thumb_0", R.layout.item_watchface_list_thumb);
      tmpLookup.put("layout/item_workout_xoss_g_0", R.layout.item_workout_xoss_g);
      tmpLookup.put("layout/item_xlink_device_lordevio_0", R.layout.item_xlink_device_lordevio);
      tmpLookup.put("layout/item_xlink_import_lordevio_0", R.layout.item_xlink_import_lordevio);
      tmpLookup.put("layout/item_xlink_lordevio_manage_0", R.layout.item_xlink_lordevio_manage);
      tmpLookup.put("layout/item_xlink_workout_manage_0", R.layout.item_xlink_workout_manage);
      tmpLookup.put("layout/layout_add_waypoint_footer_0", R.layout.layout_add_waypoint_footer);
      tmpLookup.put("layout/layout_ble_sensors_list_fragment_0", R.layout.layout_ble_sensors_list_fragment);
      tmpLookup.put("layout/layout_ble_sensors_search_list_fragment_0", R.layout.layout_ble_sensors_search_list_fragment);
      tmpLookup.put("layout/layout_bluetooth_device_footer_add_new_0", R.layout.layout_bluetooth_device_footer_add_new);
      tmpLookup.put("layout/layout_choose_dialog_tips_item_0", R.layout.layout_choose_dialog_tips_item);
      tmpLookup.put("layout/layout_comment_collapsed_route_info_0", R.layout.layout_comment_collapsed_route_info);
      tmpLookup.put("layout/layout_dashboard_light_0", R.layout.layout_dashboard_light);
      tmpLookup.put("layout/layout_dialog_no_slope_0", R.layout.layout_dialog_no_slope);
      tmpLookup.put("layout/layout_dialog_wifi_choose_0", R.layout.layout_dialog_wifi_choose);
      tmpLookup.put("layout/layout_dropdown_choose_0", R.layout.layout_dropdown_choose);
      tmpLookup.put("layout/layout_dropdown_choose_item_0", R.layout.layout_dropdown_choose_item);
      tmpLookup.put("layout/layout_fg_lordevio_manager_item_0", R.layout.layout_fg_lordevio_manager_item);
      tmpLookup.put("layout/layout_fg_workout_manager_item_0", R.layout.layout_fg_workout_manager_item);
      tmpLookup.put("layout/layout_gallery_image_item_0", R.layout.layout_gallery_image_item);
      tmpLookup.put("layout/layout_home_choose_device_dialog_0", R.layout.layout_home_choose_device_dialog);
      tmpLookup.put("layout/layout_hot_segment_item_0", R.layout.layout_hot_segment_item);
      tmpLookup.put("layout/layout_hr_x2p_workout_manager_item_0", R.layout.layout_hr_x2p_workout_manager_item);
      tmpLookup.put("layout/layout_item_device_paired_0", R.layout.layout_item_device_paired);
      tmpLookup.put("layout/layout_item_device_product_0", R.layout.layout_item_device_product);
      tmpLookup.put("layout/layout_item_lordevio_search_history_0", R.layout.layout_item_lordevio_search_history);
      tmpLookup.put("layout/layout_item_sensor_0", R.layout.layout_item_sensor);
      tmpLookup.put("layout/layout_item_workout_detail_lap_list_0", R.layout.layout_item_workout_detail_lap_list);
      tmpLookup.put("layout/layout_local_workout_item_0", R.layout.layout_local_workout_item);
      tmpLookup.put("layout/layout_main_choose_device_item_0", R.layout.layout_main_choose_device_item);
      tmpLookup.put("layout/layout_my_segment_item_0", R.layout.layout_my_segment_item);
      tmpLookup.put("layout/layout_my_segment_record_item_0", R.layout.layout_my_segment_record_item);
      tmpLookup.put("layout/layout_nearby_segment_item_horizontal_0", R.layout.layout_nearby_segment_item_horizontal);
      tmpLookup.put("layout/layout_no_route_book_fg_0", R.layout.layout_no_route_book_fg);
      tmpLookup.put("layout/layout_payment_failure_0", R.layout.layout_payment_failure);
      tmpLookup.put("layout/layout_payment_success_0", R.layout.layout_payment_success);
      tmpLookup.put("layout/layout_pop_window_light_item_0", R.layout.layout_pop_window_light_item);
      tmpLookup.put("layout/layout_pop_window_lights_0", R.layout.layout_pop_window_lights);
      tmpLookup.put("layout/layout_route_book_info_windows_0", R.layout.layout_route_book_info_windows);
      tmpLookup.put("layout/layout_route_book_search_item_0", R.layout.layout_route_book_search_item);
      tmpLookup.put("layout/layout_lordevio_added_to_nav_0", R.layout.layout_lordevio_added_to_nav);
      tmpLookup.put("layout/layout_lordevio_build_item_0", R.layout.layout_lordevio_build_item);
      tmpLookup.put("layout/layout_lordevio_by_me_item_vertical_0", R.layout.layout_lordevio_by_me_item_vertical);
      tmpLookup.put("layout/layout_lordevio_collection_item_horizontal_0", R.layout.layout_lordevio_collection_item_horizontal);
      tmpLookup.put("layout/layout_lordevio_collection_second_item_vertical_0", R.layout.layout_lordevio_collection_second_item_vertical);
      tmpLookup.put("layout/layout_lordevio_comment_item_vertical_0", R.layout.layout_lordevio_comment_item_vertical);
      tmpLookup.put("layout/layout_lordevio_downloaded_0", R.layout.layout_lordevio_downloaded);
      tmpLookup.put("layout/layout_lordevio_feed_list_0", R.layout.layout_lordevio_feed_list);
      tmpLookup.put("layout/layout_lordevio_feed_list_vertical_0", R.layout.layout_lordevio_feed_list_vertical);
      tmpLookup.put("layout/layout_lordevio_nav_list_0", R.layout.layout_lordevio_nav_list);
      tmpLookup.put("layout/layout_lordevio_nearby_item_vertical_0", R.layout.layout_lordevio_nearby_item_vertical);
      tmpLookup.put("layout/layout_lordevio_search_item_vertical_0", R.layout.layout_lordevio_search_item_vertical);
      tmpLookup.put("layout/layout_lordevio_select_list_0", R.layout.layout_lordevio_select_list);
      tmpLookup.put("layout/layout_search_dfu_device_item_0", R.layout.layout_search_dfu_device_item);
      tmpLookup.put("layout/layout_search_normal_device_item_0", R.layout.layout_search_normal_device_item);
      tmpLookup.put("layout/layout_search_poi_item_0", R.layout.layout_search_poi_item);
      tmpLookup.put("layout/layout_segment_breaking_news_0", R.layout.layout_segment_breaking_news);
      tmpLookup.put("layout/layout_segment_rank_item_0", R.layout.layout_segment_rank_item);
      tmpLookup.put("layout/layout_segment_rank_item_first_0", R.layout.layout_segment_rank_item_first);
      tmpLookup.put("layout/layout_sensor_header_holder_0", R.layout.layout_sensor_header_holder);
      tmpLookup.put("layout/layout_sensor_list_item_0", R.layout.layout_sensor_list_item);
      tmpLookup.put("layout/layout_sg_maps_manager_item_0", R.layout.layout_sg_maps_manager_item);
      tmpLookup.put("layout/layout_sg_lordevio_manager_item_0", R.layout.layout_sg_lordevio_manager_item);
      tmpLookup.put("layout/layout_sg_workout_manager_item_0", R.layout.layout_sg_workout_manager_item);
      tmpLookup.put("layout/layout_top_snack_bar_0", R.layout.layout_top_snack_bar);
      tmpLookup.put("layout/layout_xpair_intro_item_0", R.layout.layout_xpair_intro_item);
      tmpLookup.put("layout/pro_dialog_0", R.layout.pro_dialog);
      tmpLookup.put("layout/route_info_adapter_item_0", R.layout.route_info_adapter_item);
      tmpLookup.put("layout/route_info_header_0", R.layout.route_info_header);
      tmpLookup.put("layout/xoss_wheel_len_item_0", R.layout.xoss_wheel_len_item);
      // The field is assigned only after every put has run, so no reader can see a half-filled
      // map. This runs in the static initializer of a nested class, so the JVM runs it once, on
      // first use of LayoutIdLookup. Class initialization makes the finished map visible to every
      // thread that later reads layoutIdByTag. That guarantee covers the state at the end of this
      // block only; the map is a plain HashMap, so later writes to it would not get the same
      // visibility.
      layoutIdByTag = tmpLookup;
    }
  }

}
