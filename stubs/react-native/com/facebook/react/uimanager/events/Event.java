// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; an event of a native view, for JavaScript.
package com.facebook.react.uimanager.events;

public abstract class Event<T extends Event> {
    private final int viewTag;
    private final long timestamp = System.currentTimeMillis();

    protected Event(int viewTag) {
        this.viewTag = viewTag;
    }

    public final int getViewTag() {
        return viewTag;
    }

    public final long getTimestampMs() {
        return timestamp;
    }

    public abstract String getEventName();

    public abstract void dispatch(RCTEventEmitter rctEventEmitter);
}
