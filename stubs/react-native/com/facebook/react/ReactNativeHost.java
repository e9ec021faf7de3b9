// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; holds the app's React instance manager.
package com.facebook.react;

import android.app.Application;

public class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager instanceManager;

    public ReactNativeHost(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (instanceManager == null) instanceManager = new ReactInstanceManager();
        return instanceManager;
    }

    public synchronized boolean hasInstance() {
        return instanceManager != null;
    }

    public synchronized void clear() {
        if (instanceManager != null) {
            instanceManager.destroy();
            instanceManager = null;
        }
    }
}
