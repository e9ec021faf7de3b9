/*
 * Registers ReactPtrFrameLayout with React Native as "PtrFrameLayout". Each instance gets a
 * BikeHeader as both header view and UI handler, and the "refreshing" prop is passed to the view's
 * setRefreshing. When the frame begins a refresh, the handler dispatches a RefreshEvent with the
 * view's tag. That event is named "topRefresh", and the constants map exposes it to JavaScript as
 * the onRefresh prop.
 */
package im.xingzhe.react.view;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.Event;
import com.facebook.react.uimanager.events.EventDispatcher;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import im.xingzhe.util.Log;
import im.xingzhe.view.BikeHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Map;

import javax.annotation.Nullable;

public class ReactPtrFrameLayoutManager extends ViewGroupManager<ReactPtrFrameLayout> {

    final String VIEW_NAME_FOR_REACT = "PtrFrameLayout";

    @Override
    protected ReactPtrFrameLayout createViewInstance(ThemedReactContext reactContext) {
        BikeHeader header = new BikeHeader(reactContext);
        ReactPtrFrameLayout frame = new ReactPtrFrameLayout(reactContext);
        // Adding the header as a UI handler lets it receive the frame's pull and refresh
        // callbacks, not just sit in the header slot.
        frame.addPtrUIHandler(header);
        frame.setHeaderView(header);
        return frame;
    }

    /**
     * When JavaScript drops the prop, false is passed, which ends a running refresh.
     */
    @ReactProp(name = "refreshing", defaultBoolean = false)
    public void setRefreshing(ReactPtrFrameLayout view, boolean refreshing) {
        Log.d(VIEW_NAME_FOR_REACT, "refreshing; " + refreshing);
        view.setRefreshing(refreshing);
    }

    @Override
    protected void addEventEmitters(final ThemedReactContext reactContext, final ReactPtrFrameLayout view) {
        // The dispatcher is looked up once per view and captured by the handler below.
        final EventDispatcher dispatcher = reactContext.getNativeModule(UIManagerModule.class).getEventDispatcher();
        // PtrDefaultHandler keeps the library's default check for when a pull may start; only
        // onRefreshBegin is replaced.
        view.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                dispatcher.dispatchEvent(new RefreshEvent(view.getId()));
            }
        });
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // The key must equal getEventName of RefreshEvent, or JavaScript never receives the event.
        return MapBuilder.<String, Object>of(
                "topRefresh",
                MapBuilder.of("registrationName", "onRefresh"));
    }

    @Override
    public String getName() {
        return VIEW_NAME_FOR_REACT;
    }


    static class RefreshEvent extends Event<RefreshEvent> {

        RefreshEvent(int viewTag) {
            super(viewTag);
        }

        @Override
        public String getEventName() {
            return "topRefresh";
        }

        @Override
        public void dispatch(RCTEventEmitter rctEventEmitter) {
            // The payload is null, so onRefresh is called with no event data.
            rctEventEmitter.receiveEvent(getViewTag(), getEventName(), null);
        }
    }

}
