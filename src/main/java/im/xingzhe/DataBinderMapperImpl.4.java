package im.xingzhe;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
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

/**
 * Resolves a layout's internal id and its root view's tag to a binding class. The ids here are the
 * contiguous block 51 to 100, one per layout, in the same order as the imports and the cases
 * below.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int SECOND_LAYOUT_ID = 2;

    /**
     * Each id is a compile-time constant used as a case label, so two layouts sharing a value fail
     * to compile rather than colliding at run time. A new layout needs its own unused value, an
     * import and a case; a constant without a case makes lookup return null.
     */
    private static final int LAYOUT_ACTIVITYROUTESLOPEINSIGHT = 51;
    private static final int LAYOUT_ACTIVITYROUTEWAYPOINTEDIT = 52;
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
     * Upper end of this block. Ids above 100 or below 51 reach the final return null instead of
     * any case.
     */
    private static final int LAYOUT_ACTIVITYXOSSGCHOOSE = 100;

    /**
     * Builds the binding for one layout, passing component and view unchanged to the chosen
     * constructor. The id picks the binding class and the tag must then confirm it, so a
     * mismatched view fails loudly instead of being bound to the wrong class. For example,
     * internalId 60 with tag "layout/activity_setting_0" yields an ActivitySettingBindingImpl. The
     * same id with any other tag throws.
     */
    private final ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component,
            View view, int internalId, Object tag) {
        // Case order has no effect on lookup; each label matches exactly one id. Every matched
        // case ends in a return or a throw, so no case falls through into the next.
        switch (internalId) {
        // Each case follows the same rule: the tag must equal the literal exactly, including the
        // "layout/" prefix and the "_0" suffix. Anything else, including a near match or a
        // differently cased string, is rejected.
        case  LAYOUT_ACTIVITYROUTESLOPEINSIGHT: {
            // The literal is the receiver of equals, so a null tag just compares false and reaches
            // the throw below rather than raising NullPointerException. A tag that is not a String
            // also compares false, because String.equals only matches another String.
            if ("layout/activity_route_slope_insight_0".equals(tag)) {
                return new ActivityRouteSlopeInsightBindingImpl(component, view);
            }
            // String concatenation prints a null tag as "null", so the message shows what the view
            // actually carried even when it had no tag. The exception is unchecked and propagates
            // out of this method to the caller.
            throw new IllegalArgumentException("The tag for activity_route_slope_insight is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYROUTEWAYPOINTEDIT: {
            if ("layout/activity_route_waypoint_edit_0".equals(tag)) {
                return new ActivityRouteWaypointEditBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_route_waypoint_edit is invalid. Received: " + tag);
        }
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
        case  LAYOUT_ACTIVITYSELECTROUTEBOOK: {
            if ("layout/activity_select_route_book_0".equals(tag)) {
                return new ActivitySelectLordeVioBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_select_route_book is invalid. Received: " + tag);
        }
        // Worked example: internalId 60 reaches this case, and only the exact tag
        // "layout/activity_setting_0" produces a binding. A tag such as
        // "layout/activity_setting_1" falls through to the throw with that value in the message.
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
        // This layout and the next, activity_sprint_nav and activity_sprint_navigation, are
        // separate ids, 68 and 69, with separate tags. Neither tag is accepted for the other id.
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
        // Compared as a whole string, so "layout/activity_sprint_paging_watchface_0" is required
        // verbatim; a tag that merely starts or ends the same way is rejected.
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
        // The tag keeps the layout name's "_sg" ending before "_0", giving
        // "layout/activity_wheel_length_setting_sg_0". Dropping either part makes the tag invalid
        // for id 78.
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
        // The xoss cases span ids 92 to 100. As with every case, the id alone is not enough: the
        // view's tag must still match before a binding is created.
        case  LAYOUT_ACTIVITYXOSSDEVICECONNECTFAILED: {
            if ("layout/activity_xoss_device_connect_failed_0".equals(tag)) {
                return new ActivityXossDeviceConnectFailedBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_device_connect_failed is invalid. Received: " + tag);
        }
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
        // Last case, id 100, the top of the range this method handles.
        case  LAYOUT_ACTIVITYXOSSGCHOOSE: {
            if ("layout/activity_xoss_g_choose_0".equals(tag)) {
                return new ActivityXossGChooseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_xoss_g_choose is invalid. Received: " + tag);
        }
        }
        // Reached only when internalId matches no case, so callers must handle null as "not
        // handled here". It cannot be reached for ids 51 to 100, whose cases always return or
        // throw.
        return null;
    }
}
