/*
 * Maps layout resource ids and root-view tag strings to binding classes, and numeric binding ids
 * to property names. getDataBinder switches on a layout id, checks that the view's tag is the
 * exact string recorded for that layout, and then builds the matching binding around the view.
 * getLayoutId does the reverse lookup from that same tag string to the layout id, and
 * convertBrIdToString looks a name up by index in a static array. The class holds no instance
 * state: the 43 layout cases, the 43 tag cases and the name array are fixed tables, and each call
 * works only from its arguments. Both layout lookups cover the same 43 layouts, so any tag that
 * getLayoutId resolves is accepted by getDataBinder for the id it returns.
 */
package android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.xingzhe.R;
import im.xingzhe.databinding.ActivityAccountNumLoginBindingImpl;
import im.xingzhe.databinding.ActivityCadenceSectionSettingBindingImpl;
import im.xingzhe.databinding.ActivityHeartrateSectionSettingBindingImpl;
import im.xingzhe.databinding.ActivityPaymentBindingImpl;
import im.xingzhe.databinding.ActivityPowerSectionSettingBindingImpl;
import im.xingzhe.databinding.ActivityRouteInfoBindingImpl;
import im.xingzhe.databinding.ActivitySettingBindingImpl;
import im.xingzhe.databinding.ActivitySprintDeviceBindingImpl;
import im.xingzhe.databinding.ActivitySprintFirmwareUpdateBindingImpl;
import im.xingzhe.databinding.ActivitySprintMapBindingImpl;
import im.xingzhe.databinding.ActivitySprintNavBindingImpl;
import im.xingzhe.databinding.ActivitySprintNavigationBindingImpl;
import im.xingzhe.databinding.ActivitySprintNavigationSyncBindingImpl;
import im.xingzhe.databinding.ActivitySprintPagingWatchfaceBindingImpl;
import im.xingzhe.databinding.ActivitySprintPreviewBindingImpl;
import im.xingzhe.databinding.ActivityVerificationLoginBindingImpl;
import im.xingzhe.databinding.FragmentDiscoveryBannerBindingImpl;
import im.xingzhe.databinding.FragmentDiscoveryComponentContainerBindingImpl;
import im.xingzhe.databinding.FragmentDiscoveryGridItemBindingImpl;
import im.xingzhe.databinding.FragmentSprintSettingsBindingImpl;
import im.xingzhe.databinding.FragmentSprintSettingsPersonalBindingImpl;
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
import im.xingzhe.databinding.ItemSprintMapItemBindingImpl;
import im.xingzhe.databinding.ItemSprintNavigationListBindingImpl;
import im.xingzhe.databinding.ItemSprintWatchfacePagingBindingImpl;
import im.xingzhe.databinding.ItemWatchfaceListThumbBindingImpl;
import im.xingzhe.databinding.LayoutCommentCollapsedRouteInfoBindingImpl;
import im.xingzhe.databinding.LayoutPaymentFailureBindingImpl;
import im.xingzhe.databinding.LayoutPaymentSuccessBindingImpl;
import im.xingzhe.databinding.RouteInfoAdapterItemBindingImpl;
import im.xingzhe.databinding.RouteInfoHeaderBindingImpl;

/**
 * Subclass of the data-binding library's DataBinderMapper, and each override answers one kind of
 * lookup. When the layout id, tag or binding id is not in a table, the lookup returns null or 0
 * and does not throw. The one exception is getDataBinder, which throws when a view for a known
 * layout carries a missing or wrong tag.
 */
class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Needs no setup, because every table it reads is static or written into the switch
     * statements; any number of instances behave the same.
     */
    public DataBinderMapperImpl() {
    }

    /**
     * Builds the binding for a single root view. The layout id picks the case, and the view's tag
     * must then equal that layout's own tag string before the binding is built, so the id and the
     * inflated view are checked against each other. Example: R.layout.activity_payment with a view
     * tagged "layout/activity_payment_0" returns a new ActivityPaymentBindingImpl. The same id
     * with a null tag throws RuntimeException, and with any other tag it throws
     * IllegalArgumentException.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Case labels must be compile-time constants, so this switch relies on the R.layout fields
        // of this module being final ints. They must also all be distinct, or the switch would not
        // compile.
        switch(layoutId) {
                // Each case body has its own braces so that every case can declare a local named
                // tag without clashing with the others. No case falls through, because each block
                // ends in a return or a throw.
                case R.layout.activity_sprint_device:
                    {
                        // getTag() returns the view's single unkeyed tag Object, not a keyed tag,
                        // so the layout string has to be stored there on the root view for this
                        // check to pass.
                        final Object tag = view.getTag();
                        // A missing tag is reported with a plain RuntimeException, which is a
                        // supertype of IllegalArgumentException. A caller that catches only
                        // IllegalArgumentException will see the wrong-tag failure below but not
                        // this one.
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        // Calling equals on the literal means a non-String tag cannot fail here:
                        // an Integer or any other object just compares false and ends in the
                        // IllegalArgumentException below.
                        if("layout/activity_sprint_device_0".equals(tag)) {
                            // The new binding wraps the given view together with the binding
                            // component. The mapper keeps no reference to it, so every call
                            // returns a separate instance.
                            return new ActivitySprintDeviceBindingImpl(bindingComponent, view);
                        }
                        // String concatenation puts the tag's toString() into the message, so a
                        // rejected value such as "layout/activity_sprint_device_1" appears there
                        // verbatim.
                        throw new IllegalArgumentException("The tag for activity_sprint_device is invalid. Received: " + tag);
                    }
                // Each case accepts only its own layout's tag. A view tagged
                // "layout/activity_sprint_nav_0" passed with this layout id is rejected, even
                // though that string is valid for the next case.
                case R.layout.activity_sprint_firmware_update:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        // Only the suffix _0 is matched, so for this layout a tag with any other
                        // suffix ends in the exception and never reaches another binding class.
                        if("layout/activity_sprint_firmware_update_0".equals(tag)) {
                            return new ActivitySprintFirmwareUpdateBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_sprint_firmware_update is invalid. Received: " + tag);
                    }
                case R.layout.activity_sprint_nav:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        // The match is exact, not a prefix test.
                        // "layout/activity_sprint_navigation_0" starts with the same words but
                        // does not equal this literal, so that view passed with this id throws.
                        if("layout/activity_sprint_nav_0".equals(tag)) {
                            return new ActivitySprintNavBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_sprint_nav is invalid. Received: " + tag);
                    }
                case R.layout.activity_sprint_navigation:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_sprint_navigation_0".equals(tag)) {
                            return new ActivitySprintNavigationBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_sprint_navigation is invalid. Received: " + tag);
                    }
                // Shares its leading words with the activity_sprint_navigation case above, yet the
                // two ids and the two literals are separate. Each id accepts only the tag ending
                // in its own full name followed by _0.
                case R.layout.activity_sprint_navigation_sync:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_sprint_navigation_sync_0".equals(tag)) {
                            return new ActivitySprintNavigationSyncBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_sprint_navigation_sync is invalid. Received: " + tag);
                    }
                // The similar name item_sprint_watchface_paging is a different layout with its own
                // case further down. A view from one passed with the other's id fails the tag
                // check.
                case R.layout.activity_sprint_paging_watchface:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_sprint_paging_watchface_0".equals(tag)) {
                            return new ActivitySprintPagingWatchfaceBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_sprint_paging_watchface is invalid. Received: " + tag);
                    }
                case R.layout.activity_sprint_preview:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_sprint_preview_0".equals(tag)) {
                            return new ActivitySprintPreviewBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_sprint_preview is invalid. Received: " + tag);
                    }
                // The order of cases does not change which one runs; an int switch jumps straight
                // to the matching label. A new layout can go anywhere in the list as long as its
                // id stays distinct.
                case R.layout.fragment_discovery_banner:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/fragment_discovery_banner_0".equals(tag)) {
                            return new FragmentDiscoveryBannerBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_discovery_banner is invalid. Received: " + tag);
                    }
                case R.layout.fragment_discovery_component_container:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/fragment_discovery_component_container_0".equals(tag)) {
                            return new FragmentDiscoveryComponentContainerBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_discovery_component_container is invalid. Received: " + tag);
                    }
                // Trace: getDataBinder(component, v, R.layout.item_device_sync_file), with v
                // tagged "layout/item_device_sync_file_0", reaches this case. It passes the null
                // check and the equals check and returns a new ItemDeviceSyncFileBindingImpl
                // wrapping v.
                case R.layout.item_device_sync_file:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_device_sync_file_0".equals(tag)) {
                            return new ItemDeviceSyncFileBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_device_sync_file is invalid. Received: " + tag);
                    }
                // The message names the layout as text, not as the numeric id, so a log shows
                // which case rejected the view without resolving resource ids.
                case R.layout.item_discovery_feed_activity:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_activity_0".equals(tag)) {
                            return new ItemDiscoveryFeedActivityBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_activity is invalid. Received: " + tag);
                    }
                // Example failure: this id with a view tagged "layout/item_discovery_feed_news_0"
                // throws with "Received: layout/item_discovery_feed_news_0". The tag is valid in
                // general, but here it reached the wrong case.
                case R.layout.item_discovery_feed_advertisement:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_advertisement_0".equals(tag)) {
                            return new ItemDiscoveryFeedAdvertisementBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_advertisement is invalid. Received: " + tag);
                    }
                case R.layout.item_discovery_feed_club:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_club_0".equals(tag)) {
                            return new ItemDiscoveryFeedClubBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_club is invalid. Received: " + tag);
                    }
                case R.layout.item_discovery_feed_competition:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_competition_0".equals(tag)) {
                            return new ItemDiscoveryFeedCompetitionBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_competition is invalid. Received: " + tag);
                    }
                case R.layout.item_discovery_feed_coupon:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_coupon_0".equals(tag)) {
                            return new ItemDiscoveryFeedCouponBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_coupon is invalid. Received: " + tag);
                    }
                case R.layout.item_discovery_feed_news:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_news_0".equals(tag)) {
                            return new ItemDiscoveryFeedNewsBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_news is invalid. Received: " + tag);
                    }
                // Exact comparison keeps this case apart from item_discovery_feed_route_set.
                // "layout/item_discovery_feed_route_set_0" does not equal this literal, so that
                // view passed with this id throws instead of being bound as a route item.
                case R.layout.item_discovery_feed_route:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_route_0".equals(tag)) {
                            return new ItemDiscoveryFeedRouteBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_route is invalid. Received: " + tag);
                    }
                case R.layout.item_discovery_feed_route_set:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_route_set_0".equals(tag)) {
                            return new ItemDiscoveryFeedRouteSetBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_route_set is invalid. Received: " + tag);
                    }
                case R.layout.item_discovery_feed_title_with_type_flag:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_title_with_type_flag_0".equals(tag)) {
                            return new ItemDiscoveryFeedTitleWithTypeFlagBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_title_with_type_flag is invalid. Received: " + tag);
                    }
                case R.layout.item_discovery_feed_topic:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_topic_0".equals(tag)) {
                            return new ItemDiscoveryFeedTopicBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_topic is invalid. Received: " + tag);
                    }
                // Like the route pair, item_discovery_feed_user and item_discovery_feed_user_info
                // differ only in a suffix. Each literal ends in _0 right after its full layout
                // name, so neither matches the other.
                case R.layout.item_discovery_feed_user:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_user_0".equals(tag)) {
                            return new ItemDiscoveryFeedUserBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_user is invalid. Received: " + tag);
                    }
                case R.layout.item_discovery_feed_user_info:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_discovery_feed_user_info_0".equals(tag)) {
                            return new ItemDiscoveryFeedUserInfoBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_discovery_feed_user_info is invalid. Received: " + tag);
                    }
                // Not the same layout as activity_sprint_map, which is handled in the second run
                // of cases. The two tags differ in their first word after "layout/".
                case R.layout.item_sprint_map_item:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_sprint_map_item_0".equals(tag)) {
                            return new ItemSprintMapItemBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_sprint_map_item is invalid. Received: " + tag);
                    }
                case R.layout.item_sprint_navigation_list:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_sprint_navigation_list_0".equals(tag)) {
                            return new ItemSprintNavigationListBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_sprint_navigation_list is invalid. Received: " + tag);
                    }
                // Adding a layout here needs three matching edits: a case with its literal in this
                // switch, a case with the same literal in getLayoutId, and the import of the
                // binding class. If the two literals differed, getLayoutId would return an id
                // whose case then rejects that same tag.
                case R.layout.layout_payment_failure:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/layout_payment_failure_0".equals(tag)) {
                            return new LayoutPaymentFailureBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_payment_failure is invalid. Received: " + tag);
                    }
                case R.layout.layout_payment_success:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/layout_payment_success_0".equals(tag)) {
                            return new LayoutPaymentSuccessBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_payment_success is invalid. Received: " + tag);
                    }
                case R.layout.route_info_adapter_item:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/route_info_adapter_item_0".equals(tag)) {
                            return new RouteInfoAdapterItemBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for route_info_adapter_item is invalid. Received: " + tag);
                    }
                // route_info_header, route_info_adapter_item and activity_route_info are three
                // separate layouts with three separate binding classes. Only the exact tag chooses
                // among them once the id has picked the case.
                case R.layout.route_info_header:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/route_info_header_0".equals(tag)) {
                            return new RouteInfoHeaderBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for route_info_header is invalid. Received: " + tag);
                    }
                // A second run of cases starts here, again beginning with activity layouts. The
                // split has no effect on lookup, because each label is matched by its value alone.
                case R.layout.activity_account_num_login:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_account_num_login_0".equals(tag)) {
                            return new ActivityAccountNumLoginBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_account_num_login is invalid. Received: " + tag);
                    }
                case R.layout.activity_cadence_section_setting:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_cadence_section_setting_0".equals(tag)) {
                            return new ActivityCadenceSectionSettingBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_cadence_section_setting is invalid. Received: " + tag);
                    }
                case R.layout.activity_heartrate_section_setting:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_heartrate_section_setting_0".equals(tag)) {
                            return new ActivityHeartrateSectionSettingBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_heartrate_section_setting is invalid. Received: " + tag);
                    }
                // With R.layout.activity_payment and a view whose tag was never set, the null
                // check throws "view must have a tag" before any string is compared, so no binding
                // is built.
                case R.layout.activity_payment:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_payment_0".equals(tag)) {
                            return new ActivityPaymentBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_payment is invalid. Received: " + tag);
                    }
                case R.layout.activity_power_section_setting:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_power_section_setting_0".equals(tag)) {
                            return new ActivityPowerSectionSettingBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_power_section_setting is invalid. Received: " + tag);
                    }
                case R.layout.activity_route_info:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_route_info_0".equals(tag)) {
                            return new ActivityRouteInfoBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_route_info is invalid. Received: " + tag);
                    }
                case R.layout.activity_setting:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_setting_0".equals(tag)) {
                            return new ActivitySettingBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
                    }
                // Sits in this second run while the other activity_sprint_* cases sit in the
                // first; the position changes nothing about which views it accepts.
                case R.layout.activity_sprint_map:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_sprint_map_0".equals(tag)) {
                            return new ActivitySprintMapBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_sprint_map is invalid. Received: " + tag);
                    }
                case R.layout.activity_verification_login:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/activity_verification_login_0".equals(tag)) {
                            return new ActivityVerificationLoginBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for activity_verification_login is invalid. Received: " + tag);
                    }
                // The only fragment_discovery_* case in this run. The banner and
                // component-container cases are in the first run, and each is reached by its own
                // id regardless of placement.
                case R.layout.fragment_discovery_grid_item:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/fragment_discovery_grid_item_0".equals(tag)) {
                            return new FragmentDiscoveryGridItemBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_discovery_grid_item is invalid. Received: " + tag);
                    }
                case R.layout.fragment_sprint_settings:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/fragment_sprint_settings_0".equals(tag)) {
                            return new FragmentSprintSettingsBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_sprint_settings is invalid. Received: " + tag);
                    }
                // fragment_sprint_settings_personal and fragment_sprint_settings share a prefix,
                // but the equals check needs the whole literal. The personal layout's view is
                // refused by the plain settings case and the reverse.
                case R.layout.fragment_sprint_settings_personal:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/fragment_sprint_settings_personal_0".equals(tag)) {
                            return new FragmentSprintSettingsPersonalBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for fragment_sprint_settings_personal is invalid. Received: " + tag);
                    }
                case R.layout.item_sprint_watchface_paging:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_sprint_watchface_paging_0".equals(tag)) {
                            return new ItemSprintWatchfacePagingBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_sprint_watchface_paging is invalid. Received: " + tag);
                    }
                case R.layout.item_watchface_list_thumb:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/item_watchface_list_thumb_0".equals(tag)) {
                            return new ItemWatchfaceListThumbBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for item_watchface_list_thumb is invalid. Received: " + tag);
                    }
                // Last case in the switch. Any layout id below this point has matched nothing and
                // falls out to the null return.
                case R.layout.layout_comment_collapsed_route_info:
                    {
                        final Object tag = view.getTag();
                        if(tag == null) {
                            throw new RuntimeException("view must have a tag");
                        }
                        if("layout/layout_comment_collapsed_route_info_0".equals(tag)) {
                            return new LayoutCommentCollapsedRouteInfoBindingImpl(bindingComponent, view);
                        }
                        throw new IllegalArgumentException("The tag for layout_comment_collapsed_route_info is invalid. Received: " + tag);
                    }
        }
        // Reached only when layoutId matches none of the 43 cases, for example 0 or the id of a
        // layout this class has no binding for. Unlike a wrong tag, this returns null instead of
        // throwing, so callers must check the result.
        return null;
    }

    /**
     * Returns null for every input, whatever the views or layout id. No layout in this mapper is
     * built from an array of root views, so callers of this overload always get null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }
    /**
     * Maps a root-view tag back to its layout id, the inverse of the tag check in getDataBinder.
     * The comparison is exact and case-sensitive: "layout/activity_payment_0" gives
     * R.layout.activity_payment, while "Layout/activity_payment_0" or "layout/activity_payment_1"
     * gives 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // This guard is needed because a switch on a null String throws NullPointerException. With
        // it, a missing tag maps to 0 like any unknown tag.
        if (tag == null) {
            return 0;
        }
        // A String switch compares hash codes first and then calls equals, so two keys sharing a
        // hash still resolve correctly. The case order here differs from getDataBinder's and has
        // no effect on the result.
        switch(tag) {
            // Round trip: this tag gives R.layout.activity_sprint_navigation. Passing that id and
            // a view carrying the same tag to getDataBinder returns an
            // ActivitySprintNavigationBindingImpl.
            case "layout/activity_sprint_navigation_0":
                    return R.layout.activity_sprint_navigation;
            case "layout/layout_comment_collapsed_route_info_0":
                    return R.layout.layout_comment_collapsed_route_info;
            case "layout/activity_cadence_section_setting_0":
                    return R.layout.activity_cadence_section_setting;
            case "layout/item_watchface_list_thumb_0":
                    return R.layout.item_watchface_list_thumb;
            case "layout/fragment_discovery_grid_item_0":
                    return R.layout.fragment_discovery_grid_item;
            case "layout/layout_payment_failure_0":
                    return R.layout.layout_payment_failure;
            case "layout/route_info_adapter_item_0":
                    return R.layout.route_info_adapter_item;
            case "layout/fragment_sprint_settings_personal_0":
                    return R.layout.fragment_sprint_settings_personal;
            // The _0 suffix is part of the key. Each layout has exactly one tag here, so a view
            // whose tag carries another suffix is reported as unknown with 0.
            case "layout/activity_setting_0":
                    return R.layout.activity_setting;
            case "layout/activity_sprint_navigation_sync_0":
                    return R.layout.activity_sprint_navigation_sync;
            case "layout/item_discovery_feed_coupon_0":
                    return R.layout.item_discovery_feed_coupon;
            case "layout/fragment_discovery_component_container_0":
                    return R.layout.fragment_discovery_component_container;
            case "layout/activity_verification_login_0":
                    return R.layout.activity_verification_login;
            case "layout/activity_account_num_login_0":
                    return R.layout.activity_account_num_login;
            // Kept apart from "layout/item_discovery_feed_route_0" further down by whole-string
            // equality. A key that is a prefix of another never matches it.
            case "layout/item_discovery_feed_route_set_0":
                    return R.layout.item_discovery_feed_route_set;
            case "layout/item_discovery_feed_topic_0":
                    return R.layout.item_discovery_feed_topic;
            case "layout/fragment_discovery_banner_0":
                    return R.layout.fragment_discovery_banner;
            case "layout/item_sprint_watchface_paging_0":
                    return R.layout.item_sprint_watchface_paging;
            case "layout/layout_payment_success_0":
                    return R.layout.layout_payment_success;
            case "layout/item_discovery_feed_club_0":
                    return R.layout.item_discovery_feed_club;
            case "layout/activity_route_info_0":
                    return R.layout.activity_route_info;
            case "layout/item_discovery_feed_competition_0":
                    return R.layout.item_discovery_feed_competition;
            case "layout/fragment_sprint_settings_0":
                    return R.layout.fragment_sprint_settings;
            case "layout/item_discovery_feed_news_0":
                    return R.layout.item_discovery_feed_news;
            case "layout/item_discovery_feed_user_0":
                    return R.layout.item_discovery_feed_user;
            case "layout/item_discovery_feed_user_info_0":
                    return R.layout.item_discovery_feed_user_info;
            // Keys and values must stay paired with getDataBinder. If this string were mapped to a
            // different layout id, that id's case would reject the same view with
            // IllegalArgumentException.
            case "layout/activity_sprint_device_0":
                    return R.layout.activity_sprint_device;
            case "layout/activity_heartrate_section_setting_0":
                    return R.layout.activity_heartrate_section_setting;
            case "layout/route_info_header_0":
                    return R.layout.route_info_header;
            case "layout/item_device_sync_file_0":
                    return R.layout.item_device_sync_file;
            case "layout/activity_sprint_firmware_update_0":
                    return R.layout.activity_sprint_firmware_update;
            case "layout/activity_sprint_paging_watchface_0":
                    return R.layout.activity_sprint_paging_watchface;
            case "layout/item_sprint_navigation_list_0":
                    return R.layout.item_sprint_navigation_list;
            case "layout/item_discovery_feed_advertisement_0":
                    return R.layout.item_discovery_feed_advertisement;
            case "layout/activity_payment_0":
                    return R.layout.activity_payment;
            case "layout/activity_sprint_map_0":
                    return R.layout.activity_sprint_map;
            // Distinct from "layout/activity_sprint_navigation_0" at the top of this switch. The
            // two keys differ in full, so each returns its own layout id.
            case "layout/activity_sprint_nav_0":
                    return R.layout.activity_sprint_nav;
            case "layout/item_sprint_map_item_0":
                    return R.layout.item_sprint_map_item;
            case "layout/item_discovery_feed_route_0":
                    return R.layout.item_discovery_feed_route;
            case "layout/activity_sprint_preview_0":
                    return R.layout.activity_sprint_preview;
            case "layout/item_discovery_feed_activity_0":
                    return R.layout.item_discovery_feed_activity;
            case "layout/item_discovery_feed_title_with_type_flag_0":
                    return R.layout.item_discovery_feed_title_with_type_flag;
            // Last key in the switch. Together the keys give one entry for each of the 43 layouts
            // that getDataBinder handles, with no layout listed twice.
            case "layout/activity_power_section_setting_0":
                    return R.layout.activity_power_section_setting;
        }
        // Unknown, empty and misspelled tags all end here. Android never assigns 0 as a resource
        // id, so callers can treat it as the not-found value.
        return 0;
    }

    /**
     * Turns a numeric binding id into its property name by using the id as an index into
     * InnerBrLookup.sKeys. For example, 0 gives "_all", 1 gives "actionHandler" and 2 gives
     * "activity".
     */
    @Override
    public String convertBrIdToString(int localId) {
        // Both bounds are checked before indexing, so a negative id, or one equal to or past the
        // array length, returns null instead of throwing ArrayIndexOutOfBoundsException. For
        // example, -1 gives null.
        if (localId < 0 || localId >=  InnerBrLookup.sKeys.length) {
            return null;
        }
        // A name's position in the array is its id. Inserting, removing or reordering entries
        // shifts the name returned for every later id.
        return InnerBrLookup.sKeys[localId];
    }

    /**
     * The JVM initializes this holder class, and so builds the array, the first time sKeys is
     * read. A call with a negative id returns before that read, because the || check stops at its
     * first true operand.
     */
    private static class InnerBrLookup {
        /**
         * Holds property names with "_all" at index 0. convertBrIdToString reads the array by
         * index and never writes to it, so its range check always uses the array's current length.
         */
        static String[] sKeys = new String[] {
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
            ,"common"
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
            ,"heartRateAlertValue"
            ,"howCreditsToUnlock"
            ,"imageNum"
            ,"imageNumText"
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
            ,"redeemNow"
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
            ,"sectionLevel1"
            ,"sectionLevel2"
            ,"sectionLevel3"
            ,"sectionLevel4"
            ,"sectionLevel5"
            ,"sectionLevel6"
            ,"sectionLevel7"
            ,"segmentUserContainerVisiable"
            ,"segmentUserName"
            ,"segmentUserTime"
            ,"showAboutSprintFlag"
            ,"showInitLayout"
            ,"showProgressBar"
            ,"singleImage"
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
