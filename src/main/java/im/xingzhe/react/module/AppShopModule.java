package im.xingzhe.react.module;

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
     * start it, then resolves true.
     */
    @ReactMethod
    public void openHelper(Promise promise) {
        Intent intent = new Intent(getCurrentActivity(), WebActivity.class);
        intent.putExtra("web_url", "http://www.help.example/document/69/");
        getCurrentActivity().startActivity(intent);
        promise.resolve(true);
    }

}
