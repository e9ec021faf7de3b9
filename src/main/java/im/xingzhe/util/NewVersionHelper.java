/*
 * Shows one-time prompts after an app upgrade and compares version strings. Each prompt method
 * checks a flag kept in SharedManager, and the two dialog methods also check the static
 * lastVersionCode. A zero lastVersionCode only marks the dialog prompt as shown, without
 * displaying it, and every prompt that is shown sets its flag so it appears once. The segment
 * dialog also starts a refresh of the signed-in user's segment count, and the dialog buttons call
 * the public navigation methods. compareVersion orders dotted version strings by their numeric
 * fields.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.GuideActivity;
import im.xingzhe.activity.relation.FriendSearchActivity;
import im.xingzhe.activity.DorrorixListActivity;
import im.xingzhe.manager.SharedManager;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NewVersionHelper {
    /**
     * showGuidePageIfNeed accepts this value as guideType, but only GUIDE_TYPE_WATERMARK has a
     * case there, so this value makes it return false.
     */
    public final static int GUIDE_TYPE_JOIN_CLUB = 3;
    public final static int GUIDE_TYPE_WATERMARK = 4;

    private static int lastVersionCode;
    private static boolean isNewVersion;
    private static AlertDialog newVersionDialog;
    private static AlertDialog forceUpdateDialog;
    private static AlertDialog userAgreementDialog;
    private static AlertDialog needBindPhoneDialog;

    /**
     * Returns true only when the watermark guide is launched; the flag is set right after
     * launching, so later calls with the same type return false.
     */
    public static boolean showGuidePageIfNeed(Activity activity, int guideType) {
        switch (guideType) {
            case GUIDE_TYPE_WATERMARK:
                if (!SharedManager.getInstance().isShowGuideWatermark()) {
                    GuideActivity.launchForResult(activity, 0x51, 10);
                    SharedManager.getInstance().setShowGuideWatermark(true);
                    return true;
                }
                break;
        }
        return false;
    }

    public static void showSegmentDialogIfNeed(final Context context) {

        // The flag is set whether or not the user taps the button, so the dialog is offered once;
        // when lastVersionCode is 0 the prompt is only marked as shown.
        if (!SharedManager.getInstance().isShowSegmentPrompt() && lastVersionCode != 0) {
            // The refresh reports back through a callback, and nothing here waits for it before
            // the dialog is shown.
            requestSegmentCount();
            View view = LayoutInflater.from(context).inflate(R.layout.segment_dialog_view, null);
            final AlertDialog dialog = new BiciAlertDialogBuilder(context)
                    .setView(view)
                    .show();
            view.findViewById(R.id.tvGoTo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    gotoSegment(context);
                    dialog.dismiss();
                }
            });
            SharedManager.getInstance().setShowSegmentPrompt(true);
        } else if (lastVersionCode == 0) {
            SharedManager.getInstance().setShowSegmentPrompt(true);
        }
    }

    public static void showFollowDialogIfNeed(final Context context) {
        if (!SharedManager.getInstance().isShowFollowPrompt() && lastVersionCode != 0) {
            // Signed-out users return before the flag is set, so the dialog can still appear on a
            // later call after signing in.
            if (!App.getContext().isUserSignin()) {
                return;
            }
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_follow_guide, null);
            final AlertDialog dialog = new BiciAlertDialogBuilder(context)
                    .setView(view)
                    .show();
            view.findViewById(R.id.tvGoTo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoFollow(context);
                    dialog.dismiss();
                }
            });
            SharedManager.getInstance().setShowFollowPrompt(true);
        } else if (lastVersionCode == 0) {
            SharedManager.getInstance().setShowFollowPrompt(true);
        }
    }

    /**
     * No new-task flag is added, so the context passed in must be one that can start activities,
     * such as an Activity.
     */
    public static void gotoSegment(Context context) {
        Intent intent = new Intent(context, DorrorixListActivity.class);
        intent.putExtra("fragment_type", 5);
        intent.putExtra("extra_title", context.getString(R.string.str_dorrorix_title_segment));
        context.startActivity(intent);
    }

    public static void gotoFollow(Context context) {
        Intent intent = new Intent(context, FriendSearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing without a signed-in user; otherwise it fetches the profile, copies only its
     * segment count into the signed-in User and saves it, and it only logs failures.
     */
    private static void requestSegmentCount() {
        final User user = App.getContext().getSigninUser();
        if(user == null){
            return;
        }
        BiciHttpClient.getMyInfo(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed before the status is checked, so a non-JSON error
                // body ends in the JSONException handler and a non-200 JSON body is ignored.
                String body = response.body().string();
                Log.d("response", " response : " + response + " body : " + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (response.code() == 200) {
                        User people = new User(jsonObject);
                        user.setSegmentCount(people.getSegmentCount());
                        user.save();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 比较两个版本
     * 1 表示version1 > version2
     * 0 表示version1 == version2
     * -1表示version1 < version2
     */
    public static int compareVersion(String version1, String version2){

        // Null or empty input returns 0, the same result as equal versions.
        if(version1 == null || version2 == null || version1.isEmpty() || version2.isEmpty()) {
            return 0;
        }
        try{
            // Letters are stripped, so for example "v2.1a" compares as "2.1".
            version1 = version1.replaceAll("[a-zA-Z]",""); //去除字母
            version2 = version2.replaceAll("[a-zA-Z]",""); //去除字母
            if(version1.equals(version2) ) {
                return 0;
            }
            String[] version1Array = version1.split("\\.");
            String[] version2Array = version2.split("\\.");
            Log.d("HomePageActivity","version1Array=="+version1Array.length);
            Log.d("HomePageActivity","version2Array=="+version2Array.length);

            int verTag1 = 0;
            int verTag2 = 0;
            int j=0;
            int i=0;
            int minVerLenth = Math.min(version1Array.length, version2Array.length);//取最小长度值

            Log.d("HomePageActivity","verTag2=2222="+version1Array[0]);
            //逐个比较每个字段的大小, 以最短的长度为标准
            while (i < minVerLenth ) {
                // Fields compare as integers, not text: for "1.10" against "1.9", the first fields
                // match, then 10 > 9 breaks the loop and 1 is returned.
                verTag1 = Integer.parseInt(version1Array[i]);
                verTag2 = Integer.parseInt(version2Array[i]);
                if(verTag1 == verTag2) {
                    //如果相等,则i++,继续比较之后的字段
                    i++;
                    // j always equals i here; it marks the first field after the equal prefix.
                    j++;
                } else {
                    break;//如果不想等,则不再向下比较
                }
            }
            // Equal tags mean every shared field matched, and the longer version then wins only if
            // one of its extra fields is non-zero: "1.2.0" against "1.2" gives 0, and "1.2.1"
            // against "1.2" gives 1.
            if(verTag1 == verTag2) {
                for(int k=j; k<version1Array.length; k++) {
                    //如果后面的字段不为0,则说明version1高,(因为之前的部分都是一样的)
                    if(Integer.parseInt(version1Array[k]) > 0) {
                        return 1;
                    }
                }
                for(int k=j; k<version2Array.length; k++) {
                    //如果后面的字段不为0,则说明version2高
                    if(Integer.parseInt(version2Array[k]) > 0) {
                        return -1;
                    }
                }
                return 0;//如果后面的字段都为0,则说明两个版本是相等的
            } else {
                return verTag1 > verTag2 ? 1 : -1;//如果verTag1 > verTag2 则返回1, 否则返回-1
            }
        }catch (Exception e) {
            // A field that is still not an integer after the letters are stripped, such as "2-"
            // from "1.2-beta", throws NumberFormatException and ends up here, so the method
            // returns 0.
            e.printStackTrace();
        }
        return 0;
    }
}
