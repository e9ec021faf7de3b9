// Stand-in for the React Native bridge: the JavaScript engine, a native renderer, is not run here; the base of the managers of native views that JavaScript lays out.
package com.facebook.react.uimanager;

import android.view.ViewGroup;

import java.util.Map;

public abstract class ViewGroupManager<T extends ViewGroup> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    protected void addEventEmitters(ThemedReactContext reactContext, T view) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    /** Makes a view and wires its events, as the view hierarchy asks for one. */
    public T createView(ThemedReactContext reactContext) {
        T view = createViewInstance(reactContext);
        addEventEmitters(reactContext, view);
        return view;
    }
}
