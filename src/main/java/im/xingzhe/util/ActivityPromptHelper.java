/*
 * Shows one-time prompts (a follow-friends dialog, a segment dialog and a watermark guide page)
 * and records in AppPreferences that each was shown, so it does not recur. Each show method checks
 * its preference flag first and sets it after displaying; the two dialogs also depend on the
 * static promptLevel. The segment prompt first starts an asynchronous refresh of the signed-in
 * user's segment count. compareVersion stands apart: it orders dotted version strings and ranks
 * beta builds below releases.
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
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.User;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.lordevio.detail.LordeVioDetailActivity;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPromptHelper {
    public static final int GUIDE_TYPE_JOIN_CLUB = 3;
    public static final int GUIDE_TYPE_WATERMARK = 4;

    private static boolean promptShown = false;
    private static AlertDialog segmentDialog;
    private static AlertDialog followDialog;
    private static AlertDialog clubDialog;
    private static AlertDialog watermarkDialog;
    /**
     * Gate for both dialogs: while it is 0, each show call displays nothing and just marks its
     * prompt as already shown.
     */
    private static int promptLevel = 0;

    /**
     * Fetches the signed-in user's info and copies only the segment count into the stored user;
     * with nobody signed in, no request is made.
     */
    private static void refreshSigninUser() {
        final User signinUser = App.getContext().getSigninUser();
        if (signinUser == null) {
            return;
        }
        BiciHttpClient.getMyInfo(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                AppLog.debugTagged("response"," response : " +response+ " body : " + body );
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // The body is parsed before the status check, so a non-JSON body of any status
                    // ends in the caught JSONException; only a 200 reply updates the user.
                    if (response.code() == 200){
                        User newUser = new User(jsonObject);
                        signinUser.setSegmentCount(newUser.getSegmentCount());
                        signinUser.save();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns 1, -1 or 0 as version1 is newer, older or equal; null, empty or unparsable input
     * gives 0. Example: "2.1.0-beta" vs "2.1" strips to "2.1.0" and "2.1", the shared parts match,
     * the trailing 0 does not count, and the beta flag makes the result -1.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1 == null || version2 == null) {
            return 0;
        }
        if (version1.isEmpty() || version2.isEmpty()) {
            return 0;
        }
        try {
            boolean v1Beta = version1.toLowerCase().contains("beta");
            boolean v2Beta = version2.toLowerCase().contains("beta");

            // 去掉非数字的部分
            String ver1 = version1.replaceAll("[^0-9.]", "");
            String ver2 = version2.replaceAll("[^0-9.]", "");

            if (ver1.equals(ver2)) {
                if (v1Beta && !v2Beta) {
                    //版本号相同时，beta版本较小
                    return -1;
                } else if (!v1Beta && v2Beta) {
                    //版本号相同时，正式版本较大
                    return  1;
                } else {
                    return  0;
                }
            }

            //分割字符(注意分割字符串时需要用\\转意)
            String[] version1Array = ver1.split("\\.");
            String[] version2Array = ver2.split("\\.");

            AppLog.debugTagged("HomePageActivity", "version1Array==" + version1Array.length);
            AppLog.debugTagged("HomePageActivity", "version2Array==" + version2Array.length);

            int index = 0;
            int diff = 0;
            int minLen = Math.min(version1Array.length, version2Array.length);
            AppLog.debugTagged("HomePageActivity", "verTag2=2222=" + version1Array[0]);

            // Stops at the first differing part; if none differ, index ends at minLen, where the
            // longer array's extra parts begin.
            for (index = 0; index < minLen; index++) {
                diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index]);
                if (diff != 0) {
                    break;
                }
            }

            // Extra parts count only when non-zero, so "1.2" and "1.2.0" go on to the beta check
            // while "1.2.1" beats "1.2".
            if (diff == 0) {
                for (int i = index; i < version1Array.length; i++) {
                    if (Integer.parseInt(version1Array[i]) > 0) {
                        //版本1更大
                        return 1;
                    }
                }

                for (int i = index; i < version2Array.length; i++) {
                    if (Integer.parseInt(version2Array[i]) > 0) {
                        //版本2更大
                        return -1;
                    }
                }

                if (v1Beta && !v2Beta) {
                    //版本号相同时，beta版本较小
                    return -1;
                } else if (!v1Beta && v2Beta) {
                    //版本号相同时，正式版本较大
                    return  1;
                } else {
                    return  0;
                }
            }
            // Only the sign of the first difference matters: "1.10" vs "1.9" gives 10 - 9 > 0, so
            // 1.
            return diff>0?1:-1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static void gotoFollow(Context context) {
        Intent intent = new Intent(context, FriendSearchActivity.class);
        context.startActivity(intent);
    }

    public static void gotoSegment(Context context) {
        Intent intent = new Intent(context, LordeVioDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Shows the follow dialog at most once. If promptLevel is non-zero and the user is signed out,
     * the call returns without setting the flag, so the prompt stays eligible for a later call.
     */
    public static void showFollowDialogIfNeed(final Context context) {
        if (AppPreferences.getInstance().isShowFollowPrompt()
                || promptLevel == 0
                || ! App.getContext().isUserSignin()) {
            if (promptLevel == 0) {
                AppPreferences.getInstance().setShowFollowPrompt(true);
            }
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_follow_guide, null);
        final AlertDialog dialog = new BiciAlertDialogBuilder(context).setView(view).show();
        view.findViewById(R.id.tvGoTo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoFollow(context);
                dialog.dismiss();
            }
        });
        // Set as soon as the dialog appears, whether or not the button is tapped.
        AppPreferences.getInstance().setShowFollowPrompt(true);
    }

    /**
     * 是否显示指南页
     * @param guideType 指南类型
     * @return true, 显示指南页；false,不显示指南页
     */
    public static boolean showGuidePageIfNeed(Activity activity, int guideType){
        // Only the watermark type can launch a guide; any other type, or a guide already shown,
        // returns false.
        if (guideType != GUIDE_TYPE_WATERMARK || AppPreferences.getInstance().isShowGuideWatermark()) {
            return false;
        }
        GuideActivity.launchForResult(activity, 81, 10);
        AppPreferences.getInstance().setShowGuideWatermark(true);
        return true;
    }

    public static void showSegmentDialogIfNeed(final Context context) {
        if (AppPreferences.getInstance().isShowSegmentPrompt()
                || promptLevel == 0) {
            if (promptLevel == 0) {
                AppPreferences.getInstance().setShowSegmentPrompt(true);
            }
            return;
        }
        // The refresh is not awaited; the dialog appears at once and the updated count reaches the
        // stored user later.
        refreshSigninUser();
        View view = LayoutInflater.from(context).inflate(R.layout.segment_dialog_view, null);
        final AlertDialog dialog = new BiciAlertDialogBuilder(context).setView(view).show();
        view.findViewById(R.id.tvGoTo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSegment(context);
                dialog.dismiss();
            }
        });
        AppPreferences.getInstance().setShowSegmentPrompt(true);
    }

}
