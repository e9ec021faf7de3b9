// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; the module that owns the native views and their event dispatcher.
package com.facebook.react.uimanager;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.events.EventDispatcher;

public class UIManagerModule implements NativeModule {
    private final EventDispatcher eventDispatcher = new EventDispatcher();

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }
}
