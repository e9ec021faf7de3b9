/*
 * Bridges three promise-based calls from JavaScript to the app, under the name from getName:
 * reading the network domain constant, starting the app's sign-in, and opening a URL in
 * WebActivity with a title. Each method resolves its promise once and none of them rejects.
 */
package im.xingzhe.react.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import im.xingzhe.App;
import im.xingzhe.activity.WebActivity;
import im.xingzhe.network.BiciHttpClient;

public class AppCommonModule extends ReactContextBaseJavaModule {

    private static final String TAG = "AppCommonModule";

    public AppCommonModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppCommonModule";
    }

    @ReactMethod
    public void getDomain(Promise promise) {
        promise.resolve(BiciHttpClient.DOMAIN);
    }

    @ReactMethod
    public void userSignin(Promise promise){
        App.getContext().userSignin();
        // Resolves true as soon as userSignin returns, so the promise carries no sign-in outcome.
        promise.resolve(true);
    }

    @ReactMethod
    public void openURL(String title, String url, Promise promise) {
        Activity activity = getCurrentActivity();
        // With no current activity nothing is started, yet the promise still resolves with an
        // empty string, just as on success.
        if (activity == null) {
            promise.resolve("");
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("title", title);
        activity.startActivity(intent);
        promise.resolve("");
    }

}
