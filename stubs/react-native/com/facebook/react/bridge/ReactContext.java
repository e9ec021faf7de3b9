// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; the context of a React instance: the app context, the current activity and the native
// modules registered with it.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private WeakReference<Activity> currentActivity;
    private final Map<Class<?>, NativeModule> modules = new HashMap<>();

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    public void registerNativeModule(Class<?> type, NativeModule module) {
        modules.put(type, module);
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        return (T) modules.get(type);
    }
}
