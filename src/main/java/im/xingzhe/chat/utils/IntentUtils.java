/*
 * Turns numeric type codes from discovery grid items, banners and chat or push messages, plus the
 * "type" query value of incoming URIs, into screen launches. Most branches either build an Intent
 * and leave it to a shared tail to start, or open a screen themselves through GenericJSActivity or
 * ClubActivityLauncher and leave the Intent null. Many targets are gated on
 * App.getContext().isUserSignin(); when the user is signed out they call userSignin() instead of
 * navigating. buildBannerIntent holds the banner mapping, and bannerIntent, the banner_push URI
 * branch and message types 6000 and 7000 all go through it. switchIntentFromExternal tries its
 * cases in a fixed order and stops at the first match.
 */
package im.xingzhe.chat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.ClubDetailActivity;
import im.xingzhe.activity.ClubNotifyActivity;
import im.xingzhe.activity.ClubSimpleActivity;
import im.xingzhe.activity.CycleNewsActivity;
import im.xingzhe.activity.CycleNewsWebActivity;
import im.xingzhe.activity.EventDetailActivity;
import im.xingzhe.activity.EventActivity;
import im.xingzhe.activity.NewMedalActivity;
import im.xingzhe.activity.RankListActivity;
import im.xingzhe.activity.RecommendationDorrorixDetailActivity;
import im.xingzhe.activity.TopicDetailActivity;
import im.xingzhe.activity.TopicListActivity;
import im.xingzhe.activity.TopicMyPostActivity;
import im.xingzhe.activity.more.NewMoreActivity;
import im.xingzhe.activity.popup.PopAdvertisementActivity;
import im.xingzhe.activity.sport.SportActivity;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.activity.web.UserProfileEditJsBridgeActivity;
import im.xingzhe.chat.db.ChatMessage;
import im.xingzhe.chat.ui.NotificationActivity;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.BannerModel;
import im.xingzhe.model.database.User;
import im.xingzhe.model.database.WorkoutOther;
import im.xingzhe.model.json.Club;
import im.xingzhe.model.json.DiscoveryGridItem;
import im.xingzhe.model.push.RawTransmitMessageExtra;
import im.xingzhe.model.push.TransmitMessageExtra;
import im.xingzhe.model.push.getui.PushBanner;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.mvp.view.activity.MainTabActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.lordevio.list.MyLordeVioListActivity;
import im.xingzhe.lordevio.list.MySegmentViewAllActivity;
import im.xingzhe.lordevio.list.LordeVioListActivity;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.ClubActivityLauncher;
import im.xingzhe.util.CommonUtils;
import im.xingzhe.util.PushHelper;
import im.xingzhe.workout.detail.TrackDetailActivity;
import im.xingzhe.workout.list.TrackListActivity;

import org.json.JSONException;

/**
 * Static helpers and one constant, with no instance state, so each result depends only on the
 * arguments and the sign-in state held by the App singleton.
 */
public class IntentUtils {

    /**
     * Custom action checked first in switchIntentFromExternal; an intent carrying it sets a device
     * preference and opens SportActivity before any other routing is tried.
     */
    public static final String ACTION_LOCATION_SHARE = "im.xingzhe.action.LOCATION_SHARE";

    /**
     * Delegates with share set to false; each overload here maps a null title to an empty string
     * before launching, so the launcher never receives a null title.
     */
    public static void gotoWebBrowser(@NonNull Context context, @NonNull String url, @Nullable String title) {
        gotoWebBrowser(context, url, title, false);
    }

    public static void gotoWebBrowser(@NonNull Context context, @NonNull String url, @Nullable String title, boolean share) {
        GenericJSActivity.Companion.launch(context, title == null? "" : title, url, false);
    }

    /**
     * Only this overload forwards proSource to the launcher; the title still gets the same
     * null-to-empty mapping.
     */
    public static void gotoWebBrowser(@NonNull Context context, @NonNull String url, @Nullable String title, boolean doubleTapBackable, String proSource) {
        GenericJSActivity.Companion.launch(context, title == null? "" : title, url, proSource, false);
    }

    public static void gotoWebBrowser(@NonNull Context context, @NonNull String url, @Nullable String title, boolean regular, boolean doubleTapBackable) {
        GenericJSActivity.Companion.launch(context, title == null? "" : title, url, false);
    }

    /**
     * Passes regular through to the launcher together with fixed flag values, and uses the same
     * null-title handling as the other overloads.
     */
    public static void gotoChatWebBrowser(@NonNull Context context, @NonNull String url, @Nullable String title, boolean regular) {
        GenericJSActivity.Companion.launch(context, title == null? "" : title, url, true, regular, true, false);
    }

    /**
     * Opens the complete-profile page with an empty title through the four-argument overload.
     */
    public static void gotoCompleteProfileAfterRegister(@NonNull Context context) {
        gotoWebBrowser(context, Constants.URL_COMPLETE_PROFILE_INFO, "",false);
    }

    /**
     * Opens the system app-details settings screen for this app, where the user can change its
     * permissions.
     */
    public static void gotoPermissionSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package" scheme plus the package name forms the URI the app-details action expects;
        // the name comes from the App context, so it is the same whichever context is passed.
        Uri uri = Uri.fromParts("package", App.getContext().getPackageName(), null);
        intent.setData(uri);
        // NEW_TASK is needed because the caller's context may not be an Activity, and starting an
        // activity from a non-activity context without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Maps a grid item's display type to a screen; item must be non-null. Branches that open a web
     * page or sign-in leave intent null so the tail does nothing. The starter decides how the
     * built intent is started: a Context starts it directly, a Fragment starts it or starts it for
     * a result, and any other starter drops it.
     */
    public static void discoveryItemIntent(Object starter, Context context, DiscoveryGridItem item) {
        Intent intent = null;
        switch (item.getDisplayType()) {
            // 骑行挑战
            case 1000:
                // Type 1000 opens the challenge page directly with a localized title; intent stays
                // null.
                GenericJSActivity.Companion.launch(context, context.getString(R.string.entry_challenge), Constants.CHALLENGE_URL);
                break;
            // 活动
            case 1100:
                intent = new Intent(context, EventActivity.class);
                break;
            // 话题、跟帖
            case 1200:
                intent = new Intent(context, TopicListActivity.class);
                break;
            // 骑客排行
            case 1400: {
                // Signed-out users get the sign-in flow, and the early return keeps the rank list
                // from opening behind it.
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return;
                }

                intent = new Intent(context, RankListActivity.class);
            }
            break;
            // 资讯
            case 1600:
                intent = new Intent(context, CycleNewsActivity.class);
                // The item's display name becomes the news screen title, whereas the banner path
                // below passes an empty title.
                intent.putExtra("title", item.getDisplayName());
                break;
            // 精彩赛事
            case 1700:
                // Falls back to the default game list when the item has no URL; TextUtils.isEmpty
                // treats both null and "" as empty, so either opens the default list.
                GenericJSActivity.Companion.launch(
                        context,
                        TextUtils.isEmpty(item.getUrl())
                                ? Constants.XINGZHE_GAME_LIST_URL
                                : item.getUrl());
                break;
            case 1800:
                // Type 1800 does nothing for an item without a URL; otherwise it opens the item's
                // URL titled with its display name.
                if (TextUtils.isEmpty(item.getUrl())) {
                    break;
                }

                if (TextUtils.isEmpty(item.getUrl())) {
                    break;
                }

                GenericJSActivity.Companion.launch(context, item.getDisplayName(), item.getUrl());
                break;
            case 1300:
                // Same sign-in gate as 1400, but it breaks instead of returning; intent is null on
                // both paths, so the tail starts nothing.
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                } else {
                    IntentUtils.gotoWebBrowser(context, Constants.MINE_SHOP_LINK, "");
                }
                break;
            default:
                break;
        }

        // Shared tail: only branches that built an Intent reach startActivity here.
        if (intent != null) {
            if ((starter instanceof Context)) {
                ((Context) starter).startActivity(intent);
            } else if ((starter instanceof Fragment)) {
                // Only the topic list (1200) started from a Fragment uses startActivityForResult
                // with request code 80, so that fragment's onActivityResult is called when the
                // list closes; from a Context it is started plainly.
                if (1200 == item.getDisplayType()) {
                    ((Fragment) starter).startActivityForResult(intent, 80);
                } else {
                    ((Fragment) starter).startActivity(intent);
                }
            }
        }
    }

    /**
     * Handles codes 5001 to 5005; any other code leaves intent null and nothing opens.
     */
    public static void jumpInnerApp(Context context, int jumpType) {
        Intent intent = null;
        switch (jumpType) {
            case 5001:
                // 5001 and 5004 open their screens themselves, so the tail only runs for the list
                // screens of 5002 and 5003.
                ClubActivityLauncher.startMyClubActivity(context);
                break;
            case 5002:
                intent = new Intent(context, LordeVioListActivity.class);
                break;
            case 5003:
                intent = new Intent(context, TrackListActivity.class);
                break;
            case 5004:
                String honorCabinetUrl = "https://www.cycling.example/medals/set";
                // Opens the medal page through the URL-only launch, with no title argument.
                GenericJSActivity.Companion.launch(context, honorCabinetUrl);
                break;
            case 5005:
                // Returns before the shop page when signed out, so only the sign-in flow appears.
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return;
                }
                IntentUtils.gotoWebBrowser(context, Constants.MINE_SHOP_LINK, "");
                break;
            default:
                break;
        }
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Starts the built intent only when one comes back; for banner types that launch their own
     * screen, or need sign-in, buildBannerIntent returns null and nothing more happens here.
     */
    public static void bannerIntent(Context context, BannerModel bannerModel) {
        Intent intent = buildBannerIntent(context, bannerModel);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void bannerIntent(Context context, BannerModel bannerModel, boolean external) {
        Intent intent = buildBannerIntent(context, bannerModel, external);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Uses external set to false.
     */
    public static Intent buildBannerIntent(Context context, BannerModel bannerModel) {
        return buildBannerIntent(context, bannerModel, false);
    }

    /**
     * Returns an Intent for the caller to start, or null when the type was handled by launching
     * directly, sent the user to sign in, or is unknown; callers must treat null as
     * handled-or-ignored, not as an error. bannerModel must be non-null because its type is read
     * first.
     */
    public static Intent buildBannerIntent(Context context, BannerModel bannerModel, boolean external) {
        int targetType = bannerModel.getBannerType();
        // The banner's event id serves as the target id for route, topic, event and coupon types
        // alike.
        long targetId = bannerModel.getEventId();
        switch (targetType) {
            case 1000:
                // Launches as a side effect and returns null, so not every known type yields an
                // Intent.
                GenericJSActivity.Companion.launch(context, context.getString(R.string.entry_challenge), Constants.CHALLENGE_URL);
                return null;
            case 1400: {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return null;
                }
                return new Intent(context, RankListActivity.class);
            }
            case 1700: {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return null;
                }
                // Unlike the discovery path, banner type 1700 requires sign-in and always opens
                // the default game list with a localized title.
                GenericJSActivity.Companion.launch(context, context.getString(R.string.entry_competition), Constants.XINGZHE_GAME_LIST_URL);
                return null;
            }
            case 1800:
                // Type 1800 opens the banner's own URL titled with the banner name, with no
                // empty-URL check here.
                GenericJSActivity.Companion.launch(context, bannerModel.getName(), bannerModel.getBannerUrl());
                return null;
            case 1100: {
                return new Intent(context, EventActivity.class);
            }
            case 1200: {
                return new Intent(context, TopicListActivity.class);
            }
            case 1600: {
                Intent intent = new Intent(context, CycleNewsActivity.class);
                // Empty title extra, where the discovery path passes the item's display name.
                intent.putExtra("title", "");
                return intent;
            }
            case 1300: {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return null;
                }
                IntentUtils.gotoWebBrowser(context, Constants.MINE_SHOP_LINK, "");
                return null;
            }
            case 1901: {
                Intent intent = new Intent(context, LordeVioDetailActivity.class);
                // 1901 opens one route by id, while 1900 opens the route list.
                intent.putExtra("extra_route_id", targetId);
                return intent;
            }
            case 1900: {
                return new Intent(context, LordeVioListActivity.class);
            }
            case 1601: {
                Intent intent = new Intent(context, CycleNewsWebActivity.class);
                intent.putExtra("web_url", bannerModel.getBannerUrl());
                intent.putExtra("title", "");
                // The news id is narrowed to int, so ids above Integer.MAX_VALUE wrap; for example
                // 2147483648 arrives as -2147483648.
                intent.putExtra("news_id", (int) bannerModel.getEventId());
                return intent;
            }
            case 1201: {
                Intent intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topic_id", targetId);
                return intent;
            }
            case 1101: {
                Intent intent = new Intent(context, EventDetailActivity.class);
                intent.putExtra("event_id", targetId);
                return intent;
            }
            case 1301: {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return null;
                }
                // The coupon id is appended straight onto the shop link, so id 42 gives the shop
                // link followed by coupondetails?acouponid=42.
                IntentUtils.gotoWebBrowser(context, Constants.MINE_SHOP_LINK + "coupondetails?acouponid=" + targetId, "");
                return null;
            }
            default:
                break;
        }
        // Unknown types fall out of the switch and return null like the self-launching types.
        return null;
    }

    /**
     * Routes the activity's own launch intent and discards the handled flag.
     */
    public static void switchIntentFromExternal(Activity activity) {
        switchIntentFromExternal(activity, activity.getIntent());
    }

    /**
     * Returns true once any case matches, even when that case only prompted sign-in or found an
     * unusable id, and false when nothing matched so the caller can carry on with its normal flow.
     * The order matters: location-share action, then the notification flag, then third-party token
     * extras, then the URI "type" query.
     */
    public static boolean switchIntentFromExternal(Activity activity, Intent intent){
        //zte 分享位置信息
        if(ACTION_LOCATION_SHARE.equals(intent.getAction())){
            // Stores the device flag in preferences before opening the sport screen, so the flag
            // is already set when that screen starts.
            AppPreferences appPreferences = AppPreferences.getInstance();
            appPreferences.setIsZteDevice(true);
            activity.startActivity(new Intent(activity, SportActivity.class));
            return true;
        }

        if(intent.getBooleanExtra("launch_from_notification", false)) {
            // Forwards every extra and the data URI to NotificationActivity unchanged, so it
            // receives the same payload the notification carried.
            Intent chatIntent = new Intent(activity, NotificationActivity.class);
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                chatIntent.putExtras(bundle);
            }
            Uri uri = intent.getData();
            if(uri != null) {
                chatIntent.setData(uri);
            }
            activity.startActivity(chatIntent);
            return true;
        }

        String openId;
        String accessToken;
        // Third-party health-sync entry: it is handled only when both openid and accesstoken
        // extras are non-empty; otherwise control falls through to URI routing.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            openId = bundle.getString("openid");
            accessToken = bundle.getString("accesstoken");
            // The access token is masked in the log as *** when present, while the openid is
            // logged in full.
            AppLog.d("IntentUtils qq health openid = " + openId + ", accesstoken = " + (TextUtils.isEmpty(accessToken) ? "" : "***"));
            if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(accessToken)) {
                bundle.getInt("fling_action_key");
                // Signed-out users only get the sign-in flow; the token comparison runs just for a
                // signed-in user.
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                } else {
                    User currentUser = App.getContext().getSigninUser();
                    // Decodes the openid and token bound to the signed-in user from the user's
                    // stored third-party field, to compare with the incoming pair.
                    String bondOpenId = CommonUtils.decodeThirtPartyOpenId(currentUser.getQq());
                    String bondAccessToken = CommonUtils.decodeThirtPartyAccessToken(currentUser.getQq());
                    // Checks run in order: no binding or a different openid leads to the bind
                    // screen, a token mismatch leads to login again, then the sync preference
                    // picks between an info message and opening the settings screen.
                    if (TextUtils.isEmpty(bondOpenId)) {
                        App.getContext().showMessage("请先绑定QQ账号。");
                        gotoBindQQ(activity);
                    } else if (!bondOpenId.equals(openId)) {
                        App.getContext().showMessage("您当前登录的QQ账号与Cycling绑定的账号不一致。");
                        gotoBindQQ(activity);
                    } else if (!accessToken.equals(bondAccessToken)) {
                        App.getContext().showMessage("您登录的QQ账号已过期，请重新使用QQ登录。");
                        gotoLoginQQ(activity);
                    } else if (AppPreferences.getInstance().isSyncQQHealth()) {
                        App.getContext().showMessage("您在历史记录页面上传轨迹可以同步到QQ健康。");
                    } else {
                        App.getContext().showMessage("请打开QQ同步。");
                        activity.startActivity(new Intent(activity, NewMoreActivity.class));
                    }
                }
                // Returns true whatever the outcome, so a token-bearing intent never reaches URI
                // routing.
                return true;
            }
        }

        Uri data = intent.getData();
        // Only hierarchical URIs are read, because getQueryParameter throws on opaque URIs such as
        // mailto: ones; a missing or unknown "type" falls through to return false.
        if (data != null && data.isHierarchical()) {
            String action = data.getQueryParameter("type");
            if ("discover".equals(action)) {
                // Switches MainTabActivity to tab index 1; from any other activity it still
                // returns true without navigating.
                if (activity instanceof MainTabActivity) {
                    ((MainTabActivity) activity).switchTab(1);
                }
                return true;
            } else if ("myactivity".equals(action)) {
                Intent chatIntent = new Intent(activity, EventActivity.class);
                // Passes intent_type 1 to the event screen; mytopic and mycomment below pass 1 and
                // 2 to the same post screen.
                chatIntent.putExtra("intent_type", 1);
                activity.startActivity(chatIntent);
                return true;
            } else if ("activity".equals(action)) {
                // legacyId returns -1 for a missing or non-numeric id, and only positive ids open
                // the detail, so activityid=0 or an absent id is consumed with no screen opened.
                long eventId = legacyId(data, "activityid");
                if (eventId > 0) {
                    Intent chatIntent = new Intent(activity, EventDetailActivity.class);
                    chatIntent.putExtra("event_id", eventId);
                    activity.startActivity(chatIntent);
                    return true;
                }
                return true;
            } else if ("topic".equals(action)) {
                long topicId = legacyId(data, "topicid");
                if (topicId > 0) {
                    Intent chatIntent = new Intent(activity, TopicDetailActivity.class);
                    chatIntent.putExtra("topic_id", topicId);
                    activity.startActivity(chatIntent);
                    return true;
                }
                return true;
            } else if ("mytopic".equals(action)) {
                // Sign-in gated like the other personal pages; the early return true keeps the
                // caller from treating the URI as unmatched.
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return true;
                }
                Intent chatIntent = new Intent(activity, TopicMyPostActivity.class);
                chatIntent.putExtra("intent_type", 1);
                activity.startActivity(chatIntent);
                return true;
            } else if ("mycomment".equals(action)) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return true;
                }
                Intent chatIntent = new Intent(activity, TopicMyPostActivity.class);
                chatIntent.putExtra("intent_type", 2);
                activity.startActivity(chatIntent);
                return true;
            } else if ("ranking".equals(action)) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return true;
                }
                Intent chatIntent = new Intent(activity, RankListActivity.class);
                activity.startActivity(chatIntent);
                return true;
            } else if ("challenge".equals(action)) {
                GenericJSActivity.Companion.launch(activity, activity.getString(R.string.entry_challenge), Constants.CHALLENGE_URL);
                return true;
            } else if ("packet".equals(action)) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return true;
                }
                // packet and packetdetail both open the shop root; only mypacket appends a path.
                IntentUtils.gotoWebBrowser(activity, Constants.MINE_SHOP_LINK, "");
                return true;
            } else if ("mypacket".equals(action)) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return true;
                }
                IntentUtils.gotoWebBrowser(activity, Constants.MINE_SHOP_LINK + "/MyCoupon", "");
                return true;
            } else if ("packetdetail".equals(action)) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return true;
                }
                IntentUtils.gotoWebBrowser(activity, Constants.MINE_SHOP_LINK, "");
                return true;
            } else if ("mylushu".equals(action)) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return true;
                }
                Intent chatIntent = new Intent(activity, MyLordeVioListActivity.class);
                activity.startActivity(chatIntent);
                return true;
            } else if ("lushulist".equals(action)) {
                // Here the check is >= 0, so id 0 opens the collection while the -1 from legacyId
                // is rejected; an explicit negative value such as -5 is rejected as well.
                long dorrorixListId = legacyId(data, "lushulistid");
                if (dorrorixListId >= 0) {
                    Intent chatIntent = new Intent(activity, RecommendationDorrorixDetailActivity.class);
                    chatIntent.putExtra("extra_dorrorix_collection_id", dorrorixListId);
                    activity.startActivity(chatIntent);
                    return true;
                }
                return true;
            } else if ("dorrorix".equals(action)) {
                // Same >= 0 rule as the collection branch; the id goes into the route detail
                // screen under extra_route_id.
                long dorrorixId = legacyId(data, "lushuid");
                if (dorrorixId >= 0) {
                    Intent chatIntent = new Intent(activity, LordeVioDetailActivity.class);
                    chatIntent.putExtra("extra_route_id", dorrorixId);
                    activity.startActivity(chatIntent);
                    return true;
                }
                return true;
            } else if ("segment".equals(action)) {
                // The segment list needs no sign-in, unlike the personal segment page below.
                activity.startActivity(new Intent(activity, LordeVioListActivity.class));
                return true;
            } else if ("mysegment".equals(action)) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return true;
                }
                activity.startActivity(new Intent(activity, MySegmentViewAllActivity.class));
                return true;
            } else if ("segmentdetail".equals(action)) {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    return true;
                }

                // Both ids must parse, with trackId strictly positive, but only dorrorixId is passed
                // on to the detail screen.
                long dorrorixId = legacyId(data, "lushuid");
                long trackId = legacyId(data, "workoutid");
                if (dorrorixId >= 0 && trackId > 0) {
                    LordeVioDetailActivity.Companion.goLordeVioDetailActivity(activity, dorrorixId);
                }
                return true;
            } else if ("popview_ad".equals(action)) {
                // Forwards every extra of the incoming intent to the advertisement screen
                // unchanged.
                Intent chatIntent = new Intent(activity, PopAdvertisementActivity.class);
                if (intent.getExtras() != null) {
                    chatIntent.putExtras(intent.getExtras());
                }
                activity.startActivity(chatIntent);
                return true;
            } else if ("banner_push".equals(action)) {
                // The pushed banner is read from the transmit extra and passed to the banner
                // mapping; the push is marked read after navigation starts.
                PushBanner banner = (PushBanner) intent.getParcelableExtra("extra_transmit_extra");
                bannerIntent(activity, banner);
                PushHelper.markAsRead(activity, intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Maps a chat or push message type to a screen. It returns true only when an Intent was built
     * and started, or for types 1901 to 1903; branches that open screens through the club launcher
     * or the web activity still return false even though navigation happened.
     */
    public static boolean jumpIntent(Context context, ChatMessage msg) {
        Intent intent = null;

        int eventType = msg.getType();
        long eventId = msg.getEventId();
        // Logs type and event id before dispatch, which helps trace which branch a message took.
        AppLog.d("jumpIntent, type = " + eventType + ", eventId = " + eventId);
        switch (eventType) {
            case 1000:
                intent = new Intent(context, ClubNotifyActivity.class);
                intent.putExtra("club_id", eventId);
                break;
            case 1001:
                // Member list of the club, with a fixed trailing argument of 0.
                ClubActivityLauncher.startMemberListActivity(context, eventId, 0);
                break;
            case 1002:
                ClubActivityLauncher.startClubHomeActivity(context, eventId);
                break;
            case 1003:
            case 1004:
                ClubActivityLauncher.startClubDetailActivity(context, eventId);
                break;
            case 1005:
            case 1006:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
                // 1005 to 1010 and 1015 all open the club home, the same as 1002.
                ClubActivityLauncher.startClubHomeActivity(context, msg.getEventId());
                break;
            case 1015:
                ClubActivityLauncher.startClubHomeActivity(context, eventId);
                break;
            case 1016:
                intent = new Intent(context, ClubSimpleActivity.class);
                intent.putExtra("club_id", msg.getEventId());
                // PushHelper adds message-derived extras to the intent before the tail starts it.
                PushHelper.installArgs(intent, msg);
                break;
            // 活动、赛事
            case 1100:
            case 1101:
            case 1102:
            case 1104:
            case 1105:
                intent = new Intent(context, EventDetailActivity.class);
                intent.putExtra("event_id", eventId);
                break;
            case 1200: {
                // Builds the download page from the client's base domain over http and wraps it in
                // a system chooser, so the user picks which app handles the view.
                String url = "http://" + BiciHttpClient.DOMAIN_BASE + "/download";
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setData(Uri.parse(url));
                // A null chooser title makes the system use its default title.
                intent = Intent.createChooser(target, (CharSequence) null);
                break;
            }
            case 1201: {
                Intent target = new Intent(Intent.ACTION_VIEW);
                target.setData(Uri.parse("http://www.pgyer.com/cycling"));
                intent = Intent.createChooser(target, (CharSequence) null);
                break;
            }
            // 跟帖或评论
            case 1300:
            case 1301: {
                intent = new Intent(context, TopicDetailActivity.class);
                intent.putExtra("topic_id", eventId);
                break;
            }
            // 骑行点赞或评论
            case 1400:
            case 1401:
            case 1403:
                intent = new Intent(context, TrackDetailActivity.class);
                // workout is declared at switch scope without braces, which is why case 1402 can
                // assign to it; putting braces around this case would break 1402.
                WorkoutOther workout = new WorkoutOther();
                workout.setServerId(eventId);
                intent.putExtra("workout", workout);
                break;
            case 1402: {
                // When the extra parses to an object, route detail opens only if both dorrorix_id and
                // workout_id are positive. When the extra does not parse to an object, this falls
                // back to track detail by eventId.
                JSONObject extra = JSON.parseObject(msg.getExtra());
                if (extra != null) {
                    // fastjson's getLongValue returns 0 for a missing key, so a missing id fails
                    // the > 0 check and no intent is built.
                    long dorrorixId = extra.getLongValue("dorrorix_id");
                    long workoutId = extra.getLongValue("workout_id");
                    if (dorrorixId > 0 && workoutId > 0) {
                        intent = new Intent(context, LordeVioDetailActivity.class)
                                .putExtra("EXTRA_ROUTE_SERVER_ID", dorrorixId);
                    }
                } else {
                    if (eventId > 0) {
                        intent = new Intent(context, TrackDetailActivity.class);
                        workout = new WorkoutOther();
                        workout.setServerId(eventId);
                        intent.putExtra("workout", workout);
                    }
                }
                break;
            }
            case 1500: {
                // Only a raw extra carries the url key; any other parsed form opens nothing, and
                // the direct launch leaves intent null, so the method returns false.
                TransmitMessageExtra extra = PushHelper.parseExtra(msg);
                if (extra != null && extra instanceof RawTransmitMessageExtra) {
                    GenericJSActivity.Companion.launch(context, ((RawTransmitMessageExtra) extra).getString("url"));
                }
                break;
            }
            case 1800: {
                // Signed-out users get the sign-in flow and no page; either way this branch
                // returns false because intent stays null.
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    break;
                }
                IntentUtils.gotoWebBrowser(context, Constants.MINE_SHOP_LINK + "MyCoupon", "");
                break;
            }
            case 1801:
            case 1802: {
                if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    break;
                }
                // Coupon detail is built from the event id the same way as banner type 1301.
                IntentUtils.gotoWebBrowser(context, Constants.MINE_SHOP_LINK + "coupondetails?acouponid=" + eventId, "");
                break;
            }
            case 1901:
            case 1902:
            case 1903: {
                // 1901 to 1903 report the message as handled without opening any screen.
                return true;
            }
            case 1701: {
                // String.replace swaps every literal "userId" in the follower URL template for the
                // current user's id, so an id of 123 turns each occurrence into 123.
                GenericJSActivity.Companion.launch(context, Constants.URL_XINGZHE_FOLLOWER.replace("userId", String.valueOf(App.getContext().getUserId_2())));
                break;
            }
            case 6000:
            case 7000:
                // 6000 and 7000 parse the extra as a banner and reuse the banner mapping; banner
                // types that launch directly return null, so this method returns false even though
                // a screen opened.
                PushBanner pushBanner = PushHelper.parseExtra(msg.getExtra(), PushBanner.class);
                intent = buildBannerIntent(context, pushBanner);
                break;
            case 2000: {
                TransmitMessageExtra extra = PushHelper.parseExtra(msg);
                if (extra instanceof RawTransmitMessageExtra) {
                    RawTransmitMessageExtra rawTransmitMessageExtra = (RawTransmitMessageExtra) extra;
                    // mid and medalClass are boxed, so putExtra resolves to the Serializable
                    // overload and a null mid is stored as null; the medal screen opens only when
                    // medal_class is present.
                    Long mid = rawTransmitMessageExtra.getEventId();
                    Integer medalClass = rawTransmitMessageExtra.getInteger("medal_class");
                    if (medalClass != null) {
                        intent = new Intent(context, NewMedalActivity.class);
                        // The raw extra is also passed on so the medal screen gets the full
                        // message record.
                        intent.putExtra("mid", mid);
                        intent.putExtra("medal_class", medalClass);
                        intent.putExtra("honor_message_record", rawTransmitMessageExtra.getRaw());
                    }
                }
                break;
            }
            case 2100:
            case 2101:
                GenericJSActivity.Companion.launch(context, context.getString(R.string.entry_challenge), Constants.CHALLENGE_URL);
                break;
            case 2200:
            case 2201: {
                intent = new Intent(context, LordeVioDetailActivity.class);
                // 2200 and 2201 open route detail by event id with the same extra key as banner
                // type 1901.
                intent.putExtra("extra_route_id", eventId);
                break;
            }
            default:
                break;
        }
        // Shared tail: a built Intent is started and reported as handled.
        if (intent != null) {
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Parses a query parameter as a long, for example "42" gives 42 and "-7" gives -7.
     * Long.parseLong throws NumberFormatException for null as well as for text such as "abc", so
     * both a missing and a non-numeric parameter return -1.
     */
    private static long legacyId(Uri data, String queryParamName) {
        try {
            return Long.parseLong(data.getQueryParameter(queryParamName));
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    /**
     * Shows a progress dialog when the context is a BaseActivity, fetches the club, and dismisses
     * the dialog on either outcome. On success it parses the "data" object, saves the club, then
     * opens one of two club screens. The dialog is dismissed before parsing, so a JSONException
     * from a bad body does not leave it showing.
     */
    private static void requestClubDetail(final Context context, final long clubId) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showMyProgressDialog();
        }
        BiciHttpClient.requestClubDetail(new BiCiCallback() {

            @Override
            public void onResponseFail(String errMsg) {
                super.onResponseFail(errMsg);
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissLoadingDialog();
                }
            }


            @Override
            public void onResponseString(String json) throws JSONException {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissLoadingDialog();
                }
                org.json.JSONObject jsonObject = new org.json.JSONObject(json);
                org.json.JSONObject data = jsonObject.getJSONObject("data");
                Club club = new Club(data);
                club.save();
                // Team status 1 opens ClubSimpleActivity and any other value opens
                // ClubDetailActivity; both receive the requested clubId, not an id read from the
                // response.
                Class<?> clazz = club.getTeamStatus() == 1 ? ClubSimpleActivity.class : ClubDetailActivity.class;
                Intent intent = new Intent(context, clazz);
                intent.putExtra("club_id", clubId);
                context.startActivity(intent);
            }
        }, clubId);
    }

    /**
     * Opens the profile-edit bridge page; the token flow above sends users here when no account is
     * bound or the bound openid differs.
     */
    public static void gotoBindQQ(Activity activity) {
        UserProfileEditJsBridgeActivity.Companion.launch(activity);
    }

    /**
     * Opens the account login screen with a fixed argument of 0; the token flow uses it when the
     * stored token differs from the incoming one.
     */
    public static void gotoLoginQQ(Activity activity) {
        AccountNumLoginActivity.launchLoginActivity(activity, 0);
    }
}
