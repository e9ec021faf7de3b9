package im.xingzhe.react.module;

import android.app.Activity;
import android.content.Intent;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import im.xingzhe.activity.WebActivity;

public class AppShopModule extends ReactContextBaseJavaModule {

    public AppShopModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AppShopModule";
    }

    /**
     * Opens the fixed help page, using the current activity both as the intent context and to
     * start it, then resolves true; rejects when there is no current activity.
     */
    @ReactMethod
    public void openHelper(Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            promise.reject("E_NO_ACTIVITY", "No current activity");
            return;
        }
        Intent intent = new Intent(activity, WebActivity.class);
        intent.putExtra("web_url", "http://www.help.example/document/69/");
        activity.startActivity(intent);
        promise.resolve(true);
    }

}
