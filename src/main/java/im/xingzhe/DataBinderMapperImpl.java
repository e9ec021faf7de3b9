package im.xingzhe;
import android.util.SparseIntArray;

import androidx.databinding.DataBinderMapper;

/**
 * Names appear under up to four prefixes: layoutIdf_, layoutId_, layoutIdlayout_ and layoutIdAlt_.
 * Each group of names is listed twice in a row in the same order. The shift between the two copies
 * depends on the group size (26, 14, 9, 10 or 19), so no value can be derived from another by one
 * fixed offset; read each value from its own declaration.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Numbering starts at 1, not 0, and rises by one per declaration through 282. Values are
   * distinct across all prefixes, so each number names exactly one constant. Reusing a number
   * would make two layouts indistinguishable wherever these values are compared. As private static
   * final int literals, they are compile-time constants and are inlined at each use.
   */
  private static final int layoutIdf_auto_lap_chart = 1;
  private static final int layoutIdf_avearge_value_chart_item = 2;
  private static final int layoutIdf_avearge_value_chart_item_head = 3;
  private static final int layoutIdf_avearge_value_chart_item_tail = 4;
  private static final int layoutIdf_avearge_value_chart_item_tail2 = 5;
  private static final int layoutIdf_base_lap_chart = 6;
  private static final int layoutIdf_base_segment_list_item = 7;
  private static final int layoutIdf_bicycle_group_info_header = 8;
  private static final int layoutIdf_bicycle_group_member = 9;
  private static final int layoutIdf_bicyle_group_map_marker = 10;
  private static final int layoutIdf_caculation_result_item = 11;
  private static final int layoutIdf_chart_distance_offset_bar = 12;
  private static final int layoutIdf_chart_time_offset_bar = 13;
  private static final int layoutIdf_cycle_list_item = 14;
  private static final int layoutIdf_devices_list_item = 15;
  private static final int layoutIdf_device_setting_item = 16;
  private static final int layoutIdf_edit_title_dialog = 17;
  private static final int layoutIdf_elevation_chart_item_head = 18;
  private static final int layoutIdf_elevation_chart_item = 19;
  private static final int layoutIdf_elevation_chart_item_tail = 20;
  private static final int layoutIdf_elevation_rise_per_distance_chart_item = 21;
  private static final int layoutIdf_elevation_rise_per_distance_chart_item_head = 22;
  private static final int layoutIdf_elevation_rise_per_distance_chart_item_tail = 23;
  private static final int layoutIdf_elevation_time_chart_item = 24;
  private static final int layoutIdf_elevation_time_chart_item_head = 25;
  private static final int layoutIdf_elevation_time_chart_item_tail = 26;
  /**
   * Each layoutId_ constant in this run equals its layoutIdf_ counterpart plus 26, for example
   * layoutId_avearge_value_chart_item is 28 = 2 + 26.
   */
  private static final int layoutId_auto_lap_chart = 27;
  private static final int layoutId_avearge_value_chart_item = 28;
  private static final int layoutId_avearge_value_chart_item_head = 29;
  private static final int layoutId_avearge_value_chart_item_tail = 30;
  private static final int layoutId_avearge_value_chart_item_tail2 = 31;
  private static final int layoutId_base_lap_chart = 32;
  private static final int layoutId_base_segment_list_item = 33;
  private static final int layoutId_bicycle_group_info_header = 34;
  private static final int layoutId_bicycle_group_member = 35;
  private static final int layoutId_bicyle_group_map_marker = 36;
  private static final int layoutId_caculation_result_item = 37;
  private static final int layoutId_chart_distance_offset_bar = 38;
  private static final int layoutId_chart_time_offset_bar = 39;
  private static final int layoutId_cycle_list_item = 40;
  private static final int layoutId_devices_list_item = 41;
  private static final int layoutId_device_setting_item = 42;
  private static final int layoutId_edit_title_dialog = 43;
  private static final int layoutId_elevation_chart_item_head = 44;
  private static final int layoutId_elevation_chart_item = 45;
  private static final int layoutId_elevation_chart_item_tail = 46;
  private static final int layoutId_elevation_rise_per_distance_chart_item = 47;
  private static final int layoutId_elevation_rise_per_distance_chart_item_head = 48;
  private static final int layoutId_elevation_rise_per_distance_chart_item_tail = 49;
  private static final int layoutId_elevation_time_chart_item = 50;
  private static final int layoutId_elevation_time_chart_item_head = 51;
  private static final int layoutId_elevation_time_chart_item_tail = 52;
  /**
   * Second group: layoutIdf_ runs from 53 to 66, then layoutId_ runs from 67 to 80 in the same
   * order, a shift of 14 (engine_tuis is 53 and 67).
   */
  private static final int layoutIdf_engine_tuis = 53;
  private static final int layoutIdf_erg_steps_tui = 54;
  private static final int layoutIdf_exam_item = 55;
  private static final int layoutIdf_exercise_arts = 56;
  private static final int layoutIdf_exercise_inheat_tui = 57;
  private static final int layoutIdf_exercise_pro = 58;
  private static final int layoutIdf_exercise_pro_circle_animation = 59;
  private static final int layoutIdf_exercise_summary_target_bar = 60;
  private static final int layoutIdf_exercise_target_setting_dialog = 61;
  private static final int layoutIdf_exercise_test_summary_result_tui = 62;
  private static final int layoutIdf_feed_view_item = 63;
  private static final int layoutIdf_fragment_exercise_summary_v_d = 64;
  private static final int layoutIdf_fragment_extra_disp_chart = 65;
  private static final int layoutIdf_fragment_info_v = 66;
  private static final int layoutId_engine_tuis = 67;
  private static final int layoutId_erg_steps_tui = 68;
  private static final int layoutId_exam_item = 69;
  private static final int layoutId_exercise_arts = 70;
  private static final int layoutId_exercise_inheat_tui = 71;
  private static final int layoutId_exercise_pro = 72;
  private static final int layoutId_exercise_pro_circle_animation = 73;
  private static final int layoutId_exercise_summary_target_bar = 74;
  private static final int layoutId_exercise_target_setting_dialog = 75;
  private static final int layoutId_exercise_test_summary_result_tui = 76;
  private static final int layoutId_feed_view_item = 77;
  private static final int layoutId_fragment_exercise_summary_v_d = 78;
  private static final int layoutId_fragment_extra_disp_chart = 79;
  private static final int layoutId_fragment_info_v = 80;
  /**
   * The groups from here are short. map_title_bar_normal_mark is 81 and 90, a shift of 9, and the
   * next three groups shift by 9, 10 and 9.
   */
  private static final int layoutIdf_map_title_bar_normal_mark = 81;
  private static final int layoutIdf_marker_layout = 82;
  private static final int layoutIdf_moving_view_item = 83;
  private static final int layoutIdf_my_fitness_target_year = 84;
  private static final int layoutIdf_my_victory_list_item = 85;
  private static final int layoutIdf_new_mine_fragment = 86;
  private static final int layoutIdf_old_pace_chart_item = 87;
  private static final int layoutIdf_old_pace_chart_item_head = 88;
  private static final int layoutIdf_old_pace_chart_item_tail = 89;
  private static final int layoutId_map_title_bar_normal_mark = 90;
  private static final int layoutId_marker_layout = 91;
  private static final int layoutId_moving_view_item = 92;
  private static final int layoutId_my_fitness_target_year = 93;
  private static final int layoutId_my_victory_list_item = 94;
  private static final int layoutId_new_mine_fragment = 95;
  private static final int layoutId_old_pace_chart_item = 96;
  private static final int layoutId_old_pace_chart_item_head = 97;
  private static final int layoutId_old_pace_chart_item_tail = 98;
  private static final int layoutIdf_other_info_chart = 99;
  private static final int layoutIdf_pace_chart_item = 100;
  private static final int layoutIdf_pace_chart_item_head = 101;
  private static final int layoutIdf_pace_chart_item_tail = 102;
  private static final int layoutIdf_radar = 103;
  private static final int layoutIdf_record_result_data = 104;
  private static final int layoutIdf_route_filter = 105;
  private static final int layoutIdf_search_location_bar = 106;
  private static final int layoutIdf_search_select = 107;
  private static final int layoutId_other_info_chart = 108;
  private static final int layoutId_pace_chart_item = 109;
  private static final int layoutId_pace_chart_item_head = 110;
  private static final int layoutId_pace_chart_item_tail = 111;
  private static final int layoutId_radar = 112;
  private static final int layoutId_record_result_data = 113;
  private static final int layoutId_route_filter = 114;
  private static final int layoutId_search_location_bar = 115;
  private static final int layoutId_search_select = 116;
  private static final int layoutIdf_send_erg_mode_message_tui = 117;
  private static final int layoutIdf_share_share_tui = 118;
  private static final int layoutIdf_slope_changed_tui = 119;
  private static final int layoutIdf_step_tui = 120;
  private static final int layoutIdf_test_summary_rate_zone_time = 121;
  private static final int layoutIdf_test_summary_result_tui = 122;
  private static final int layoutIdf_track_line_chart = 123;
  private static final int layoutIdf_track_list_item = 124;
  private static final int layoutIdf_track_map_title_bar = 125;
  private static final int layoutIdf_track_map_title_bar2 = 126;
  private static final int layoutId_send_erg_mode_message_tui = 127;
  private static final int layoutId_share_share_tui = 128;
  private static final int layoutId_slope_changed_tui = 129;
  private static final int layoutId_step_tui = 130;
  private static final int layoutId_test_summary_rate_zone_time = 131;
  private static final int layoutId_test_summary_result_tui = 132;
  private static final int layoutId_track_line_chart = 133;
  private static final int layoutId_track_list_item = 134;
  private static final int layoutId_track_map_title_bar = 135;
  private static final int layoutId_track_map_title_bar2 = 136;
  private static final int layoutIdf_training_bottom_tui = 137;
  private static final int layoutIdf_training_clibing_img_tui = 138;
  private static final int layoutIdf_training_data_list_add_item = 139;
  private static final int layoutIdf_training_exercise_info_tui = 140;
  private static final int layoutIdf_training_test_share_view = 141;
  private static final int layoutIdf_vip_privilege_view = 142;
  private static final int layoutIdf_weather_location_bottom_view = 143;
  private static final int layoutIdf_work_setting_panel = 144;
  private static final int layoutIdf_work_setting_panel_fragment = 145;
  private static final int layoutId_training_bottom_tui = 146;
  private static final int layoutId_training_clibing_img_tui = 147;
  private static final int layoutId_training_data_list_add_item = 148;
  private static final int layoutId_training_exercise_info_tui = 149;
  private static final int layoutId_training_test_share_view = 150;
  private static final int layoutId_vip_privilege_view = 151;
  private static final int layoutId_weather_location_bottom_view = 152;
  private static final int layoutId_work_setting_panel = 153;
  private static final int layoutId_work_setting_panel_fragment = 154;
  /**
   * The layoutIdlayout_ run holds 18 names from 155 to 172. Its layoutId_ twins start at 174, not
   * 173, so the shift here is 19.
   */
  private static final int layoutIdlayout_abnormal_gps_view = 155;
  private static final int layoutIdlayout_activity_done_cover = 156;
  private static final int layoutIdlayout_activity_done_cover2 = 157;
  private static final int layoutIdlayout_ad_item = 158;
  private static final int layoutIdlayout_ad_item_logo = 159;
  private static final int layoutIdlayout_add_data_request_item = 160;
  private static final int layoutIdlayout_add_label_view = 161;
  private static final int layoutIdlayout_add_label_view_item = 162;
  private static final int layoutIdlayout_event_sign_up_dialog = 163;
  private static final int layoutIdlayout_add_bling_all = 164;
  private static final int layoutIdlayout_add_new_rider_form = 165;
  private static final int layoutIdlayout_addmodify_time = 166;
  private static final int layoutIdlayout_add_train_item = 167;
  private static final int layoutIdlayout_ad_header = 168;
  private static final int layoutIdlayout_bell = 169;
  private static final int layoutIdlayout_bind_count_down = 170;
  private static final int layoutIdlayout_bling_add_info = 171;
  private static final int layoutIdlayout_bling_view = 172;
  /**
   * auto_item takes 173, ahead of abnormal_gps_view, and has no layoutIdf_ or layoutIdlayout_
   * twin. That single extra entry is why this layoutId_ run has 19 entries against 18 above it.
   */
  private static final int layoutId_auto_item = 173;
  private static final int layoutId_abnormal_gps_view = 174;
  private static final int layoutId_activity_done_cover = 175;
  private static final int layoutId_activity_done_cover2 = 176;
  private static final int layoutId_ad_item = 177;
  private static final int layoutId_ad_item_logo = 178;
  private static final int layoutId_add_data_request_item = 179;
  private static final int layoutId_add_label_view = 180;
  private static final int layoutId_add_label_view_item = 181;
  private static final int layoutId_event_sign_up_dialog = 182;
  private static final int layoutId_add_bling_all = 183;
  private static final int layoutId_add_new_rider_form = 184;
  private static final int layoutId_addmodify_time = 185;
  private static final int layoutId_add_train_item = 186;
  private static final int layoutId_ad_header = 187;
  private static final int layoutId_bell = 188;
  private static final int layoutId_bind_count_down = 189;
  private static final int layoutId_bling_add_info = 190;
  private static final int layoutId_bling_view = 191;
  /**
   * The layoutIdAlt_ run repeats the first layoutIdf_ group (1 to 26) in the same order, with
   * auto_item put first. For example, auto_lap_chart is 1 as layoutIdf_, 27 as layoutId_ and 193
   * as layoutIdAlt_.
   */
  private static final int layoutIdAlt_auto_item = 192;
  private static final int layoutIdAlt_auto_lap_chart = 193;
  private static final int layoutIdAlt_avearge_value_chart_item = 194;
  private static final int layoutIdAlt_avearge_value_chart_item_head = 195;
  private static final int layoutIdAlt_avearge_value_chart_item_tail = 196;
  private static final int layoutIdAlt_avearge_value_chart_item_tail2 = 197;
  private static final int layoutIdAlt_base_lap_chart = 198;
  private static final int layoutIdAlt_base_segment_list_item = 199;
  private static final int layoutIdAlt_bicycle_group_info_header = 200;
  private static final int layoutIdAlt_bicycle_group_member = 201;
  private static final int layoutIdAlt_bicyle_group_map_marker = 202;
  private static final int layoutIdAlt_caculation_result_item = 203;
  private static final int layoutIdAlt_chart_distance_offset_bar = 204;
  private static final int layoutIdAlt_chart_time_offset_bar = 205;
  private static final int layoutIdAlt_cycle_list_item = 206;
  private static final int layoutIdAlt_devices_list_item = 207;
  private static final int layoutIdAlt_device_setting_item = 208;
  private static final int layoutIdAlt_edit_title_dialog = 209;
  private static final int layoutIdAlt_elevation_chart_item_head = 210;
  private static final int layoutIdAlt_elevation_chart_item = 211;
  private static final int layoutIdAlt_elevation_chart_item_tail = 212;
  private static final int layoutIdAlt_elevation_rise_per_distance_chart_item = 213;
  private static final int layoutIdAlt_elevation_rise_per_distance_chart_item_head = 214;
  private static final int layoutIdAlt_elevation_rise_per_distance_chart_item_tail = 215;
  private static final int layoutIdAlt_elevation_time_chart_item = 216;
  private static final int layoutIdAlt_elevation_time_chart_item_head = 217;
  private static final int layoutIdAlt_elevation_time_chart_item_tail = 218;
  /**
   * From here, layoutIdlayout_ and layoutIdAlt_ repeat the layoutIdf_ and layoutId_ groups
   * numbered 53 to 116, each 166 higher. For example, engine_tuis is 53 and 67 under the first two
   * prefixes, and 219 and 233 under these. search_select ends the run at 107 + 166 = 273 and 116 +
   * 166 = 282. The groups from 117 to 154 have no twins under these prefixes.
   */
  private static final int layoutIdlayout_engine_tuis = 219;
  private static final int layoutIdlayout_erg_steps_tui = 220;
  private static final int layoutIdlayout_exam_item = 221;
  private static final int layoutIdlayout_exercise_arts = 222;
  private static final int layoutIdlayout_exercise_inheat_tui = 223;
  private static final int layoutIdlayout_exercise_pro = 224;
  private static final int layoutIdlayout_exercise_pro_circle_animation = 225;
  private static final int layoutIdlayout_exercise_summary_target_bar = 226;
  private static final int layoutIdlayout_exercise_target_setting_dialog = 227;
  private static final int layoutIdlayout_exercise_test_summary_result_tui = 228;
  private static final int layoutIdlayout_feed_view_item = 229;
  private static final int layoutIdlayout_fragment_exercise_summary_v_d = 230;
  private static final int layoutIdlayout_fragment_extra_disp_chart = 231;
  private static final int layoutIdlayout_fragment_info_v = 232;
  private static final int layoutIdAlt_engine_tuis = 233;
  private static final int layoutIdAlt_erg_steps_tui = 234;
  private static final int layoutIdAlt_exam_item = 235;
  private static final int layoutIdAlt_exercise_arts = 236;
  private static final int layoutIdAlt_exercise_inheat_tui = 237;
  private static final int layoutIdAlt_exercise_pro = 238;
  private static final int layoutIdAlt_exercise_pro_circle_animation = 239;
  private static final int layoutIdAlt_exercise_summary_target_bar = 240;
  private static final int layoutIdAlt_exercise_target_setting_dialog = 241;
  private static final int layoutIdAlt_exercise_test_summary_result_tui = 242;
  private static final int layoutIdAlt_feed_view_item = 243;
  private static final int layoutIdAlt_fragment_exercise_summary_v_d = 244;
  private static final int layoutIdAlt_fragment_extra_disp_chart = 245;
  private static final int layoutIdAlt_fragment_info_v = 246;
  private static final int layoutIdlayout_map_title_bar_normal_mark = 247;
  private static final int layoutIdlayout_marker_layout = 248;
  private static final int layoutIdlayout_moving_view_item = 249;
  private static final int layoutIdlayout_my_fitness_target_year = 250;
  private static final int layoutIdlayout_my_victory_list_item = 251;
  private static final int layoutIdlayout_new_mine_fragment = 252;
  private static final int layoutIdlayout_old_pace_chart_item = 253;
  private static final int layoutIdlayout_old_pace_chart_item_head = 254;
  private static final int layoutIdlayout_old_pace_chart_item_tail = 255;
  private static final int layoutIdAlt_map_title_bar_normal_mark = 256;
  private static final int layoutIdAlt_marker_layout = 257;
  private static final int layoutIdAlt_moving_view_item = 258;
  private static final int layoutIdAlt_my_fitness_target_year = 259;
  private static final int layoutIdAlt_my_victory_list_item = 260;
  private static final int layoutIdAlt_new_mine_fragment = 261;
  private static final int layoutIdAlt_old_pace_chart_item = 262;
  private static final int layoutIdAlt_old_pace_chart_item_head = 263;
  private static final int layoutIdAlt_old_pace_chart_item_tail = 264;
  private static final int layoutIdlayout_other_info_chart = 265;
  private static final int layoutIdlayout_pace_chart_item = 266;
  private static final int layoutIdlayout_pace_chart_item_head = 267;
  private static final int layoutIdlayout_pace_chart_item_tail = 268;
  private static final int layoutIdlayout_radar = 269;
  private static final int layoutIdlayout_record_result_data = 270;
  private static final int layoutIdlayout_route_filter = 271;
  private static final int layoutIdlayout_search_location_bar = 272;
  private static final int layoutIdlayout_search_select = 273;
  private static final int layoutIdAlt_other_info_chart = 274;
  private static final int layoutIdAlt_pace_chart_item = 275;
  private static final int layoutIdAlt_pace_chart_item_head = 276;
  private static final int layoutIdAlt_pace_chart_item_tail = 277;
  private static final int layoutIdAlt_radar = 278;
  private static final int layoutIdAlt_record_result_data = 279;
  private static final int layoutIdAlt_route_filter = 280;
  private static final int layoutIdAlt_search_location_bar = 281;
  private static final int layoutIdAlt_search_select = 282;
  /**
   * layoutIdLast is one past the highest entry. The entries run from 1 to 282 with no gaps or
   * repeats, so 283 is both the next free number and the entry count plus one. If an entry is
   * added, it takes 283, this value moves to 284, and the capacity below keeps the same number.
   */
  private static final int layoutIdLast = 283;

  /**
   * The capacity of 283 equals layoutIdLast and only presizes the backing arrays. It adds no
   * entries, so size() is 0 and get returns its default until put is called.
   * SparseIntArray.get(key) returns 0 for an absent key, and no constant in this class is 0, so a
   * 0 result cannot be mistaken for any of them. The field is static and SparseIntArray has no
   * internal locking, so every instance shares one array, and concurrent writes need outside
   * synchronization. Putting more than 283 entries is still allowed; the arrays grow, at the cost
   * of a copy.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(283);
}
