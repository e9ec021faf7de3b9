/*
 * Lets JavaScript record a counted Umeng analytics event with a numeric value.
 */
package im.xingzhe.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;

import im.xingzhe.App;

public class ReactMobclickAgent extends ReactContextBaseJavaModule {

    public ReactMobclickAgent(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ReactMobclickAgent";
    }

    @ReactMethod
    public void onEventValue(String id, ReadableMap map, int du, Promise promise) {
        // Sends only the id and du, with null attributes, using the application context; the
        // promise then resolves true.
        MobclickAgent.onEventValue(App.getContext(), id, null, du);
        promise.resolve(true);
    }


}
