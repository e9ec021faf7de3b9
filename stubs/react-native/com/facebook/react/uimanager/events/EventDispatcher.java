// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; hands native view events on; with no JavaScript running, the events are counted and
// dropped.
package com.facebook.react.uimanager.events;

import com.facebook.react.bridge.WritableMap;

public class EventDispatcher {
    private int dispatched;

    private final RCTEventEmitter emitter = new RCTEventEmitter() {
        @Override
        public void receiveEvent(int targetTag, String eventName, WritableMap event) {
            dispatched++;
        }
    };

    public void dispatchEvent(Event event) {
        event.dispatch(emitter);
    }

    public int getDispatchedCount() {
        return dispatched;
    }
}
