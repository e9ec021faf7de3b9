package im.xingzhe;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.databinding.ActivityAccountNumLoginBindingImpl;
import im.xingzhe.databinding.ActivityBatchR1BikeMeterBindingImpl;
import im.xingzhe.databinding.ActivityCadenceSectionSettingBindingImpl;
import im.xingzhe.databinding.ActivityCollectionLordeVioViewAllBindingImpl;
import im.xingzhe.databinding.ActivityCyzodaBikeMeterBindingImpl;
import im.xingzhe.databinding.ActivityDeviceProductListBindingImpl;
import im.xingzhe.databinding.ActivityDeviceLordeVioBindingImpl;
import im.xingzhe.databinding.ActivityDeviceSettingsBindingImpl;
import im.xingzhe.databinding.ActivityEventLocationBindingImpl;
import im.xingzhe.databinding.ActivityEventPointSelectBindingImpl;
import im.xingzhe.databinding.ActivityFgDeviceLordeVioBindingImpl;
import im.xingzhe.databinding.ActivityFgImportLordeVioBindingImpl;
import im.xingzhe.databinding.ActivityGlassNotificationSettingBindingImpl;
import im.xingzhe.databinding.ActivityGpxImportBindingImpl;
import im.xingzhe.databinding.ActivityHeartrateSectionSettingBindingImpl;
import im.xingzhe.databinding.ActivityHotSegmentViewallBindingImpl;
import im.xingzhe.databinding.ActivityImportLordeVioBindingImpl;
import im.xingzhe.databinding.ActivityIntroNavProBindingImpl;
import im.xingzhe.databinding.ActivityIntroNavProC3BindingImpl;
import im.xingzhe.databinding.ActivityLightDeviceBindingImpl;
import im.xingzhe.databinding.ActivityLightNebulaDeviceBindingImpl;
import im.xingzhe.databinding.ActivityLightSeemeeR300DeviceBindingImpl;
import im.xingzhe.databinding.ActivityLocalWorkoutBindingImpl;
import im.xingzhe.databinding.ActivityLogoutConfirmBindingImpl;
import im.xingzhe.databinding.ActivityLogoutDirectionBindingImpl;
import im.xingzhe.databinding.ActivityLogoutIdentifyBindingImpl;
import im.xingzhe.databinding.ActivityMyLordeVioListBindingImpl;
import im.xingzhe.databinding.ActivityMySegmentViewAllBindingImpl;
import im.xingzhe.databinding.ActivityMySingleSegmentListBindingImpl;
import im.xingzhe.databinding.ActivityNearbySegmentViewAllBindingImpl;
import im.xingzhe.databinding.ActivityNewCommentBindingImpl;
import im.xingzhe.databinding.ActivityNewDeviceListBindingImpl;
import im.xingzhe.databinding.ActivityNewMoreBindingImpl;
import im.xingzhe.databinding.ActivityOneCodePassBindingImpl;
import im.xingzhe.databinding.ActivityPaymentBindingImpl;
import im.xingzhe.databinding.ActivityPhyOtaactivityBindingImpl;
import im.xingzhe.databinding.ActivityPoiSearchBindingImpl;
import im.xingzhe.databinding.ActivityPowerSectionSettingBindingImpl;
import im.xingzhe.databinding.ActivityRadarTaillightBindingImpl;
import im.xingzhe.databinding.ActivityRemoteDeviceBindingImpl;
import im.xingzhe.databinding.ActivityReportDeviceLogBindingImpl;
import im.xingzhe.databinding.ActivityLordeVioBuildPreviewBindingImpl;
import im.xingzhe.databinding.ActivityLordeVioCollectionBindingImpl;
import im.xingzhe.databinding.ActivityLordeVioDetailBindingImpl;
import im.xingzhe.databinding.ActivityLordeVioEditBindingImpl;
import im.xingzhe.databinding.ActivityLordeVioListSearchBindingImpl;
import im.xingzhe.databinding.ActivityLordeVioPreviewBindingImpl;
import im.xingzhe.databinding.ActivityLordeVioSearchBindingImpl;
import im.xingzhe.databinding.ActivityLordeVioViewallBindingImpl;
import im.xingzhe.databinding.ActivityRouteEditWaypointInfoBindingImpl;

/**
 * Maps the internal layout ids 1 to 50 to their binding classes. Each id stands for exactly one
 * layout name, and the cases run in alphabetical order of that name, from
 * activity_account_num_login at 1 to activity_route_edit_waypoint_info at 50.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int GROUP_ONE = 1;

  // Creates the binding for an internal layout id once the view's tag has been checked.
  private final ViewDataBinding createBindingForLayout(DataBindingComponent component,
      View view, int layoutId, Object tag) {
    // Every case either returns a new binding or throws, so control never falls through into the
    // next case. A new case must end the same way. Otherwise a tag mismatch would drop into the
    // following layout's check and throw with the wrong layout name.
    switch(layoutId) {
      // Each case body sits in its own braces, which keeps its check and its throw apart from the
      // other cases.
      case  1: {
        // The literal is the receiver of equals, so a null tag gives false here instead of a
        // NullPointerException. It then reaches the throw below with "Received: null" in the
        // message. The match is exact and case-sensitive, including the "layout/" prefix and the
        // "_0" suffix.
        if ("layout/activity_account_num_login_0".equals(tag)) {
          // The component and view are passed on unchanged. A binding is built only after its id
          // and its tag both name the same layout.
          return new ActivityAccountNumLoginBindingImpl(component, view);
        }
        // This fires when the id and the tag disagree. For example, a view tagged
        // "layout/activity_payment_0" passed with layoutId 1 throws here, and the message names
        // activity_account_num_login while showing the payment tag as received. The id picks the
        // case; the tag only confirms it.
        throw new IllegalArgumentException("The tag for activity_account_num_login is invalid. Received: " + tag);
      }
      case  2: {
        if ("layout/activity_batch_r1_bike_meter_0".equals(tag)) {
          return new ActivityBatchR1BikeMeterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_batch_r1_bike_meter is invalid. Received: " + tag);
      }
      case  3: {
        if ("layout/activity_cadence_section_setting_0".equals(tag)) {
          return new ActivityCadenceSectionSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_cadence_section_setting is invalid. Received: " + tag);
      }
      case  4: {
        if ("layout/activity_collection_route_book_view_all_0".equals(tag)) {
          return new ActivityCollectionLordeVioViewAllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_collection_route_book_view_all is invalid. Received: " + tag);
      }
      case  5: {
        if ("layout/activity_cyzoda_bike_meter_0".equals(tag)) {
          return new ActivityCyzodaBikeMeterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_cyzoda_bike_meter is invalid. Received: " + tag);
      }
      case  6: {
        if ("layout/activity_device_product_list_0".equals(tag)) {
          return new ActivityDeviceProductListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_product_list is invalid. Received: " + tag);
      }
      case  7: {
        if ("layout/activity_device_route_book_0".equals(tag)) {
          return new ActivityDeviceLordeVioBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_route_book is invalid. Received: " + tag);
      }
      case  8: {
        if ("layout/activity_device_settings_0".equals(tag)) {
          return new ActivityDeviceSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_device_settings is invalid. Received: " + tag);
      }
      case  9: {
        if ("layout/activity_event_location_0".equals(tag)) {
          return new ActivityEventLocationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_event_location is invalid. Received: " + tag);
      }
      case  10: {
        if ("layout/activity_event_point_select_0".equals(tag)) {
          return new ActivityEventPointSelectBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_event_point_select is invalid. Received: " + tag);
      }
      case  11: {
        if ("layout/activity_fg_device_route_book_0".equals(tag)) {
          return new ActivityFgDeviceLordeVioBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fg_device_route_book is invalid. Received: " + tag);
      }
      case  12: {
        if ("layout/activity_fg_import_route_book_0".equals(tag)) {
          return new ActivityFgImportLordeVioBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fg_import_route_book is invalid. Received: " + tag);
      }
      case  13: {
        if ("layout/activity_glass_notification_setting_0".equals(tag)) {
          return new ActivityGlassNotificationSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_glass_notification_setting is invalid. Received: " + tag);
      }
      case  14: {
        if ("layout/activity_gpx_import_0".equals(tag)) {
          return new ActivityGpxImportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_gpx_import is invalid. Received: " + tag);
      }
      case  15: {
        if ("layout/activity_heartrate_section_setting_0".equals(tag)) {
          return new ActivityHeartrateSectionSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_heartrate_section_setting is invalid. Received: " + tag);
      }
      case  16: {
        if ("layout/activity_hot_segment_viewall_0".equals(tag)) {
          return new ActivityHotSegmentViewallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_hot_segment_viewall is invalid. Received: " + tag);
      }
      case  17: {
        if ("layout/activity_import_route_book_0".equals(tag)) {
          return new ActivityImportLordeVioBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_import_route_book is invalid. Received: " + tag);
      }
      case  18: {
        if ("layout/activity_intro_nav_pro_0".equals(tag)) {
          return new ActivityIntroNavProBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_intro_nav_pro is invalid. Received: " + tag);
      }
      case  19: {
        if ("layout/activity_intro_nav_pro_c3_0".equals(tag)) {
          return new ActivityIntroNavProC3BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_intro_nav_pro_c3 is invalid. Received: " + tag);
      }
      // Cases 20 to 22 are separate layouts with separate binding classes. A view tagged for one
      // of them is rejected by the other two, even though their names share a prefix.
      case  20: {
        if ("layout/activity_light_device_0".equals(tag)) {
          return new ActivityLightDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_light_device is invalid. Received: " + tag);
      }
      case  21: {
        if ("layout/activity_light_nebula_device_0".equals(tag)) {
          return new ActivityLightNebulaDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_light_nebula_device is invalid. Received: " + tag);
      }
      case  22: {
        if ("layout/activity_light_seemee_r300_device_0".equals(tag)) {
          return new ActivityLightSeemeeR300DeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_light_seemee_r300_device is invalid. Received: " + tag);
      }
      case  23: {
        if ("layout/activity_local_workout_0".equals(tag)) {
          return new ActivityLocalWorkoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_local_workout is invalid. Received: " + tag);
      }
      case  24: {
        if ("layout/activity_logout_confirm_0".equals(tag)) {
          return new ActivityLogoutConfirmBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_logout_confirm is invalid. Received: " + tag);
      }
      case  25: {
        if ("layout/activity_logout_direction_0".equals(tag)) {
          return new ActivityLogoutDirectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_logout_direction is invalid. Received: " + tag);
      }
      case  26: {
        if ("layout/activity_logout_identify_0".equals(tag)) {
          return new ActivityLogoutIdentifyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_logout_identify is invalid. Received: " + tag);
      }
      case  27: {
        if ("layout/activity_my_route_book_list_0".equals(tag)) {
          return new ActivityMyLordeVioListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_route_book_list is invalid. Received: " + tag);
      }
      case  28: {
        if ("layout/activity_my_segment_view_all_0".equals(tag)) {
          return new ActivityMySegmentViewAllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_segment_view_all is invalid. Received: " + tag);
      }
      case  29: {
        if ("layout/activity_my_single_segment_list_0".equals(tag)) {
          return new ActivityMySingleSegmentListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_my_single_segment_list is invalid. Received: " + tag);
      }
      case  30: {
        if ("layout/activity_nearby_segment_view_all_0".equals(tag)) {
          return new ActivityNearbySegmentViewAllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_nearby_segment_view_all is invalid. Received: " + tag);
      }
      case  31: {
        if ("layout/activity_new_comment_0".equals(tag)) {
          return new ActivityNewCommentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_comment is invalid. Received: " + tag);
      }
      case  32: {
        if ("layout/activity_new_device_list_0".equals(tag)) {
          return new ActivityNewDeviceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_device_list is invalid. Received: " + tag);
      }
      case  33: {
        if ("layout/activity_new_more_0".equals(tag)) {
          return new ActivityNewMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_new_more is invalid. Received: " + tag);
      }
      case  34: {
        if ("layout/activity_one_code_pass_0".equals(tag)) {
          return new ActivityOneCodePassBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_one_code_pass is invalid. Received: " + tag);
      }
      case  35: {
        if ("layout/activity_payment_0".equals(tag)) {
          return new ActivityPaymentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_payment is invalid. Received: " + tag);
      }
      case  36: {
        if ("layout/activity_phy_otaactivity_0".equals(tag)) {
          return new ActivityPhyOtaactivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_phy_otaactivity is invalid. Received: " + tag);
      }
      case  37: {
        if ("layout/activity_poi_search_0".equals(tag)) {
          return new ActivityPoiSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_poi_search is invalid. Received: " + tag);
      }
      case  38: {
        if ("layout/activity_power_section_setting_0".equals(tag)) {
          return new ActivityPowerSectionSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_power_section_setting is invalid. Received: " + tag);
      }
      case  39: {
        if ("layout/activity_radar_taillight_0".equals(tag)) {
          return new ActivityRadarTaillightBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_radar_taillight is invalid. Received: " + tag);
      }
      case  40: {
        if ("layout/activity_remote_device_0".equals(tag)) {
          return new ActivityRemoteDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_remote_device is invalid. Received: " + tag);
      }
      case  41: {
        if ("layout/activity_report_device_log_0".equals(tag)) {
          return new ActivityReportDeviceLogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_report_device_log is invalid. Received: " + tag);
      }
      case  42: {
        if ("layout/activity_route_book_build_preview_0".equals(tag)) {
          return new ActivityLordeVioBuildPreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_book_build_preview is invalid. Received: " + tag);
      }
      case  43: {
        if ("layout/activity_route_book_collection_0".equals(tag)) {
          return new ActivityLordeVioCollectionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_book_collection is invalid. Received: " + tag);
      }
      case  44: {
        if ("layout/activity_route_book_detail_0".equals(tag)) {
          return new ActivityLordeVioDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_book_detail is invalid. Received: " + tag);
      }
      case  45: {
        if ("layout/activity_route_book_edit_0".equals(tag)) {
          return new ActivityLordeVioEditBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_book_edit is invalid. Received: " + tag);
      }
      case  46: {
        if ("layout/activity_route_book_list_search_0".equals(tag)) {
          return new ActivityLordeVioListSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_book_list_search is invalid. Received: " + tag);
      }
      case  47: {
        if ("layout/activity_route_book_preview_0".equals(tag)) {
          return new ActivityLordeVioPreviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_book_preview is invalid. Received: " + tag);
      }
      case  48: {
        if ("layout/activity_route_book_search_0".equals(tag)) {
          return new ActivityLordeVioSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_book_search is invalid. Received: " + tag);
      }
      case  49: {
        if ("layout/activity_route_book_viewall_0".equals(tag)) {
          return new ActivityLordeVioViewallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_book_viewall is invalid. Received: " + tag);
      }
      // This is the highest id handled. A layout given id 51 or above needs its own case, or it
      // falls to the null return below.
      case  50: {
        if ("layout/activity_route_edit_waypoint_info_0".equals(tag)) {
          return new ActivityRouteEditWaypointInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_edit_waypoint_info is invalid. Received: " + tag);
      }
    }
    // Any layoutId outside 1 to 50, including 0 and negative values, ends here without checking
    // the tag. The caller gets null rather than an exception, so it has to handle a null binding
    // itself.
    return null;
  }

}
