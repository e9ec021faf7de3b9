/*
 * Static helpers that build explicit Intents for club screens and start them from a Context or
 * Activity supplied by the caller. A null caller makes these helpers return quietly instead of
 * throwing, where a null check is present. Every helper that takes an Activity uses
 * startActivityForResult, so the result returns to that Activity's onActivityResult under the
 * request code shown. Every helper that takes a Context uses startActivity and expects no result.
 * Several extra keys are shared by different screens, so each receiving screen must read a key
 * with the same type the helper wrote.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import im.xingzhe.activity.AnnouncementActivity;
import im.xingzhe.activity.ClubDetailActivity;
import im.xingzhe.activity.ClubEditManagerActivity;
import im.xingzhe.activity.ClubEventListActivity;
import im.xingzhe.activity.ClubLikerListActivity;
import im.xingzhe.activity.ClubManagerActivity;
import im.xingzhe.activity.ClubMemberManagementActivity;
import im.xingzhe.activity.ClubNotifyActivity;
import im.xingzhe.activity.ClubProfileActivity;
import im.xingzhe.activity.ClubSearchActivity;
import im.xingzhe.activity.ClubSimpleActivity;
import im.xingzhe.activity.ClubWorkoutActivity;
import im.xingzhe.activity.MainClubActivity;
import im.xingzhe.activity.MemberListActivity;
import im.xingzhe.activity.MemberSearchActivity;
import im.xingzhe.activity.OtherMemberListActivity;
import im.xingzhe.activity.RecommendedClubsActivity;
import im.xingzhe.activity.SelectionClubActivity;
import im.xingzhe.activity.SelectionEventActivity;
import im.xingzhe.activity.clubHonor.ClubHonorHistoryActivity;
import im.xingzhe.activity.clubHonor.ClubHonorMonthActivity;
import im.xingzhe.activity.clubHonor.ClubHonorWallActivity;
import im.xingzhe.activity.map.TeamLocationActivity;
import im.xingzhe.model.json.club.ClubV4;
import im.xingzhe.mvp.view.activity.MyClubActivity;
import im.xingzhe.util.text.TextFormatUtils;

public class ClubActivityLauncher {

    public static void setupMainClub(Activity activity){
        if(activity == null){
            return;
        }
        Intent mainClubIntent = new Intent(activity, MainClubActivity.class);
        // Request code 76 is also used by the manager, member-search and club-selection helpers,
        // so the caller's onActivityResult cannot tell these screens apart by code alone.
        activity.startActivityForResult(mainClubIntent, 76);
    }

    public static void showLikerList(Context context, long flowId, int num) {
        if(context == null){
            return;
        }
        Intent likeListIntent = new Intent(context, ClubLikerListActivity.class);
        // The flow id goes under the club_id key as a long, and the count goes under club_count as
        // an int.
        likeListIntent.putExtra("club_id", flowId);
        likeListIntent.putExtra("club_count", num);
        context.startActivity(likeListIntent);
    }

    /**
     * 创建俱乐部
     */
    public static void startCreateClubActivity(Activity activity){
        if(activity == null){
            return;
        }
        // This is create mode: no club_v4 extra is set and request code 3 is used.
        // startEditClubActivity opens the same profile screen with a club and code 2, so a result
        // handler can tell creating from editing by the code.
        activity.startActivityForResult(new Intent(activity, ClubProfileActivity.class), 3);
    }

    /**
     * 编辑俱乐部
     */
    public static void startEditClubActivity(Activity activity, ClubV4 club){
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity, ClubProfileActivity.class);
        // The whole club object is passed under club_v4, and the edit result comes back under
        // request code 2.
        intent.putExtra("club_v4", club);
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 显示ClubManagerActivity
     * @param context   this
     * @param clubId    俱乐部
     */
    public static void startClubManagerActivity(Activity context, ClubV4 clubId){
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, ClubManagerActivity.class);
        // Here clubId is a ClubV4 object, passed whole under club_v4 rather than as a number; the
        // result returns under code 76.
        intent.putExtra("club_v4", clubId);
        context.startActivityForResult(intent, 76);
    }

    /**
     * 进入公告发布页面
     */
    public static void startPostAnnouncementActivity(Context context, long clubId){
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, AnnouncementActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    public static void startTeamLocationActivity(Context context, long teamId){
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, TeamLocationActivity.class);
        // This screen uses the team_id key, while the club helpers use club_id.
        intent.putExtra("team_id", teamId);
        context.startActivity(intent);
    }

    public static void startClubSearchActivity(Context activity, String searchKey){
        if(activity == null){
            return;
        }
        Intent intentSearch = new Intent(activity, ClubSearchActivity.class);
        // An empty or null key adds no extra at all, so the search screen finds the key absent
        // rather than empty.
        if(!TextFormatUtils.isEmptyOrNull(searchKey)){
            intentSearch.putExtra("extra_search_key", searchKey);
        }
        activity.startActivity(intentSearch);
    }

    /**
     * 设置成员
     * @param orderBy   排序方式
     * @param filterLevel 过滤, 显示的成员权限
     */
    public static void startMemberListActivity(Context context, long clubId, int orderBy, int filterLevel){
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, MemberListActivity.class);
        intent.putExtra("club_id", clubId);
        // filterLevel is stored under extra_level and orderBy under extra_order_by. The management
        // and event-list helpers reuse extra_level for their own level and status values.
        intent.putExtra("extra_level", filterLevel);
        intent.putExtra("extra_order_by", orderBy);

        context.startActivity(intent);
    }

    public static void startMemberListActivity(Context context, long clubId, int orderBy) {
        // This overload passes -1 as filterLevel for callers that supply no filter.
        startMemberListActivity(context, clubId, orderBy, -1);
    }

    public static void startOtherMemberListActivity(Context context, long clubId) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, OtherMemberListActivity.class);
        intent.putExtra("club_id", clubId);
        // The order value is fixed at 16; this screen gets no order or level from the caller.
        intent.putExtra("extra_order_by", 16);
        context.startActivity(intent);
    }
    public static void startMemberSearchActivity(Activity activity, long clubId, boolean withMember, boolean isDelete, int filterLevel) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, MemberSearchActivity.class);
        // Member search stores its filter under extra_filter_level, not under extra_level as the
        // list screens do. withMember and isDelete travel as booleans, and the result returns
        // under code 76.
        intent.putExtra("extra_return_with_member", withMember);
        intent.putExtra("extra_is_delete", isDelete);
        intent.putExtra("club_id", clubId);
        intent.putExtra("extra_filter_level", filterLevel);
        activity.startActivityForResult(intent, 76);
    }

    public static void startMemberManagementActivity(Context context, long clubId, int orderBy, int level) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, ClubMemberManagementActivity.class);
        intent.putExtra("club_id", clubId);
        intent.putExtra("extra_level", level);
        intent.putExtra("extra_order_by", orderBy);
        context.startActivity(intent);
    }

    public static void startNotificationActivity(Context context, long clubId){
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, ClubNotifyActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    /**
     * 领队信息修改
     */
    public static void startEditManagerActivity(Context context, long clubId){
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, ClubEditManagerActivity.class);
        intent.putExtra("club_id", clubId);
        // This is the edit mode of the manager screen: order 13, no select flag, and no result
        // expected.
        intent.putExtra("extra_order_by", 13);
        context.startActivity(intent);
    }

    public static void startSelectManagerActivity(Activity context, long clubId, int requestCode){
        Intent intent = new Intent(context, ClubEditManagerActivity.class);
        intent.putExtra("club_id", clubId);
        intent.putExtra("extra_order_by", 0);
        // This is the select mode of the same screen: order 0 with extra_is_select_manager set to
        // true. The request code comes from the caller, so the caller can match the result in
        // onActivityResult.
        intent.putExtra("extra_is_select_manager", true);
        context.startActivityForResult(intent, requestCode);
    }

    public static void startWorkoutActivity(Context context, long clubId){
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, ClubWorkoutActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    public static void selectionClub(Activity activity, long clubId) {
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity, SelectionClubActivity.class);
        intent.putExtra("club_id", clubId);
        // The current club id is passed in, and the result comes back under request code 76.
        activity.startActivityForResult(intent, 76);
    }

    public static void startMyClubActivity(Context context) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, MyClubActivity.class);
        context.startActivity(intent);
    }

    public static void startRecommendedClubsActivity(Context context, int groupType) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, RecommendedClubsActivity.class);
        // groupType is stored as an int under club_id. The receiver must therefore read it as an
        // int, not as a long like the other club_id extras, because a long read of an int extra
        // returns the default.
        intent.putExtra("club_id", groupType);
        context.startActivity(intent);
    }

    public static void startSelectionEventActivity(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        // No extras are sent; the caller chooses the request code.
        activity.startActivityForResult(new Intent(activity, SelectionEventActivity.class), requestCode);
    }

    public static void startClubHonorMonthActivity(Context context, long clubId) {
        if(context == null){
            return;
        }
        // The month, history and wall honor screens each receive only the club id under club_id.
        Intent intent = new Intent(context, ClubHonorMonthActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    public static void startClubHonorHistoryActivity(Context context, long clubId) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, ClubHonorHistoryActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    public static void startClubHonorWallActivity(Context context, long clubId) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, ClubHonorWallActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    public static void startClubEventList(Context context, long clubId, int status) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, ClubEventListActivity.class);
        intent.putExtra("club_id", clubId);
        // status is stored under extra_level, the same key the member screens use for a level.
        intent.putExtra("extra_level", status);
        context.startActivity(intent);
    }

    public static void startClubDetailActivity(Context context, long clubId) {
        if(context == null){
            return;
        }
        Intent intent = new Intent(context, ClubDetailActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    public static void startClubHomeActivity(Context context, long clubId) {
        if(context == null){
            return;
        }
        // startClubHomeActivity opens ClubSimpleActivity, not ClubDetailActivity, and both receive
        // only club_id.
        Intent intent = new Intent(context, ClubSimpleActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }
}
