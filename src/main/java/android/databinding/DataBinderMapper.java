/*
 * Maps layouts to their binding classes, and binding-variable ids to names. getLayoutId turns a
 * tag string of the form "layout/<name>_0" into an R.layout value. getDataBinder turns such a
 * value plus a view into the matching ViewDataBinding by calling that class's static bind.
 * convertBrIdToString turns an integer index into a variable name through the InnerBrLookup table.
 * Each lookup returns 0 or null for input it does not recognise, and the class holds no
 * per-instance state, so calls may come in any order. Every nonzero value getLayoutId returns is
 * one getDataBinder has a case for.
 */
package android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.databinding.ActivityAccountNumLoginBinding;
import im.xingzhe.databinding.ActivityPaymentBinding;
import im.xingzhe.databinding.ActivityRouteInfoBinding;
import im.xingzhe.databinding.ActivitySettingBinding;
import im.xingzhe.databinding.ActivitySprintDeviceBinding;
import im.xingzhe.databinding.ActivitySprintFirmwareUpdateBinding;
import im.xingzhe.databinding.ActivitySprintMapBinding;
import im.xingzhe.databinding.ActivitySprintNavBinding;
import im.xingzhe.databinding.ActivitySprintNavigationBinding;
import im.xingzhe.databinding.ActivitySprintNavigationSyncBinding;
import im.xingzhe.databinding.ActivitySprintPagingWatchfaceBinding;
import im.xingzhe.databinding.ActivitySprintPreviewBinding;
import im.xingzhe.databinding.ActivityVerificationLoginBinding;
import im.xingzhe.databinding.FragmentDiscoveryBannerBinding;
import im.xingzhe.databinding.FragmentDiscoveryComponentContainerBinding;
import im.xingzhe.databinding.FragmentDiscoveryGridItemBinding;
import im.xingzhe.databinding.FragmentSprintSettingsBinding;
import im.xingzhe.databinding.FragmentSprintSettingsPersonalBinding;
import im.xingzhe.databinding.ItemDeviceSyncFileBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedActivityBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedAdvertisementBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedClubBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedCompetitionBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedCouponBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedNewsBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedRouteBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedRouteSetBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedTitleWithTypeFlagBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedTopicBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedUserBinding;
import im.xingzhe.databinding.ItemDiscoveryFeedUserInfoBinding;
import im.xingzhe.databinding.ItemSprintMapItemBinding;
import im.xingzhe.databinding.ItemSprintNavigationListBinding;
import im.xingzhe.databinding.ItemSprintWatchfacePagingBinding;
import im.xingzhe.databinding.ItemWatchfaceListThumbBinding;
import im.xingzhe.databinding.LayoutCommentCollapsedRouteInfoBinding;
import im.xingzhe.databinding.LayoutPaymentFailureBinding;
import im.xingzhe.databinding.LayoutPaymentSuccessBinding;
import im.xingzhe.databinding.RouteInfoAdapterItemBinding;
import im.xingzhe.databinding.RouteInfoHeaderBinding;

class DataBinderMapper {
  final static int TARGET_MIN_SDK = 16;
  public DataBinderMapper() {
  }
  /**
   * Picks the binding class by exact match on layoutId and hands the view and component straight
   * to that class's bind method, returning its result unchanged. Nothing here checks that the view
   * actually came from that layout, so the class chosen is decided by layoutId alone.
   * bindingComponent is forwarded as given, so whatever the caller passes, null included, reaches
   * bind.
   */
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Case labels must be compile-time constants, so each R.layout value used here is a constant
    // int. A new layout needs both a case here and a tag entry in getLayoutId, or a tag could
    // resolve to an id that this switch does not handle.
    switch(layoutId) {
        // Each case returns at once, so no case falls through into the next and exactly one bind
        // call runs for a recognised id.
        case R.layout.activity_account_num_login:
          return ActivityAccountNumLoginBinding.bind(view, bindingComponent);
        case R.layout.activity_payment:
          return ActivityPaymentBinding.bind(view, bindingComponent);
        case R.layout.activity_route_info:
          return ActivityRouteInfoBinding.bind(view, bindingComponent);
        case R.layout.activity_setting:
          return ActivitySettingBinding.bind(view, bindingComponent);
        case R.layout.activity_sprint_device:
          return ActivitySprintDeviceBinding.bind(view, bindingComponent);
        case R.layout.activity_sprint_firmware_update:
          return ActivitySprintFirmwareUpdateBinding.bind(view, bindingComponent);
        case R.layout.activity_sprint_map:
          return ActivitySprintMapBinding.bind(view, bindingComponent);
        case R.layout.activity_sprint_nav:
          return ActivitySprintNavBinding.bind(view, bindingComponent);
        case R.layout.activity_sprint_navigation:
          return ActivitySprintNavigationBinding.bind(view, bindingComponent);
        case R.layout.activity_sprint_navigation_sync:
          return ActivitySprintNavigationSyncBinding.bind(view, bindingComponent);
        case R.layout.activity_sprint_paging_watchface:
          return ActivitySprintPagingWatchfaceBinding.bind(view, bindingComponent);
        case R.layout.activity_sprint_preview:
          return ActivitySprintPreviewBinding.bind(view, bindingComponent);
        case R.layout.activity_verification_login:
          return ActivityVerificationLoginBinding.bind(view, bindingComponent);
        case R.layout.fragment_discovery_banner:
          return FragmentDiscoveryBannerBinding.bind(view, bindingComponent);
        case R.layout.fragment_discovery_component_container:
          return FragmentDiscoveryComponentContainerBinding.bind(view, bindingComponent);
        case R.layout.fragment_discovery_grid_item:
          return FragmentDiscoveryGridItemBinding.bind(view, bindingComponent);
        case R.layout.fragment_sprint_settings:
          return FragmentSprintSettingsBinding.bind(view, bindingComponent);
        case R.layout.fragment_sprint_settings_personal:
          return FragmentSprintSettingsPersonalBinding.bind(view, bindingComponent);
        case R.layout.item_device_sync_file:
          return ItemDeviceSyncFileBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_activity:
          return ItemDiscoveryFeedActivityBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_advertisement:
          return ItemDiscoveryFeedAdvertisementBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_club:
          return ItemDiscoveryFeedClubBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_competition:
          return ItemDiscoveryFeedCompetitionBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_coupon:
          return ItemDiscoveryFeedCouponBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_news:
          return ItemDiscoveryFeedNewsBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_route:
          return ItemDiscoveryFeedRouteBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_route_set:
          return ItemDiscoveryFeedRouteSetBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_title_with_type_flag:
          return ItemDiscoveryFeedTitleWithTypeFlagBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_topic:
          return ItemDiscoveryFeedTopicBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_user:
          return ItemDiscoveryFeedUserBinding.bind(view, bindingComponent);
        case R.layout.item_discovery_feed_user_info:
          return ItemDiscoveryFeedUserInfoBinding.bind(view, bindingComponent);
        case R.layout.item_sprint_map_item:
          return ItemSprintMapItemBinding.bind(view, bindingComponent);
        case R.layout.item_sprint_navigation_list:
          return ItemSprintNavigationListBinding.bind(view, bindingComponent);
        case R.layout.item_sprint_watchface_paging:
          return ItemSprintWatchfacePagingBinding.bind(view, bindingComponent);
        case R.layout.item_watchface_list_thumb:
          return ItemWatchfaceListThumbBinding.bind(view, bindingComponent);
        case R.layout.layout_comment_collapsed_route_info:
          return LayoutCommentCollapsedRouteInfoBinding.bind(view, bindingComponent);
        case R.layout.layout_payment_failure:
          return LayoutPaymentFailureBinding.bind(view, bindingComponent);
        case R.layout.layout_payment_success:
          return LayoutPaymentSuccessBinding.bind(view, bindingComponent);
        case R.layout.route_info_adapter_item:
          return RouteInfoAdapterItemBinding.bind(view, bindingComponent);
        case R.layout.route_info_header:
          return RouteInfoHeaderBinding.bind(view, bindingComponent);
    }
    // Reached for any layoutId without a case above, for example 0, the value getLayoutId gives
    // for an unrecognised tag. The caller receives null rather than an exception and has to check
    // for it before using the binding.
    return null;
  }
  /**
   * Overload for a layout whose content is given as an array of views. It returns null for every
   * argument, so none of the layouts listed in the single-view form can be bound through this
   * path.
   */
  ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    return null;
  }
  /**
   * Resolves a tag string to the R.layout value that getDataBinder switches on. For example,
   * "layout/activity_setting_0" lands in the case whose equals check names that exact string and
   * returns R.layout.activity_setting, which getDataBinder in turn maps to ActivitySettingBinding.
   */
  int getLayoutId(String tag) {
    // Returning 0 for a null tag comes before tag.hashCode(), which would otherwise throw a
    // NullPointerException.
    if (tag == null) {
      return 0;
    }
    // Switching on the int hash jumps straight to the one case that can match instead of comparing
    // the tag against every accepted string in turn. Each case label is the hashCode of the string
    // that its own equals check names.
    final int code = tag.hashCode();
    // Every case below follows one pattern: the hash selects the case, equals confirms the whole
    // string, and a mismatch breaks out to the final return 0. Only the exact "_0" form of each
    // name is accepted, so a tag such as "layout/activity_setting" or "layout/activity_setting_1"
    // resolves to 0.
    switch(code) {
      case -2073336225: {
        if(tag.equals("layout/activity_sprint_navigation_0")) {
          return R.layout.activity_sprint_navigation;
        }
        // Two different strings can share a hashCode. A tag that reaches this case but fails the
        // equals check leaves the switch here and ends at return 0 instead of being taken for the
        // name above.
        break;
      }
      case -1927060755: {
        if(tag.equals("layout/layout_comment_collapsed_route_info_0")) {
          return R.layout.layout_comment_collapsed_route_info;
        }
        break;
      }
      case -1769959328: {
        if(tag.equals("layout/item_watchface_list_thumb_0")) {
          return R.layout.item_watchface_list_thumb;
        }
        break;
      }
      case -1747932188: {
        if(tag.equals("layout/fragment_discovery_grid_item_0")) {
          return R.layout.fragment_discovery_grid_item;
        }
        break;
      }
      case -1706215118: {
        if(tag.equals("layout/layout_payment_failure_0")) {
          return R.layout.layout_payment_failure;
        }
        break;
      }
      case -1609451766: {
        if(tag.equals("layout/route_info_adapter_item_0")) {
          return R.layout.route_info_adapter_item;
        }
        break;
      }
      case -1403666222: {
        if(tag.equals("layout/fragment_sprint_settings_personal_0")) {
          return R.layout.fragment_sprint_settings_personal;
        }
        break;
      }
      case -1398886442: {
        if(tag.equals("layout/activity_setting_0")) {
          return R.layout.activity_setting;
        }
        break;
      }
      case -1340994883: {
        if(tag.equals("layout/activity_sprint_navigation_sync_0")) {
          return R.layout.activity_sprint_navigation_sync;
        }
        break;
      }
      case -1255339230: {
        if(tag.equals("layout/item_discovery_feed_coupon_0")) {
          return R.layout.item_discovery_feed_coupon;
        }
        break;
      }
      case -1114055241: {
        if(tag.equals("layout/fragment_discovery_component_container_0")) {
          return R.layout.fragment_discovery_component_container;
        }
        break;
      }
      case -932706879: {
        if(tag.equals("layout/activity_verification_login_0")) {
          return R.layout.activity_verification_login;
        }
        break;
      }
      case -734223964: {
        if(tag.equals("layout/activity_account_num_login_0")) {
          return R.layout.activity_account_num_login;
        }
        break;
      }
      case -733322894: {
        if(tag.equals("layout/item_discovery_feed_route_set_0")) {
          return R.layout.item_discovery_feed_route_set;
        }
        break;
      }
      case -613618955: {
        if(tag.equals("layout/item_discovery_feed_topic_0")) {
          return R.layout.item_discovery_feed_topic;
        }
        break;
      }
      case -611322250: {
        if(tag.equals("layout/fragment_discovery_banner_0")) {
          return R.layout.fragment_discovery_banner;
        }
        break;
      }
      case -260380914: {
        if(tag.equals("layout/item_sprint_watchface_paging_0")) {
          return R.layout.item_sprint_watchface_paging;
        }
        break;
      }
      case -239301269: {
        if(tag.equals("layout/layout_payment_success_0")) {
          return R.layout.layout_payment_success;
        }
        break;
      }
      case -93476238: {
        if(tag.equals("layout/item_discovery_feed_club_0")) {
          return R.layout.item_discovery_feed_club;
        }
        break;
      }
      case -9691744: {
        if(tag.equals("layout/activity_route_info_0")) {
          return R.layout.activity_route_info;
        }
        break;
      }
      case 113203141: {
        if(tag.equals("layout/item_discovery_feed_competition_0")) {
          return R.layout.item_discovery_feed_competition;
        }
        break;
      }
      case 207122479: {
        if(tag.equals("layout/fragment_sprint_settings_0")) {
          return R.layout.fragment_sprint_settings;
        }
        break;
      }
      case 215055695: {
        if(tag.equals("layout/item_discovery_feed_news_0")) {
          return R.layout.item_discovery_feed_news;
        }
        break;
      }
      case 427851847: {
        if(tag.equals("layout/item_discovery_feed_user_0")) {
          return R.layout.item_discovery_feed_user;
        }
        break;
      }
      case 595194664: {
        if(tag.equals("layout/item_discovery_feed_user_info_0")) {
          return R.layout.item_discovery_feed_user_info;
        }
        break;
      }
      case 644042529: {
        if(tag.equals("layout/activity_sprint_device_0")) {
          return R.layout.activity_sprint_device;
        }
        break;
      }
      case 722345364: {
        if(tag.equals("layout/route_info_header_0")) {
          return R.layout.route_info_header;
        }
        break;
      }
      case 989968559: {
        if(tag.equals("layout/item_device_sync_file_0")) {
          return R.layout.item_device_sync_file;
        }
        break;
      }
      case 1071635172: {
        if(tag.equals("layout/activity_sprint_firmware_update_0")) {
          return R.layout.activity_sprint_firmware_update;
        }
        break;
      }
      case 1089231428: {
        if(tag.equals("layout/activity_sprint_paging_watchface_0")) {
          return R.layout.activity_sprint_paging_watchface;
        }
        break;
      }
      case 1113544188: {
        if(tag.equals("layout/item_sprint_navigation_list_0")) {
          return R.layout.item_sprint_navigation_list;
        }
        break;
      }
      case 1246063947: {
        if(tag.equals("layout/item_discovery_feed_advertisement_0")) {
          return R.layout.item_discovery_feed_advertisement;
        }
        break;
      }
      case 1285668364: {
        if(tag.equals("layout/activity_payment_0")) {
          return R.layout.activity_payment;
        }
        break;
      }
      case 1289878963: {
        if(tag.equals("layout/activity_sprint_map_0")) {
          return R.layout.activity_sprint_map;
        }
        break;
      }
      case 1290808250: {
        if(tag.equals("layout/activity_sprint_nav_0")) {
          return R.layout.activity_sprint_nav;
        }
        break;
      }
      case 1617224677: {
        if(tag.equals("layout/item_sprint_map_item_0")) {
          return R.layout.item_sprint_map_item;
        }
        break;
      }
      case 1911288207: {
        if(tag.equals("layout/item_discovery_feed_route_0")) {
          return R.layout.item_discovery_feed_route;
        }
        break;
      }
      case 1927613983: {
        if(tag.equals("layout/activity_sprint_preview_0")) {
          return R.layout.activity_sprint_preview;
        }
        break;
      }
      case 1943537931: {
        if(tag.equals("layout/item_discovery_feed_activity_0")) {
          return R.layout.item_discovery_feed_activity;
        }
        break;
      }
      case 2053489499: {
        if(tag.equals("layout/item_discovery_feed_title_with_type_flag_0")) {
          return R.layout.item_discovery_feed_title_with_type_flag;
        }
        break;
      }
    }
    // Reached when the hash matched no case, or matched one whose equals check failed. The result
    // is the same 0 a null tag gets, so a caller sees one value for every unresolved tag.
    return 0;
  }
  /**
   * Turns a binding-variable index into its name by reading InnerBrLookup.sKeys at that position.
   * For example, 0 gives "_all", 1 gives "actionHandler" and 2 gives "activity". Anything not
   * backed by a non-null entry gives null, so a caller can tell an unknown index apart from a real
   * name.
   */
  String convertBrIdToString(int localId) {
    // The bounds check stops a negative or too-large index, such as -1 or sKeys.length itself,
    // from throwing ArrayIndexOutOfBoundsException. Both fall through to the null return instead.
    if (localId >= 0 && localId < InnerBrLookup.sKeys.length) {
        String tmpKey = InnerBrLookup.sKeys[localId];
        // Every listed entry is a non-null literal, so in the table as it stands only an
        // out-of-range index leads to null. If a slot ever held null, it would be reported the
        // same way as a missing index.
        if (tmpKey != null) {
            return tmpKey;
        }
    }
    // Single exit for both failure paths, the out-of-range index and the null slot, so callers
    // handle one outcome for any id without a name.
    return null;
  }
  /**
   * Holder for the name table. As a static nested class it is initialised on first use, and here
   * the only use is convertBrIdToString reading sKeys. The array is therefore built on the first
   * such call rather than when DataBinderMapper itself loads.
   */
  private static class InnerBrLookup {
    /**
     * Position is the id: the entry at index i is exactly the name convertBrIdToString returns for
     * i. Entries must keep this order, because inserting or removing one shifts every later name
     * onto a different id. The caller would then get a wrong name with no error, since the bounds
     * check still passes.
     */
    static String[] sKeys = new String[]{
      "_all"
      ,"actionHandler"
      ,"activity"
      ,"addMapListener"
      ,"advertisement"
      ,"age"
      ,"alaHr"
      ,"alaSpeed"
      ,"altitudeValue"
      ,"appVersionTooLower"
      ,"autoLap"
      ,"autoPause"
      ,"backlight"
      ,"backlightText"
      ,"batterTooLower"
      ,"battery"
      ,"batterySaveColor"
      ,"batterySaveDrawable"
      ,"batterySaveStatueColor"
      ,"batterySaveStatus"
      ,"bickNum"
      ,"british"
      ,"canImport"
      ,"club"
      ,"collectionCount"
      ,"collectionIcon"
      ,"commentContent"
      ,"commentCount"
      ,"commentEmptyVisiable"
      ,"competition"
      ,"connected"
      ,"connecting"
      ,"count"
      ,"coupon"
      ,"createTime"
      ,"createTimeColor"
      ,"currentFileName"
      ,"dashboardAlwaysLightColor"
      ,"dashboardAlwaysLightDrawable"
      ,"dashboardAlwaysLightStatueColor"
      ,"dashboardLightStatus"
      ,"disableHeartRateAlert"
      ,"disableSpeedAlert"
      ,"duration"
      ,"elevationGain"
      ,"fileCover"
      ,"firmwareVersion"
      ,"ftp"
      ,"gender"
      ,"goodsDesc"
      ,"goodsImg"
      ,"goodsName"
      ,"goodsTitle"
      ,"handle"
      ,"handler"
      ,"hasDorrorix"
      ,"hasDorrorixInLocal"
      ,"hasMapInDevice"
      ,"hasLordeVio"
      ,"howCreditsToUnlock"
      ,"importBtnText"
      ,"imported"
      ,"initBit"
      ,"intAlaSpeed"
      ,"isEditMode"
      ,"isInitialized"
      ,"isLocked"
      ,"isOpen"
      ,"isSelected"
      ,"language"
      ,"languageText"
      ,"layoutStyle"
      ,"locationShareColor"
      ,"locationShareDrawable"
      ,"locationShareStatueColor"
      ,"locationShareStatus"
      ,"lthr"
      ,"dorrorix"
      ,"dorrorixDistance"
      ,"mapAltitudeViewUrl"
      ,"mapViewImageUrl"
      ,"max"
      ,"maxLines"
      ,"metric"
      ,"mhr"
      ,"model"
      ,"myCredits"
      ,"nameColor"
      ,"navigationName"
      ,"needUpgrade"
      ,"news"
      ,"nightModelColor"
      ,"nightModelDrawable"
      ,"nightModelStatueColor"
      ,"nightModelStatus"
      ,"onRefreshListener"
      ,"orderCost"
      ,"orderOn"
      ,"pageName"
      ,"paymentType"
      ,"percentage"
      ,"position"
      ,"priceNow"
      ,"priceOrigin"
      ,"progress"
      ,"progressInt"
      ,"refreshing"
      ,"remainingMemory"
      ,"resultMsg"
      ,"resultTitle"
      ,"route"
      ,"routeCommentContainerVisiable"
      ,"routeControlIcon"
      ,"routeControlText"
      ,"routeCreateUserClickEnable"
      ,"routeCreateUserName"
      ,"routeCreateUserNameColor"
      ,"routeDesc"
      ,"routeInfo"
      ,"routeNum"
      ,"routeNumVisiable"
      ,"routeSet"
      ,"routeTitle"
      ,"segmentUserContainerVisiable"
      ,"segmentUserName"
      ,"segmentUserTime"
      ,"showAboutSprintFlag"
      ,"showInitLayout"
      ,"showProgressBar"
      ,"size"
      ,"skuPrice"
      ,"skuTitle"
      ,"slopValue"
      ,"sportStyleImage"
      ,"stature"
      ,"status"
      ,"statusText"
      ,"statusTextColor"
      ,"subtitle"
      ,"syncIndex"
      ,"syncItem"
      ,"syncStatus"
      ,"syncing"
      ,"tTsValue"
      ,"text"
      ,"threedDorrorixVisiable"
      ,"timeZone"
      ,"title"
      ,"topic"
      ,"total"
      ,"totalRecords"
      ,"tradeTime"
      ,"type"
      ,"unit"
      ,"unitText"
      ,"unsyncedRecords"
      ,"upgradeFailure"
      ,"upgradeSuccessful"
      ,"upgrading"
      ,"user"
      ,"userActionHandler"
      ,"userName"
      ,"validTime"
      ,"versionDesc"
      ,"versionName"
      ,"viewHolder"
      ,"viewModel"
      ,"voiceBroadcastLightColor"
      ,"voiceBroadcastLightStatueColor"
      ,"voiceBroadcastModelDrawable"
      ,"weight"
    };
  }
}
