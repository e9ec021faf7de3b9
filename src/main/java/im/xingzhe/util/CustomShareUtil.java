/*
 * Builds share content for workouts, events, topics, route books, route-book collections,
 * articles, web pages, photos and cadence results, and sends it to a target chosen by an int type
 * code. The codes are 0 QQ, 1 QZONE, 2 WEIXIN, 3 WEIXIN_CIRCLE, 4 SINA, 5 in-app conversation, 6
 * save locally, 7 system chooser, 8 web page, and 9 copy link. Most public methods first call
 * checkAppInstalled and then switch on the code. Web-link shares pass through shareUrlByUmeng,
 * doUmengShareWithWeb and processShareAction, while image shares use the WeChat SDK or a Umeng
 * text-and-image action. Share URLs are static strings built from BiciHttpClient.DOMAIN_BASE once
 * the static block has run. The save and intent helpers recycle the bitmap they are given.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.ali.behavior.AppBehavior;
import im.xingzhe.chat.domain.Article;
import im.xingzhe.chat.ui.ShareConversationSelectListActivity;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.database.Event;
import im.xingzhe.model.database.IWorkout;
import im.xingzhe.model.database.Workout;
import im.xingzhe.model.database.Dorrorix;
import im.xingzhe.model.json.RecommendationDorrorix;
import im.xingzhe.model.json.Topic;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.storage.room.entity.lordevio.LordeVio;

import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Stateless apart from one static flag, so every method is static and needs no instance.
 */
public class CustomShareUtil {
    private static final String SUBJECT_XINGZHE = "行者";

    private static final String TITLE_XINGZHE_EVENT_1 = "行者活动";
    private static final String TITLE_XINGZHE_EVENT_2 = "";

    private static final String TITLE_XINGZHE_WORKOUT = "使用行者记录";

    private static final String TITLE_XINGZHE_TOPIC = "行者帮";

    private static final String SUBJECT_ROUTE = "我的运动路线";

    /**
     * Used when no workout is given, for example by the image share with a null workout or the
     * plain chooser subject path.
     */
    private static final String CONTENT_SIMPLE = "我的路，有汗水，有微笑，也有行者。@行者骑行软件，";

    private static final String BASE_CONTENT_AT_1 = "@行者骑行软件，";
    private static final String BASE_CONTENT_AT_2 = "使用@行者骑行软件 记录，";

    private static final String BASE_CONTENT_CUSTOM = "我的路，有汗水，有微笑，也有行者。";

    /**
     * MessageFormat pattern whose arguments are {0} sport type, {1} distance in km with up to two
     * decimals, {2} duration text, {3} speed in km/h with up to two decimals, and {4} calories.
     */
    private static final String BASE_CONTENT_WORKOUT = "{0}{1,number,#.##}km，用时{2}，" +
            "均速{3,number,#.##}km/h，消耗{4}kcal，";
    private static final String BASE_CONTENT_WEIBO = "我在行者发现了超赞的活动：";
    private static final String BASE_CONTENT_TAIL = "一起来参加吧！";

    /**
     * The full workout text: the slogan, then the workout pattern, then the "recorded with" tag.
     * getShareContent uses it for SINA and for system shares.
     */
    private static final String CONTENT_DETAIL = "我的路，有汗水，有微笑，也有行者。" + BASE_CONTENT_WORKOUT + BASE_CONTENT_AT_2;
    /**
     * The same workout pattern without the leading slogan, chosen when buildBaseShareContent is
     * called with bQzone true.
     */
    private static final String CONTENT_DETAIL_QZONE = BASE_CONTENT_WORKOUT + BASE_CONTENT_AT_2;
    /**
     * String.format pattern for events, filled in order with the title, the whole-number distance,
     * the meeting place and the detail URL.
     */
    private static final String CONTENT_WEIBO = "%s。全程%dkm，集合地在%s。" +
            BASE_CONTENT_TAIL + BASE_CONTENT_AT_1 + "详情请点击：%s";
    /**
     * String.format pattern for topics: the topic text followed by the detail URL.
     */
    private static final String CONTENT_WEIBO_TOPIC = "%s" + BASE_CONTENT_AT_1 + "详情请点击：%s";

    /**
     * Sport labels returned by getSportType. Unknown sport codes fall back to TYPE_DEFAULT.
     */
    private static final String TYPE_DEFAULT = "运动";
    private static final String TYPE_WALKING = "徒步";
    private static final String TYPE_RUNNING = "跑步";
    private static final String TYPE_CYCLING = "骑行";

    // The domain must be set before the share URLs below are built
    static {
        // Initializes the domain only when it is still null, so a domain set elsewhere first is
        // kept.
        if (BiciHttpClient.DOMAIN_BASE == null) {
            BiciHttpClient.initDomain();
        }
    }

    /**
     * The URL strings are concatenated once at class load, so a later change to DOMAIN_BASE does
     * not reach them.
     */
    private static final String BASE_URL_XINGZHE = "http://" + BiciHttpClient.DOMAIN_BASE;
    /**
     * Workout links append the server id directly after this prefix, with no trailing slash. For
     * example, id 123 gives ".../xing/123".
     */
    private static final String BASE_URL_ROUTE = "http://" + BiciHttpClient.DOMAIN_BASE + "/xing/";
    private static final String CONTENT_URL_XINGZHE = "点击进入官网：" + BASE_URL_XINGZHE;
    private static final String CONTENT_URL_ROUTE = "点击查看轨迹详情：" + BASE_URL_ROUTE;

    /**
     * Event, topic and route-book URLs are completed by appending an id and "/".
     */
    private static final String BASE_URL_EVENT = "http://" + BiciHttpClient.DOMAIN_BASE + "/activity/";
    private static final String URL_TOPIC = "http://" + BiciHttpClient.DOMAIN_BASE + "/topic/";
    private static final String URL_TOPIC_V2 = "http://" + BiciHttpClient.DOMAIN_BASE + "/xzb/";

    private static final String SHARE_URL_DORRORIX = "http://" + BiciHttpClient.DOMAIN_BASE + "/dorrorix/";
    /**
     * The newer route-book links use https, and the path and id are appended in shareNewLordeVio.
     */
    private static final String SHARE_URL_NEW_DORRORIX = "https://" + BiciHttpClient.DOMAIN_BASE;
    private static final String SHARE_URL_DORRORIX_COLLECTION = "http://" + BiciHttpClient.DOMAIN_BASE + "/dorrorix_collection/";


    /**
     * Set to true by the WEIXIN_CIRCLE branches of the three route-book share methods.
     */
    private static boolean dorrorixShareWeixinCircle = false;

    /**
     * Numeric codes matching the switch labels 0 to 4 in shareCLub. They are plain mutable
     * statics.
     */
    private static int TYPE_GOOGLE = 0;

    private static int TYPE_DRAW = 1;

    private static int TYPE_UPLOAD = 2;

    /**
     * Its value 3 equals the timeline type code. Each `type == TYPE_BAIDU` test uses it to choose
     * WXSceneTimeline over WXSceneSession.
     */
    private static int TYPE_BAIDU = 3;

    private static int TYPE_XZ = 4;

    /**
     * Package and activity used by shareWorkout to open the QZONE publish screen directly when
     * that package is installed.
     */
    private static final String QZONE_PACKAGE_NAME = "com.qzone";
    private static final String QZONE_CLASS_NAME = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";

    /**
     * Captures the window content below the status bar. On any exception it shows a toast with the
     * error and returns null.
     */
    public static Bitmap takeScreenShot(Activity activity) {
        try {
            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible frame is taken as the status bar height, and that many rows
            // are cut from the top of the capture.
            int statusBarHeight = frame.top;
            // Uses the deprecated Display width and height, which give the app window size in
            // pixels.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight();

            View view = activity.getWindow().getDecorView();
            // The drawing cache must be enabled before getDrawingCache returns the rendered view,
            // and it is disabled again once the crop has been copied.
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = view.getDrawingCache();
            int fix = 0;
            // The crop height is whichever is smaller, cache height or display height, minus the
            // status bar. For example, a 1920-row cache on a 1920 display with a 72-pixel status
            // bar gives 1848 rows starting at row 72.
            if (bitmap.getHeight() < height) {
                fix = bitmap.getHeight() - statusBarHeight;
            } else {
                fix = height - statusBarHeight;
            }
            // createBitmap returns a new bitmap, so the result stays valid after the cache is
            // turned off on the next line.
            bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, fix);
            view.setDrawingCacheEnabled(false);
            return bitmap;
        } catch (Exception e) {
            Toast.makeText(activity, "截图出错" + e.toString(), Toast.LENGTH_LONG).show();
        }
        return null;
    }

    /**
     * Shares a club image. Codes 0 to 4 are handled, and any other code does nothing after the
     * install check passes.
     */
    public static void shareCLub(Activity activity, Bitmap bitmap, int type) {
        if(!checkAppInstalled(activity, type))
            return;

        switch (type) {
            case 0: // TYPE_GOOGLE:
                // Tencent.setIsPermissionGranted(true) is called before every QQ share in this
                // class. checkAppInstalled has already made the same call for code 0.
                Tencent.setIsPermissionGranted(true);
                // A null text makes doUmengshareWithTextAndImage skip withText, so QQ gets only
                // the image.
                doUmengshareWithTextAndImage(activity, null, new UMImage(activity, bitmap), SHARE_MEDIA.QQ);
                break;
            case 1: // TYPE_DRAW:
                // A single space is not empty by TextUtils.isEmpty, so QZONE receives a blank text
                // along with the image.
                doUmengshareWithTextAndImage(activity, " ", new UMImage(activity, bitmap), SHARE_MEDIA.QZONE);
                break;
            case 2: // TYPE_UPLOAD:
            case 3: // TYPE_BAIDU:
                // Codes 2 and 3 both go to WeChat, and only 3 selects the timeline.
                shareToWeixin(bitmap, type == TYPE_BAIDU ? true : false);
                break;
            case 4: //微博
                doUmengshareWithTextAndImage(activity, "来自 @行者骑行软件", new UMImage(activity, bitmap), SHARE_MEDIA.SINA);
                break;
            default:
                break;
        }
    }

    /**
     * 检查App是否安装，并给出相应提示
     * @param activity
     * @param type
     * @return
     */
    private static boolean checkAppInstalled(Activity activity, int type) {
        // Starts as true so that codes without a case (5 to 9 and any others) are never blocked.
        // Only codes 0 to 4 check an installed app.
        boolean bInstalled = true;
        switch (type) {
            case 0: // 腾讯QQ
                Tencent.setIsPermissionGranted(true);
                if (!InstallerUtil.isAppInstalled(activity, InstallerUtil.APP_QQ)) {
                    // A missing app shows a message through the application object and makes the
                    // caller return before building any content.
                    App.getContext().showMessage("您还未安装QQ客户端");
                    bInstalled = false;
                }
                break;
            case 1: // qq空间
                if (!InstallerUtil.isAppInstalled(activity, InstallerUtil.APP_QZONE)) {
                    App.getContext().showMessage("您还未安装QQ空间客户端");
                    bInstalled = false;
                }
                break;
            case 2: // 微信好友
            // Both WeChat targets check the same WeChat client.
            case 3: // 微信朋友圈
                if (!InstallerUtil.isAppInstalled(activity, InstallerUtil.APP_WECHAT)) {
                    App.getContext().showMessage("您还未安装微信客户端");
                    bInstalled = false;
                }
                break;
            case 4:
                if (!InstallerUtil.isAppInstalled(activity, InstallerUtil.APP_SINA)) {
                    App.getContext().showMessage("您还未安装新浪微博客户端");
                    bInstalled = false;
                }
                break;
            default:
                break;
        }
        return bInstalled;
    }

    /**
     * 微信分享
     * @param bitmap
     * @param bCircle true:分享朋友圈：false:分享给朋友
     */
    public static void shareToWeixin(Bitmap bitmap, boolean bCircle) {
        // 构造一个图片消息对象
        WXImageObject imgObj = new WXImageObject(bitmap);
        // 构造一个WXMediaMessage对象，参数是mediaObject，本例即为上面构造的图片消息对象
        WXMediaMessage msg = new WXMediaMessage();
        // The image object carries the full bitmap, while thumbData below carries a reduced
        // preview for the message card.
        msg.mediaObject = imgObj;

        // 需要传递一张已经存在的图片来作为消息卡片的缩略图，开发者需要保证这张图片的大小不超过32KB。
        Bitmap thumbBmp = BitmapHelper.shrinkBitmap(bitmap, 100);
        // The thumbnail is converted to a byte array because the SDK takes the preview as raw
        // bytes.
        msg.thumbData = BitmapHelper.bitmapToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the "img" prefix plus the current time in milliseconds, so two
        // sends in the same millisecond get the same id.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = bCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Sends through the shared WeChat API object held by the application. The result comes
        // back outside this class.
        App.getContext().wxApi.sendReq(req);
    }

    /*
     * @param type 分享类型，包括文本、图片、网页等等
     */ 
    private static String buildTransaction(final String type) { 
        // A null type gives only the millisecond timestamp. Otherwise the type is prefixed, for
        // example "img" followed by the millis.
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis(); 
    } 

    /**
     * Shares a workout screenshot or its details by type code. The save and system-share branches
     * recycle the bitmap, so callers must not reuse it afterwards.
     */
    public static void shareWorkout(Activity activity, Bitmap bitmap, IWorkout w, String templatename, int type) {
        if (!checkAppInstalled(activity, type))
            return;

        switch (type) {
            case 8: //查看
                Intent intentWeb = new Intent(activity, WebActivity.class);
                // Opens the workout page in the in-app browser at WORKOUT_URL plus the server id
                // and a trailing slash. No bitmap is used on this path.
                intentWeb.putExtra("web_url", Constants.WORKOUT_URL + w.getServerId() + "/");
                activity.startActivity(intentWeb);
                break;
            case 7: //系统原生
                // buildWorkoutIntent saves the screenshot to a file and recycles the bitmap before
                // the chooser opens.
                shareOthers(activity, buildWorkoutIntent(bitmap, w, templatename));
                break;
            case 6: //save to local
                // The template name "local" gives a file named like "local-<date-time>.png" in
                // DCIM.
                saveScreenshot(activity, bitmap, "local");
                break;
            case 4: //xinlangweibo
                // Shares the workout summary text with the image. The text ends with the route
                // link when the workout has a server id.
                doUmengshareWithTextAndImage(activity, getShareContent(w), new UMImage(activity, bitmap), SHARE_MEDIA.SINA);
                break;
            case 3: //share to weixinquan
            case 2: //shareto wexin
                shareToWeixin(bitmap, type == TYPE_BAIDU ? true : false);
                break;
            case 1: //qzone
                // When the QZONE package is present, a direct intent with the saved image is used.
                // Otherwise Umeng posts a web link whose thumbnail is the bitmap.
                if (CommonUtil.isPackageInstalled(activity, QZONE_PACKAGE_NAME)) {
                    shareByIntent(activity, buildWorkoutIntent(bitmap, w, templatename), QZONE_PACKAGE_NAME, QZONE_CLASS_NAME);
                }else{
                    shareImageByUmeng(activity, bitmap, w, type);
                }
                break;
            case 0: //share to qq
                Tencent.setIsPermissionGranted(true);
                shareImageByUmeng(activity, bitmap, w, type);
                break;
            default:
                break;
        }
    }

    /**
     * @param activity
     * @param topic
     * @param type
     */
    public static void shareTopic(Activity activity, Topic topic, int type) {
        // The install check runs before the null check, so a null topic with a missing app still
        // shows the install message.
        if (!checkAppInstalled(activity, type))
            return;

        if (topic == null)
            return;

        // The "%s" format leaves the topic content as is, except that null becomes the text
        // "null".
        String marstTitle = String.format("%s", topic.getContent());
        String url = URL_TOPIC_V2 + topic.getServerId() + "/";
        String description = topic.getContent();
        UMImage img = null;
        // Only a photo list starting with "http" is used. The list is split on ';' and only its
        // first URL is kept, with the "!eventSmall" suffix added.
        if(!TextUtils.isEmpty(topic.getPhotoUrl()) && topic.getPhotoUrl().startsWith("http")) {
            String[] urls = topic.getPhotoUrl().split(";");
            img = new UMImage(activity, urls[0] + "!eventSmall");
        }else{
            img = new UMImage(activity, R.drawable.xingzhe_default_icon);
        }

        switch (type) {
            case 7:
                // The system chooser gets only text, the topic content plus its link, and an empty
                // subject.
                shareOthers(activity, buildTextIntent("", String.format(CONTENT_WEIBO_TOPIC, description, url)));
                break;
            case 3: //wxCircle
                // The timeline shows only the title, so the topic text is joined into it after the
                // fixed prefix.
                shareUrlByUmeng(activity, TITLE_XINGZHE_TOPIC + " - " + marstTitle, marstTitle, url, img, type);
                break;
            case 2: // wx
                shareUrlByUmeng(activity, TITLE_XINGZHE_TOPIC, marstTitle, url, img, type);
                break;
            case 4: //微博，修改串文本&&与圈子串搞法不同
                // For SINA the link text goes in the description, because that target shows no
                // separate title here.
                String marstTitleWeibo = String.format(CONTENT_WEIBO_TOPIC, description, url);
                shareUrlByUmeng(activity, "", marstTitleWeibo, url, img, type);
                break;
            case 1: //qq空间
                shareUrlByUmeng(activity, "", marstTitle, url, img, type);
                break;
            case 0: //qq
                Tencent.setIsPermissionGranted(true);
                shareUrlByUmeng(activity, "", marstTitle, url, img, type);
                break;
            default:
                break;
        }
        AppBehavior.shareBehavior(type, AppBehavior.topic(), String.valueOf(topic.getServerId()));
    }

    /**
     * @param activity
     * @param e
     * @param type
     */
    public static void shareEvent(Activity activity, Event e, int type) {
        if (!checkAppInstalled(activity, type))
            return;

        if (e == null)
            return;

        // The title puts the level name in brackets before the event title, for example
        // "【<level>】Ride".
        String marstTitle = String.format("【%s】%s",
                Event.getLevelName(activity, e.getLevel()), e.getTitle());
        String url = BASE_URL_EVENT + e.getEventId() + "/";

        // Casting the distance to int drops the fractional part. For example, 52.9 becomes 52 in
        // "全程52km".
        String description = String.format(CONTENT_WEIBO, marstTitle, (int) e.getDistance(), e.getStartAddr(), url);

        UMImage img = null;
        // split(";") on a non-empty string always yields at least one element, so a non-empty
        // photo URL always goes to this branch.
        if(!TextUtils.isEmpty(e.getPhotoUrl()) && e.getPhotoUrl().split(";").length > 0) {
            String[] urls = e.getPhotoUrl().split(";");
            img = new UMImage(activity, urls[0] + "!eventSmall");
        }else{
            img = new UMImage(activity, R.drawable.xingzhe_default_icon);
        }

        switch(type){
            case 7:
                shareOthers(activity, buildTextIntent("", description));
                break;
            case 5: // Send to friend
                long serverId = e.getEventId();
                // Builds a thumbnail file for the event first, because the conversation picker
                // receives its path rather than a bitmap.
                String thumbPath = SpliceBitmapUtil.generateEventThumbnail(activity, e);
                // 显示会话选择列表
                Intent intent = new Intent(activity, ShareConversationSelectListActivity.class);
                // share_type 3 plus the thumbnail path and event id are the extras
                // ShareConversationSelectListActivity reads for an event share.
                intent.putExtra("share_type", 3);
                intent.putExtra("event_thumb_path", thumbPath);
                intent.putExtra("event_server_id", serverId);
                activity.startActivity(intent);
                break;
            case 4: //微博，修改串文本&&与圈子串搞法不同
                shareUrlByUmeng(activity, "", description, url, img, type);
                break;
            case 3: //wxCircle
                // The timeline title is the event prefix, " -" and the bracketed title, because
                // the timeline card shows only the title.
                shareUrlByUmeng(activity, TITLE_XINGZHE_EVENT_1 + " -" + marstTitle,
                        marstTitle, url, img, type);
                break;
            case 2: // wx
                shareUrlByUmeng(activity, TITLE_XINGZHE_EVENT_1, marstTitle, url, img, type);
                break;
            case 1: //qq空间
                shareUrlByUmeng(activity, "", marstTitle, url, img, type);
                break;
            case 0: //qq
                Tencent.setIsPermissionGranted(true);
                shareUrlByUmeng(activity, "", marstTitle, url, img, type);
                break;
            default:
                break;
        }
        AppBehavior.shareBehavior(type, AppBehavior.activity(), String.valueOf(e.getId()));
    }

    /**
     * 分享Lushu
     * @param activity
     * @param book
     * @param type
     */
    public static void shareNewLordeVio(Activity activity, LordeVio book, int type) {
        if (!checkAppInstalled(activity, type))
          return;

        if (book == null)
            return;

        // With no title, every title stays empty, and the Umeng helpers then skip setting it.
        String marstTitle = "";
        if (!TextUtils.isEmpty(book.getTitle())) {
            marstTitle = "路书：" + book.getTitle();
        }

        // The distance is taken as metres and "#.##" keeps up to two decimals with trailing zeros
        // dropped. For example, 8000 m gives "全程距离：8km".
        double mDistanceKM = book.getDistance() / 1000;
        DecimalFormat formatDistance = new DecimalFormat("#.##");
        String strDistance = "全程距离：" + formatDistance.format(mDistanceKM) + "km";
        // Both the content and the description are the distance line, a newline and the creator
        // line.
        String strCreator = "\n创建人：" + book.getUser().getUsername();

        String marstContent = String.format("%s", strDistance + strCreator);


        String url = SHARE_URL_NEW_DORRORIX + "/home/#/routes/" + book.getServerId() + "/";
        String description = strDistance + strCreator;

        UMImage img = null;
        String imageUrl = book.getThumbnail_url();
        // Any non-empty thumbnail URL is used without checking its scheme, unlike the other
        // route-book share below.
        if(!TextUtils.isEmpty(imageUrl)) {
            img = new UMImage(activity, imageUrl);
        }else{
            img = new UMImage(activity, R.drawable.xingzhe_default_icon);
        }

        switch (type) {
            case 7: // system
                // For system and SINA shares the link is written into the text itself, since a
                // plain-text intent carries no separate URL.
                shareOthers(activity, buildTextIntent(marstTitle, description + "@行者骑行软件，详情请点击：" + url));
                break;
            case 4: // xinlang
                shareUrlByUmeng(activity, marstTitle, description + "@行者骑行软件，详情请点击：" + url, url, img, type);
                break;
            case 3: // wxCircle
                dorrorixShareWeixinCircle = true;
                // The timeline card gets the title and the distance and creator lines joined by a
                // newline, since it shows only the title.
                shareUrlByUmeng(activity, marstTitle + "\n" + marstContent, description, url, img, type);
                break;
            case 2: // wx
                // The mini-program card opens the route-book page with this server id, and the web
                // URL is kept for clients that cannot open it.
                doShareDorrorixWithMin(activity, marstTitle, description, url, book.getServerId(), img);
                break;
            case 1: // qqzone
                shareUrlByUmeng(activity, marstTitle, description, url, img, type);
                break;
            case 0: // qq
                Tencent.setIsPermissionGranted(true);
                shareUrlByUmeng(activity, marstTitle, description, url, img, type);
                break;
            default:
                break;
        }
        AppBehavior.shareBehavior(type, AppBehavior.route(), String.valueOf(book.getServerId()));
    }

    /**
     * 分享Lushu
     * @param activity
     * @param dorrorix
     * @param type
     */
    public static void shareDorroRix(Activity activity, Dorrorix dorrorix, int type) {
        if (!checkAppInstalled(activity, type))
            return;

        if (dorrorix == null)
            return;

        String marstTitle = "";
        if (!TextUtils.isEmpty(dorrorix.getTitle())) {
            marstTitle = "路书：" + dorrorix.getTitle();
        }
        // Unlike shareNewLordeVio, the distance is concatenated as a raw double: 12345 m gives
        // "12.345km" and 50000 m gives "50.0km".
        String marstContent = String.format("%s", "全程距离：" +
                dorrorix.getDistance() / 1000.0 + "km" + "\n创建人：" + dorrorix.getUsername());

        String url = SHARE_URL_DORRORIX + dorrorix.getServerId() + "/";

        String description = "全程距离：" + dorrorix.getDistance() / 1000.0 + "km\n" + "创建人：" + dorrorix.getUsername();

        UMImage img = null;
        // The image URL is used only when it starts with "http". Otherwise the bundled default
        // icon is shown.
        if(!TextUtils.isEmpty(dorrorix.getImageUrl()) && dorrorix.getImageUrl().startsWith("http")) {
            img = new UMImage(activity, dorrorix.getImageUrl());
        }else{
            img = new UMImage(activity, R.drawable.xingzhe_default_icon);
        }

        switch (type) {
            case 7: // system
                shareOthers(activity, buildTextIntent(marstTitle, description + "@行者骑行软件，详情请点击：" + url));
                break;
            case 4: // xinlang
                shareUrlByUmeng(activity, marstTitle, description + "@行者骑行软件，详情请点击：" + url, url, img, type);
                break;
            case 3: // wxCircle
                dorrorixShareWeixinCircle = true;
                shareUrlByUmeng(activity, marstTitle + "\n" + marstContent, description, url, img, type);
                break;
            case 2: // wx
                doShareDorrorixWithMin(activity, marstTitle, description, url, dorrorix.getServerId(), img);
                break;
            case 1: // qqzone
                shareUrlByUmeng(activity, marstTitle, description, url, img, type);
                break;
            case 0: // qq
                Tencent.setIsPermissionGranted(true);
                shareUrlByUmeng(activity, marstTitle, description, url, img, type);
                break;
            default:
                break;
        }
        AppBehavior.shareBehavior(type, AppBehavior.route(), String.valueOf(dorrorix.getServerId()));
    }

    /**
     * 分享路书集合
     * @param activity
     * @param recommendationDorrorix
     * @param type
     * @param context
     */
    public static void shareDorroRixCollection(Activity activity, RecommendationDorrorix recommendationDorrorix, int type, Context context) {
        if (!checkAppInstalled(activity, type))
            return;

        if (recommendationDorrorix == null)
            return;

        String title = "";
        // A missing collection title falls back to a fixed generic collection title.
        if (!TextUtils.isEmpty(recommendationDorrorix.getTitle())) {
            title = "路书集合：" + recommendationDorrorix.getTitle();
        } else {
            title = "行者路书集合";
        }

        String description = recommendationDorrorix.getDescription();
        // Both branches pass through the same summary format resource, and an empty description is
        // replaced with the "empty summary" string first.
        if (!TextUtils.isEmpty(description)) {
            description = context.getString(R.string.str_luhsu_summary_fm, description);
        } else {
            description = context.getString(R.string.str_luhsu_summary_fm, context.getString(R.string.str_luhsu_summary_empty));
        }

        String url = SHARE_URL_DORRORIX_COLLECTION + recommendationDorrorix.getId() + "/";

        UMImage img = null;
        if(!TextUtils.isEmpty(recommendationDorrorix.getPic()) && recommendationDorrorix.getPic().startsWith("http")) {
            img = new UMImage(activity, recommendationDorrorix.getPic());
        }else{
            img = new UMImage(activity, R.drawable.xingzhe_default_icon);
        }

        switch (type) {
            case 7: // system
                shareOthers(activity, buildTextIntent(title, description + "@行者骑行软件，详情请点击：" + url));
                break;
            case 4: // xinlang
                shareUrlByUmeng(activity, title, description + "@行者骑行软件，详情请点击：" + url, url, img, type);
                break;
            case 3: // wxCircle
                dorrorixShareWeixinCircle = true;
                // The timeline title is the title and description joined by a newline, and the
                // description is also set as the card text.
                shareUrlByUmeng(activity, title + "\n" + description, description, url, img, type);
                break;
            case 2: // wx
                // WEIXIN shares open the collections page of the mini program. No collection id is
                // passed in its path.
                doShareDorrorixCollectionsWithMin(activity, title, description, url, img);
                break;
            case 1: // qqzone
                shareUrlByUmeng(activity, title, description, url, img, type);
                break;
            case 0: // qq
                Tencent.setIsPermissionGranted(true);
                shareUrlByUmeng(activity, title, description, url, img, type);
                break;
            default:
                break;
        }
    }

    /**
     * Shares a plain image only to WEIXIN, WEIXIN_CIRCLE or QQ. Other codes pass the install check
     * and then do nothing.
     */
    public static void shareImage(Activity activity, Bitmap b, int type) {
        if (!checkAppInstalled(activity, type))
            return;

        switch (type) {
            case 3: //wxCircle
            case 2: //weixin
                shareToWeixin(b, type == TYPE_BAIDU ? true : false);
                break;
            case 0: //qq
                Tencent.setIsPermissionGranted(true);
                // A null workout is harmless here, because the QQ branch of shareImageByUmeng
                // reads only the bitmap.
                shareImageByUmeng(activity, b, null, type);
                break;
            default:
                break;
        }
    }

    /**
     * Shares a watermarked photo. The system chooser uses the given content Uri, and the other
     * targets use the bitmap.
     */
    public static void shareWatermarkPhoto(Activity activity, Bitmap bitmap, Uri uri, int type) {

        if (!checkAppInstalled(activity, type))
            return;

        switch (type) {
            case 7: // system
                // The stream is sent as image/jpeg whatever the Uri points to, with a subject and
                // a source tag as text.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_SUBJECT, "行者水印照片");
                intent.putExtra(Intent.EXTRA_TEXT, "来自@行者骑行软件 ");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                shareOthers(activity, intent);
                break;
            case 4:
                doUmengshareWithTextAndImage(activity, "来自 @行者骑行软件", new UMImage(activity, bitmap), SHARE_MEDIA.SINA);
                break;
            case 3: //wxCircle
            case 2: //weixin
                shareToWeixin(bitmap, type == TYPE_BAIDU ? true : false);
                break;
            case 1: //qqzone
                // QZONE receives a web link to the site root, with the photo as its thumbnail and
                // a single-space description.
                doUmengShareWithWeb(activity, "使用行者拍摄", " ", BASE_URL_XINGZHE, new UMImage(activity, bitmap), SHARE_MEDIA.QZONE);
                break;
            case 0: //qq
                Tencent.setIsPermissionGranted(true);
                doUmengshareWithTextAndImage(activity, null, new UMImage(activity, bitmap), SHARE_MEDIA.QQ);
                break;
            default:
                break;
        }
    }

    /**
     * Shares an article link. The article's own share text and detail URL are used as given.
     */
    public static void shareArticle(Activity activity, Article article, int type) {
        if (!checkAppInstalled(activity, type))
            return;
        if (article == null) {
            return;
        }

        String shareContent = "";
        UMImage img = null;
        // The image suffix is added whenever the URL is non-null, even when it is empty.
        if(article.getArtImageUrl() != null) {
            img = new UMImage(activity, article.getArtImageUrl() + "!eventSmall");
        }else{
            img = new UMImage(activity, R.drawable.xingzhe_default_icon);
        }

        switch(type) {
            case 7: // system
                // System and SINA shares add the detail URL to the text after a space, because
                // those targets have no separate link field here.
                shareContent = article.getShareContent() + " " + article.getDetailUrl();
                shareOthers(activity, buildTextIntent(article.getTitle(), shareContent));
                break;
            case 4:
                shareContent = article.getShareContent() + " " + article.getDetailUrl();
                shareUrlByUmeng(activity, article.getTitle(), shareContent, article.getDetailUrl(), img, type);
                break;
            case 3: // wxCircle
            case 2: // wx
                // This permission flag is for QQ and has no bearing on the WeChat branches that
                // share this case.
                Tencent.setIsPermissionGranted(true);
                shareUrlByUmeng(activity, article.getTitle(), article.getShareContent(), article.getDetailUrl(), img, type);
                break;
            case 1: // qq zone
                shareUrlByUmeng(activity, article.getTitle(), article.getShareContent(), article.getDetailUrl(), img, type);
                break;
            case 0: // qq
                Tencent.setIsPermissionGranted(true);
                shareUrlByUmeng(activity, article.getTitle(), article.getShareContent(), article.getDetailUrl(), img, type);
                break;
            default:
                break;
        }
    }

    /**
     * Shares an arbitrary web page. Code 9 copies the link, code 7 opens the chooser, and codes 0
     * to 4 post a Umeng web card.
     */
    public static void shareWebUrl(Activity activity, String title, String content, String iconUrl, String webUrl, int type) {
        if (!checkAppInstalled(activity, type))
            return;

        String shareContent = "";
        UMImage img = null;
        // A null iconUrl falls back to the bundled default icon, but an empty iconUrl is still
        // passed to UMImage.
        if(iconUrl != null) {
            img = new UMImage(activity, iconUrl);
        }else{
            img = new UMImage(activity, R.drawable.xingzhe_default_icon);
        }

        switch(type) {
            case 9: // copy
                ClipboardManager cmb =(ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies only the URL as plain text with no label, then shows a confirmation
                // message.
                ClipData clipData = ClipData.newPlainText(null,webUrl);
                cmb.setPrimaryClip(clipData);
                App.getContext().showMessage(R.string.toast_link_copy);
                break;
            case 7: // system
                shareContent = content + " " + webUrl;
                shareOthers(activity, buildTextIntent(title, shareContent));
                break;
            case 4: // xin lang
                shareContent = content + " " + webUrl;
                shareUrlByUmeng(activity, title, shareContent, webUrl, img, type);
                break;
            case 3: // wxCircle
            // The timeline card uses the title for both title and description, and the content is
            // dropped.
            shareUrlByUmeng(activity, title, title, webUrl, img, type);
            break;
            case 2: // wx
                Tencent.setIsPermissionGranted(true);
                shareUrlByUmeng(activity, title, content, webUrl, img, type);
                break;
            case 1: // qq zone
                shareUrlByUmeng(activity, title, content, webUrl, img, type);
                break;
            case 0: // qq
                Tencent.setIsPermissionGranted(true);
                shareUrlByUmeng(activity, title, content, webUrl, img, type);
                break;
            default:
                break;
        }
    }

    /**
     * Umeng image shares for workouts. SINA gets text and image, QZONE a web card linked to the
     * workout, and QQ the image alone. Other codes do nothing.
     */
    public static void shareImageByUmeng(Activity activity, Bitmap bitmap, IWorkout w, int type){
        switch (type){
            case 4: // sina
                doUmengshareWithTextAndImage(activity, getShareContent(w), new UMImage(activity, bitmap), SHARE_MEDIA.SINA);
                break;
            case 1: //qzone
                // The QZONE card text starts at the workout figures without the slogan, and it
                // links to the route page when the workout has a server id.
                doUmengShareWithWeb(activity, "使用行者记录", getShareQzoneContent(w), getShareUrl(w), new UMImage(activity, bitmap), SHARE_MEDIA.QZONE);
                break;
            case 0: //qq
                Tencent.setIsPermissionGranted(true);
                doUmengshareWithTextAndImage(activity, null, new UMImage(activity, bitmap), SHARE_MEDIA.QQ);
                break;
            default:
                break;
        }
    }

    /**
     * Maps type codes 0 to 4 to a Umeng platform and posts a web card. Any other code leaves
     * shareMedia null, and nothing is sent.
     */
    public static void shareUrlByUmeng(Activity activity, String title, String content, String url, UMImage img, int type){
        SHARE_MEDIA shareMedia = null;
        switch (type)
        {
            case 4:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case 3:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 2:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case 1:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case 0:
                Tencent.setIsPermissionGranted(true);
                shareMedia = SHARE_MEDIA.QQ;
                break;
            default:
                break;
        }

        if (shareMedia != null)
            doUmengShareWithWeb(activity, title, content, url, img, shareMedia);
    }

    /**
     * Umeng图文分享
     * @param activity
     * @param content
     * @param imageLocal
     * @param shareMedia
     */
    private static void doUmengshareWithTextAndImage(final Activity activity, String content, UMImage imageLocal, SHARE_MEDIA shareMedia) {

        // Text and media are added only when present, so a null or empty text gives an image-only
        // share.
        ShareAction shareAction = new ShareAction(activity).setPlatform(shareMedia);
        if (!TextUtils.isEmpty(content)) {
            shareAction.withText(content);
        }
        if (imageLocal != null) {
            shareAction.withMedia(imageLocal);
        }
        processShareAction(activity, shareAction);
    }

    /**
     * Umeng分享网络
     * @param activity
     * @param title
     * @param description
     * @param url
     * @param imageLocal
     * @param platform
     */
    private static void doUmengShareWithWeb(final Activity activity, String title, String description, String url, UMImage imageLocal, SHARE_MEDIA platform) {

        ShareAction shareAction = new ShareAction(activity).setPlatform(platform);
        // The card link is always set. Title, thumbnail and description are set only when they are
        // non-empty or non-null, and otherwise the platform's defaults apply.
        UMWeb web = new UMWeb(url);
        if (!TextUtils.isEmpty(title)) {
            web.setTitle(title);//标题
        }
        if (imageLocal != null) {
            web.setThumb(imageLocal);  //缩略图
        }

        if (!TextUtils.isEmpty(description)) {
            web.setDescription(description); //描述
        }

        shareAction.withMedia(web);

        processShareAction(activity, shareAction);
    }

    /**
     * @param activity
     * @param title
     * @param description
     * @param url
     * @param imageLocal
     */
    private static void doShareDorrorixCollectionsWithMin(final Activity activity, String title, String description, String url, UMImage imageLocal) {
        // Opens the collections page of the mini program identified by this user name, and falls
        // back to the web URL on older clients.
        doUmentShareWithMin(activity, title, description, url, "pages/collections/collections", "YOUR_MINI_PROGRAM_ID", imageLocal, SHARE_MEDIA.WEIXIN);
    }

    /**
     * @param activity
     * @param title
     * @param description
     * @param url
     * @param dorrorixServerId
     * @param imageLocal
     */
    private static void doShareDorrorixWithMin(final Activity activity, String title, String description, String url, long dorrorixServerId, UMImage imageLocal) {
        // The route-book id is passed as the "id" query parameter of the mini-program page path.
        doUmentShareWithMin(activity, title, description, url, "pages/dorrorix/dorrorix?id=" + dorrorixServerId, "YOUR_MINI_PROGRAM_ID", imageLocal, SHARE_MEDIA.WEIXIN);
    }

    /**
     * Umeng分享微信小程序
     * @param title
     * @param description
     * @param url
     * @param path
     * @param userName
     * @param imageLocal
     */
    private static void doUmentShareWithMin(final Activity activity, String title, String description,
                                            String url, String path, String userName, UMImage imageLocal, SHARE_MEDIA platform) {
        // Builds a WeChat mini-program card whose web URL serves clients that cannot open mini
        // programs.
        ShareAction shareAction = new ShareAction(activity).setPlatform(platform);
        UMMin umMin = new UMMin(url);//兼容低版本的网页链接
        if (imageLocal != null) {
            umMin.setThumb(imageLocal);// 小程序消息封面图片
        }
        if (!TextUtils.isEmpty(title)) {
            umMin.setTitle(title);// 小程序消息title
        }
        if (!TextUtils.isEmpty(description)) {
            umMin.setDescription(description);// 小程序消息描述
        }
        //低版本不兼容，小程序参数
        umMin.setPath(path);
        umMin.setUserName(userName);
        shareAction.withMedia(umMin);
        processShareAction(activity, shareAction);
    }

    /**
     * Attaches a listener that logs each result and shows a success, failure or cancel toast, then
     * starts the share. Toasts are skipped for QQ. Sharing happens only here, so a ShareAction
     * built without this call is never sent.
     */
    private static void processShareAction(final Activity activity, ShareAction shareAction) {
        if (shareAction == null) {
            return;
        }
        // The listener captures the activity, so the toasts use the activity that started the
        // share.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.i("share", "onResult -----" + share_media);

                // QQ results produce no toast. They are only logged.
                if (SHARE_MEDIA.QQ != share_media) {
                    Toast.makeText(activity, R.string.toast_share_success, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                Log.e("share", "onError -----" + share_media, throwable);
                if (SHARE_MEDIA.QQ != share_media) {
                    Toast.makeText(activity, R.string.toast_share_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.i("share", "onCancel -----" + share_media);
                if (SHARE_MEDIA.QQ != share_media) {
                    Toast.makeText(activity, R.string.toast_share_canceled, Toast.LENGTH_SHORT).show();
                }
            }

        });

        // share() must come after setCallback, or the outcome of this share would not reach the
        // listener.
        shareAction.share();
    }

    /**
     * Sends the intent straight to the named activity, skipping the chooser. It does nothing if
     * the intent, package or class is missing, and shows a message if the launch throws.
     */
    public static void shareByIntent(Activity activity, Intent intent, String packageName, String className) {
        if (intent != null && !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className)) {
            // setClassName changes the given intent in place, so the caller's intent now targets
            // that component.
            intent.setClassName(packageName, className);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                App.getContext().showMessage("没有可以分享的应用。");
            }
        }
    }

    /**
     * 系统分享
     * @param activity
     * @param intent
     */
    public static void shareOthers(Activity activity, Intent intent) {
        // Wraps the intent in a chooser so the user picks the receiving app. A null intent returns
        // silently, and a failed launch shows a "no app to share with" message.
        try {
            if (intent == null) {
                return;
            }
            activity.startActivity(Intent.createChooser(intent, "分享"));
        } catch (Exception e) {
            App.getContext().showMessage("没有可以分享的应用。");
        }
    }

    /**
     * 保存截屏
     * @param context
     * @param bitmap
     * @param templatename
     */
    public static void saveScreenshot(Context context, Bitmap bitmap, String templatename) {
        // savePath stays null unless the SD card is available and saving succeeds, and that
        // decides which message is shown.
        String savePath = null;
        String fileName = "";
        //save to sdcard
        try {
            if (FileUtils.isSdCardAvailable()) {
                // The file name is the template name, a dash, a date-time stamp and ".png", for
                // example "local-<stamp>.png".
                fileName = templatename
                                + "-" + DateFormat.format("yyyy-MM-dd-hhmmss",
                                new Date().getTime())
                                + ".png";
                savePath = FileUtils.saveBitmapToDCIM(context, bitmap, fileName);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The bitmap is recycled whether saving worked or not, so the caller must not draw or
        // reuse it after this call.
        BitmapHelper.recycleBitmap(bitmap);

        if (savePath != null) {
            // Asks the gallery to index the new file before telling the user where it was saved.
            CommonUtil.refreshGallery(context, savePath, fileName);
            App.getContext().showMessage("截图已保存在：" + savePath);
        }else{
            App.getContext().showMessage("截图保存失败");
        }
    }

    /**
     * Saves a bitmap into DCIM under the given name and indexes it. Any null argument returns
     * silently, and save errors are only printed.
     */
    public static void saveToLocal(Context context, Bitmap bitmap, String filePath, String name) {
        if (bitmap == null || filePath == null || name == null)
            return;
        try {
            String savePath = FileUtils.saveBitmapToDCIM(context, bitmap, name);
            CommonUtil.refreshGallery(context, savePath, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies an existing file and indexes the copy. The gallery path is joined by plain
     * concatenation, so "dir/" with "a.png" gives "dir/a.png", while "dir" would give "dira.png".
     */
    public static void saveToLocal(Context context, String sourceFilePath, String filePath, String name) {
        if (sourceFilePath == null || filePath == null || name == null)
            return;
        FileUtils.copyFile(new File(sourceFilePath), new File(filePath), name);
        CommonUtil.refreshGallery(context, filePath + name, name);
    }

    /**
     * Writes the workout screenshot into the "jietu" external directory and builds a send intent.
     * It falls back to text only when saving fails.
     */
    private static Intent buildWorkoutIntent(Bitmap b, IWorkout w, String templatename) {
        String savePath = "";
        try {
            if (FileUtils.isSdCardAvailable()) {
                String mPath = FileUtils.buildExternalDirectoryPath("jietu");
                if (mPath != null) {
                    String name = templatename
                            + "-" + DateFormat.format("yyyy-MM-dd-hhmmss",
                            new Date().getTime())
                            + ".png";
                    savePath = mPath + File.separatorChar + name;
                    FileUtils.saveImage(b, savePath);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Clears the path after a failure, so a partly written file is not attached as the
            // image.
            savePath = "";
        }

        // The bitmap is recycled here whatever the outcome, so the caller must not reuse it.
        BitmapHelper.recycleBitmap(b);

        // savePath stays empty unless the SD card check passed, a directory path was built and the image was written.
        boolean saved = !TextUtils.isEmpty(savePath);
        if (!saved) {
            App.getContext().showMessage("截图失败，请确保手机已经ROOT，并且SD卡有足够的空间");
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // A saved image makes this an image/png send with a file stream. Otherwise it stays plain
        // text with the same subject and summary.
        shareIntent.setType(saved ? "image/png" : "text/plain");
        if (saved) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savePath)));
        }
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getShareSubject(w));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getShareContent(w));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start even from a context that has no task of its
        // own.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return shareIntent;
    }

    private static String getShareSubject(IWorkout w) {
        // A workout gets the route subject. Without one, the generic subject is used.
        return w != null ? SUBJECT_ROUTE : SUBJECT_XINGZHE;
    }

    /**
     * Builds a plain-text send intent. Null or empty subject and content are passed through
     * unchanged.
     */
    private static Intent buildTextIntent(String subject, String content) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        return shareIntent;
    }

    private static String getShareContent(IWorkout w) {

        String content = buildBaseShareContent(w, false);

        // Only a workout with a positive server id links to its route page, for example
        // ".../xing/123". Unsynced or missing workouts link to the site.
        if (w != null && w.getServerId() > 0) {
            return content + CONTENT_URL_ROUTE + w.getServerId();
        } else {
            return content + CONTENT_URL_XINGZHE;
        }
    }

    private static String getShareQzoneContent(IWorkout w) {

        // Same as getShareContent, except that the workout text uses the pattern without the
        // leading slogan.
        String content = buildBaseShareContent(w, true);

        if (w != null && w.getServerId() > 0) {
            return content + CONTENT_URL_ROUTE + w.getServerId();
        } else {
            return content + CONTENT_URL_XINGZHE;
        }
    }

    /**
     * Fills the workout pattern from the workout fields, taking distance in metres and duration in
     * seconds. A null workout gives the fixed slogan text.
     */
    private static String buildBaseShareContent(IWorkout w, boolean bQzone) {

        if (w != null) {
            String sportType = getSportType(w);
            double disKM = w.getDistance() / 1000;
            // Duration is multiplied by 1000 to pass milliseconds to DateUtil.format, with 2 as
            // its style argument.
            String strTime = DateUtil.format(w.getDuration() * 1000L, 2);
            // The speed is metres per second times 3.6, which gives km/h. For example, 10000 m in
            // 1800 s gives 20 km/h. A zero duration gives 0 instead of dividing by zero.
            double speed = w.getDuration() == 0 ? 0 : w.getDistance() / (double)w.getDuration() * 3.6;
            String strConsume = String.valueOf(w.getCalorie() / 1000);

            // MessageFormat also formats {1} and {3} as numbers with up to two decimals, so 20.0
            // prints as "20".
            return MessageFormat.format(bQzone ? CONTENT_DETAIL_QZONE : CONTENT_DETAIL, sportType, disKM, strTime, speed, strConsume);
        } else {
            return CONTENT_SIMPLE;
        }
    }

    private static String getShareUrl(IWorkout w) {
        // Uses the same positive-server-id rule as getShareContent to choose between the route
        // link and the site root.
        if (w != null && w.getServerId() > 0) {
            return BASE_URL_ROUTE + w.getServerId();
        } else {
            return BASE_URL_XINGZHE;
        }
    }

    /**
     * Must not be given null, since it reads the sport code directly. Its callers only reach it
     * with a non-null workout.
     */
    private static String getSportType(IWorkout w) {
        String sportype = "";
        switch(w.getSport())
        {
            case Workout.TYPE_WALKING:
                sportype = TYPE_WALKING;
                break;
            case Workout.TYPE_RUNNING:
                sportype = TYPE_RUNNING;
                break;
            case Workout.TYPE_CYCLING:
                sportype = TYPE_CYCLING;
                break;
            default:
                sportype = TYPE_DEFAULT;
                break;
        }
        return sportype;
    }

    /**
     * Uses the default savable false, so the file is inserted into MediaStore and then scanned.
     */
    public static void refreshGallery(String savePath, Context context) {
        refreshGallery(savePath, context, false);
    }

    /**
     * When savable is false, the path is first inserted into the MediaStore images table, then a
     * media-scan broadcast is sent for the file. Failures in either step are swallowed.
     */
    public static void refreshGallery(String savepath, Context context, boolean savable) {
        if (!savable) {
            try{
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, savepath);
                // The MIME type comes from the path suffix alone, ignoring case. "a.JPG" gives
                // image/jpg, "a.jpeg" gives image/jpeg, and anything else gives image/png.
                String mime = "image/png";
                if (savepath.toLowerCase().endsWith("jpg"))
                    mime = "image/jpg";
                else if (savepath.toLowerCase().endsWith("jpeg"))
                    mime = "image/jpeg";

                values.put(MediaStore.Images.Media.MIME_TYPE, mime);
                // Records the file path in the DATA column, so the gallery can list the image
                // before the scanner runs.
                Uri uri = context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }catch (Exception e){

            }
        }
        try{
            File file = new File(savepath);
            // The scan broadcast makes the system media scanner read the file and refresh its
            // metadata.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }catch (Exception e){

        }
    }

    /**
     * Shares a cadence result through the system chooser, attaching the image when it can be saved
     * and falling back to text only otherwise.
     */
    public static void shareCadenceTraining(Bitmap bitmap, Activity activity, int cadence){
        String savePath = "";
        boolean result = false;
        try {
            if (FileUtils.isSdCardAvailable()) {
                String mPath = FileUtils.buildExternalDirectoryPath("jietu");
                if (mPath != null) {
                    // The fixed name means each cadence share overwrites the previous "tapin.png"
                    // file.
                    String name = "tapin.png";
                    savePath = mPath + File.separatorChar + name;
                    FileUtils.saveImage(bitmap, savePath);
                    refreshGallery(savePath, activity);
                    // result becomes true only after saving and gallery refresh finish without
                    // throwing, and only then is the image attached.
                    result = true;
                }
            }
        } catch(Exception e) {
        }

        Intent m_shareIntent = new Intent(Intent.ACTION_SEND);
        if(result) {
            m_shareIntent.setType("image/png");
            m_shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(savePath)));
        }
        else
            m_shareIntent.setType("text/plain");

        // The text puts the cadence number right after the label. For example, 90 gives "我的踏频90，"
        // followed by the app tag.
        String stext = "我的踏频" + cadence +
                "，使用@行者骑行软件 进行踏频训练。";
        m_shareIntent.putExtra(Intent.EXTRA_SUBJECT, "踏频训练");
        m_shareIntent.putExtra(Intent.EXTRA_TEXT, stext);
        m_shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Any launch failure, including having no matching app, shows the "no app to share
            // with" message instead of crashing.
            activity.startActivity(Intent.createChooser(m_shareIntent, "分享给好友"));
        } catch (Exception e){
            App.getContext().showMessage("没有可以分享的应用。");
        }
    }

}
