package im.xingzhe;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.databinding.ActivityXossGlassDeviceBindingImpl;
import im.xingzhe.databinding.ActivityXossGlassSettingBindingImpl;
import im.xingzhe.databinding.ActivityXossHeartRateBbpoxBindingImpl;
import im.xingzhe.databinding.ActivityXossHeartrateBbpBindingImpl;
import im.xingzhe.databinding.ActivityXossHeartrateBindingImpl;
import im.xingzhe.databinding.ActivityXossHeartrateX2ProBindingImpl;
import im.xingzhe.databinding.ActivityXossHeartrateX2ProSettingBindingImpl;
import im.xingzhe.databinding.ActivityXossHeartrateX2ProStorageBindingImpl;
import im.xingzhe.databinding.ActivityXossSgdeviceBindingImpl;
import im.xingzhe.databinding.ActivityXossWheelLengthSettingBindingImpl;
import im.xingzhe.databinding.ActivityXpairInfomationBindingImpl;
import im.xingzhe.databinding.ActivityXpairManagerBindingImpl;
import im.xingzhe.databinding.ActivityXpairResultBindingImpl;
import im.xingzhe.databinding.ActivityXzdeviceListBindingImpl;
import im.xingzhe.databinding.DialogLordevioDetailMoreBindingImpl;
import im.xingzhe.databinding.DialogTakePicBindingImpl;
import im.xingzhe.databinding.DialogWorkoutDetailMoreBindingImpl;
import im.xingzhe.databinding.FragemntXpairPairingBindingImpl;
import im.xingzhe.databinding.FragmentAutoLapSettingBindingImpl;
import im.xingzhe.databinding.FragmentBottomDeviceTypeBindingImpl;
import im.xingzhe.databinding.FragmentBottomRecordTypeBindingImpl;
import im.xingzhe.databinding.FragmentBottomSheetConfirmBindingImpl;
import im.xingzhe.databinding.FragmentBottomSheetForecastTimeTipsBindingImpl;
import im.xingzhe.databinding.FragmentBottomSheetPrivacyUpdateTipsBindingImpl;
import im.xingzhe.databinding.FragmentBottomSheetTipsBindingImpl;
import im.xingzhe.databinding.FragmentBottomSheetTipsWithIndicatorBindingImpl;
import im.xingzhe.databinding.FragmentBottomSheetXhomeDetailBindingImpl;
import im.xingzhe.databinding.FragmentBottomUpdateTestFirmwareBindingImpl;
import im.xingzhe.databinding.FragmentBuildLordeVioMapBindingImpl;
import im.xingzhe.databinding.FragmentChooseLapTypeBindingImpl;
import im.xingzhe.databinding.FragmentChooseRouteLineTypeBindingImpl;
import im.xingzhe.databinding.FragmentComingInSoonBindingImpl;
import im.xingzhe.databinding.FragmentDeviceListHomeBindingImpl;
import im.xingzhe.databinding.FragmentDeviceListMineBindingImpl;
import im.xingzhe.databinding.FragmentDeviceProducerListBindingImpl;
import im.xingzhe.databinding.FragmentDeviceStatusTimeoutSheetBindingImpl;
import im.xingzhe.databinding.FragmentDevicesListBindingImpl;
import im.xingzhe.databinding.FragmentDiscoveryBannerBindingImpl;
import im.xingzhe.databinding.FragmentDiscoveryComponentContainerBindingImpl;
import im.xingzhe.databinding.FragmentDiscoveryGridItemBindingImpl;
import im.xingzhe.databinding.FragmentFgDeviceSettingEntryBindingImpl;
import im.xingzhe.databinding.FragmentFgGearEditBindingImpl;
import im.xingzhe.databinding.FragmentFgGearProfileSettingBindingImpl;
import im.xingzhe.databinding.FragmentFgUserProfileSettingsBindingImpl;
import im.xingzhe.databinding.FragmentGearEditBindingImpl;
import im.xingzhe.databinding.FragmentGearProfileSettingBindingImpl;
import im.xingzhe.databinding.FragmentGlassSettingsBindingImpl;
import im.xingzhe.databinding.FragmentGpxMapPreviewBindingImpl;
import im.xingzhe.databinding.FragmentHrX2pSettingsBindingImpl;
import im.xingzhe.databinding.FragmentMineBindingImpl;

/**
 * Resolves a layout id and the tag on that layout's root view to a binding class. A tag that does
 * not match the id's layout throws IllegalArgumentException, so a view is never handed to another
 * layout's binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int GROUP_THREE = 3;

  /**
   * The ids run from 101 to 150 without gaps, one per layout, in the alphabetical order of the
   * layout names. Each value must stay unique, because two constants with the same value would
   * give two equal case labels and the switch would not compile.
   */
  private static final int LAYOUT_ACTIVITYXOSSGLASSDEVICE = 101;

  private static final int LAYOUT_ACTIVITYXOSSGLASSSETTING = 102;

  /**
   * This layout is spelled "heart_rate" with an underscore, while 104 and 105 use "heartrate". The
   * tag strings and the class casing (HeartRate vs Heartrate) follow that spelling. It also
   * explains why 103 comes before 104: '_' sorts before 'r'.
   */
  private static final int LAYOUT_ACTIVITYXOSSHEARTRATEBBPOX = 103;

  private static final int LAYOUT_ACTIVITYXOSSHEARTRATE = 104;

  private static final int LAYOUT_ACTIVITYXOSSHEARTRATEBBP = 105;

  /**
   * Ids 106, 107 and 108 are three separate layouts that share the x2_pro prefix. Each one accepts
   * only its own tag.
   */
  private static final int LAYOUT_ACTIVITYXOSSHEARTRATEX2PRO = 106;

  private static final int LAYOUT_ACTIVITYXOSSHEARTRATEX2PROSETTING = 107;

  private static final int LAYOUT_ACTIVITYXOSSHEARTRATEX2PROSTORAGE = 108;

  private static final int LAYOUT_ACTIVITYXOSSSGDEVICE = 109;

  private static final int LAYOUT_ACTIVITYXOSSWHEELLENGTHSETTING = 110;

  private static final int LAYOUT_ACTIVITYXPAIRINFOMATION = 111;

  private static final int LAYOUT_ACTIVITYXPAIRMANAGER = 112;

  private static final int LAYOUT_ACTIVITYXPAIRRESULT = 113;

  private static final int LAYOUT_ACTIVITYXZDEVICELIST = 114;

  private static final int LAYOUT_DIALOGROUTEBOOKDETAILMORE = 115;

  private static final int LAYOUT_DIALOGTAKEPIC = 116;

  private static final int LAYOUT_DIALOGWORKOUTDETAILMORE = 117;

  /**
   * The constant, the binding class and the tag all use "fragemnt" as written. The tag comparison
   * is exact, so renaming only one of them makes this case throw.
   */
  private static final int LAYOUT_FRAGEMNTXPAIRPAIRING = 118;

  private static final int LAYOUT_FRAGMENTAUTOLAPSETTING = 119;

  private static final int LAYOUT_FRAGMENTBOTTOMDEVICETYPE = 120;

  private static final int LAYOUT_FRAGMENTBOTTOMRECORDTYPE = 121;

  private static final int LAYOUT_FRAGMENTBOTTOMSHEETCONFIRM = 122;

  private static final int LAYOUT_FRAGMENTBOTTOMSHEETFORECASTTIMETIPS = 123;

  private static final int LAYOUT_FRAGMENTBOTTOMSHEETPRIVACYUPDATETIPS = 124;

  private static final int LAYOUT_FRAGMENTBOTTOMSHEETTIPS = 125;

  private static final int LAYOUT_FRAGMENTBOTTOMSHEETTIPSWITHINDICATOR = 126;

  private static final int LAYOUT_FRAGMENTBOTTOMSHEETXHOMEDETAIL = 127;

  private static final int LAYOUT_FRAGMENTBOTTOMUPDATETESTFIRMWARE = 128;

  private static final int LAYOUT_FRAGMENTBUILDROUTEBOOKMAP = 129;

  private static final int LAYOUT_FRAGMENTCHOOSELAPTYPE = 130;

  private static final int LAYOUT_FRAGMENTCHOOSEROUTELINETYPE = 131;

  private static final int LAYOUT_FRAGMENTCOMINGINSOON = 132;

  private static final int LAYOUT_FRAGMENTDEVICELISTHOME = 133;

  private static final int LAYOUT_FRAGMENTDEVICELISTMINE = 134;

  private static final int LAYOUT_FRAGMENTDEVICEPRODUCERLIST = 135;

  /**
   * This id is 136 and "devices_list" is 137 because '_' sorts before 's'.
   */
  private static final int LAYOUT_FRAGMENTDEVICESTATUSTIMEOUTSHEET = 136;

  private static final int LAYOUT_FRAGMENTDEVICESLIST = 137;

  private static final int LAYOUT_FRAGMENTDISCOVERYBANNER = 138;

  private static final int LAYOUT_FRAGMENTDISCOVERYCOMPONENTCONTAINER = 139;

  private static final int LAYOUT_FRAGMENTDISCOVERYGRIDITEM = 140;

  /**
   * The "fg" layouts at 141 to 144 are separate from the similarly named ones at 145 and 146, for
   * example 142 against 145. Each pair has its own tag and class, so they must not be swapped.
   */
  private static final int LAYOUT_FRAGMENTFGDEVICESETTINGENTRY = 141;

  private static final int LAYOUT_FRAGMENTFGGEAREDIT = 142;

  private static final int LAYOUT_FRAGMENTFGGEARPROFILESETTING = 143;

  private static final int LAYOUT_FRAGMENTFGUSERPROFILESETTINGS = 144;

  private static final int LAYOUT_FRAGMENTGEAREDIT = 145;

  private static final int LAYOUT_FRAGMENTGEARPROFILESETTING = 146;

  private static final int LAYOUT_FRAGMENTGLASSSETTINGS = 147;

  private static final int LAYOUT_FRAGMENTGPXMAPPREVIEW = 148;

  private static final int LAYOUT_FRAGMENTHRX2PSETTINGS = 149;

  private static final int LAYOUT_FRAGMENTMINE = 150;

  // Maps internal layout ids 101 to 150 to their bindings, checking each tag before creating one.
  private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Every case either returns a new binding or throws, so no case falls through into the next.
    // The braces keep each case's scope separate.
    switch(internalId) {
      case  LAYOUT_ACTIVITYXOSSGLASSDEVICE: {
        // equals is called on the literal, so a null tag just compares false and reaches the throw
        // with "null" in the message, rather than failing with a NullPointerException. Only the
        // "_0" form of the tag is accepted. A root view carrying any other suffix for this layout
        // is rejected.
        if ("layout/activity_xoss_glass_device_0".equals(tag)) {
          // A new binding object is created on every call. Nothing is cached or reused here.
          return new ActivityXossGlassDeviceBindingImpl(component, view);
        }
        // The message names the expected layout and the tag actually found. This tells apart a
        // view inflated from another layout from a view whose tag was replaced after inflation.
        throw new IllegalArgumentException("The tag for activity_xoss_glass_device is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXOSSGLASSSETTING: {
        if ("layout/activity_xoss_glass_setting_0".equals(tag)) {
          return new ActivityXossGlassSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_glass_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXOSSHEARTRATEBBPOX: {
        if ("layout/activity_xoss_heart_rate_bbpox_0".equals(tag)) {
          return new ActivityXossHeartRateBbpoxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_heart_rate_bbpox is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXOSSHEARTRATE: {
        if ("layout/activity_xoss_heartrate_0".equals(tag)) {
          return new ActivityXossHeartrateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_heartrate is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXOSSHEARTRATEBBP: {
        if ("layout/activity_xoss_heartrate_bbp_0".equals(tag)) {
          return new ActivityXossHeartrateBbpBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_heartrate_bbp is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXOSSHEARTRATEX2PRO: {
        if ("layout/activity_xoss_heartrate_x2_pro_0".equals(tag)) {
          return new ActivityXossHeartrateX2ProBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_heartrate_x2_pro is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXOSSHEARTRATEX2PROSETTING: {
        if ("layout/activity_xoss_heartrate_x2_pro_setting_0".equals(tag)) {
          return new ActivityXossHeartrateX2ProSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_heartrate_x2_pro_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXOSSHEARTRATEX2PROSTORAGE: {
        if ("layout/activity_xoss_heartrate_x2_pro_storage_0".equals(tag)) {
          return new ActivityXossHeartrateX2ProStorageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_heartrate_x2_pro_storage is invalid. Received: " + tag);
      }
      // The layout name "sgdevice" is used as it stands in the constant, the class and the tag.
      // All three must change together.
      case  LAYOUT_ACTIVITYXOSSSGDEVICE: {
        if ("layout/activity_xoss_sgdevice_0".equals(tag)) {
          return new ActivityXossSgdeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_sgdevice is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXOSSWHEELLENGTHSETTING: {
        if ("layout/activity_xoss_wheel_length_setting_0".equals(tag)) {
          return new ActivityXossWheelLengthSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_wheel_length_setting is invalid. Received: " + tag);
      }
      // "infomation" is spelled the same way in the layout name, the tag and the class. The string
      // comparison is exact.
      case  LAYOUT_ACTIVITYXPAIRINFOMATION: {
        if ("layout/activity_xpair_infomation_0".equals(tag)) {
          return new ActivityXpairInfomationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xpair_infomation is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXPAIRMANAGER: {
        if ("layout/activity_xpair_manager_0".equals(tag)) {
          return new ActivityXpairManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xpair_manager is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXPAIRRESULT: {
        if ("layout/activity_xpair_result_0".equals(tag)) {
          return new ActivityXpairResultBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xpair_result is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXZDEVICELIST: {
        if ("layout/activity_xzdevice_list_0".equals(tag)) {
          return new ActivityXzdeviceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xzdevice_list is invalid. Received: " + tag);
      }
      // The dialog layouts at 115 to 117 follow the same tag rule as the activity and fragment
      // layouts. A dialog view without the matching tag throws just the same.
      case  LAYOUT_DIALOGROUTEBOOKDETAILMORE: {
        if ("layout/dialog_lordevio_detail_more_0".equals(tag)) {
          return new DialogLordevioDetailMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_lordevio_detail_more is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGTAKEPIC: {
        if ("layout/dialog_take_pic_0".equals(tag)) {
          return new DialogTakePicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_take_pic is invalid. Received: " + tag);
      }
      case  LAYOUT_DIALOGWORKOUTDETAILMORE: {
        if ("layout/dialog_workout_detail_more_0".equals(tag)) {
          return new DialogWorkoutDetailMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_workout_detail_more is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGEMNTXPAIRPAIRING: {
        if ("layout/fragemnt_xpair_pairing_0".equals(tag)) {
          return new FragemntXpairPairingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragemnt_xpair_pairing is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTAUTOLAPSETTING: {
        if ("layout/fragment_auto_lap_setting_0".equals(tag)) {
          return new FragmentAutoLapSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_auto_lap_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBOTTOMDEVICETYPE: {
        if ("layout/fragment_bottom_device_type_0".equals(tag)) {
          return new FragmentBottomDeviceTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_device_type is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBOTTOMRECORDTYPE: {
        if ("layout/fragment_bottom_record_type_0".equals(tag)) {
          return new FragmentBottomRecordTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_record_type is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBOTTOMSHEETCONFIRM: {
        if ("layout/fragment_bottom_sheet_confirm_0".equals(tag)) {
          return new FragmentBottomSheetConfirmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_sheet_confirm is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBOTTOMSHEETFORECASTTIMETIPS: {
        if ("layout/fragment_bottom_sheet_forecast_time_tips_0".equals(tag)) {
          return new FragmentBottomSheetForecastTimeTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_sheet_forecast_time_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBOTTOMSHEETPRIVACYUPDATETIPS: {
        if ("layout/fragment_bottom_sheet_privacy_update_tips_0".equals(tag)) {
          return new FragmentBottomSheetPrivacyUpdateTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_sheet_privacy_update_tips is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBOTTOMSHEETTIPS: {
        if ("layout/fragment_bottom_sheet_tips_0".equals(tag)) {
          return new FragmentBottomSheetTipsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_sheet_tips is invalid. Received: " + tag);
      }
      // "fragment_bottom_sheet_tips" (125) and "fragment_bottom_sheet_tips_with_indicator" (126)
      // share a prefix, but each tag is compared in full. The shorter tag never matches the longer
      // layout, and the reverse is also true.
      case  LAYOUT_FRAGMENTBOTTOMSHEETTIPSWITHINDICATOR: {
        if ("layout/fragment_bottom_sheet_tips_with_indicator_0".equals(tag)) {
          return new FragmentBottomSheetTipsWithIndicatorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_sheet_tips_with_indicator is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBOTTOMSHEETXHOMEDETAIL: {
        if ("layout/fragment_bottom_sheet_xhome_detail_0".equals(tag)) {
          return new FragmentBottomSheetXhomeDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_sheet_xhome_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBOTTOMUPDATETESTFIRMWARE: {
        if ("layout/fragment_bottom_update_test_firmware_0".equals(tag)) {
          return new FragmentBottomUpdateTestFirmwareBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_update_test_firmware is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTBUILDROUTEBOOKMAP: {
        if ("layout/fragment_build_route_book_map_0".equals(tag)) {
          return new FragmentBuildLordeVioMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_build_route_book_map is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHOOSELAPTYPE: {
        if ("layout/fragment_choose_lap_type_0".equals(tag)) {
          return new FragmentChooseLapTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_choose_lap_type is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHOOSEROUTELINETYPE: {
        if ("layout/fragment_choose_route_line_type_0".equals(tag)) {
          return new FragmentChooseRouteLineTypeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_choose_route_line_type is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCOMINGINSOON: {
        if ("layout/fragment_coming_in_soon_0".equals(tag)) {
          return new FragmentComingInSoonBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_coming_in_soon is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVICELISTHOME: {
        if ("layout/fragment_device_list_home_0".equals(tag)) {
          return new FragmentDeviceListHomeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_list_home is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVICELISTMINE: {
        if ("layout/fragment_device_list_mine_0".equals(tag)) {
          return new FragmentDeviceListMineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_list_mine is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVICEPRODUCERLIST: {
        if ("layout/fragment_device_producer_list_0".equals(tag)) {
          return new FragmentDeviceProducerListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_producer_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEVICESTATUSTIMEOUTSHEET: {
        if ("layout/fragment_device_status_timeout_sheet_0".equals(tag)) {
          return new FragmentDeviceStatusTimeoutSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_device_status_timeout_sheet is invalid. Received: " + tag);
      }
      // This is the plural "devices_list". It is a different layout from "device_list_home" and
      // "device_list_mine" at 133 and 134.
      case  LAYOUT_FRAGMENTDEVICESLIST: {
        if ("layout/fragment_devices_list_0".equals(tag)) {
          return new FragmentDevicesListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_devices_list is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDISCOVERYBANNER: {
        if ("layout/fragment_discovery_banner_0".equals(tag)) {
          return new FragmentDiscoveryBannerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discovery_banner is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDISCOVERYCOMPONENTCONTAINER: {
        if ("layout/fragment_discovery_component_container_0".equals(tag)) {
          return new FragmentDiscoveryComponentContainerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discovery_component_container is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDISCOVERYGRIDITEM: {
        if ("layout/fragment_discovery_grid_item_0".equals(tag)) {
          return new FragmentDiscoveryGridItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_discovery_grid_item is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFGDEVICESETTINGENTRY: {
        if ("layout/fragment_fg_device_setting_entry_0".equals(tag)) {
          return new FragmentFgDeviceSettingEntryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_fg_device_setting_entry is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFGGEAREDIT: {
        if ("layout/fragment_fg_gear_edit_0".equals(tag)) {
          return new FragmentFgGearEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_fg_gear_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFGGEARPROFILESETTING: {
        if ("layout/fragment_fg_gear_profile_setting_0".equals(tag)) {
          return new FragmentFgGearProfileSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_fg_gear_profile_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFGUSERPROFILESETTINGS: {
        if ("layout/fragment_fg_user_profile_settings_0".equals(tag)) {
          return new FragmentFgUserProfileSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_fg_user_profile_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGEAREDIT: {
        if ("layout/fragment_gear_edit_0".equals(tag)) {
          return new FragmentGearEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_gear_edit is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGEARPROFILESETTING: {
        if ("layout/fragment_gear_profile_setting_0".equals(tag)) {
          return new FragmentGearProfileSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_gear_profile_setting is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGLASSSETTINGS: {
        if ("layout/fragment_glass_settings_0".equals(tag)) {
          return new FragmentGlassSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_glass_settings is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTGPXMAPPREVIEW: {
        if ("layout/fragment_gpx_map_preview_0".equals(tag)) {
          return new FragmentGpxMapPreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_gpx_map_preview is invalid. Received: " + tag);
      }
      // "hr_x2p" is its own layout name. It is not the same as the "heartrate_x2_pro" layouts at
      // 106 to 108, and its tag is checked separately.
      case  LAYOUT_FRAGMENTHRX2PSETTINGS: {
        if ("layout/fragment_hr_x2p_settings_0".equals(tag)) {
          return new FragmentHrX2pSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_hr_x2p_settings is invalid. Received: " + tag);
      }
      // This is the last case, id 150. A layout given an id above 150 needs its own case here, or
      // this method returns null for it.
      case  LAYOUT_FRAGMENTMINE: {
        if ("layout/fragment_mine_0".equals(tag)) {
          return new FragmentMineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
      }
    }
    // This point is reached only for an id outside 101 to 150. The result is null, not an
    // exception, so an unknown id gives null while a bad tag for a known id throws.
    return null;
  }

}
