// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; hands a view event to JavaScript.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public interface RCTEventEmitter {
    void receiveEvent(int targetTag, String eventName, WritableMap event);
}
