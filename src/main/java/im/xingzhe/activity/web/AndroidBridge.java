/*
 * Exposes native calls to a DSBridge web page: it reports a stored direction object as JSON,
 * handles the page's back request, and copies profile edits from the page onto the signed-in user.
 * Each method answers the page through its CompletionHandler, and the web view and activity are
 * held so that back navigation can act on them.
 */
package im.xingzhe.activity.web;

import android.webkit.JavascriptInterface;

import im.xingzhe.App;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.model.database.User;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.GsonUtil;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

public class AndroidBridge {

    private final DWebView webView;
    private final BaseActivity activity;
    /**
     * Passed to GsonUtil.toJson on each getPageDirection call rather than stored as a ready
     * string.
     */
    private final GenericResponse direction;

    public AndroidBridge(DWebView webView, BaseActivity activity, GenericResponse direction) {
        this.webView = webView;
        this.activity = activity;
        this.direction = direction;
    }

    @JavascriptInterface
    public void getPageDirection(Object msg, CompletionHandler<String> handler) {
        handler.complete(GsonUtil.toJson(direction));
    }

    @JavascriptInterface
    public void onBackPressed(Object msg, CompletionHandler<String> handler) {
        // Steps back through web history first. The activity closes only when there is no history
        // left. The page calls this on the bridge's thread, so the web view is asked on the UI
        // thread, the only one it answers on.
        activity.runOnUiThread(() -> {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
            }
        });
        // Answers the page at once; when called off the UI thread, the navigation above has only
        // been posted and may not have run yet.
        handler.complete("");
    }

    @JavascriptInterface
    public void refreshProfile(Object msg, CompletionHandler<String> handler) {
        AppLog.debugTagged("refreshProfile", msg.toString());
        // msg must be a JSON string describing a User; only eight profile fields are copied, so
        // the signed-in user's other fields keep their values.
        User user = GsonUtil.parseJsonToBean((String) msg, User.class);
        User signinUser = App.getContext().getSigninUser();
        signinUser.setName(user.getName());
        signinUser.setPhotoUrl(user.getPhotoUrl());
        signinUser.setProvince(user.getProvince());
        signinUser.setCity(user.getCity());
        signinUser.setHeight(user.getHeight());
        signinUser.setWeight(user.getWeight());
        signinUser.setBirthday(user.getBirthday());
        signinUser.setGender(user.getGender());
        // Saved before being set back on the app context, so the stored user and the in-memory
        // user carry the same edits.
        signinUser.save();
        App.getContext().setSigninUser(signinUser);
        handler.complete("");
    }
}
