package im.xingzhe;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedTopicBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedUserBindingImpl;
import im.xingzhe.databinding.ItemDiscoveryFeedUserInfoBindingImpl;
import im.xingzhe.databinding.ItemFgBikeProfileListBindingImpl;
import im.xingzhe.databinding.ItemImportNewLordevioListBindingImpl;
import im.xingzhe.databinding.ItemImportLordevioListBindingImpl;
import im.xingzhe.databinding.ItemQuickNavFavoritePointBindingImpl;
import im.xingzhe.databinding.ItemQuickNavPointRowBindingImpl;
import im.xingzhe.databinding.ItemLordevioImportDeviceListBindingImpl;
import im.xingzhe.databinding.ItemSprintMapItemBindingImpl;
import im.xingzhe.databinding.ItemSprintNavigationListBindingImpl;
import im.xingzhe.databinding.ItemSprintWatchfacePagingBindingImpl;
import im.xingzhe.databinding.ItemWatchfaceListThumbBindingImpl;
import im.xingzhe.databinding.ItemWorkoutXossGBindingImpl;
import im.xingzhe.databinding.ItemXlinkDeviceLordevioBindingImpl;
import im.xingzhe.databinding.ItemXlinkImportLordevioBindingImpl;
import im.xingzhe.databinding.ItemXlinkLordevioManageBindingImpl;
import im.xingzhe.databinding.ItemXlinkWorkoutManageBindingImpl;
import im.xingzhe.databinding.LayoutAddWaypointFooterBindingImpl;
import im.xingzhe.databinding.LayoutBleSensorsListFragmentBindingImpl;
import im.xingzhe.databinding.LayoutBleSensorsSearchListFragmentBindingImpl;
import im.xingzhe.databinding.LayoutBluetoothDeviceFooterAddNewBindingImpl;
import im.xingzhe.databinding.LayoutChooseDialogTipsItemBindingImpl;
import im.xingzhe.databinding.LayoutCommentCollapsedRouteInfoBindingImpl;
import im.xingzhe.databinding.LayoutDashboardLightBindingImpl;
import im.xingzhe.databinding.LayoutDialogNoSlopeBindingImpl;
import im.xingzhe.databinding.LayoutDialogWifiChooseBindingImpl;
import im.xingzhe.databinding.LayoutDropdownChooseBindingImpl;
import im.xingzhe.databinding.LayoutDropdownChooseItemBindingImpl;
import im.xingzhe.databinding.LayoutFgLordevioManagerItemBindingImpl;
import im.xingzhe.databinding.LayoutFgWorkoutManagerItemBindingImpl;
import im.xingzhe.databinding.LayoutGalleryImageItemBindingImpl;
import im.xingzhe.databinding.LayoutHomeChooseDeviceDialogBindingImpl;
import im.xingzhe.databinding.LayoutHotSegmentItemBindingImpl;
import im.xingzhe.databinding.LayoutHrX2pWorkoutManagerItemBindingImpl;
import im.xingzhe.databinding.LayoutItemDevicePairedBindingImpl;
import im.xingzhe.databinding.LayoutItemDeviceProductBindingImpl;
import im.xingzhe.databinding.LayoutItemLordevioSearchHistoryBindingImpl;
import im.xingzhe.databinding.LayoutItemSensorBindingImpl;
import im.xingzhe.databinding.LayoutItemWorkoutDetailLapListBindingImpl;
import im.xingzhe.databinding.LayoutLocalWorkoutItemBindingImpl;
import im.xingzhe.databinding.LayoutMainChooseDeviceItemBindingImpl;
import im.xingzhe.databinding.LayoutMySegmentItemBindingImpl;
import im.xingzhe.databinding.LayoutMySegmentRecordItemBindingImpl;
import im.xingzhe.databinding.LayoutNearbySegmentItemHorizontalBindingImpl;
import im.xingzhe.databinding.LayoutNoLordeVioFgBindingImpl;
import im.xingzhe.databinding.LayoutPaymentFailureBindingImpl;
import im.xingzhe.databinding.LayoutPaymentSuccessBindingImpl;
import im.xingzhe.databinding.LayoutPopWindowLightItemBindingImpl;

/**
 * Turns a layout id plus the tag stored on the inflated root view into the matching generated
 * binding. Each id must pair with exactly one tag string and one binding class, and all three have
 * to change together. If they drift apart, a valid view starts throwing.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int MAPPER_CONSTANT = 5;

  // Maps layout ids 201-250 to their generated bindings, checking the view tag first.
  private final ViewDataBinding createLayoutBinding2(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // An id outside 201 to 250 matches no case and reaches the final return null, so the caller
    // can tell "not handled here" apart from a bad tag. The ids are consecutive and follow the
    // alphabetical order of the layout names, which makes a gap or a duplicate easy to spot.
    switch(internalId) {
      // Every case ends in a return or a throw, so none falls through into the next even though
      // there is no break. The braces only scope each block.
      case  201: {
        // The literal goes first so a null tag makes equals return false instead of raising a
        // NullPointerException, and a null tag then ends in the IllegalArgumentException below.
        // The match is exact. For example, "layout/item_discovery_feed_title_with_type_flag_0" is
        // accepted, but the same name ending in "_1" is rejected, as are differences in case or
        // spacing.
        if ("layout/item_discovery_feed_title_with_type_flag_0".equals(tag)) {
          return new ItemDiscoveryFeedTitleWithTypeFlagBindingImpl(component, view);
        }
        // A known id with the wrong tag throws rather than returning null, because null would read
        // as "id not handled" and hide the mismatch. String concatenation prints a null tag as
        // "Received: null". The message uses the bare layout name without the "layout/" prefix or
        // the "_0" suffix.
        throw new IllegalArgumentException("The tag for item_discovery_feed_title_with_type_flag is invalid. Received: " + tag);
      }
      // From here on, every case repeats the same shape: compare the exact tag, construct the
      // binding on a match, otherwise throw. Only the id, the tag text and the class differ.
      case  202: {
        if ("layout/item_discovery_feed_topic_0".equals(tag)) {
          return new ItemDiscoveryFeedTopicBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_topic is invalid. Received: " + tag);
      }
      case  203: {
        if ("layout/item_discovery_feed_user_0".equals(tag)) {
          return new ItemDiscoveryFeedUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_user is invalid. Received: " + tag);
      }
      case  204: {
        if ("layout/item_discovery_feed_user_info_0".equals(tag)) {
          return new ItemDiscoveryFeedUserInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_user_info is invalid. Received: " + tag);
      }
      case  205: {
        if ("layout/item_fg_bike_profile_list_0".equals(tag)) {
          return new ItemFgBikeProfileListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_fg_bike_profile_list is invalid. Received: " + tag);
      }
      case  206: {
        if ("layout/item_import_new_lordevio_list_0".equals(tag)) {
          return new ItemImportNewLordevioListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_import_new_lordevio_list is invalid. Received: " + tag);
      }
      case  207: {
        if ("layout/item_import_lordevio_list_0".equals(tag)) {
          return new ItemImportLordevioListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_import_lordevio_list is invalid. Received: " + tag);
      }
      case  208: {
        if ("layout/item_quick_nav_favorite_point_0".equals(tag)) {
          return new ItemQuickNavFavoritePointBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_quick_nav_favorite_point is invalid. Received: " + tag);
      }
      case  209: {
        if ("layout/item_quick_nav_point_row_0".equals(tag)) {
          return new ItemQuickNavPointRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_quick_nav_point_row is invalid. Received: " + tag);
      }
      case  210: {
        if ("layout/item_lordevio_import_device_list_0".equals(tag)) {
          return new ItemLordevioImportDeviceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_lordevio_import_device_list is invalid. Received: " + tag);
      }
      case  211: {
        if ("layout/item_sprint_map_item_0".equals(tag)) {
          return new ItemSprintMapItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sprint_map_item is invalid. Received: " + tag);
      }
      case  212: {
        if ("layout/item_sprint_navigation_list_0".equals(tag)) {
          return new ItemSprintNavigationListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sprint_navigation_list is invalid. Received: " + tag);
      }
      case  213: {
        if ("layout/item_sprint_watchface_paging_0".equals(tag)) {
          return new ItemSprintWatchfacePagingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_sprint_watchface_paging is invalid. Received: " + tag);
      }
      case  214: {
        if ("layout/item_watchface_list_thumb_0".equals(tag)) {
          return new ItemWatchfaceListThumbBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_watchface_list_thumb is invalid. Received: " + tag);
      }
      case  215: {
        if ("layout/item_workout_xoss_g_0".equals(tag)) {
          return new ItemWorkoutXossGBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_workout_xoss_g is invalid. Received: " + tag);
      }
      case  216: {
        if ("layout/item_xlink_device_lordevio_0".equals(tag)) {
          return new ItemXlinkDeviceLordevioBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_xlink_device_lordevio is invalid. Received: " + tag);
      }
      case  217: {
        if ("layout/item_xlink_import_lordevio_0".equals(tag)) {
          return new ItemXlinkImportLordevioBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_xlink_import_lordevio is invalid. Received: " + tag);
      }
      case  218: {
        if ("layout/item_xlink_lordevio_manage_0".equals(tag)) {
          return new ItemXlinkLordevioManageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_xlink_lordevio_manage is invalid. Received: " + tag);
      }
      case  219: {
        if ("layout/item_xlink_workout_manage_0".equals(tag)) {
          return new ItemXlinkWorkoutManageBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_xlink_workout_manage is invalid. Received: " + tag);
      }
      // Every tag starts with "layout/" followed by the layout file name. From this id on, the
      // file names themselves begin with "layout_", so the word appears twice in the tag. The
      // exception message keeps the single-prefix file name.
      case  220: {
        if ("layout/layout_add_waypoint_footer_0".equals(tag)) {
          return new LayoutAddWaypointFooterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_add_waypoint_footer is invalid. Received: " + tag);
      }
      case  221: {
        if ("layout/layout_ble_sensors_list_fragment_0".equals(tag)) {
          return new LayoutBleSensorsListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_ble_sensors_list_fragment is invalid. Received: " + tag);
      }
      case  222: {
        if ("layout/layout_ble_sensors_search_list_fragment_0".equals(tag)) {
          return new LayoutBleSensorsSearchListFragmentBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_ble_sensors_search_list_fragment is invalid. Received: " + tag);
      }
      case  223: {
        if ("layout/layout_bluetooth_device_footer_add_new_0".equals(tag)) {
          return new LayoutBluetoothDeviceFooterAddNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_bluetooth_device_footer_add_new is invalid. Received: " + tag);
      }
      case  224: {
        if ("layout/layout_choose_dialog_tips_item_0".equals(tag)) {
          return new LayoutChooseDialogTipsItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_choose_dialog_tips_item is invalid. Received: " + tag);
      }
      case  225: {
        if ("layout/layout_comment_collapsed_route_info_0".equals(tag)) {
          return new LayoutCommentCollapsedRouteInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_comment_collapsed_route_info is invalid. Received: " + tag);
      }
      case  226: {
        if ("layout/layout_dashboard_light_0".equals(tag)) {
          return new LayoutDashboardLightBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_dashboard_light is invalid. Received: " + tag);
      }
      case  227: {
        if ("layout/layout_dialog_no_slope_0".equals(tag)) {
          return new LayoutDialogNoSlopeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_dialog_no_slope is invalid. Received: " + tag);
      }
      case  228: {
        if ("layout/layout_dialog_wifi_choose_0".equals(tag)) {
          return new LayoutDialogWifiChooseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_dialog_wifi_choose is invalid. Received: " + tag);
      }
      case  229: {
        if ("layout/layout_dropdown_choose_0".equals(tag)) {
          return new LayoutDropdownChooseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_dropdown_choose is invalid. Received: " + tag);
      }
      case  230: {
        if ("layout/layout_dropdown_choose_item_0".equals(tag)) {
          return new LayoutDropdownChooseItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_dropdown_choose_item is invalid. Received: " + tag);
      }
      case  231: {
        if ("layout/layout_fg_lordevio_manager_item_0".equals(tag)) {
          return new LayoutFgLordevioManagerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_fg_lordevio_manager_item is invalid. Received: " + tag);
      }
      case  232: {
        if ("layout/layout_fg_workout_manager_item_0".equals(tag)) {
          return new LayoutFgWorkoutManagerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_fg_workout_manager_item is invalid. Received: " + tag);
      }
      case  233: {
        if ("layout/layout_gallery_image_item_0".equals(tag)) {
          return new LayoutGalleryImageItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_gallery_image_item is invalid. Received: " + tag);
      }
      case  234: {
        if ("layout/layout_home_choose_device_dialog_0".equals(tag)) {
          return new LayoutHomeChooseDeviceDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_home_choose_device_dialog is invalid. Received: " + tag);
      }
      case  235: {
        if ("layout/layout_hot_segment_item_0".equals(tag)) {
          return new LayoutHotSegmentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_hot_segment_item is invalid. Received: " + tag);
      }
      case  236: {
        if ("layout/layout_hr_x2p_workout_manager_item_0".equals(tag)) {
          return new LayoutHrX2pWorkoutManagerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_hr_x2p_workout_manager_item is invalid. Received: " + tag);
      }
      case  237: {
        if ("layout/layout_item_device_paired_0".equals(tag)) {
          return new LayoutItemDevicePairedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_device_paired is invalid. Received: " + tag);
      }
      case  238: {
        if ("layout/layout_item_device_product_0".equals(tag)) {
          return new LayoutItemDeviceProductBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_device_product is invalid. Received: " + tag);
      }
      case  239: {
        if ("layout/layout_item_lordevio_search_history_0".equals(tag)) {
          return new LayoutItemLordevioSearchHistoryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_lordevio_search_history is invalid. Received: " + tag);
      }
      case  240: {
        if ("layout/layout_item_sensor_0".equals(tag)) {
          return new LayoutItemSensorBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_sensor is invalid. Received: " + tag);
      }
      case  241: {
        if ("layout/layout_item_workout_detail_lap_list_0".equals(tag)) {
          return new LayoutItemWorkoutDetailLapListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_item_workout_detail_lap_list is invalid. Received: " + tag);
      }
      case  242: {
        if ("layout/layout_local_workout_item_0".equals(tag)) {
          return new LayoutLocalWorkoutItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_local_workout_item is invalid. Received: " + tag);
      }
      case  243: {
        if ("layout/layout_main_choose_device_item_0".equals(tag)) {
          return new LayoutMainChooseDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_main_choose_device_item is invalid. Received: " + tag);
      }
      case  244: {
        if ("layout/layout_my_segment_item_0".equals(tag)) {
          return new LayoutMySegmentItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_my_segment_item is invalid. Received: " + tag);
      }
      case  245: {
        if ("layout/layout_my_segment_record_item_0".equals(tag)) {
          return new LayoutMySegmentRecordItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_my_segment_record_item is invalid. Received: " + tag);
      }
      case  246: {
        if ("layout/layout_nearby_segment_item_horizontal_0".equals(tag)) {
          return new LayoutNearbySegmentItemHorizontalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_nearby_segment_item_horizontal is invalid. Received: " + tag);
      }
      case  247: {
        if ("layout/layout_no_route_book_fg_0".equals(tag)) {
          return new LayoutNoLordeVioFgBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_no_route_book_fg is invalid. Received: " + tag);
      }
      case  248: {
        if ("layout/layout_payment_failure_0".equals(tag)) {
          return new LayoutPaymentFailureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_payment_failure is invalid. Received: " + tag);
      }
      case  249: {
        if ("layout/layout_payment_success_0".equals(tag)) {
          return new LayoutPaymentSuccessBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_payment_success is invalid. Received: " + tag);
      }
      // This is the last id in this method. Anything above 250, or below 201, gets no match here
      // and is left to the null return.
      case  250: {
        if ("layout/layout_pop_window_light_item_0".equals(tag)) {
          return new LayoutPopWindowLightItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_pop_window_light_item is invalid. Received: " + tag);
      }
    }
    // Reached only when no case matched. A matched id never gets here, since every case either
    // returns a binding or throws.
    return null;
  }

}
