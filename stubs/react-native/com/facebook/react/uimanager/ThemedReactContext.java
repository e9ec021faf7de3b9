// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; the context that native views are made in.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {
    private final ReactApplicationContext reactApplicationContext;

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        super(base);
        this.reactApplicationContext = reactApplicationContext;
        registerNativeModule(UIManagerModule.class, new UIManagerModule());
    }

    public ReactApplicationContext getReactApplicationContext() {
        return reactApplicationContext;
    }
}
