/*
 * Maps inflated layout roots to their ViewDataBinding classes for 289 layouts, and translates
 * layout tags and binding ids for the data binding runtime. getDataBinder first turns a layout
 * resource id into an internal number from 1 to 289 through layoutIdMap. It then reads the root
 * view's tag and uses (number - 1) / 50 to pick one of six switch methods. Each case accepts one
 * exact tag string and builds that layout's binding, or else throws IllegalArgumentException, so a
 * layout's number in layoutIdMap, its case label and its tag string must all agree. getLayoutId
 * goes from tag to resource id through LayoutIdLookup, and convertBrIdToString reads BindingNames.
 */
package im.xingzhe;

import android.util.SparseIntArray;
import android.view.View;
import android.util.SparseArray;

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
import im.xingzhe.databinding.ActivityRouteSlopeInsightBindingImpl;
import im.xingzhe.databinding.ActivityRouteWaypointEditBindingImpl;
import im.xingzhe.databinding.ActivityLordevioBuildBindingImpl;
import im.xingzhe.databinding.ActivityLordevioEditPointBindingImpl;
import im.xingzhe.databinding.ActivityLordevioListBindingImpl;
import im.xingzhe.databinding.ActivityScanLoginConfirmBindingImpl;
import im.xingzhe.databinding.ActivitySearchDeviceBindingImpl;
import im.xingzhe.databinding.ActivitySegmentRankListBindingImpl;
import im.xingzhe.databinding.ActivitySelectLordeVioBindingImpl;
import im.xingzhe.databinding.ActivitySettingBindingImpl;
import im.xingzhe.databinding.ActivitySgotherDeviceBindingImpl;
import im.xingzhe.databinding.ActivitySnsactivityBindingImpl;
import im.xingzhe.databinding.ActivitySpeedAlertSettingBindingImpl;
import im.xingzhe.databinding.ActivitySportMapDestinationSearchBindingImpl;
import im.xingzhe.databinding.ActivitySprintDeviceBindingImpl;
import im.xingzhe.databinding.ActivitySprintFirmwareUpdateBindingImpl;
import im.xingzhe.databinding.ActivitySprintMapBindingImpl;
import im.xingzhe.databinding.ActivitySprintNavBindingImpl;
import im.xingzhe.databinding.ActivitySprintNavigationBindingImpl;
import im.xingzhe.databinding.ActivitySprintNavigationSyncBindingImpl;
import im.xingzhe.databinding.ActivitySprintPagingWatchfaceBindingImpl;
import im.xingzhe.databinding.ActivitySprintPreviewBindingImpl;
import im.xingzhe.databinding.ActivityUpdateDeviceDownloadBindingImpl;
import im.xingzhe.databinding.ActivityUpdateDeviceIntroBindingImpl;
import im.xingzhe.databinding.ActivityUpdateDeviceUpdateToDeviceBindingImpl;
import im.xingzhe.databinding.ActivityUploadWorkoutToolBindingImpl;
import im.xingzhe.databinding.ActivityVerificationLoginBindingImpl;
import im.xingzhe.databinding.ActivityWheelLengthSettingSgBindingImpl;
import im.xingzhe.databinding.ActivityXlinkAncsNotificationSettingBindingImpl;
import im.xingzhe.databinding.ActivityXlinkSelriRelHomeBindingImpl;
import im.xingzhe.databinding.ActivityXlinkDeviceHomeBindingImpl;
import im.xingzhe.databinding.ActivityXlinkFirmwareFileUpgradeBindingImpl;
import im.xingzhe.databinding.ActivityXlinkFirmwareUpgradeBindingImpl;
import im.xingzhe.databinding.ActivityXlinkFirmwareUpgradeMethodBindingImpl;
import im.xingzhe.databinding.ActivityXlinkFirmwareWifiUpgradeBindingImpl;
import im.xingzhe.databinding.ActivityXlinkImportLordeVioBindingImpl;
import im.xingzhe.databinding.ActivityXlinkQuickNavBindingImpl;
import im.xingzhe.databinding.ActivityXlinkQuickNavSearchBindingImpl;
import im.xingzhe.databinding.ActivityXlinkLordeVioBindingImpl;
import im.xingzhe.databinding.ActivityXlinkSettingManageBindingImpl;
import im.xingzhe.databinding.ActivityXlinkStorageManageBindingImpl;
import im.xingzhe.databinding.ActivityXossDeviceConnectFailedBindingImpl;
import im.xingzhe.databinding.ActivityXossDeviceFgmapManageBindingImpl;
import im.xingzhe.databinding.ActivityXossDeviceFgsettingEntryBindingImpl;
import im.xingzhe.databinding.ActivityXossDeviceFgstorageManageBindingImpl;
import im.xingzhe.databinding.ActivityXossDeviceHomeBindingImpl;
import im.xingzhe.databinding.ActivityXossDeviceSgsettingEntryBindingImpl;
import im.xingzhe.databinding.ActivityXossDeviceSgstorageManageBindingImpl;
import im.xingzhe.databinding.ActivityXossFirmwareUpdateBindingImpl;
import im.xingzhe.databinding.ActivityXossGChooseBindingImpl;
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
import im.xingzhe.databinding.LayoutPopWindowLightsBindingImpl;
import im.xingzhe.databinding.LayoutLordeVioInfoWindowsBindingImpl;
import im.xingzhe.databinding.LayoutLordeVioSearchItemBindingImpl;
import im.xingzhe.databinding.LayoutLordevioAddedToNavBindingImpl;
import im.xingzhe.databinding.LayoutLordevioBuildItemBindingImpl;
import im.xingzhe.databinding.LayoutLordevioByMeItemVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioCollectionItemHorizontalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioCollectionSecondItemVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioCommentItemVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioDownloadedBindingImpl;
import im.xingzhe.databinding.LayoutLordevioFeedListBindingImpl;
import im.xingzhe.databinding.LayoutLordevioFeedListVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioNavListBindingImpl;
import im.xingzhe.databinding.LayoutLordevioNearbyItemVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioSearchItemVerticalBindingImpl;
import im.xingzhe.databinding.LayoutLordevioSelectListBindingImpl;
import im.xingzhe.databinding.LayoutSearchDfuDeviceItemBindingImpl;
import im.xingzhe.databinding.LayoutSearchNormalDeviceItemBindingImpl;
import im.xingzhe.databinding.LayoutSearchPoiItemBindingImpl;
import im.xingzhe.databinding.LayoutSegmentBreakingNewsBindingImpl;
import im.xingzhe.databinding.LayoutSegmentRankItemBindingImpl;
import im.xingzhe.databinding.LayoutSegmentRankItemFirstBindingImpl;
import im.xingzhe.databinding.LayoutSensorHeaderHolderBindingImpl;
import im.xingzhe.databinding.LayoutSensorListItemBindingImpl;
import im.xingzhe.databinding.LayoutSgMapsManagerItemBindingImpl;
import im.xingzhe.databinding.LayoutSgLordevioManagerItemBindingImpl;
import im.xingzhe.databinding.LayoutSgWorkoutManagerItemBindingImpl;
import im.xingzhe.databinding.LayoutTopSnackBarBindingImpl;
import im.xingzhe.databinding.LayoutXpairIntroItemBindingImpl;
import im.xingzhe.databinding.ProDialogBindingImpl;
import im.xingzhe.databinding.RouteInfoAdapterItemBindingImpl;
import im.xingzhe.databinding.RouteInfoHeaderBindingImpl;
import im.xingzhe.databinding.XossWheelLenItemBindingImpl;
import im.xingzhe.databinding.FragmentBottomLordevioDetailMoreBindingImpl;
import im.xingzhe.databinding.FragmentBottomLordevioWorkoutMoreBindingImpl;
import im.xingzhe.databinding.FragmentGenericJsBindingImpl;
import im.xingzhe.databinding.ActivityRouteInfoBindingImpl;
import im.xingzhe.databinding.ActivitySciwilBikeMeterBindingImpl;
import im.xingzhe.databinding.FragmentBottomSheetChoiceBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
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
  private static final int layoutIdLast = 283;

  /**
   * Keyed by R.layout resource id and valued by the internal number, 1 to 289, that getDataBinder
   * and the six group methods switch on. SparseIntArray.get returns 0 for a key that was never
   * put, which is why no layout is given 0 and why getDataBinder treats 0 as a layout this mapper
   * does not handle. The 283 is only a starting capacity: the array grows as the static block
   * below puts its 289 entries, so adding layouts needs no change to this number.
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(283);

  // Static lookup table that maps each layout resource id to a numeric index, filled in a static initializer.


  static {
    // The field must be declared and initialized above this block, because Java runs static
    // initializers in textual order; a block placed above the declaration would be rejected as an
    // illegal forward reference. Numbers are handed out from 1 upward without gaps, and each must
    // equal the case label that one of bindFirstLayoutGroup through bindSixthLayoutGroup uses for
    // the same layout. A second put for the same resource id would overwrite the first, leaving
    // only the later number in the table.
    layoutIdMap.put(R.layout.activity_account_num_login, 1);
    layoutIdMap.put(R.layout.activity_batch_r1_bike_meter, 2);
    layoutIdMap.put(R.layout.activity_cadence_section_setting, 3);
    // activity_collection_route_book_view_all gets 4, so getDataBinder computes (4 - 1) / 50 = 0
    // and passes its root view to bindFirstLayoutGroup, where case 4 accepts only
    // layout/activity_collection_route_book_view_all_0. The number comes from the layout's place
    // in this list, not from the resource id, so renumbering these puts without renumbering the
    // cases would hand views to a case that expects another layout's tag, and every such view
    // would fail with IllegalArgumentException.
    layoutIdMap.put(R.layout.activity_collection_route_book_view_all, 4);
    layoutIdMap.put(R.layout.activity_cyzoda_bike_meter, 5);
    layoutIdMap.put(R.layout.activity_device_product_list, 6);
    // activity_device_route_book is 7. Its tag, layout/activity_device_route_book_0, is also a key
    // in LayoutIdLookup, so getLayoutId on that tag returns R.layout.activity_device_route_book,
    // and passing that id to getDataBinder arrives here again: number 7, group (7 - 1) / 50 = 0,
    // case 7 in bindFirstLayoutGroup, tag compared against the same string that started the round
    // trip.
    layoutIdMap.put(R.layout.activity_device_route_book, 7);
    layoutIdMap.put(R.layout.activity_device_settings, 8);
    layoutIdMap.put(R.layout.activity_event_location, 9);
    layoutIdMap.put(R.layout.activity_event_point_select, 10);
    layoutIdMap.put(R.layout.activity_fg_device_route_book, 11);
    layoutIdMap.put(R.layout.activity_fg_import_route_book, 12);
    layoutIdMap.put(R.layout.activity_glass_notification_setting, 13);
    layoutIdMap.put(R.layout.activity_gpx_import, 14);
    layoutIdMap.put(R.layout.activity_heartrate_section_setting, 15);
    layoutIdMap.put(R.layout.activity_hot_segment_viewall, 16);
    layoutIdMap.put(R.layout.activity_import_route_book, 17);
    layoutIdMap.put(R.layout.activity_intro_nav_pro, 18);
    layoutIdMap.put(R.layout.activity_intro_nav_pro_c3, 19);
    layoutIdMap.put(R.layout.activity_light_device, 20);
    layoutIdMap.put(R.layout.activity_light_nebula_device, 21);
    layoutIdMap.put(R.layout.activity_light_seemee_r300_device, 22);
    layoutIdMap.put(R.layout.activity_local_workout, 23);
    layoutIdMap.put(R.layout.activity_logout_confirm, 24);
    layoutIdMap.put(R.layout.activity_logout_direction, 25);
    layoutIdMap.put(R.layout.activity_logout_identify, 26);
    layoutIdMap.put(R.layout.activity_my_route_book_list, 27);
    layoutIdMap.put(R.layout.activity_my_segment_view_all, 28);
    layoutIdMap.put(R.layout.activity_my_single_segment_list, 29);
    layoutIdMap.put(R.layout.activity_nearby_segment_view_all, 30);
    layoutIdMap.put(R.layout.activity_new_comment, 31);
    layoutIdMap.put(R.layout.activity_new_device_list, 32);
    layoutIdMap.put(R.layout.activity_new_more, 33);
    layoutIdMap.put(R.layout.activity_one_code_pass, 34);
    layoutIdMap.put(R.layout.activity_payment, 35);
    layoutIdMap.put(R.layout.activity_phy_otaactivity, 36);
    layoutIdMap.put(R.layout.activity_poi_search, 37);
    layoutIdMap.put(R.layout.activity_power_section_setting, 38);
    layoutIdMap.put(R.layout.activity_radar_taillight, 39);
    layoutIdMap.put(R.layout.activity_remote_device, 40);
    layoutIdMap.put(R.layout.activity_report_device_log, 41);
    layoutIdMap.put(R.layout.activity_route_book_build_preview, 42);
    layoutIdMap.put(R.layout.activity_route_book_collection, 43);
    layoutIdMap.put(R.layout.activity_route_book_detail, 44);
    layoutIdMap.put(R.layout.activity_route_book_edit, 45);
    layoutIdMap.put(R.layout.activity_route_book_list_search, 46);
    layoutIdMap.put(R.layout.activity_route_book_preview, 47);
    layoutIdMap.put(R.layout.activity_route_book_search, 48);
    layoutIdMap.put(R.layout.activity_route_book_viewall, 49);
    // 50 is the last number sent to bindFirstLayoutGroup: (50 - 1) / 50 = 0, because Java integer
    // division drops the remainder of 49 / 50. Subtracting 1 before dividing is what keeps 50 in
    // the first block; dividing 50 itself by 50 would give 1 and send
    // activity_route_edit_waypoint_info to bindSecondLayoutGroup, which has no case for it and
    // would return null.
    layoutIdMap.put(R.layout.activity_route_edit_waypoint_info, 50);
    // 51 opens the second block: (51 - 1) / 50 = 1, so R.layout.activity_route_slope_insight is
    // handled by bindSecondLayoutGroup. There its case label is the constant
    // LAYOUT_ACTIVITYROUTESLOPEINSIGHT, which must keep the value 51 for the switch to find this
    // layout; the match is by int value, not by the constant's name.
    layoutIdMap.put(R.layout.activity_route_slope_insight, 51);
    layoutIdMap.put(R.layout.activity_route_waypoint_edit, 52);
    // 53 is the value bindSecondLayoutGroup holds in LAYOUT_ACTIVITYROUTEBOOKBUILD, and the case
    // under that label checks for layout/activity_lordevio_build_0. Only the value 53 links this
    // entry to that case, so changing either side alone would send
    // R.layout.activity_lordevio_build to another layout's case, where its tag would fail the
    // comparison.
    layoutIdMap.put(R.layout.activity_lordevio_build, 53);
    layoutIdMap.put(R.layout.activity_lordevio_edit_point, 54);
    layoutIdMap.put(R.layout.activity_lordevio_list, 55);
    layoutIdMap.put(R.layout.activity_scan_login_confirm, 56);
    layoutIdMap.put(R.layout.activity_search_device, 57);
    layoutIdMap.put(R.layout.activity_segment_rank_list, 58);
    layoutIdMap.put(R.layout.activity_select_route_book, 59);
    layoutIdMap.put(R.layout.activity_setting, 60);
    layoutIdMap.put(R.layout.activity_sgother_device, 61);
    layoutIdMap.put(R.layout.activity_snsactivity, 62);
    layoutIdMap.put(R.layout.activity_speed_alert_setting, 63);
    layoutIdMap.put(R.layout.activity_sport_map_destination_search, 64);
    layoutIdMap.put(R.layout.activity_sprint_device, 65);
    layoutIdMap.put(R.layout.activity_sprint_firmware_update, 66);
    layoutIdMap.put(R.layout.activity_sprint_map, 67);
    layoutIdMap.put(R.layout.activity_sprint_nav, 68);
    layoutIdMap.put(R.layout.activity_sprint_navigation, 69);
    layoutIdMap.put(R.layout.activity_sprint_navigation_sync, 70);
    layoutIdMap.put(R.layout.activity_sprint_paging_watchface, 71);
    layoutIdMap.put(R.layout.activity_sprint_preview, 72);
    layoutIdMap.put(R.layout.activity_update_device_download, 73);
    layoutIdMap.put(R.layout.activity_update_device_intro, 74);
    layoutIdMap.put(R.layout.activity_update_device_update_to_device, 75);
    layoutIdMap.put(R.layout.activity_upload_workout_tool, 76);
    layoutIdMap.put(R.layout.activity_verification_login, 77);
    layoutIdMap.put(R.layout.activity_wheel_length_setting_sg, 78);
    layoutIdMap.put(R.layout.activity_xlink_ancs_notification_setting, 79);
    // activity_xlink_bike_computer_home gets 80, reached in bindSecondLayoutGroup through
    // LAYOUT_ACTIVITYXLINKBIKECOMPUTERHOME after (80 - 1) / 50 = 1. The tag that case demands,
    // layout/activity_xlink_bike_computer_home_0, is the same string LayoutIdLookup maps back to
    // this resource id, so tag, number and resource id form one consistent triple.
    layoutIdMap.put(R.layout.activity_xlink_bike_computer_home, 80);
    layoutIdMap.put(R.layout.activity_xlink_device_home, 81);
    layoutIdMap.put(R.layout.activity_xlink_firmware_file_upgrade, 82);
    layoutIdMap.put(R.layout.activity_xlink_firmware_upgrade, 83);
    layoutIdMap.put(R.layout.activity_xlink_firmware_upgrade_method, 84);
    layoutIdMap.put(R.layout.activity_xlink_firmware_wifi_upgrade, 85);
    layoutIdMap.put(R.layout.activity_xlink_import_route_book, 86);
    layoutIdMap.put(R.layout.activity_xlink_quick_nav, 87);
    layoutIdMap.put(R.layout.activity_xlink_quick_nav_search, 88);
    layoutIdMap.put(R.layout.activity_xlink_route_book, 89);
    layoutIdMap.put(R.layout.activity_xlink_setting_manage, 90);
    layoutIdMap.put(R.layout.activity_xlink_storage_manage, 91);
    layoutIdMap.put(R.layout.activity_xoss_device_connect_failed, 92);
    layoutIdMap.put(R.layout.activity_xoss_device_fgmap_manage, 93);
    layoutIdMap.put(R.layout.activity_xoss_device_fgsetting_entry, 94);
    layoutIdMap.put(R.layout.activity_xoss_device_fgstorage_manage, 95);
    layoutIdMap.put(R.layout.activity_xoss_device_home, 96);
    layoutIdMap.put(R.layout.activity_xoss_device_sgsetting_entry, 97);
    layoutIdMap.put(R.layout.activity_xoss_device_sgstorage_manage, 98);
    // 99, for activity_xoss_firmware_update, still falls in the second block: (99 - 1) / 50 = 1,
    // so bindSecondLayoutGroup handles it under LAYOUT_ACTIVITYXOSSFIRMWAREUPDATE, whose value is
    // also 99.
    layoutIdMap.put(R.layout.activity_xoss_firmware_update, 99);
    // 100 is the last number routed to bindSecondLayoutGroup: (100 - 1) / 50 = 1. It matches the
    // constant LAYOUT_ACTIVITYXOSSGCHOOSE, and the case under it checks for
    // layout/activity_xoss_g_choose_0.
    layoutIdMap.put(R.layout.activity_xoss_g_choose, 100);
    // 101 starts the third block, (101 - 1) / 50 = 2, handled by bindThirdLayoutGroup under
    // LAYOUT_ACTIVITYXOSSGLASSDEVICE. Every number from here to 150 has its case in that method,
    // so a layout given a number in this range needs its case written there, with a label of the
    // same value.
    layoutIdMap.put(R.layout.activity_xoss_glass_device, 101);
    layoutIdMap.put(R.layout.activity_xoss_glass_setting, 102);
    layoutIdMap.put(R.layout.activity_xoss_heart_rate_bbpox, 103);
    layoutIdMap.put(R.layout.activity_xoss_heartrate, 104);
    layoutIdMap.put(R.layout.activity_xoss_heartrate_bbp, 105);
    layoutIdMap.put(R.layout.activity_xoss_heartrate_x2_pro, 106);
    layoutIdMap.put(R.layout.activity_xoss_heartrate_x2_pro_setting, 107);
    layoutIdMap.put(R.layout.activity_xoss_heartrate_x2_pro_storage, 108);
    layoutIdMap.put(R.layout.activity_xoss_sgdevice, 109);
    layoutIdMap.put(R.layout.activity_xoss_wheel_length_setting, 110);
    layoutIdMap.put(R.layout.activity_xpair_infomation, 111);
    layoutIdMap.put(R.layout.activity_xpair_manager, 112);
    layoutIdMap.put(R.layout.activity_xpair_result, 113);
    layoutIdMap.put(R.layout.activity_xzdevice_list, 114);
    // dialog_lordevio_detail_more is 115, the value of LAYOUT_DIALOGROUTEBOOKDETAILMORE in
    // bindThirdLayoutGroup; (115 - 1) / 50 = 2 selects that method, and the case checks for
    // layout/dialog_lordevio_detail_more_0.
    layoutIdMap.put(R.layout.dialog_lordevio_detail_more, 115);
    layoutIdMap.put(R.layout.dialog_take_pic, 116);
    layoutIdMap.put(R.layout.dialog_workout_detail_more, 117);
    layoutIdMap.put(R.layout.fragemnt_xpair_pairing, 118);
    layoutIdMap.put(R.layout.fragment_auto_lap_setting, 119);
    layoutIdMap.put(R.layout.fragment_bottom_device_type, 120);
    layoutIdMap.put(R.layout.fragment_bottom_record_type, 121);
    layoutIdMap.put(R.layout.fragment_bottom_sheet_confirm, 122);
    layoutIdMap.put(R.layout.fragment_bottom_sheet_forecast_time_tips, 123);
    layoutIdMap.put(R.layout.fragment_bottom_sheet_privacy_update_tips, 124);
    layoutIdMap.put(R.layout.fragment_bottom_sheet_tips, 125);
    layoutIdMap.put(R.layout.fragment_bottom_sheet_tips_with_indicator, 126);
    layoutIdMap.put(R.layout.fragment_bottom_sheet_xhome_detail, 127);
    layoutIdMap.put(R.layout.fragment_bottom_update_test_firmware, 128);
    layoutIdMap.put(R.layout.fragment_build_route_book_map, 129);
    layoutIdMap.put(R.layout.fragment_choose_lap_type, 130);
    layoutIdMap.put(R.layout.fragment_choose_route_line_type, 131);
    layoutIdMap.put(R.layout.fragment_coming_in_soon, 132);
    layoutIdMap.put(R.layout.fragment_device_list_home, 133);
    layoutIdMap.put(R.layout.fragment_device_list_mine, 134);
    layoutIdMap.put(R.layout.fragment_device_producer_list, 135);
    layoutIdMap.put(R.layout.fragment_device_status_timeout_sheet, 136);
    layoutIdMap.put(R.layout.fragment_devices_list, 137);
    layoutIdMap.put(R.layout.fragment_discovery_banner, 138);
    layoutIdMap.put(R.layout.fragment_discovery_component_container, 139);
    layoutIdMap.put(R.layout.fragment_discovery_grid_item, 140);
    layoutIdMap.put(R.layout.fragment_fg_device_setting_entry, 141);
    layoutIdMap.put(R.layout.fragment_fg_gear_edit, 142);
    layoutIdMap.put(R.layout.fragment_fg_gear_profile_setting, 143);
    layoutIdMap.put(R.layout.fragment_fg_user_profile_settings, 144);
    layoutIdMap.put(R.layout.fragment_gear_edit, 145);
    layoutIdMap.put(R.layout.fragment_gear_profile_setting, 146);
    layoutIdMap.put(R.layout.fragment_glass_settings, 147);
    layoutIdMap.put(R.layout.fragment_gpx_map_preview, 148);
    layoutIdMap.put(R.layout.fragment_hr_x2p_settings, 149);
    // fragment_mine gets 150, the last number of the third block: (150 - 1) / 50 = 2, case
    // LAYOUT_FRAGMENTMINE in bindThirdLayoutGroup. One more layout at 151 already belongs to
    // bindFourthLayoutGroup.
    layoutIdMap.put(R.layout.fragment_mine, 150);
    // 151 begins the fourth block, (151 - 1) / 50 = 3. bindFourthLayoutGroup labels its cases with
    // plain numbers, so its case 151 is the one that must accept
    // layout/fragment_my_lordevio_list_0.
    layoutIdMap.put(R.layout.fragment_my_lordevio_list, 151);
    layoutIdMap.put(R.layout.fragment_route_book_create_by_me, 152);
    layoutIdMap.put(R.layout.fragment_route_book_my_favorite, 153);
    layoutIdMap.put(R.layout.fragment_route_book_pre_view_map, 154);
    layoutIdMap.put(R.layout.fragment_lordevio_chooser_sheet, 155);
    layoutIdMap.put(R.layout.fragment_lordevio_list, 156);
    layoutIdMap.put(R.layout.fragment_routebooks, 157);
    layoutIdMap.put(R.layout.fragment_segments, 158);
    layoutIdMap.put(R.layout.fragment_sg_device_setting_about, 159);
    layoutIdMap.put(R.layout.fragment_sg_device_setting_entry, 160);
    layoutIdMap.put(R.layout.fragment_sg_notification_setting, 161);
    layoutIdMap.put(R.layout.fragment_sg_user_profile_settings, 162);
    layoutIdMap.put(R.layout.fragment_sns_platform, 163);
    layoutIdMap.put(R.layout.fragment_sprint_settings, 164);
    layoutIdMap.put(R.layout.fragment_sprint_settings_personal, 165);
    layoutIdMap.put(R.layout.fragment_x_pair_bound_account, 166);
    layoutIdMap.put(R.layout.fragment_xlink_lap_setting, 167);
    layoutIdMap.put(R.layout.fragment_xlink_quick_nav_map, 168);
    layoutIdMap.put(R.layout.fragment_xlink_routebooks_manage, 169);
    layoutIdMap.put(R.layout.fragment_xlink_setting_bike_edit, 170);
    layoutIdMap.put(R.layout.fragment_xlink_setting_bike_list, 171);
    layoutIdMap.put(R.layout.fragment_xlink_setting_entry, 172);
    layoutIdMap.put(R.layout.fragment_xlink_setting_hr_zone, 173);
    layoutIdMap.put(R.layout.fragment_xlink_setting_power_zone, 174);
    layoutIdMap.put(R.layout.fragment_xlink_setting_user_profile, 175);
    layoutIdMap.put(R.layout.fragment_xlink_storage_overview, 176);
    layoutIdMap.put(R.layout.fragment_xlink_workouts_manage, 177);
    layoutIdMap.put(R.layout.fragment_xoss_device_home_fg_activity, 178);
    layoutIdMap.put(R.layout.fragment_xoss_device_home_sg_activity, 179);
    layoutIdMap.put(R.layout.fragment_xoss_fg_device_lordevio_manager, 180);
    layoutIdMap.put(R.layout.fragment_xoss_fg_device_storage_manager, 181);
    layoutIdMap.put(R.layout.fragment_xoss_s_g_device_maps_manager, 182);
    layoutIdMap.put(R.layout.fragment_xoss_s_g_device_lordevio_manager, 183);
    layoutIdMap.put(R.layout.fragment_xoss_s_g_device_storage_manager, 184);
    layoutIdMap.put(R.layout.fragment_xoss_s_g_device_workouts_manager, 185);
    layoutIdMap.put(R.layout.fragment_xpair_intro, 186);
    layoutIdMap.put(R.layout.fragment_xpair_search, 187);
    // item_bike_computer_device_list is 188: (188 - 1) / 50 = 3, so bindFourthLayoutGroup's case
    // 188 handles its root view once the tag equals layout/item_bike_computer_device_list_0.
    layoutIdMap.put(R.layout.item_bike_computer_device_list, 188);
    layoutIdMap.put(R.layout.item_bike_profile_list, 189);
    layoutIdMap.put(R.layout.item_comment_show_image, 190);
    layoutIdMap.put(R.layout.item_device_lordevio_list, 191);
    layoutIdMap.put(R.layout.item_device_sync_file, 192);
    layoutIdMap.put(R.layout.item_discovery_feed_activity, 193);
    layoutIdMap.put(R.layout.item_discovery_feed_advertisement, 194);
    layoutIdMap.put(R.layout.item_discovery_feed_club, 195);
    layoutIdMap.put(R.layout.item_discovery_feed_competition, 196);
    layoutIdMap.put(R.layout.item_discovery_feed_coupon, 197);
    layoutIdMap.put(R.layout.item_discovery_feed_news, 198);
    layoutIdMap.put(R.layout.item_discovery_feed_route, 199);
    // 200 is the last number the fourth block owns, (200 - 1) / 50 = 3, and
    // bindFourthLayoutGroup's case 200 expects layout/item_discovery_feed_route_set_0.
    layoutIdMap.put(R.layout.item_discovery_feed_route_set, 200);
    // 201 moves to the fifth block, (201 - 1) / 50 = 4, handled by bindFifthLayoutGroup's case 201
    // with the tag layout/item_discovery_feed_title_with_type_flag_0.
    layoutIdMap.put(R.layout.item_discovery_feed_title_with_type_flag, 201);
    layoutIdMap.put(R.layout.item_discovery_feed_topic, 202);
    layoutIdMap.put(R.layout.item_discovery_feed_user, 203);
    layoutIdMap.put(R.layout.item_discovery_feed_user_info, 204);
    layoutIdMap.put(R.layout.item_fg_bike_profile_list, 205);
    layoutIdMap.put(R.layout.item_import_new_lordevio_list, 206);
    layoutIdMap.put(R.layout.item_import_lordevio_list, 207);
    layoutIdMap.put(R.layout.item_quick_nav_favorite_point, 208);
    layoutIdMap.put(R.layout.item_quick_nav_point_row, 209);
    layoutIdMap.put(R.layout.item_lordevio_import_device_list, 210);
    layoutIdMap.put(R.layout.item_sprint_map_item, 211);
    layoutIdMap.put(R.layout.item_sprint_navigation_list, 212);
    layoutIdMap.put(R.layout.item_sprint_watchface_paging, 213);
    layoutIdMap.put(R.layout.item_watchface_list_thumb, 214);
    layoutIdMap.put(R.layout.item_workout_xoss_g, 215);
    layoutIdMap.put(R.layout.item_xlink_device_lordevio, 216);
    layoutIdMap.put(R.layout.item_xlink_import_lordevio, 217);
    layoutIdMap.put(R.layout.item_xlink_lordevio_manage, 218);
    layoutIdMap.put(R.layout.item_xlink_workout_manage, 219);
    layoutIdMap.put(R.layout.layout_add_waypoint_footer, 220);
    layoutIdMap.put(R.layout.layout_ble_sensors_list_fragment, 221);
    layoutIdMap.put(R.layout.layout_ble_sensors_search_list_fragment, 222);
    layoutIdMap.put(R.layout.layout_bluetooth_device_footer_add_new, 223);
    layoutIdMap.put(R.layout.layout_choose_dialog_tips_item, 224);
    layoutIdMap.put(R.layout.layout_comment_collapsed_route_info, 225);
    layoutIdMap.put(R.layout.layout_dashboard_light, 226);
    layoutIdMap.put(R.layout.layout_dialog_no_slope, 227);
    layoutIdMap.put(R.layout.layout_dialog_wifi_choose, 228);
    layoutIdMap.put(R.layout.layout_dropdown_choose, 229);
    layoutIdMap.put(R.layout.layout_dropdown_choose_item, 230);
    layoutIdMap.put(R.layout.layout_fg_lordevio_manager_item, 231);
    layoutIdMap.put(R.layout.layout_fg_workout_manager_item, 232);
    layoutIdMap.put(R.layout.layout_gallery_image_item, 233);
    layoutIdMap.put(R.layout.layout_home_choose_device_dialog, 234);
    layoutIdMap.put(R.layout.layout_hot_segment_item, 235);
    layoutIdMap.put(R.layout.layout_hr_x2p_workout_manager_item, 236);
    layoutIdMap.put(R.layout.layout_item_device_paired, 237);
    layoutIdMap.put(R.layout.layout_item_device_product, 238);
    layoutIdMap.put(R.layout.layout_item_lordevio_search_history, 239);
    layoutIdMap.put(R.layout.layout_item_sensor, 240);
    layoutIdMap.put(R.layout.layout_item_workout_detail_lap_list, 241);
    layoutIdMap.put(R.layout.layout_local_workout_item, 242);
    layoutIdMap.put(R.layout.layout_main_choose_device_item, 243);
    layoutIdMap.put(R.layout.layout_my_segment_item, 244);
    layoutIdMap.put(R.layout.layout_my_segment_record_item, 245);
    layoutIdMap.put(R.layout.layout_nearby_segment_item_horizontal, 246);
    // layout_no_route_book_fg is 247; (247 - 1) / 50 = 4 sends it to bindFifthLayoutGroup, where
    // case 247 wants layout/layout_no_route_book_fg_0, the same string LayoutIdLookup lists for
    // this resource id.
    layoutIdMap.put(R.layout.layout_no_route_book_fg, 247);
    layoutIdMap.put(R.layout.layout_payment_failure, 248);
    // 250 closes the fifth block: (250 - 1) / 50 = 4, so layout_payment_success and
    // layout_pop_window_light_item both stay in bindFifthLayoutGroup.
    layoutIdMap.put(R.layout.layout_payment_success, 249);
    // 251 opens the sixth block, (251 - 1) / 50 = 5; bindSixthLayoutGroup labels it with the
    // constant LAYOUT_LAYOUTPOPWINDOWLIGHTS, which holds 251.
    layoutIdMap.put(R.layout.layout_pop_window_light_item, 250);
    layoutIdMap.put(R.layout.layout_pop_window_lights, 251);
    layoutIdMap.put(R.layout.layout_route_book_info_windows, 252);
    layoutIdMap.put(R.layout.layout_route_book_search_item, 253);
    layoutIdMap.put(R.layout.layout_lordevio_added_to_nav, 254);
    layoutIdMap.put(R.layout.layout_lordevio_build_item, 255);
    layoutIdMap.put(R.layout.layout_lordevio_by_me_item_vertical, 256);
    layoutIdMap.put(R.layout.layout_lordevio_collection_item_horizontal, 257);
    layoutIdMap.put(R.layout.layout_lordevio_collection_second_item_vertical, 258);
    layoutIdMap.put(R.layout.layout_lordevio_comment_item_vertical, 259);
    layoutIdMap.put(R.layout.layout_lordevio_downloaded, 260);
    layoutIdMap.put(R.layout.layout_lordevio_feed_list, 261);
    layoutIdMap.put(R.layout.layout_lordevio_feed_list_vertical, 262);
    layoutIdMap.put(R.layout.layout_lordevio_nav_list, 263);
    layoutIdMap.put(R.layout.layout_lordevio_nearby_item_vertical, 264);
    layoutIdMap.put(R.layout.layout_lordevio_search_item_vertical, 265);
    layoutIdMap.put(R.layout.layout_lordevio_select_list, 266);
    layoutIdMap.put(R.layout.layout_search_dfu_device_item, 267);
    layoutIdMap.put(R.layout.layout_search_normal_device_item, 268);
    layoutIdMap.put(R.layout.layout_search_poi_item, 269);
    layoutIdMap.put(R.layout.layout_segment_breaking_news, 270);
    layoutIdMap.put(R.layout.layout_segment_rank_item, 271);
    layoutIdMap.put(R.layout.layout_segment_rank_item_first, 272);
    layoutIdMap.put(R.layout.layout_sensor_header_holder, 273);
    layoutIdMap.put(R.layout.layout_sensor_list_item, 274);
    layoutIdMap.put(R.layout.layout_sg_maps_manager_item, 275);
    layoutIdMap.put(R.layout.layout_sg_lordevio_manager_item, 276);
    layoutIdMap.put(R.layout.layout_sg_workout_manager_item, 277);
    layoutIdMap.put(R.layout.layout_top_snack_bar, 278);
    layoutIdMap.put(R.layout.layout_xpair_intro_item, 279);
    layoutIdMap.put(R.layout.pro_dialog, 280);
    layoutIdMap.put(R.layout.route_info_adapter_item, 281);
    layoutIdMap.put(R.layout.route_info_header, 282);
    // 283 is the largest number that bindSixthLayoutGroup labels with a named constant,
    // LAYOUT_XOSSWHEELLENITEM. The six layouts put after it are matched there by bare numeric case
    // labels instead.
    layoutIdMap.put(R.layout.xoss_wheel_len_item, 283);
    // 284 to 289 continue the count after xoss_wheel_len_item even though their names break the
    // alphabetical run above; the number only has to equal the case label. All of them give group
    // 5, e.g. (284 - 1) / 50 = 5, so their cases sit in bindSixthLayoutGroup.
    layoutIdMap.put(R.layout.fragment_bottom_lordevio_detail_more, 284);
    layoutIdMap.put(R.layout.fragment_bottom_lordevio_workout_more, 285);
    layoutIdMap.put(R.layout.fragment_generic_js, 286);
    layoutIdMap.put(R.layout.activity_route_info, 287);
    layoutIdMap.put(R.layout.activity_sciwil_bike_meter, 288);
    // 289 is the highest number in the table, (289 - 1) / 50 = 5. getDataBinder has cases for
    // group indexes 0 to 5 only, so it can place numbers up to 300; a layout numbered 301 or more
    // would give group 6, match no case and make getDataBinder return null.
    layoutIdMap.put(R.layout.fragment_bottom_sheet_choice, 289);
  }



  private static final int GROUP_ONE = 1;

  // Creates the binding for an internal layout id once the view's tag has been checked.
  private final ViewDataBinding bindFirstLayoutGroup(DataBindingComponent component,
      View view, int layoutId, Object tag) {
    // layoutId here is the internal number from layoutIdMap, already known to be from 1 to 50 and
    // paired with a non-null tag, not the R.layout resource id the public getDataBinder receives.
    // Every case follows one rule: the one exact tag string selects the binding to construct, and
    // any other tag ends in IllegalArgumentException rather than a null result.
    switch(layoutId) {
      case  1: {
        // equals is called on the string literal, so the test works for whatever Object the view
        // holds as its tag; a non-String tag, such as an Integer, simply compares unequal and
        // falls through to the throw. Prefix layout/, the name and the _0 suffix must all match
        // exactly, including case.
        if ("layout/activity_account_num_login_0".equals(tag)) {
          // Case 1 is reached for R.layout.activity_account_num_login: layoutIdMap stores 1 for
          // it, and (1 - 1) / 50 = 0 picks this method. The return leaves the switch, so the throw
          // below runs only when the tag comparison failed.
          return new ActivityAccountNumLoginBindingImpl(component, view);
        }
        // The message names the expected layout without its prefix and suffix, then appends the
        // tag as received; concatenation calls toString on the tag object, so a root tagged for
        // another layout shows which layout it really came from, which is the quickest way to find
        // a mismatched number.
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
      // Case 4 belongs to R.layout.activity_collection_route_book_view_all, which layoutIdMap
      // numbers 4. getLayoutId on layout/activity_collection_route_book_view_all_0 returns that
      // same resource id, so this case is where a round trip from that tag to a binding ends.
      case  4: {
        if ("layout/activity_collection_route_book_view_all_0".equals(tag)) {
          return new ActivityCollectionLordeVioViewAllBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_collection_route_book_view_all is invalid. Received: " + tag);
      }
      // Case 5 serves R.layout.activity_cyzoda_bike_meter; its neighbour, case 2, expects
      // layout/activity_batch_r1_bike_meter_0, and the two tags share only their endings, so
      // equals keeps them apart.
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
      // Case 7 serves R.layout.activity_device_route_book. Its check is separate from case 11's
      // layout/activity_fg_device_route_book_0, so a root tagged for one of them and handed in
      // under the other's resource id is rejected here even though the names end alike.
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
      // Cases 9 and 10 both begin with activity_event_; case 9 needs
      // layout/activity_event_location_0, and a view tagged layout/activity_event_point_select_0
      // reaching it would throw with that tag in the message.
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
      // Numbers 11 and 12 cover the fg_device and fg_import layouts. Each case compares against
      // its own full tag, so a view inflated from one of them but looked up under the other's
      // resource id fails here instead of being bound with the wrong class.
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
      // Case 15 serves activity_heartrate_section_setting; the related section settings, cadence
      // at 3 and power at 38, also land in this method because (3 - 1) / 50 and (38 - 1) / 50 both
      // equal 0.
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
      // Cases 18 and 19 differ only by the _c3 part of their tags. equals compares whole strings,
      // so layout/activity_intro_nav_pro_0 can never satisfy case 19, and
      // layout/activity_intro_nav_pro_c3_0 can never satisfy case 18.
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
      // Case 23 is reached for R.layout.activity_local_workout, number 23 in layoutIdMap; (23 - 1)
      // / 50 = 0.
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
      // activity_my_route_book_list is 27 in layoutIdMap; (27 - 1) / 50 = 0 routes it to this
      // method, and its tag must keep the route_book spelling used in the layout name.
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
      // Case 31 serves R.layout.activity_new_comment. The order of the cases has no effect on the
      // result; what matters is only that each label equals the number layoutIdMap stores.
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
      // Case 35 is numbered for R.layout.activity_payment; a root from that layout must carry
      // layout/activity_payment_0, and nothing else in this method depends on the case order.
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
      // Case 39 serves R.layout.activity_radar_taillight, 39 in layoutIdMap; (39 - 1) / 50 = 0.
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
      // Cases 42 to 49 all carry route_book in their tags and are told apart only by the rest of
      // the string: case 42 needs layout/activity_route_book_build_preview_0, while case 47 needs
      // layout/activity_route_book_preview_0, which is shorter and cannot satisfy case 42.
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
      // Case 45 expects layout/activity_route_book_edit_0; case 52, in bindSecondLayoutGroup,
      // expects layout/activity_route_waypoint_edit_0, so the two edit layouts are handled by
      // different methods as well as different tags.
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
      // Case 49 sits near the block edge; 49 and 50 both still compute (n - 1) / 50 = 0 and stay
      // in this method.
      case  49: {
        if ("layout/activity_route_book_viewall_0".equals(tag)) {
          return new ActivityLordeVioViewallBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_book_viewall is invalid. Received: " + tag);
      }
      // Case 50 is the last one getDataBinder can send here; 51 computes to group 1 and goes to
      // bindSecondLayoutGroup, so a new layout numbered 51 needs no change in this method.
      case  50: {
        if ("layout/activity_route_edit_waypoint_info_0".equals(tag)) {
          return new ActivityRouteEditWaypointInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_edit_waypoint_info is invalid. Received: " + tag);
      }
    }
    // Reached only when the switch has no case for layoutId. getDataBinder passes numbers 1 to 50
    // here, and cases 1 to 50 are all present, so through that caller each call ends in one of the
    // returns or throws above.
    return null;
  }


    private static final int SECOND_LAYOUT_ID = 2;

    /**
     * The LAYOUT_ constants in this run hold the internal numbers 51 to 100, the same values
     * layoutIdMap stores for the second block, and bindSecondLayoutGroup uses them as case labels.
     * A value changed here without the matching change in layoutIdMap would send that layout to
     * another case, or to none.
     */
    private static final int LAYOUT_ACTIVITYROUTESLOPEINSIGHT = 51;
    private static final int LAYOUT_ACTIVITYROUTEWAYPOINTEDIT = 52;
    /**
     * 53 is paired in layoutIdMap with R.layout.activity_lordevio_build, and the case using this
     * constant checks for layout/activity_lordevio_build_0; the constant's name plays no part in
     * the match.
     */
    private static final int LAYOUT_ACTIVITYROUTEBOOKBUILD = 53;
    private static final int LAYOUT_ACTIVITYROUTEBOOKEDITPOINT = 54;
    private static final int LAYOUT_ACTIVITYROUTEBOOKLIST = 55;
    private static final int LAYOUT_ACTIVITYSCANLOGINCONFIRM = 56;
    private static final int LAYOUT_ACTIVITYSEARCHDEVICE = 57;
    private static final int LAYOUT_ACTIVITYSEGMENTRANKLIST = 58;
    private static final int LAYOUT_ACTIVITYSELECTROUTEBOOK = 59;
    private static final int LAYOUT_ACTIVITYSETTING = 60;
    private static final int LAYOUT_ACTIVITYSGOTHERDEVICE = 61;
    private static final int LAYOUT_ACTIVITYSNSACTIVITY = 62;
    private static final int LAYOUT_ACTIVITYSPEEDALERTSETTING = 63;
    private static final int LAYOUT_ACTIVITYSPORTMAPDESTINATIONSEARCH = 64;
    private static final int LAYOUT_ACTIVITYSPRINTDEVICE = 65;
    private static final int LAYOUT_ACTIVITYSPRINTFIRMWAREUPDATE = 66;
    private static final int LAYOUT_ACTIVITYSPRINTMAP = 67;
    private static final int LAYOUT_ACTIVITYSPRINTNAV = 68;
    private static final int LAYOUT_ACTIVITYSPRINTNAVIGATION = 69;
    private static final int LAYOUT_ACTIVITYSPRINTNAVIGATIONSYNC = 70;
    private static final int LAYOUT_ACTIVITYSPRINTPAGINGWATCHFACE = 71;
    private static final int LAYOUT_ACTIVITYSPRINTPREVIEW = 72;
    private static final int LAYOUT_ACTIVITYUPDATEDEVICEDOWNLOAD = 73;
    private static final int LAYOUT_ACTIVITYUPDATEDEVICEINTRO = 74;
    private static final int LAYOUT_ACTIVITYUPDATEDEVICEUPDATETODEVICE = 75;
    private static final int LAYOUT_ACTIVITYUPLOADWORKOUTTOOL = 76;
    private static final int LAYOUT_ACTIVITYVERIFICATIONLOGIN = 77;
    private static final int LAYOUT_ACTIVITYWHEELLENGTHSETTINGSG = 78;
    private static final int LAYOUT_ACTIVITYXLINKANCSNOTIFICATIONSETTING = 79;
    /**
     * 80 is the number layoutIdMap gives R.layout.activity_xlink_bike_computer_home, and the case
     * labelled with this constant checks for that layout's tag.
     */
    private static final int LAYOUT_ACTIVITYXLINKBIKECOMPUTERHOME = 80;
    private static final int LAYOUT_ACTIVITYXLINKDEVICEHOME = 81;
    private static final int LAYOUT_ACTIVITYXLINKFIRMWAREFILEUPGRADE = 82;
    private static final int LAYOUT_ACTIVITYXLINKFIRMWAREUPGRADE = 83;
    private static final int LAYOUT_ACTIVITYXLINKFIRMWAREUPGRADEMETHOD = 84;
    private static final int LAYOUT_ACTIVITYXLINKFIRMWAREWIFIUPGRADE = 85;
    private static final int LAYOUT_ACTIVITYXLINKIMPORTROUTEBOOK = 86;
    private static final int LAYOUT_ACTIVITYXLINKQUICKNAV = 87;
    private static final int LAYOUT_ACTIVITYXLINKQUICKNAVSEARCH = 88;
    private static final int LAYOUT_ACTIVITYXLINKROUTEBOOK = 89;
    private static final int LAYOUT_ACTIVITYXLINKSETTINGMANAGE = 90;
    private static final int LAYOUT_ACTIVITYXLINKSTORAGEMANAGE = 91;
    private static final int LAYOUT_ACTIVITYXOSSDEVICECONNECTFAILED = 92;
    private static final int LAYOUT_ACTIVITYXOSSDEVICEFGMAPMANAGE = 93;
    private static final int LAYOUT_ACTIVITYXOSSDEVICEFGSETTINGENTRY = 94;
    private static final int LAYOUT_ACTIVITYXOSSDEVICEFGSTORAGEMANAGE = 95;
    private static final int LAYOUT_ACTIVITYXOSSDEVICEHOME = 96;
    private static final int LAYOUT_ACTIVITYXOSSDEVICESGSETTINGENTRY = 97;
    private static final int LAYOUT_ACTIVITYXOSSDEVICESGSTORAGEMANAGE = 98;
    private static final int LAYOUT_ACTIVITYXOSSFIRMWAREUPDATE = 99;
    /**
     * 100 is both the last constant of this run and the last number (n - 1) / 50 maps to group 1.
     */
    private static final int LAYOUT_ACTIVITYXOSSGCHOOSE = 100;

    /**
     * Receives numbers 51 to 100 from getDataBinder, together with a tag already checked to be
     * non-null. Cases are labelled with the constants above, so the case for activity_setting is
     * the one whose constant equals 60, the value stored for R.layout.activity_setting.
     */
    private final ViewDataBinding bindSecondLayoutGroup(DataBindingComponent component,
            View view, int internalId, Object tag) {
        // A switch on int compares values, and Java rejects two case labels with the same value at
        // compile time, so keeping each LAYOUT_ value here distinct is enforced when the class is
        // built.
        switch (internalId) {
        // 51 arrives for R.layout.activity_route_slope_insight after (51 - 1) / 50 = 1; the root's
        // tag must then be exactly layout/activity_route_slope_insight_0.
        case  LAYOUT_ACTIVITYROUTESLOPEINSIGHT: {
            if ("layout/activity_route_slope_insight_0".equals(tag)) {
                return new ActivityRouteSlopeInsightBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_route_slope_insight is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYROUTEWAYPOINTEDIT: {
            if ("layout/activity_route_waypoint_edit_0".equals(tag)) {
                return new ActivityRouteWaypointEditBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_route_waypoint_edit is invalid. Received: " + tag);
        }
        // Case 53 checks for the activity_lordevio_build tag; this label, the layoutIdMap entry
        // and the LayoutIdLookup key all refer to that one layout.
        case  LAYOUT_ACTIVITYROUTEBOOKBUILD: {
            if ("layout/activity_lordevio_build_0".equals(tag)) {
                return new ActivityLordevioBuildBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_lordevio_build is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYROUTEBOOKEDITPOINT: {
            if ("layout/activity_lordevio_edit_point_0".equals(tag)) {
                return new ActivityLordevioEditPointBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_lordevio_edit_point is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYROUTEBOOKLIST: {
            if ("layout/activity_lordevio_list_0".equals(tag)) {
                return new ActivityLordevioListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_lordevio_list is invalid. Received: " + tag);
        }
        // Case 56 serves R.layout.activity_scan_login_confirm; like every case here it throws
        // rather than returning null when the tag differs.
        case  LAYOUT_ACTIVITYSCANLOGINCONFIRM: {
            if ("layout/activity_scan_login_confirm_0".equals(tag)) {
                return new ActivityScanLoginConfirmBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_scan_login_confirm is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEARCHDEVICE: {
            if ("layout/activity_search_device_0".equals(tag)) {
                return new ActivitySearchDeviceBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_search_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSEGMENTRANKLIST: {
            if ("layout/activity_segment_rank_list_0".equals(tag)) {
                return new ActivitySegmentRankListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_segment_rank_list is invalid. Received: " + tag);
        }
        // 59 is stored for R.layout.activity_select_route_book, so a root inflated from it must
        // carry layout/activity_select_route_book_0 to get a binding.
        case  LAYOUT_ACTIVITYSELECTROUTEBOOK: {
            if ("layout/activity_select_route_book_0".equals(tag)) {
                return new ActivitySelectLordeVioBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_select_route_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
            if ("layout/activity_setting_0".equals(tag)) {
                return new ActivitySettingBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSGOTHERDEVICE: {
            if ("layout/activity_sgother_device_0".equals(tag)) {
                return new ActivitySgotherDeviceBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_sgother_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSNSACTIVITY: {
            if ("layout/activity_snsactivity_0".equals(tag)) {
                return new ActivitySnsactivityBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_snsactivity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPEEDALERTSETTING: {
            if ("layout/activity_speed_alert_setting_0".equals(tag)) {
                return new ActivitySpeedAlertSettingBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_speed_alert_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPORTMAPDESTINATIONSEARCH: {
            if ("layout/activity_sport_map_destination_search_0".equals(tag)) {
                return new ActivitySportMapDestinationSearchBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_sport_map_destination_search is invalid. Received: " + tag);
        }
        // Cases 65 to 72 are the sprint layouts; each compares its whole tag, so
        // layout/activity_sprint_nav_0 for case 68 is not accepted by case 69, whose tag continues
        // as activity_sprint_navigation.
        case  LAYOUT_ACTIVITYSPRINTDEVICE: {
            if ("layout/activity_sprint_device_0".equals(tag)) {
                return new ActivitySprintDeviceBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_sprint_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPRINTFIRMWAREUPDATE: {
            if ("layout/activity_sprint_firmware_update_0".equals(tag)) {
                return new ActivitySprintFirmwareUpdateBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_sprint_firmware_update is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPRINTMAP: {
            if ("layout/activity_sprint_map_0".equals(tag)) {
                return new ActivitySprintMapBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_sprint_map is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPRINTNAV: {
            if ("layout/activity_sprint_nav_0".equals(tag)) {
                return new ActivitySprintNavBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_sprint_nav is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPRINTNAVIGATION: {
            if ("layout/activity_sprint_navigation_0".equals(tag)) {
                return new ActivitySprintNavigationBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_sprint_navigation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPRINTNAVIGATIONSYNC: {
            if ("layout/activity_sprint_navigation_sync_0".equals(tag)) {
                return new ActivitySprintNavigationSyncBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_sprint_navigation_sync is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPRINTPAGINGWATCHFACE: {
            if ("layout/activity_sprint_paging_watchface_0".equals(tag)) {
                return new ActivitySprintPagingWatchfaceBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_sprint_paging_watchface is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSPRINTPREVIEW: {
            if ("layout/activity_sprint_preview_0".equals(tag)) {
                return new ActivitySprintPreviewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_sprint_preview is invalid. Received: " + tag);
        }
        // Cases 73 to 75 all start layout/activity_update_device_; case 73 takes only the download
        // tag, and the intro and update_to_device tags fail its comparison.
        case  LAYOUT_ACTIVITYUPDATEDEVICEDOWNLOAD: {
            if ("layout/activity_update_device_download_0".equals(tag)) {
                return new ActivityUpdateDeviceDownloadBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_update_device_download is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATEDEVICEINTRO: {
            if ("layout/activity_update_device_intro_0".equals(tag)) {
                return new ActivityUpdateDeviceIntroBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_update_device_intro is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPDATEDEVICEUPDATETODEVICE: {
            if ("layout/activity_update_device_update_to_device_0".equals(tag)) {
                return new ActivityUpdateDeviceUpdateToDeviceBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_update_device_update_to_device is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUPLOADWORKOUTTOOL: {
            if ("layout/activity_upload_workout_tool_0".equals(tag)) {
                return new ActivityUploadWorkoutToolBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_upload_workout_tool is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYVERIFICATIONLOGIN: {
            if ("layout/activity_verification_login_0".equals(tag)) {
                return new ActivityVerificationLoginBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_verification_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYWHEELLENGTHSETTINGSG: {
            if ("layout/activity_wheel_length_setting_sg_0".equals(tag)) {
                return new ActivityWheelLengthSettingSgBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_wheel_length_setting_sg is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXLINKANCSNOTIFICATIONSETTING: {
            if ("layout/activity_xlink_ancs_notification_setting_0".equals(tag)) {
                return new ActivityXlinkAncsNotificationSettingBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_ancs_notification_setting is invalid. Received: " + tag);
        }
        // Case 80: layoutIdMap maps R.layout.activity_xlink_bike_computer_home to 80, and (80 - 1)
        // / 50 = 1 brings it here; only its own tag passes.
        case  LAYOUT_ACTIVITYXLINKBIKECOMPUTERHOME: {
            if ("layout/activity_xlink_bike_computer_home_0".equals(tag)) {
                return new ActivityXlinkSelriRelHomeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_bike_computer_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXLINKDEVICEHOME: {
            if ("layout/activity_xlink_device_home_0".equals(tag)) {
                return new ActivityXlinkDeviceHomeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_device_home is invalid. Received: " + tag);
        }
        // Cases 82 to 85 have tags that share activity_xlink_firmware_; case 83's
        // layout/activity_xlink_firmware_upgrade_0 is a prefix of case 84's tag but, since equals
        // needs the whole string, neither case accepts the other.
        case  LAYOUT_ACTIVITYXLINKFIRMWAREFILEUPGRADE: {
            if ("layout/activity_xlink_firmware_file_upgrade_0".equals(tag)) {
                return new ActivityXlinkFirmwareFileUpgradeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_firmware_file_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXLINKFIRMWAREUPGRADE: {
            if ("layout/activity_xlink_firmware_upgrade_0".equals(tag)) {
                return new ActivityXlinkFirmwareUpgradeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_firmware_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXLINKFIRMWAREUPGRADEMETHOD: {
            if ("layout/activity_xlink_firmware_upgrade_method_0".equals(tag)) {
                return new ActivityXlinkFirmwareUpgradeMethodBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_firmware_upgrade_method is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXLINKFIRMWAREWIFIUPGRADE: {
            if ("layout/activity_xlink_firmware_wifi_upgrade_0".equals(tag)) {
                return new ActivityXlinkFirmwareWifiUpgradeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_firmware_wifi_upgrade is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXLINKIMPORTROUTEBOOK: {
            if ("layout/activity_xlink_import_route_book_0".equals(tag)) {
                return new ActivityXlinkImportLordeVioBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_import_route_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXLINKQUICKNAV: {
            if ("layout/activity_xlink_quick_nav_0".equals(tag)) {
                return new ActivityXlinkQuickNavBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_quick_nav is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXLINKQUICKNAVSEARCH: {
            if ("layout/activity_xlink_quick_nav_search_0".equals(tag)) {
                return new ActivityXlinkQuickNavSearchBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_quick_nav_search is invalid. Received: " + tag);
        }
        // Cases 86 and 89 both end in route_book and differ only by import_ in the tag; a root
        // tagged for one of them but handed in under the other's resource id throws with that tag
        // in the message.
        case  LAYOUT_ACTIVITYXLINKROUTEBOOK: {
            if ("layout/activity_xlink_route_book_0".equals(tag)) {
                return new ActivityXlinkLordeVioBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_route_book is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXLINKSETTINGMANAGE: {
            if ("layout/activity_xlink_setting_manage_0".equals(tag)) {
                return new ActivityXlinkSettingManageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_setting_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXLINKSTORAGEMANAGE: {
            if ("layout/activity_xlink_storage_manage_0".equals(tag)) {
                return new ActivityXlinkStorageManageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xlink_storage_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXOSSDEVICECONNECTFAILED: {
            if ("layout/activity_xoss_device_connect_failed_0".equals(tag)) {
                return new ActivityXossDeviceConnectFailedBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_device_connect_failed is invalid. Received: " + tag);
        }
        // Cases 93 to 95 are the fg variants of the xoss device screens; each tag is compared
        // whole, so layout/activity_xoss_device_fgmap_manage_0 passes only case 93.
        case  LAYOUT_ACTIVITYXOSSDEVICEFGMAPMANAGE: {
            if ("layout/activity_xoss_device_fgmap_manage_0".equals(tag)) {
                return new ActivityXossDeviceFgmapManageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_device_fgmap_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXOSSDEVICEFGSETTINGENTRY: {
            if ("layout/activity_xoss_device_fgsetting_entry_0".equals(tag)) {
                return new ActivityXossDeviceFgsettingEntryBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_device_fgsetting_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXOSSDEVICEFGSTORAGEMANAGE: {
            if ("layout/activity_xoss_device_fgstorage_manage_0".equals(tag)) {
                return new ActivityXossDeviceFgstorageManageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_device_fgstorage_manage is invalid. Received: " + tag);
        }
        // Case 96 serves R.layout.activity_xoss_device_home, 96 in layoutIdMap, (96 - 1) / 50 = 1.
        case  LAYOUT_ACTIVITYXOSSDEVICEHOME: {
            if ("layout/activity_xoss_device_home_0".equals(tag)) {
                return new ActivityXossDeviceHomeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_device_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXOSSDEVICESGSETTINGENTRY: {
            if ("layout/activity_xoss_device_sgsetting_entry_0".equals(tag)) {
                return new ActivityXossDeviceSgsettingEntryBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_device_sgsetting_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXOSSDEVICESGSTORAGEMANAGE: {
            if ("layout/activity_xoss_device_sgstorage_manage_0".equals(tag)) {
                return new ActivityXossDeviceSgstorageManageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_device_sgstorage_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYXOSSFIRMWAREUPDATE: {
            if ("layout/activity_xoss_firmware_update_0".equals(tag)) {
                return new ActivityXossFirmwareUpdateBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_firmware_update is invalid. Received: " + tag);
        }
        // Case 100 is the upper edge of this method's range; 101 is handled by
        // bindThirdLayoutGroup.
        case  LAYOUT_ACTIVITYXOSSGCHOOSE: {
            if ("layout/activity_xoss_g_choose_0".equals(tag)) {
                return new ActivityXossGChooseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_g_choose is invalid. Received: " + tag);
        }
        }
        // Reached only for a number without a case. getDataBinder gives this method 51 to 100, all
        // of which have a case, so via that caller each call returns a binding or throws.
        return null;
    }

  private static final int GROUP_THREE = 3;

  /**
   * The constants from here to LAYOUT_FRAGMENTMINE hold 101 to 150, the numbers layoutIdMap stores
   * for the third block, and serve as the case labels of bindThirdLayoutGroup; each must keep the
   * value its layout has in layoutIdMap.
   */
  private static final int LAYOUT_ACTIVITYXOSSGLASSDEVICE = 101;

  private static final int LAYOUT_ACTIVITYXOSSGLASSSETTING = 102;

  /**
   * 103 is R.layout.activity_xoss_heart_rate_bbpox in layoutIdMap; the next two constants, 104 and
   * 105, are activity_xoss_heartrate and activity_xoss_heartrate_bbp.
   */
  private static final int LAYOUT_ACTIVITYXOSSHEARTRATEBBPOX = 103;

  private static final int LAYOUT_ACTIVITYXOSSHEARTRATE = 104;

  private static final int LAYOUT_ACTIVITYXOSSHEARTRATEBBP = 105;

  private static final int LAYOUT_ACTIVITYXOSSHEARTRATEX2PRO = 106;

  private static final int LAYOUT_ACTIVITYXOSSHEARTRATEX2PROSETTING = 107;

  private static final int LAYOUT_ACTIVITYXOSSHEARTRATEX2PROSTORAGE = 108;

  private static final int LAYOUT_ACTIVITYXOSSSGDEVICE = 109;

  private static final int LAYOUT_ACTIVITYXOSSWHEELLENGTHSETTING = 110;

  private static final int LAYOUT_ACTIVITYXPAIRINFOMATION = 111;

  private static final int LAYOUT_ACTIVITYXPAIRMANAGER = 112;

  private static final int LAYOUT_ACTIVITYXPAIRRESULT = 113;

  private static final int LAYOUT_ACTIVITYXZDEVICELIST = 114;

  /**
   * 115 matches R.layout.dialog_lordevio_detail_more in layoutIdMap, so the case labelled with it
   * handles that dialog layout's root.
   */
  private static final int LAYOUT_DIALOGROUTEBOOKDETAILMORE = 115;

  private static final int LAYOUT_DIALOGTAKEPIC = 116;

  private static final int LAYOUT_DIALOGWORKOUTDETAILMORE = 117;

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

  private static final int LAYOUT_FRAGMENTDEVICESTATUSTIMEOUTSHEET = 136;

  private static final int LAYOUT_FRAGMENTDEVICESLIST = 137;

  private static final int LAYOUT_FRAGMENTDISCOVERYBANNER = 138;

  private static final int LAYOUT_FRAGMENTDISCOVERYCOMPONENTCONTAINER = 139;

  private static final int LAYOUT_FRAGMENTDISCOVERYGRIDITEM = 140;

  private static final int LAYOUT_FRAGMENTFGDEVICESETTINGENTRY = 141;

  private static final int LAYOUT_FRAGMENTFGGEAREDIT = 142;

  private static final int LAYOUT_FRAGMENTFGGEARPROFILESETTING = 143;

  private static final int LAYOUT_FRAGMENTFGUSERPROFILESETTINGS = 144;

  private static final int LAYOUT_FRAGMENTGEAREDIT = 145;

  private static final int LAYOUT_FRAGMENTGEARPROFILESETTING = 146;

  private static final int LAYOUT_FRAGMENTGLASSSETTINGS = 147;

  private static final int LAYOUT_FRAGMENTGPXMAPPREVIEW = 148;

  private static final int LAYOUT_FRAGMENTHRX2PSETTINGS = 149;

  /**
   * 150 is the highest number (n - 1) / 50 maps to group 2, and the last constant in this run.
   */
  private static final int LAYOUT_FRAGMENTMINE = 150;

  // Maps internal layout ids 101 to 150 to their bindings, checking each tag before creating one.
  private final ViewDataBinding bindThirdLayoutGroup(DataBindingComponent component,
      View view, int internalId, Object tag) {
    // Given a number from 101 to 150 and a non-null tag by getDataBinder. The method reads nothing
    // but its arguments and the label constants, so the same number and tag always give the same
    // outcome.
    switch(internalId) {
      // 101 comes from R.layout.activity_xoss_glass_device; (101 - 1) / 50 = 2 selected this
      // method.
      case  LAYOUT_ACTIVITYXOSSGLASSDEVICE: {
        if ("layout/activity_xoss_glass_device_0".equals(tag)) {
          return new ActivityXossGlassDeviceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_glass_device is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYXOSSGLASSSETTING: {
        if ("layout/activity_xoss_glass_setting_0".equals(tag)) {
          return new ActivityXossGlassSettingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_glass_setting is invalid. Received: " + tag);
      }
      // Cases 103, 104 and 105 have tags that begin alike but differ after
      // layout/activity_xoss_heart; each equals compares the full string, so the heart_rate_bbpox,
      // heartrate and heartrate_bbp tags never satisfy one another's case.
      case  LAYOUT_ACTIVITYXOSSHEARTRATEBBPOX: {
        if ("layout/activity_xoss_heart_rate_bbpox_0".equals(tag)) {
          return new ActivityXossHeartRateBbpoxBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xoss_heart_rate_bbpox is invalid. Received: " + tag);
      }
      // Case 104 expects layout/activity_xoss_heartrate_0 exactly; the bbp layout's tag has extra
      // characters before _0 and fails here.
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
      // Cases 106 to 108 share layout/activity_xoss_heartrate_x2_pro; the setting and storage
      // layouts add a suffix, so each tag fits only its own case.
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
      // Case 114 serves R.layout.activity_xzdevice_list; (114 - 1) / 50 = 2.
      case  LAYOUT_ACTIVITYXZDEVICELIST: {
        if ("layout/activity_xzdevice_list_0".equals(tag)) {
          return new ActivityXzdeviceListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_xzdevice_list is invalid. Received: " + tag);
      }
      // Case 115, labelled LAYOUT_DIALOGROUTEBOOKDETAILMORE, checks for the
      // dialog_lordevio_detail_more tag.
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
      // Case 118 compares against layout/fragemnt_xpair_pairing_0, spelled exactly as the layout
      // is named; the tag must match that spelling character for character.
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
      // Cases 122 to 127 are the bottom sheet layouts; case 125 takes
      // layout/fragment_bottom_sheet_tips_0, while case 126 needs the with_indicator form, so
      // equals keeps the two apart.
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
      // 129 is R.layout.fragment_build_route_book_map's number; the tag check uses the same layout
      // name.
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
      // Cases 133 and 134 differ only in home versus mine at the end of the tag.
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
      // Case 141 is the fg settings entry; its sg counterpart, fragment_sg_device_setting_entry at
      // 160, is handled by bindFourthLayoutGroup because (160 - 1) / 50 = 3.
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
      // Case 147 serves R.layout.fragment_glass_settings, 147 in layoutIdMap.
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
      case  LAYOUT_FRAGMENTHRX2PSETTINGS: {
        if ("layout/fragment_hr_x2p_settings_0".equals(tag)) {
          return new FragmentHrX2pSettingsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_hr_x2p_settings is invalid. Received: " + tag);
      }
      // Case 150, the last for this method, handles R.layout.fragment_mine. Round trip:
      // getLayoutId("layout/fragment_mine_0") gives R.layout.fragment_mine, layoutIdMap gives 150,
      // and (150 - 1) / 50 = 2 sends it here.
      case  LAYOUT_FRAGMENTMINE: {
        if ("layout/fragment_mine_0".equals(tag)) {
          return new FragmentMineBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_mine is invalid. Received: " + tag);
      }
    }
    // Reached only for a number this method has no case for; 101 to 150 all have one.
    return null;
  }



  private static final int BINDING_VERSION = 4;

  // Handles the layout ids 151..200; each id must come with its matching layout tag.
  private final ViewDataBinding bindFourthLayoutGroup(DataBindingComponent component, View view,
      int layoutId, Object tag) {
    // The case numbers follow the alphabetical order of the layout names, with no gaps:
    // fragment_my_lordevio_list is 151 and item_discovery_feed_route_set is 200. A new layout
    // whose name sorts between two existing ones has no free id between them, so the case numbers
    // and tags have to be changed together.
    switch (layoutId) {
      // Case 151 is entered for R.layout.fragment_my_lordevio_list after (151 - 1) / 50 = 3.
      // Unlike the second, third and sixth methods, this one labels its cases with literals, which
      // behaves the same, because only the int value is compared.
      case 151: {
        if ("layout/fragment_my_lordevio_list_0".equals(tag)) {
          return new FragmentMyLordevioListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_my_lordevio_list is invalid. Received: " + tag);
      }
      // 152 to 154 have tags containing route_book while 155 and 156 use lordevio; each case
      // checks the tag that LayoutIdLookup lists for the same resource id.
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
      // 157 belongs to R.layout.fragment_routebooks; the tag check uses that spelling.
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
      // Case 161 serves R.layout.fragment_sg_notification_setting; (161 - 1) / 50 = 3.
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
      // Case 166 needs layout/fragment_x_pair_bound_account_0, with x_pair split by an underscore,
      // a different string from the xpair tags of cases 186 and 187.
      case 166: {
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
      // Cases 170 to 175 all start layout/fragment_xlink_setting_; case 172 takes only the entry
      // tag.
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
      // Cases 178 and 179 differ only by fg versus sg inside the tag.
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
      // Cases 182 to 185 use the s_g spelling in their tags, e.g.
      // layout/fragment_xoss_s_g_device_maps_manager_0 for 182; the tag must include those
      // underscores.
      case 182: {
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
      // 188 is stored for R.layout.item_bike_computer_device_list; (188 - 1) / 50 = 3.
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
      // Cases 193 to 200 are discovery feed items, continued by 201 to 204 in
      // bindFifthLayoutGroup; the split follows the number alone.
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
      // Case 200 is the last number this method receives; 201 goes to bindFifthLayoutGroup.
      case 200: {
        if ("layout/item_discovery_feed_route_set_0".equals(tag)) {
          return new ItemDiscoveryFeedRouteSetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_route_set is invalid. Received: " + tag);
      }
    }
    // Reached only for a number without a case; 151 to 200 are all present.
    return null;
  }


  private static final int MAPPER_CONSTANT = 5;

  // Maps layout ids 201-250 to their generated bindings, checking the view tag first.
  private final ViewDataBinding bindFifthLayoutGroup(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // Receives 201 to 250 from getDataBinder, with a non-null tag; like the fourth method it uses
    // literal labels.
    switch(internalId) {
      // 201 comes from R.layout.item_discovery_feed_title_with_type_flag; (201 - 1) / 50 = 4.
      case  201: {
        if ("layout/item_discovery_feed_title_with_type_flag_0".equals(tag)) {
          return new ItemDiscoveryFeedTitleWithTypeFlagBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_discovery_feed_title_with_type_flag is invalid. Received: " + tag);
      }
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
      // Cases 206 and 207 differ by new_ in the tag: item_import_new_lordevio_list versus
      // item_import_lordevio_list. A root tagged for 207 but arriving under 206's resource id
      // throws with that tag in the message.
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
      // 210 is R.layout.item_lordevio_import_device_list's number.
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
      // Case 214 serves R.layout.item_watchface_list_thumb; case 213's tag,
      // item_sprint_watchface_paging, is a different string.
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
      // 223 is R.layout.layout_bluetooth_device_footer_add_new; tags such as this one begin with
      // the layout/ folder prefix followed by a name that itself starts with layout_, and both
      // parts are required.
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
      // Case 228 serves R.layout.layout_dialog_wifi_choose, 228 in layoutIdMap.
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
      // Case 237 takes layout/layout_item_device_paired_0; case 238's device_product tag shares
      // the same start but not the end.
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
      // Cases 244 and 245 differ by record_ in the tag.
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
      // 247 is the value stored for R.layout.layout_no_route_book_fg; its tag keeps the route_book
      // spelling.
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
      // Case 250 is this method's upper edge; 251 goes to bindSixthLayoutGroup.
      case  250: {
        if ("layout/layout_pop_window_light_item_0".equals(tag)) {
          return new LayoutPopWindowLightItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_pop_window_light_item is invalid. Received: " + tag);
      }
    }
    // Reached only for a number without a case; 201 to 250 all have one.
    return null;
  }


  private static final int FIRST_LAYOUT = 1;

  private static final int SECOND_LAYOUT = 2;

  private static final int THIRD_LAYOUT = 3;

  private static final int FOURTH_LAYOUT = 4;

  private static final int FIFTH_LAYOUT = 5;

  private static final int SIXTH_LAYOUT = 6;

  private static final int NINTH_LAYOUT = 9;

  /**
   * The LAYOUT_ constants from here to LAYOUT_XOSSWHEELLENITEM hold 251 to 283, the values
   * layoutIdMap gives the sixth block, and label the matching cases of bindSixthLayoutGroup.
   */
  private static final int LAYOUT_LAYOUTPOPWINDOWLIGHTS = 251;

  private static final int LAYOUT_LAYOUTROUTEBOOKINFOWINDOWS = 252;

  private static final int LAYOUT_LAYOUTROUTEBOOKSEARCHITEM = 253;

  private static final int LAYOUT_LAYOUTROUTEBOOKADDEDTONAV = 254;

  private static final int LAYOUT_LAYOUTROUTEBOOKBUILDITEM = 255;

  private static final int LAYOUT_LAYOUTROUTEBOOKBYMEITEMVERTICAL = 256;

  private static final int LAYOUT_LAYOUTROUTEBOOKCOLLECTIONITEMHORIZONTAL = 257;

  private static final int LAYOUT_LAYOUTROUTEBOOKCOLLECTIONSECONDITEMVERTICAL = 258;

  private static final int LAYOUT_LAYOUTROUTEBOOKCOMMENTITEMVERTICAL = 259;

  private static final int LAYOUT_LAYOUTROUTEBOOKDOWNLOADED = 260;

  private static final int LAYOUT_LAYOUTROUTEBOOKFEEDLIST = 261;

  private static final int LAYOUT_LAYOUTROUTEBOOKFEEDLISTVERTICAL = 262;

  private static final int LAYOUT_LAYOUTROUTEBOOKNAVLIST = 263;

  private static final int LAYOUT_LAYOUTROUTEBOOKNEARBYITEMVERTICAL = 264;

  private static final int LAYOUT_LAYOUTROUTEBOOKSEARCHITEMVERTICAL = 265;

  private static final int LAYOUT_LAYOUTROUTEBOOKSELECTLIST = 266;

  private static final int LAYOUT_LAYOUTSEARCHDFUDEVICEITEM = 267;

  private static final int LAYOUT_LAYOUTSEARCHNORMALDEVICEITEM = 268;

  private static final int LAYOUT_LAYOUTSEARCHPOIITEM = 269;

  private static final int LAYOUT_LAYOUTSEGMENTBREAKINGNEWS = 270;

  private static final int LAYOUT_LAYOUTSEGMENTRANKITEM = 271;

  private static final int LAYOUT_LAYOUTSEGMENTRANKITEMFIRST = 272;

  private static final int LAYOUT_LAYOUTSENSORHEADERHOLDER = 273;

  private static final int LAYOUT_LAYOUTSENSORLISTITEM = 274;

  private static final int LAYOUT_LAYOUTSGMAPSMANAGERITEM = 275;

  private static final int LAYOUT_LAYOUTSGROUTEBOOKMANAGERITEM = 276;

  private static final int LAYOUT_LAYOUTSGWORKOUTMANAGERITEM = 277;

  private static final int LAYOUT_LAYOUTTOPSNACKBAR = 278;

  private static final int LAYOUT_LAYOUTXPAIRINTROITEM = 279;

  private static final int LAYOUT_PRODIALOG = 280;

  private static final int LAYOUT_ROUTEINFOADAPTERITEM = 281;

  private static final int LAYOUT_ROUTEINFOHEADER = 282;

  /**
   * 283 is the last named value; 284 to 289 appear as literals in bindSixthLayoutGroup.
   */
  private static final int LAYOUT_XOSSWHEELLENITEM = 283;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(283);

  /**
   * Receives 251 to 289 from getDataBinder, since (n - 1) / 50 is 5 for every n from 251 to 300.
   * It mixes named constants for 251 to 283 with literal labels for 284 to 289; both compare by
   * int value, so there are 39 cases in all.
   */
  private final ViewDataBinding bindSixthLayoutGroup(DataBindingComponent component, View view,
      int localizedLayoutIndex, Object tag) {
    // A number from 290 to 300 would still be routed here by (n - 1) / 50 = 5, but no layout holds
    // one and no case matches, so it would fall through to the null return.
    switch(localizedLayoutIndex) {
      // 251 is R.layout.layout_pop_window_lights; its tag and case 250's
      // layout_pop_window_light_item tag differ after light, and equals compares the whole
      // strings.
      case  LAYOUT_LAYOUTPOPWINDOWLIGHTS: {
        if ("layout/layout_pop_window_lights_0".equals(tag)) {
          return new LayoutPopWindowLightsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_pop_window_lights is invalid. Received: " + tag);
      }
      // Cases 252 and 253 check route_book tags, while 254 to 266 check lordevio tags; each
      // follows the LayoutIdLookup entry for the same resource id.
      case  LAYOUT_LAYOUTROUTEBOOKINFOWINDOWS: {
        if ("layout/layout_route_book_info_windows_0".equals(tag)) {
          return new LayoutLordeVioInfoWindowsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_route_book_info_windows is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKSEARCHITEM: {
        if ("layout/layout_route_book_search_item_0".equals(tag)) {
          return new LayoutLordeVioSearchItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_route_book_search_item is invalid. Received: " + tag);
      }
      // 254 belongs to R.layout.layout_lordevio_added_to_nav; the constant
      // LAYOUT_LAYOUTROUTEBOOKADDEDTONAV holds 254.
      case  LAYOUT_LAYOUTROUTEBOOKADDEDTONAV: {
        if ("layout/layout_lordevio_added_to_nav_0".equals(tag)) {
          return new LayoutLordevioAddedToNavBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_added_to_nav is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKBUILDITEM: {
        if ("layout/layout_lordevio_build_item_0".equals(tag)) {
          return new LayoutLordevioBuildItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_build_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKBYMEITEMVERTICAL: {
        if ("layout/layout_lordevio_by_me_item_vertical_0".equals(tag)) {
          return new LayoutLordevioByMeItemVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_by_me_item_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKCOLLECTIONITEMHORIZONTAL: {
        if ("layout/layout_lordevio_collection_item_horizontal_0".equals(tag)) {
          return new LayoutLordevioCollectionItemHorizontalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_collection_item_horizontal is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKCOLLECTIONSECONDITEMVERTICAL: {
        if ("layout/layout_lordevio_collection_second_item_vertical_0".equals(tag)) {
          return new LayoutLordevioCollectionSecondItemVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_collection_second_item_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKCOMMENTITEMVERTICAL: {
        if ("layout/layout_lordevio_comment_item_vertical_0".equals(tag)) {
          return new LayoutLordevioCommentItemVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_comment_item_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKDOWNLOADED: {
        if ("layout/layout_lordevio_downloaded_0".equals(tag)) {
          return new LayoutLordevioDownloadedBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_downloaded is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKFEEDLIST: {
        if ("layout/layout_lordevio_feed_list_0".equals(tag)) {
          return new LayoutLordevioFeedListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_feed_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKFEEDLISTVERTICAL: {
        if ("layout/layout_lordevio_feed_list_vertical_0".equals(tag)) {
          return new LayoutLordevioFeedListVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_feed_list_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKNAVLIST: {
        if ("layout/layout_lordevio_nav_list_0".equals(tag)) {
          return new LayoutLordevioNavListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_nav_list is invalid. Received: " + tag);
      }
      // Case 264 serves R.layout.layout_lordevio_nearby_item_vertical; (264 - 1) / 50 = 5.
      case  LAYOUT_LAYOUTROUTEBOOKNEARBYITEMVERTICAL: {
        if ("layout/layout_lordevio_nearby_item_vertical_0".equals(tag)) {
          return new LayoutLordevioNearbyItemVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_nearby_item_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKSEARCHITEMVERTICAL: {
        if ("layout/layout_lordevio_search_item_vertical_0".equals(tag)) {
          return new LayoutLordevioSearchItemVerticalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_search_item_vertical is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTROUTEBOOKSELECTLIST: {
        if ("layout/layout_lordevio_select_list_0".equals(tag)) {
          return new LayoutLordevioSelectListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_lordevio_select_list is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHDFUDEVICEITEM: {
        if ("layout/layout_search_dfu_device_item_0".equals(tag)) {
          return new LayoutSearchDfuDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_dfu_device_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHNORMALDEVICEITEM: {
        if ("layout/layout_search_normal_device_item_0".equals(tag)) {
          return new LayoutSearchNormalDeviceItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_normal_device_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEARCHPOIITEM: {
        if ("layout/layout_search_poi_item_0".equals(tag)) {
          return new LayoutSearchPoiItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_search_poi_item is invalid. Received: " + tag);
      }
      // Cases 270 to 272 share layout/layout_segment_; case 272's tag is case 271's with _first
      // added, so neither accepts the other.
      case  LAYOUT_LAYOUTSEGMENTBREAKINGNEWS: {
        if ("layout/layout_segment_breaking_news_0".equals(tag)) {
          return new LayoutSegmentBreakingNewsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_segment_breaking_news is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEGMENTRANKITEM: {
        if ("layout/layout_segment_rank_item_0".equals(tag)) {
          return new LayoutSegmentRankItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_segment_rank_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSEGMENTRANKITEMFIRST: {
        if ("layout/layout_segment_rank_item_first_0".equals(tag)) {
          return new LayoutSegmentRankItemFirstBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_segment_rank_item_first is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSENSORHEADERHOLDER: {
        if ("layout/layout_sensor_header_holder_0".equals(tag)) {
          return new LayoutSensorHeaderHolderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sensor_header_holder is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSENSORLISTITEM: {
        if ("layout/layout_sensor_list_item_0".equals(tag)) {
          return new LayoutSensorListItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sensor_list_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSGMAPSMANAGERITEM: {
        if ("layout/layout_sg_maps_manager_item_0".equals(tag)) {
          return new LayoutSgMapsManagerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sg_maps_manager_item is invalid. Received: " + tag);
      }
      // 276 is R.layout.layout_sg_lordevio_manager_item, labelled by
      // LAYOUT_LAYOUTSGROUTEBOOKMANAGERITEM.
      case  LAYOUT_LAYOUTSGROUTEBOOKMANAGERITEM: {
        if ("layout/layout_sg_lordevio_manager_item_0".equals(tag)) {
          return new LayoutSgLordevioManagerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sg_lordevio_manager_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTSGWORKOUTMANAGERITEM: {
        if ("layout/layout_sg_workout_manager_item_0".equals(tag)) {
          return new LayoutSgWorkoutManagerItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_sg_workout_manager_item is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTOPSNACKBAR: {
        if ("layout/layout_top_snack_bar_0".equals(tag)) {
          return new LayoutTopSnackBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_top_snack_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTXPAIRINTROITEM: {
        if ("layout/layout_xpair_intro_item_0".equals(tag)) {
          return new LayoutXpairIntroItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_xpair_intro_item is invalid. Received: " + tag);
      }
      // Case 280 takes layout/pro_dialog_0, a name without an activity_, fragment_ or layout_
      // start; the prefix is still layout/.
      case  LAYOUT_PRODIALOG: {
        if ("layout/pro_dialog_0".equals(tag)) {
          return new ProDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for pro_dialog is invalid. Received: " + tag);
      }
      case  LAYOUT_ROUTEINFOADAPTERITEM: {
        if ("layout/route_info_adapter_item_0".equals(tag)) {
          return new RouteInfoAdapterItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for route_info_adapter_item is invalid. Received: " + tag);
      }
      case  LAYOUT_ROUTEINFOHEADER: {
        if ("layout/route_info_header_0".equals(tag)) {
          return new RouteInfoHeaderBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for route_info_header is invalid. Received: " + tag);
      }
      // 283 is the last case with a named label.
      case  LAYOUT_XOSSWHEELLENITEM: {
        if ("layout/xoss_wheel_len_item_0".equals(tag)) {
          return new XossWheelLenItemBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for xoss_wheel_len_item is invalid. Received: " + tag);
      }
      // From 284 the labels are literals; each equals the number layoutIdMap stores, e.g.
      // R.layout.fragment_bottom_lordevio_detail_more maps to 284.
      case  284: {
        if ("layout/fragment_bottom_lordevio_detail_more_0".equals(tag)) {
          return new FragmentBottomLordevioDetailMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_lordevio_detail_more is invalid. Received: " + tag);
      }
      case  285: {
        if ("layout/fragment_bottom_lordevio_workout_more_0".equals(tag)) {
          return new FragmentBottomLordevioWorkoutMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_lordevio_workout_more is invalid. Received: " + tag);
      }
      // 286 belongs to R.layout.fragment_generic_js.
      case  286: {
        if ("layout/fragment_generic_js_0".equals(tag)) {
          return new FragmentGenericJsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_generic_js is invalid. Received: " + tag);
      }
      // Case 287 serves R.layout.activity_route_info, an activity layout numbered among fragments
      // and dialogs here because its number was given after 286.
      case  287: {
        if ("layout/activity_route_info_0".equals(tag)) {
          return new ActivityRouteInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_route_info is invalid. Received: " + tag);
      }
      case  288: {
        if ("layout/activity_sciwil_bike_meter_0".equals(tag)) {
          return new ActivitySciwilBikeMeterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_sciwil_bike_meter is invalid. Received: " + tag);
      }
      // 289 is the highest number in layoutIdMap and the last case in the mapper.
      case  289: {
        if ("layout/fragment_bottom_sheet_choice_0".equals(tag)) {
          return new FragmentBottomSheetChoiceBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bottom_sheet_choice is invalid. Received: " + tag);
      }
    }
    // Reached for a number from 290 to 300 or any other number without a case; the 289 stored
    // numbers each have one.
    return null;
  }

  /**
   * Returns a fresh one-element list on each call, naming the mapper in
   * androidx.databinding.library.baseAdapters as the one other mapper this one lists as a
   * dependency.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Written with its package because this class has the same simple name, DataBinderMapperImpl;
    // an unqualified name would create another instance of this class instead.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Looks up the name of a binding id in BindingNames, which holds ids 0 to 276; SparseArray.get
   * returns null for any other id, e.g. 277 or -1, and that null is returned unchanged. The first
   * call here triggers BindingNames' static initializer.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // Example: localId 265 gives "viewModel", and 0 gives "_all".
    String tmpVal = BindingNames.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The resource id passed in is not the internal number the group methods use; this method
   * translates it first. Null comes back when the layout is not one of the 289 in layoutIdMap.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a missing key, and no layout is stored as 0, so the > 0
    // test below is the membership check.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    // Only a mapped layout reads the tag at all, so a view from an unknown layout gets null back
    // even if it has no tag.
    if(localizedLayoutId > 0) {
      // The view is the inflated root; calling getTag on it needs a non-null view, otherwise a
      // NullPointerException comes before any tag check.
      final Object tag = view.getTag();
      // A null tag is rejected here with RuntimeException, so the group methods never compare
      // against null; a present but wrong tag is left to them and ends in IllegalArgumentException
      // instead.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each binding method handles a block of 50 internal layout ids.
      switch((localizedLayoutId - 1) / 50) {
        // Group 0 holds 1 to 50: for 37, (37 - 1) / 50 = 0, and bindFirstLayoutGroup checks
        // layout/activity_poi_search_0.
        case 0: {
          return bindFirstLayoutGroup(component, view, localizedLayoutId, tag);
        }
        // Group 1 holds 51 to 100; e.g. 60 gives (60 - 1) / 50 = 1, activity_setting.
        case 1: {
          return bindSecondLayoutGroup(component, view, localizedLayoutId, tag);
        }
        // Group 2 holds 101 to 150; e.g. 150 gives (150 - 1) / 50 = 2, fragment_mine.
        case 2: {
          return bindThirdLayoutGroup(component, view, localizedLayoutId, tag);
        }
        // Group 3 holds 151 to 200; e.g. 188 gives (188 - 1) / 50 = 3.
        case 3: {
          return bindFourthLayoutGroup(component, view, localizedLayoutId, tag);
        }
        // Group 4 holds 201 to 250; e.g. 247 gives (247 - 1) / 50 = 4.
        case 4: {
          return bindFifthLayoutGroup(component, view, localizedLayoutId, tag);
        }
        // Group 5 holds 251 to 300, of which 251 to 289 are used; e.g. 289 gives (289 - 1) / 50 =
        // 5.
        case 5: {
          return bindSixthLayoutGroup(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached when the resource id is not in layoutIdMap, or when the group index is above 5,
    // which no number stored now produces.
    return null;
  }

  /**
   * Turns a tag string such as layout/fragment_mine_0 into the resource id R.layout.fragment_mine,
   * which can then be passed to getDataBinder. Returns 0 for a null tag or a tag not in
   * LayoutIdLookup; the first call with a non-null tag initializes LayoutIdLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap would accept a lookup with a null key, but returning 0 here skips it and makes null
    // mean no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdLookup.layoutIdByTag.get(tag);
    // The lookup yields an Integer; unboxing it directly would throw NullPointerException for an
    // unknown tag, so the null check maps that case to 0 before conversion to int.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Takes several root views for one layout. It returns null for a null or empty array; for a
   * layout found in layoutIdMap it requires the first view's tag to be non-null, throwing
   * RuntimeException otherwise. No binding is constructed here, and after those checks the result
   * is null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The length test comes before views[0] is read, so an empty array cannot cause
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same membership test as the single-view method: 0 means the resource id is not one of this
    // mapper's layouts, and the tag is then not read.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(283);
  }

  private static final int LAYOUT_ACTIVITYCADENCESECTIONSETTING = 1;

  // Maps a binding layout tag to its layout resource id.
  private static class LayoutIdLookup {
    /**
     * Filled once in the static block below and then only read by getLayoutId. Because this holder
     * is a separate nested class, the table is built on the first getLayoutId call with a non-null
     * tag, not when the mapper class loads.
     */
    static final HashMap<String, Integer> layoutIdByTag;
    static {
      // The map is filled under a local name and assigned to the final field only at the end of
      // the block. HashMap with initial capacity 283 allocates 512 buckets with a resize threshold
      // of 384 at the 0.75 load factor, so the 289 entries fit without rehashing.
      final HashMap<String, Integer> tmpLookup = new HashMap<String, Integer>(283);
      // Each key is the exact tag string the group methods compare against, and each value the
      // resource id that layoutIdMap keys on, so getLayoutId followed by getDataBinder arrives at
      // the case that accepts the same tag. A repeated key would overwrite the earlier value.
      tmpLookup.put("layout/activity_account_num_login_0", R.layout.activity_account_num_login);
      tmpLookup.put("layout/activity_batch_r1_bike_meter_0", R.layout.activity_batch_r1_bike_meter);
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
      // activity_route_slope_insight_0 resolves to the resource whose internal number is 51, the
      // first case of bindSecondLayoutGroup.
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
      // layout/fragment_my_lordevio_list_0 resolves to R.layout.fragment_my_lordevio_list, which
      // layoutIdMap numbers 151, the first case of bindFourthLayoutGroup.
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
      // layout/layout_pop_window_lights_0 resolves to the resource numbered 251 in layoutIdMap,
      // the first case of bindSixthLayoutGroup.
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
      // The last six tags resolve to the resources numbered 284 to 289, the cases with literal
      // labels at the end of bindSixthLayoutGroup.
      tmpLookup.put("layout/fragment_bottom_lordevio_detail_more_0", R.layout.fragment_bottom_lordevio_detail_more);
      tmpLookup.put("layout/fragment_bottom_lordevio_workout_more_0", R.layout.fragment_bottom_lordevio_workout_more);
      tmpLookup.put("layout/fragment_generic_js_0", R.layout.fragment_generic_js);
      tmpLookup.put("layout/activity_route_info_0", R.layout.activity_route_info);
      tmpLookup.put("layout/activity_sciwil_bike_meter_0", R.layout.activity_sciwil_bike_meter);
      // Last of 289 entries, matching the 289 puts in layoutIdMap's static block; a layout added
      // to one table needs an entry in the other.
      tmpLookup.put("layout/fragment_bottom_sheet_choice_0", R.layout.fragment_bottom_sheet_choice);
      // Assigning after all puts means the final field never refers to a partly filled map once
      // class initialization has finished.
      layoutIdByTag = tmpLookup;
    }
  }


  /**
   * The id-to-name table sits in a nested holder class, so Java builds it only when BindingNames is
   * first used, not when this mapper is loaded.
   */
  // Maps binding ids to their property names.
  private static class BindingNames {
    /**
     * Keys are binding ids 0 to 276, 277 in all, the same number as the initial capacity, so no
     * growth is needed; convertBrIdToString reads it.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(277);

    static {
      // Id 0 is named _all; each later id returns exactly the string put for that key, and an id
      // never put, such as 277, reads back as null.
      sKeys.put(0, "_all");
      sKeys.put(1, "action");
      sKeys.put(2, "actionHandler");
      sKeys.put(3, "activity");
      sKeys.put(4, "addMapListener");
      sKeys.put(5, "adv_time");
      sKeys.put(6, "advertisement");
      sKeys.put(7, "age");
      sKeys.put(8, "alaHr");
      sKeys.put(9, "alaSpeed");
      sKeys.put(10, "altitudeValue");
      sKeys.put(11, "appVersionTooLower");
      sKeys.put(12, "autoLap");
      sKeys.put(13, "autoPause");
      sKeys.put(14, "avgSpeed");
      sKeys.put(15, "backlight");
      sKeys.put(16, "backlightText");
      sKeys.put(17, "batterTooLower");
      sKeys.put(18, "battery");
      sKeys.put(19, "batteryLow");
      sKeys.put(20, "batterySaveColor");
      sKeys.put(21, "batterySaveDrawable");
      sKeys.put(22, "batterySaveStatueColor");
      sKeys.put(23, "batterySaveStatus");
      sKeys.put(24, "batteryStatus");
      sKeys.put(25, "bean");
      sKeys.put(26, "bgColor");
      sKeys.put(27, "bickNum");
      sKeys.put(28, "bigFontModelColor");
      sKeys.put(29, "bigFontModelDrawable");
      sKeys.put(30, "bigFontModelStatueColor");
      sKeys.put(31, "bigFontModelStatus");
      sKeys.put(32, "bodySensorLocation");
      sKeys.put(33, "british");
      sKeys.put(34, "canImport");
      sKeys.put(35, "championHeader");
      sKeys.put(36, "checkG");
      sKeys.put(37, "checkGPlus");
      sKeys.put(38, "club");
      sKeys.put(39, "collectionCount");
      sKeys.put(40, "collectionIcon");
      sKeys.put(41, "comment");
      sKeys.put(42, "commentContent");
      sKeys.put(43, "commentCount");
      sKeys.put(44, "commentEmptyVisiable");
      sKeys.put(45, "common");
      sKeys.put(46, "competition");
      sKeys.put(47, "connected");
      sKeys.put(48, "connecting");
      sKeys.put(49, "count");
      sKeys.put(50, "coupon");
      sKeys.put(51, "createTime");
      sKeys.put(52, "createTimeColor");
      sKeys.put(53, "currentFileName");
      sKeys.put(54, "darkMode");
      sKeys.put(55, "dashboardAlwaysLightColor");
      sKeys.put(56, "dashboardAlwaysLightDrawable");
      sKeys.put(57, "dashboardAlwaysLightStatueColor");
      sKeys.put(58, "dashboardLightStatus");
      sKeys.put(59, "data");
      sKeys.put(60, "desc");
      sKeys.put(61, "deviceAddress");
      sKeys.put(62, "deviceModel");
      sKeys.put(63, "deviceName");
      sKeys.put(64, "deviceState");
      sKeys.put(65, "deviceType");
      sKeys.put(66, "deviceUIState");
      sKeys.put(67, "disableHeartRateAlert");
      sKeys.put(68, "disableSpeedAlert");
      sKeys.put(69, "distance");
      sKeys.put(70, "duration");
      sKeys.put(71, "elevationGain");
      sKeys.put(72, "fileCover");
      sKeys.put(73, "fir_version");
      sKeys.put(74, "firmwareVersion");
      sKeys.put(75, "ftp");
      sKeys.put(76, "gear");
      sKeys.put(77, "gender");
      sKeys.put(78, "goodsDesc");
      sKeys.put(79, "goodsImg");
      sKeys.put(80, "goodsName");
      sKeys.put(81, "goodsTitle");
      sKeys.put(82, "handle");
      sKeys.put(83, "handler");
      sKeys.put(84, "hasDorrorix");
      sKeys.put(85, "hasDorrorixInLocal");
      sKeys.put(86, "hasMapInDevice");
      sKeys.put(87, "hasLordeVio");
      sKeys.put(88, "hasTableData");
      sKeys.put(89, "heartRateAlertValue");
      sKeys.put(90, "howCreditsToUnlock");
      sKeys.put(91, "imageNum");
      sKeys.put(92, "imageNumText");
      sKeys.put(93, "imageUrl");
      sKeys.put(94, "importBtnText");
      sKeys.put(95, "imported");
      sKeys.put(96, "initBit");
      sKeys.put(97, "intAlaSpeed");
      sKeys.put(98, "isAdvanced");
      sKeys.put(99, "isAlarEnable");
      sKeys.put(100, "isAlertOpen");
      sKeys.put(101, "isAlertSupport");
      sKeys.put(102, "isCheckMode");
      sKeys.put(103, "isDeviceInit");
      sKeys.put(104, "isDisplay");
      sKeys.put(105, "isDisplayMessage");
      sKeys.put(106, "isDisplayNotification");
      sKeys.put(107, "isDisplayQQ");
      sKeys.put(108, "isDisplayTelephone");
      sKeys.put(109, "isDisplayWechat");
      sKeys.put(110, "isEditMode");
      sKeys.put(111, "isInitialized");
      sKeys.put(112, "isLoading");
      sKeys.put(113, "isLocked");
      sKeys.put(114, "isManualAdvanced");
      sKeys.put(115, "isManualMode");
      sKeys.put(116, "isManualRecording");
      sKeys.put(117, "isNotificationAuthorized");
      sKeys.put(118, "isNotificationListenerReady");
      sKeys.put(119, "isNotify");
      sKeys.put(120, "isOnlyOne");
      sKeys.put(121, "isOpen");
      sKeys.put(122, "isPLXDevice");
      sKeys.put(123, "isPreview");
      sKeys.put(124, "isScanning");
      sKeys.put(125, "isSelected");
      sKeys.put(126, "isStepRecordEnable");
      sKeys.put(127, "isXossDevice");
      sKeys.put(128, "language");
      sKeys.put(129, "languageText");
      sKeys.put(130, "lap");
      sKeys.put(131, "lapType");
      sKeys.put(132, "last_measurement");
      sKeys.put(133, "last_measurement_time");
      sKeys.put(134, "layoutStyle");
      sKeys.put(135, "locationShareColor");
      sKeys.put(136, "locationShareDrawable");
      sKeys.put(137, "locationShareStatueColor");
      sKeys.put(138, "locationShareStatus");
      sKeys.put(139, "lthr");
      sKeys.put(140, "dorrorix");
      sKeys.put(141, "dorrorixDistance");
      sKeys.put(142, "machineStatus");
      sKeys.put(143, "mapAltitudeViewUrl");
      sKeys.put(144, "mapViewImageUrl");
      sKeys.put(145, "max");
      sKeys.put(146, "maxHrAlert");
      sKeys.put(147, "maxLines");
      sKeys.put(148, "measurementState");
      sKeys.put(149, "metric");
      sKeys.put(150, "mhr");
      sKeys.put(151, "model");
      sKeys.put(152, "myCredits");
      sKeys.put(153, "myTitle");
      sKeys.put(154, "name");
      sKeys.put(155, "nameColor");
      sKeys.put(156, "navigationName");
      sKeys.put(157, "needUpgrade");
      sKeys.put(158, "newTitle");
      sKeys.put(159, "news");
      sKeys.put(160, "nightModelColor");
      sKeys.put(161, "nightModelDrawable");
      sKeys.put(162, "nightModelStatueColor");
      sKeys.put(163, "nightModelStatus");
      sKeys.put(164, "onRefreshListener");
      sKeys.put(165, "orderCost");
      sKeys.put(166, "orderOn");
      sKeys.put(167, "pageName");
      sKeys.put(168, "paymentType");
      sKeys.put(169, "percentage");
      sKeys.put(170, "position");
      sKeys.put(171, "priceNow");
      sKeys.put(172, "priceOrigin");
      sKeys.put(173, "progress");
      sKeys.put(174, "progressInt");
      sKeys.put(175, "redeemNow");
      sKeys.put(176, "refreshing");
      sKeys.put(177, "remain");
      sKeys.put(178, "remainingMemory");
      sKeys.put(179, "resultMsg");
      sKeys.put(180, "resultTitle");
      sKeys.put(181, "route");
      sKeys.put(182, "routeCommentContainerVisiable");
      sKeys.put(183, "routeControlIcon");
      sKeys.put(184, "routeControlText");
      sKeys.put(185, "routeCreateUserClickEnable");
      sKeys.put(186, "routeCreateUserName");
      sKeys.put(187, "routeCreateUserNameColor");
      sKeys.put(188, "routeDesc");
      sKeys.put(189, "routeInfo");
      sKeys.put(190, "routeLineType");
      sKeys.put(191, "routeNum");
      sKeys.put(192, "routeNumVisiable");
      sKeys.put(193, "routeSet");
      sKeys.put(194, "routeTitle");
      sKeys.put(195, "routeType");
      sKeys.put(196, "lordevio");
      sKeys.put(197, "sectionLevel1");
      sKeys.put(198, "sectionLevel2");
      sKeys.put(199, "sectionLevel3");
      sKeys.put(200, "sectionLevel4");
      sKeys.put(201, "sectionLevel5");
      sKeys.put(202, "sectionLevel6");
      sKeys.put(203, "sectionLevel7");
      sKeys.put(204, "segment");
      sKeys.put(205, "segmentUserContainerVisiable");
      sKeys.put(206, "segmentUserName");
      sKeys.put(207, "segmentUserTime");
      sKeys.put(208, "setting");
      sKeys.put(209, "settingBean");
      sKeys.put(210, "settingVersion");
      sKeys.put(211, "settings");
      sKeys.put(212, "showAboutSprintFlag");
      sKeys.put(213, "showGoDetail");
      sKeys.put(214, "showInitLayout");
      sKeys.put(215, "showProgressBar");
      sKeys.put(216, "singleImage");
      sKeys.put(217, "size");
      sKeys.put(218, "skuPrice");
      sKeys.put(219, "skuTitle");
      sKeys.put(220, "sleepTime");
      sKeys.put(221, "slopValue");
      sKeys.put(222, "smartDevice");
      sKeys.put(223, "snsInformation");
      sKeys.put(224, "sportStyleImage");
      sKeys.put(225, "state");
      sKeys.put(226, "stature");
      sKeys.put(227, "status");
      sKeys.put(228, "statusImage");
      sKeys.put(229, "statusText");
      sKeys.put(230, "statusTextColor");
      sKeys.put(231, "subtitle");
      sKeys.put(232, "supportsMap");
      sKeys.put(233, "syncIndex");
      sKeys.put(234, "syncItem");
      sKeys.put(235, "syncStatus");
      sKeys.put(236, "syncing");
      sKeys.put(237, "tTsValue");
      sKeys.put(238, "text");
      sKeys.put(239, "threedDorrorixVisiable");
      sKeys.put(240, "time");
      sKeys.put(241, "timeZone");
      sKeys.put(242, "title");
      sKeys.put(243, "topic");
      sKeys.put(244, "total");
      sKeys.put(245, "totalRecords");
      sKeys.put(246, "tradeTime");
      sKeys.put(247, "tvColor");
      sKeys.put(248, "type");
      sKeys.put(249, "unit");
      sKeys.put(250, "unitText");
      sKeys.put(251, "unitType");
      sKeys.put(252, "unitTypeString");
      sKeys.put(253, "unsyncedRecords");
      sKeys.put(254, "upgradeFailure");
      sKeys.put(255, "upgradeSuccessful");
      sKeys.put(256, "upgrading");
      sKeys.put(257, "user");
      sKeys.put(258, "userActionHandler");
      sKeys.put(259, "userId");
      sKeys.put(260, "userName");
      sKeys.put(261, "validTime");
      sKeys.put(262, "versionDesc");
      sKeys.put(263, "versionName");
      sKeys.put(264, "viewHolder");
      sKeys.put(265, "viewModel");
      sKeys.put(266, "voiceBroadcastLightColor");
      sKeys.put(267, "voiceBroadcastLightStatueColor");
      sKeys.put(268, "voiceBroadcastModelDrawable");
      sKeys.put(269, "warningDistance");
      sKeys.put(270, "warningEarlyDistance");
      sKeys.put(271, "warningSound");
      sKeys.put(272, "warningSpeed");
      sKeys.put(273, "warningVibrator");
      sKeys.put(274, "weight");
      sKeys.put(275, "workout");
      // 276 is the highest key, so convertBrIdToString(276) gives "xossModelUtil" and any larger
      // id gives null.
      sKeys.put(276, "xossModelUtil");
    }
  }

}
