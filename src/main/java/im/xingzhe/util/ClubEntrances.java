/*
 * Opens the app's club screens through explicit Intents, with one static launcher per screen and
 * no state kept between calls. Each launcher builds an Intent aimed at one activity class and
 * copies its arguments into string-keyed extras such as "club_id". It then either starts the
 * screen plainly or starts it for a result. Launchers that expect an answer take an Activity or
 * Fragment, because only those receive onActivityResult; the rest accept any Context. Most
 * launchers return silently when given a null context.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.umeng.analytics.MobclickAgent;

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
import im.xingzhe.util.text.TextUtils;

public class ClubEntrances {
    /**
     * The id goes in through the long overload of putExtra, so the detail screen has to read
     * "club_id" as a long. Reading it as an int gives back the default value instead.
     */
    public static void startClubDetailActivity(Context context, long clubId) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, ClubDetailActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    /**
     * 跳转到俱乐部荣誉墙页面
     * @param context
     * @param clubId
     */
    public static void startClubHonorWallActivity(Context context, long clubId){
        if (context == null) return;
        Intent intent = new Intent(context, ClubHonorWallActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    /**
     * 跳转到俱乐部月度荣耀榜页面
     * @param context
     * @param clubId
     */
    public static void startClubHonorMonthActivity(Context context, long clubId){
        if (context == null) return;
        Intent intent = new Intent(context, ClubHonorMonthActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    /**
     * 跳转到俱乐部荣耀历史页面
     * @param context
     * @param clubId
     */
    public static void startClubHonorHistoryActivity(Context context, long clubId){
        if (context == null) return;
        Intent intent = new Intent(context, ClubHonorHistoryActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }


    public static void startClubEventList(Context context, long cludId, int level) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, ClubEventListActivity.class);
        intent.putExtra("club_id", cludId);
        // The level travels as a separate int extra next to the club id, and the list screen reads
        // both from the same Intent.
        intent.putExtra("extra_level", level);
        context.startActivity(intent);
    }

    public static void startClubHomeActivity(Context context, long clubId) {
        if(context == null) {
            return;
        }
        // This opens a different screen from startClubDetailActivity but sends the same long
        // "club_id" extra, so both screens read the id the same way.
        Intent intent = new Intent(context, ClubSimpleActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }
    public static void startPostAnnouncementActivity(Context context, long clubId) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, AnnouncementActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    public static void startClubSearchActivity(Context context, String searchKey) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ClubSearchActivity.class);
        // The key is attached only when TextUtils.isEmptyOrNull returns false, so the search
        // screen must cope with "extra_search_key" being absent. For example,
        // startClubSearchActivity(ctx, null) opens the screen with no key at all.
        if (!TextUtils.isEmptyOrNull(searchKey)) {
            intent.putExtra("extra_search_key", searchKey);
        }

        context.startActivity(intent);
    }

    public static void startClubManagerActivity(Activity context, ClubV4 clubV4) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ClubManagerActivity.class);
        intent.putExtra("club_v4", clubV4);
        // Both member-search launchers, setupMainClub and selectionClub also use request code 76.
        // A caller that opens more than one of these must tell the results apart by something
        // other than the request code.
        context.startActivityForResult(intent, 76);
    }

    public static void startMemberListActivity(Context context, long clubId, int orderBy, int level) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, MemberListActivity.class);
        intent.putExtra("club_id", clubId);
        intent.putExtra("extra_level", level);
        intent.putExtra("extra_order_by", orderBy);
        context.startActivity(intent);
    }


    public static void startMemberListActivity(Context context, long clubId, int orderBy) {
        // This form delegates with a level of -1, so the list screen always gets an "extra_level"
        // extra even when the caller gives none.
        startMemberListActivity(context, clubId, orderBy, -1);
    }
    public static void startOtherMemberListActivity(Context context, long clubId) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, OtherMemberListActivity.class);
        intent.putExtra("club_id", clubId);
        // The sort order here is fixed at 16 instead of coming from the caller, unlike
        // startMemberListActivity.
        intent.putExtra("extra_order_by", 16);
        context.startActivity(intent);
    }

    public static void startMemberManagementActivity(Context context, long clubId, int orderBy, int level) {
        if(context == null) {
            return;
        }
        // This sends the same three extras as startMemberListActivity, but to the management
        // screen, so that screen reads the same keys.
        Intent intent = new Intent(context, ClubMemberManagementActivity.class);
        intent.putExtra("club_id", clubId);
        intent.putExtra("extra_level", level);
        intent.putExtra("extra_order_by", orderBy);
        context.startActivity(intent);
    }

    public static void startEditManagerActivity(Context context, long clubId) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, ClubEditManagerActivity.class);
        intent.putExtra("club_id", clubId);
        // This is plain editing mode: order 13 and no "extra_is_select_manager" flag. The
        // selection launchers below differ by sending order 0 with that flag set to true.
        intent.putExtra("extra_order_by", 13);
        context.startActivity(intent);
    }

    public static void startSelectManagerActivity(Activity context, long clubId, int code) {
        // The caller must pass a live activity, since it is used directly to build and start the
        // Intent. The chosen manager comes back to that activity's onActivityResult under the
        // caller's own request code.
        Intent intent = new Intent(context, ClubEditManagerActivity.class);
        intent.putExtra("club_id", clubId);
        intent.putExtra("extra_order_by", 0);
        intent.putExtra("extra_is_select_manager", true);
        context.startActivityForResult(intent, code);
    }

    /**
     * The same, with the chosen manager coming back to the fragment's onActivityResult.
     */
    public static void startSelectManagerActivity(Fragment fragment, long clubId, int code) {
        // The intent is built from the fragment's host activity, so the fragment has to be
        // attached when this is called.
        Intent intent = new Intent(fragment.getActivity(), ClubEditManagerActivity.class);
        intent.putExtra("club_id", clubId);
        intent.putExtra("extra_order_by", 0);
        intent.putExtra("extra_is_select_manager", true);
        fragment.startActivityForResult(intent, code);
    }

    public static void startNotificationActivity(Context context, long clubId) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, ClubNotifyActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    public static void startEditClubActivity(Activity context, ClubV4 clubV4) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ClubProfileActivity.class);
        intent.putExtra("club_v4", clubV4);
        // Edit and create both open ClubProfileActivity. Edit sends the club under "club_v4" with
        // request code 2, while startCreateClubActivity sends no extras and uses code 3, so the
        // request code tells the caller which flow finished.
        context.startActivityForResult(intent, 2);
    }

    public static void startCreateClubActivity(Activity context) {
        if (context == null) {
            return;
        }

        context.startActivityForResult(new Intent(context, ClubProfileActivity.class), 3);
    }

    public static void startTeamLocationActivity(Context context, long clubId) {
        if(context == null) {
            return;
        }

        // A Umeng analytics event with no attribute map and a value of 1 is recorded before the
        // screen is started.
        MobclickAgent.onEventValue(context, "v20_club_track",null, 1);
        Intent intent = new Intent(context, TeamLocationActivity.class);
        // This screen takes the id under "team_id", not "club_id".
        intent.putExtra("team_id", clubId);
        context.startActivity(intent);
    }

    public static void startWorkoutActivity(Context context, long clubId) {
        if(context == null) {
            return;
        }
        Intent intent = new Intent(context, ClubWorkoutActivity.class);
        intent.putExtra("club_id", clubId);
        context.startActivity(intent);
    }

    public static void startSelectionEventActivity(Activity act, int req) {
        if (act == null) {
            return;
        }
        // The request code comes from the caller, unlike the fixed codes used elsewhere in this
        // class, and the intent carries no extras.
        act.startActivityForResult(new Intent(act, SelectionEventActivity.class), req);
    }

    /**
     * 搜索车手
     *
     * @param act
     * @param selectManager  是否返回所选成员
     * @param isDeleteMember 是否是在删除成员模式下
     * @param filterLevel    需要筛选掉的成员级别
     */
    public static void startMemberSearchActivity(Activity act, long clubId, boolean selectManager, boolean isDeleteMember, int filterLevel) {
        if (act == null) {
            return;
        }
        Intent intent = new Intent(act, MemberSearchActivity.class);
        // All four arguments go into extras, and the request code is fixed at 76 whatever the
        // flags are. For example, (act, 5, true, false, 2) sends club_id 5,
        // extra_return_with_member true, extra_is_delete false and extra_filter_level 2.
        intent.putExtra("extra_return_with_member", selectManager);
        intent.putExtra("extra_is_delete", isDeleteMember);
        intent.putExtra("club_id", clubId);
        intent.putExtra("extra_filter_level", filterLevel);
        act.startActivityForResult(intent, 76);
    }

    public static void startMemberSearchActivity(Activity act, long clubId, boolean selectManager, int filterLevel) {
        // This convenience form always passes false for delete mode.
        startMemberSearchActivity(act, clubId, selectManager, false, filterLevel);
    }

    /**
     * The same search, not in delete mode, with the result coming back to the fragment's
     * onActivityResult.
     */
    public static void startMemberSearchActivity(Fragment fragment, long clubId, boolean selectManager, int filterLevel) {
        // The check covers both the fragment and its host activity, because the intent is built
        // from the host activity and a detached fragment has none.
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), MemberSearchActivity.class);
        intent.putExtra("extra_return_with_member", selectManager);
        intent.putExtra("extra_is_delete", false);
        intent.putExtra("club_id", clubId);
        intent.putExtra("extra_filter_level", filterLevel);
        fragment.startActivityForResult(intent, 76);
    }

    public static void startMyClubActivity(Context context) {
        if (context == null) {
            return;
        }

        // No extras are sent, so the screen gets nothing from the caller.
        Intent intent = new Intent(context, MyClubActivity.class);
        context.startActivity(intent);
    }

    public static void setupMainClub(Activity activity){
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, MainClubActivity.class);
        // The screen is started for a result under the shared code 76 with no extras.
        activity.startActivityForResult(intent, 76);
    }
    public static void selectionClub(Activity activity, long selected){
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, SelectionClubActivity.class);
        // The current selection goes to the picker as the long "club_id", and the choice comes
        // back under request code 76.
        intent.putExtra("club_id", selected);
        activity.startActivityForResult(intent, 76);
    }

    public static void showLikerList(Context context, long flowId, int count) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ClubLikerListActivity.class);
        // The flow id is stored under the "club_id" key and the count under "club_count", so the
        // liker screen reads the flow id from "club_id".
        intent.putExtra("club_id", flowId);
        intent.putExtra("club_count", count);
        context.startActivity(intent);
    }

    public static void startRecommendedClubsActivity(Context context, int type){
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, RecommendedClubsActivity.class);
        // type is an int, so "club_id" is written here with the int overload and must be read with
        // getIntExtra. The other launchers put a long under the same key.
        intent.putExtra("club_id", type);
        context.startActivity(intent);
    }

}
