/*
 * Forwards coupon behavior events from JavaScript to AppBehavior: view, click and consume each
 * build a coupon event, attach the item id as a string and submit it, with consume also attaching
 * the price as amount. Every method resolves true after submit returns.
 */
package im.xingzhe.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import im.xingzhe.ali.behavior.AppBehavior;

public class ReactBehaviorModule extends ReactContextBaseJavaModule {


    public ReactBehaviorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "ReactBehaviorModule";
    }

    @ReactMethod
    public void view(Integer itemId, Promise promise) {
        // String.valueOf(Object) turns 42 into "42" and a null itemId into "null".
        AppBehavior.coupon().view().item(String.valueOf(itemId)).submit();
        promise.resolve(true);
    }
    @ReactMethod
    public void click(Integer itemId, Promise promise) {
        AppBehavior.coupon().click().item(String.valueOf(itemId)).submit();
        promise.resolve(true);
    }
    @ReactMethod
    public void consume(Integer itemId, Double price,Promise promise) {
        AppBehavior.coupon().consume().amount(price).item(String.valueOf(itemId)).submit();
        promise.resolve(true);
    }

}
