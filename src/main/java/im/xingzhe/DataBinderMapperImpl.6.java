package im.xingzhe;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.databinding.FragmentMyLordevioListBindingImpl;
import im.xingzhe.databinding.FragmentLordeVioCreateByMeBindingImpl;
import im.xingzhe.databinding.FragmentLordeVioMyFavoriteBindingImpl;
import im.xingzhe.databinding.FragmentLordeVioPreViewMapBindingImpl;
import im.xingzhe.databinding.FragmentLordevioChooserSheetBindingImpl;
import im.xingzhe.databinding.FragmentLordevioListBindingImpl;
import im.xingzhe.databinding.FragmentRoutebooksBindingImpl;
import im.xingzhe.databinding.FragmentSegmentsBindingImpl;
import im.xingzhe.databinding.FragmentSgDeviceSettingAboutBindingImpl;
import im.xingzhe.databinding.FragmentSgDeviceSettingEntryBindingImpl;
import im.xingzhe.databinding.FragmentSgNotificationSettingBindingImpl;
import im.xingzhe.databinding.FragmentSgUserProfileSettingsBindingImpl;
import im.xingzhe.databinding.FragmentSnsPlatformBindingImpl;
import im.xingzhe.databinding.FragmentSprintSettingsBindingImpl;
import im.xingzhe.databinding.FragmentSprintSettingsPersonalBindingImpl;
import im.xingzhe.databinding.FragmentXPairBoundAccountBindingImpl;
import im.xingzhe.databinding.FragmentXlinkLapSettingBindingImpl;
import im.xingzhe.databinding.FragmentXlinkQuickNavMapBindingImpl;
import im.xingzhe.databinding.FragmentXlinkRoutebooksManageBindingImpl;
import im.xingzhe.databinding.FragmentXlinkSettingBikeEditBindingImpl;
import im.xingzhe.databinding.FragmentXlinkSettingBikeListBindingImpl;
import im.xingzhe.databinding.FragmentXlinkSettingEntryBindingImpl;
import im.xingzhe.databinding.FragmentXlinkSettingHrZoneBindingImpl;
import im.xingzhe.databinding.FragmentXlinkSettingPowerZoneBindingImpl;
import im.xingzhe.databinding.FragmentXlinkSettingUserProfileBindingImpl;
import im.xingzhe.databinding.FragmentXlinkStorageOverviewBindingImpl;
import im.xingzhe.databinding.FragmentXlinkWorkoutsManageBindingImpl;
import im.xingzhe.databinding.FragmentXossDeviceHomeFgActivityBindingImpl;
import im.xingzhe.databinding.FragmentXossDeviceHomeSgActivityBindingImpl;
import im.xingzhe.databinding.FragmentXossFgDeviceLordevioManagerBindingImpl;
import im.xingzhe.databinding.FragmentXossFgDeviceStorageManagerBindingImpl;
import im.xingzhe.databinding.FragmentXossSGDeviceMapsManagerBindingImpl;
import im.xingzhe.databinding.FragmentXossSGDeviceLordevioManagerBindingImpl;
import im.xingzhe.databinding.FragmentXossSGDeviceStorageManagerBindingImpl;
import im.xingzhe.databinding.FragmentXossSGDeviceWorkoutsManagerBindingImpl;
import im.xingzhe.databinding.FragmentXpairIntroBindingImpl;
import im.xingzhe.databinding.FragmentXpairSearchBindingImpl;
import im.xingzhe.databinding.ItemSelriRelDeviceListBindingImpl;
import im.xingzhe.databinding.ItemBikeProfileListBindingImpl;
import im.xingzhe.databinding.ItemCommentShowImageBindingImpl;
import im.xingzhe.databinding.ItemDeviceLordevioListBindingImpl;
import im.xingzhe.databinding.ItemDeviceSyncFileBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedActivityBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedAdvertisementBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedClubBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedCompetitionBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedCouponBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedNewsBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedRouteBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedRouteSetBindingImpl;

/**
 * Turns a layout id, together with the tag on that layout's root view, into the binding class for
 * that layout. Ids 151 through 200 are resolved in createBindingForLayoutId below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int BINDING_VERSION = 4;

  // Handles the layout ids 151..200; each id must come with its matching layout tag.
  private final ViewDataBinding createBindingForLayoutId(DataBindingComponent component, View view,
      int layoutId, Object tag) {
    // The case numbers follow the alphabetical order of the layout names, with no gaps:
    // fragment_my_lordevio_list is 151 and item_discovery_feed_route_set is 200. A new layout
    // whose name sorts between two existing ones has no free id between them, so the case numbers
    // and tags have to be changed together.
    switch (layoutId) {
      // Each case is braced and ends in either a return or a throw, so no case can fall through
      // into the next. A new case must keep that shape, or a matching id would run on into the
      // following layout's check.
      case 151: {
        // The literal is the receiver of equals, so a null tag gives false here and does not throw
        // a NullPointerException. It then reaches the throw below with "Received: null". The match
        // is exact and case-sensitive, including the "layout/" prefix and the "_0" suffix.
        if ("layout/fragment_my_lordevio_list_0".equals(tag)) {
          // Every call builds a new binding object from the given component and root view. Nothing
          // is cached or reused here, so two calls with the same view give two separate bindings.
          return new FragmentMyLordevioListBindingImpl(component, view);
        }
        // A known id with the wrong tag is an error, while an unknown id leaves the switch and
        // returns null. For example, id 158 with "layout/fragment_segments_0" yields a
        // FragmentSegmentsBindingImpl, but id 158 with "layout/fragment_sns_platform_0" throws.
        // The message names the layout the id belongs to, so the mismatch can be traced from the
        // log.
        throw new IllegalArgumentException("The tag for fragment_my_lordevio_list is invalid. Received: " + tag);
      }
      case 152: {
        if ("layout/fragment_route_book_create_by_me_0".equals(tag)) {
          return new FragmentLordeVioCreateByMeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_route_book_create_by_me is invalid. Received: " + tag);
      }
      case 153: {
        if ("layout/fragment_route_book_my_favorite_0".equals(tag)) {
          return new FragmentLordeVioMyFavoriteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_route_book_my_favorite is invalid. Received: " + tag);
      }
      case 154: {
        if ("layout/fragment_route_book_pre_view_map_0".equals(tag)) {
          return new FragmentLordeVioPreViewMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_route_book_pre_view_map is invalid. Received: " + tag);
      }
      case 155: {
        if ("layout/fragment_lordevio_chooser_sheet_0".equals(tag)) {
          return new FragmentLordevioChooserSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_lordevio_chooser_sheet is invalid. Received: " + tag);
      }
      case 156: {
        if ("layout/fragment_lordevio_list_0".equals(tag)) {
          return new FragmentLordevioListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_lordevio_list is invalid. Received: " + tag);
      }
      case 157: {
        if ("layout/fragment_routebooks_0".equals(tag)) {
          return new FragmentRoutebooksBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_routebooks is invalid. Received: " + tag);
      }
      case 158: {
        if ("layout/fragment_segments_0".equals(tag)) {
          return new FragmentSegmentsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_segments is invalid. Received: " + tag);
      }
      case 159: {
        if ("layout/fragment_sg_device_setting_about_0".equals(tag)) {
          return new FragmentSgDeviceSettingAboutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sg_device_setting_about is invalid. Received: " + tag);
      }
      case 160: {
        if ("layout/fragment_sg_device_setting_entry_0".equals(tag)) {
          return new FragmentSgDeviceSettingEntryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sg_device_setting_entry is invalid. Received: " + tag);
      }
      case 161: {
        if ("layout/fragment_sg_notification_setting_0".equals(tag)) {
          return new FragmentSgNotificationSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sg_notification_setting is invalid. Received: " + tag);
      }
      case 162: {
        if ("layout/fragment_sg_user_profile_settings_0".equals(tag)) {
          return new FragmentSgUserProfileSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sg_user_profile_settings is invalid. Received: " + tag);
      }
      case 163: {
        if ("layout/fragment_sns_platform_0".equals(tag)) {
          return new FragmentSnsPlatformBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sns_platform is invalid. Received: " + tag);
      }
      case 164: {
        if ("layout/fragment_sprint_settings_0".equals(tag)) {
          return new FragmentSprintSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sprint_settings is invalid. Received: " + tag);
      }
      case 165: {
        if ("layout/fragment_sprint_settings_personal_0".equals(tag)) {
          return new FragmentSprintSettingsPersonalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_sprint_settings_personal is invalid. Received: " + tag);
      }
      case 166: {
        // This tag spells x_pair with an underscore, while the class is FragmentXPair. Cases 186
        // and 187 spell it xpair with no underscore. Tags are matched as exact strings, so each
        // one must stay as written and not be brought to a single spelling.
        if ("layout/fragment_x_pair_bound_account_0".equals(tag)) {
          return new FragmentXPairBoundAccountBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_x_pair_bound_account is invalid. Received: " + tag);
      }
      case 167: {
        if ("layout/fragment_xlink_lap_setting_0".equals(tag)) {
          return new FragmentXlinkLapSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_lap_setting is invalid. Received: " + tag);
      }
      case 168: {
        if ("layout/fragment_xlink_quick_nav_map_0".equals(tag)) {
          return new FragmentXlinkQuickNavMapBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_quick_nav_map is invalid. Received: " + tag);
      }
      case 169: {
        if ("layout/fragment_xlink_routebooks_manage_0".equals(tag)) {
          return new FragmentXlinkRoutebooksManageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_routebooks_manage is invalid. Received: " + tag);
      }
      case 170: {
        if ("layout/fragment_xlink_setting_bike_edit_0".equals(tag)) {
          return new FragmentXlinkSettingBikeEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_setting_bike_edit is invalid. Received: " + tag);
      }
      case 171: {
        if ("layout/fragment_xlink_setting_bike_list_0".equals(tag)) {
          return new FragmentXlinkSettingBikeListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_setting_bike_list is invalid. Received: " + tag);
      }
      case 172: {
        if ("layout/fragment_xlink_setting_entry_0".equals(tag)) {
          return new FragmentXlinkSettingEntryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_setting_entry is invalid. Received: " + tag);
      }
      case 173: {
        if ("layout/fragment_xlink_setting_hr_zone_0".equals(tag)) {
          return new FragmentXlinkSettingHrZoneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_setting_hr_zone is invalid. Received: " + tag);
      }
      case 174: {
        if ("layout/fragment_xlink_setting_power_zone_0".equals(tag)) {
          return new FragmentXlinkSettingPowerZoneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_setting_power_zone is invalid. Received: " + tag);
      }
      case 175: {
        if ("layout/fragment_xlink_setting_user_profile_0".equals(tag)) {
          return new FragmentXlinkSettingUserProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_setting_user_profile is invalid. Received: " + tag);
      }
      case 176: {
        if ("layout/fragment_xlink_storage_overview_0".equals(tag)) {
          return new FragmentXlinkStorageOverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_storage_overview is invalid. Received: " + tag);
      }
      case 177: {
        if ("layout/fragment_xlink_workouts_manage_0".equals(tag)) {
          return new FragmentXlinkWorkoutsManageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xlink_workouts_manage is invalid. Received: " + tag);
      }
      case 178: {
        if ("layout/fragment_xoss_device_home_fg_activity_0".equals(tag)) {
          return new FragmentXossDeviceHomeFgActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xoss_device_home_fg_activity is invalid. Received: " + tag);
      }
      case 179: {
        if ("layout/fragment_xoss_device_home_sg_activity_0".equals(tag)) {
          return new FragmentXossDeviceHomeSgActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xoss_device_home_sg_activity is invalid. Received: " + tag);
      }
      case 180: {
        if ("layout/fragment_xoss_fg_device_lordevio_manager_0".equals(tag)) {
          return new FragmentXossFgDeviceLordevioManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xoss_fg_device_lordevio_manager is invalid. Received: " + tag);
      }
      case 181: {
        if ("layout/fragment_xoss_fg_device_storage_manager_0".equals(tag)) {
          return new FragmentXossFgDeviceStorageManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xoss_fg_device_storage_manager is invalid. Received: " + tag);
      }
      case 182: {
        // The tag splits SG into s_g while the class name keeps SG, and cases 183 to 185 do the
        // same. The tag is a literal here, so renaming the binding class does not change the tag
        // this case expects.
        if ("layout/fragment_xoss_s_g_device_maps_manager_0".equals(tag)) {
          return new FragmentXossSGDeviceMapsManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xoss_s_g_device_maps_manager is invalid. Received: " + tag);
      }
      case 183: {
        if ("layout/fragment_xoss_s_g_device_lordevio_manager_0".equals(tag)) {
          return new FragmentXossSGDeviceLordevioManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xoss_s_g_device_lordevio_manager is invalid. Received: " + tag);
      }
      case 184: {
        if ("layout/fragment_xoss_s_g_device_storage_manager_0".equals(tag)) {
          return new FragmentXossSGDeviceStorageManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xoss_s_g_device_storage_manager is invalid. Received: " + tag);
      }
      case 185: {
        if ("layout/fragment_xoss_s_g_device_workouts_manager_0".equals(tag)) {
          return new FragmentXossSGDeviceWorkoutsManagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xoss_s_g_device_workouts_manager is invalid. Received: " + tag);
      }
      case 186: {
        if ("layout/fragment_xpair_intro_0".equals(tag)) {
          return new FragmentXpairIntroBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xpair_intro is invalid. Received: " + tag);
      }
      case 187: {
        if ("layout/fragment_xpair_search_0".equals(tag)) {
          return new FragmentXpairSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_xpair_search is invalid. Received: " + tag);
      }
      case 188: {
        if ("layout/item_bike_computer_device_list_0".equals(tag)) {
          return new ItemSelriRelDeviceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bike_computer_device_list is invalid. Received: " + tag);
      }
      case 189: {
        if ("layout/item_bike_profile_list_0".equals(tag)) {
          return new ItemBikeProfileListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_bike_profile_list is invalid. Received: " + tag);
      }
      case 190: {
        if ("layout/item_comment_show_image_0".equals(tag)) {
          return new ItemCommentShowImageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_comment_show_image is invalid. Received: " + tag);
      }
      case 191: {
        if ("layout/item_device_lordevio_list_0".equals(tag)) {
          return new ItemDeviceLordevioListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_device_lordevio_list is invalid. Received: " + tag);
      }
      case 192: {
        if ("layout/item_device_sync_file_0".equals(tag)) {
          return new ItemDeviceSyncFileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_device_sync_file is invalid. Received: " + tag);
      }
      case 193: {
        if ("layout/item_discovery_feed_activity_0".equals(tag)) {
          return new ItemDiscoveryFeedActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_activity is invalid. Received: " + tag);
      }
      case 194: {
        if ("layout/item_discovery_feed_advertisement_0".equals(tag)) {
          return new ItemDiscoveryFeedAdvertisementBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_advertisement is invalid. Received: " + tag);
      }
      case 195: {
        if ("layout/item_discovery_feed_club_0".equals(tag)) {
          return new ItemDiscoveryFeedClubBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_club is invalid. Received: " + tag);
      }
      case 196: {
        if ("layout/item_discovery_feed_competition_0".equals(tag)) {
          return new ItemDiscoveryFeedCompetitionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_competition is invalid. Received: " + tag);
      }
      case 197: {
        if ("layout/item_discovery_feed_coupon_0".equals(tag)) {
          return new ItemDiscoveryFeedCouponBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_coupon is invalid. Received: " + tag);
      }
      case 198: {
        if ("layout/item_discovery_feed_news_0".equals(tag)) {
          return new ItemDiscoveryFeedNewsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_news is invalid. Received: " + tag);
      }
      case 199: {
        if ("layout/item_discovery_feed_route_0".equals(tag)) {
          return new ItemDiscoveryFeedRouteBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_route is invalid. Received: " + tag);
      }
      // Last id handled in this method; anything above 200 leaves the switch and returns null.
      case 200: {
        if ("layout/item_discovery_feed_route_set_0".equals(tag)) {
          return new ItemDiscoveryFeedRouteSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_route_set is invalid. Received: " + tag);
      }
    }
    // Null means this method has no binding for the id; it is not an error here. Every caller has
    // to test the result for null before using it, since ids 1 to 150, 0, negative ids and ids
    // above 200 all end up here.
    return null;
  }

}
