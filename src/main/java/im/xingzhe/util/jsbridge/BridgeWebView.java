/*
 * Bridges native code and the loaded page over JSON strings. dispatch builds a request, parks any
 * callback in pendingCallbacks under a fresh callbackId, and deliver evaluates it in the page on
 * the main thread. Page calls come through Pipe on a binder thread and are posted to the main
 * thread. onPageRequest runs a registered handler and sends the answer back with responseId.
 * onPageResponse takes the parked callback out and runs it. jsLoaded is reset by loadUrl and set
 * by any Pipe call.
 */
package im.xingzhe.util.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A web view that talks with its page both ways. The page calls native handlers (registerHandler)
 * through the object "WebViewJavascriptBridge": send(json) carries a JSRequest (handlerName, data,
 * callbackId) and the handler's answer goes back as a JSResponse (responseId, responseData);
 * response(json) carries the page's answer to a native callHandler. Native messages reach the
 * page through WebViewJavascriptBridge._handleMessageFromNative(json). The page counts as loaded
 * from its first message.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge, IWebView {

    /**
     * Both the name under which the page sees Pipe and the script object that deliver calls into.
     */
    public static final String BRIDGE_NAME = "WebViewJavascriptBridge";

    /**
     * Read on the main thread by onPageRequest.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Each entry is removed when its answer arrives, so a callback runs at most once; one that is
     * never answered stays.
     */
    private final Map<String, CallBackFunction> pendingCallbacks = new HashMap<>();
    private long uniqueId;
    /**
     * Volatile because Pipe writes it on a binder thread while other threads read it.
     */
    private volatile boolean jsLoaded;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Pipe(), BRIDGE_NAME);
    }

    public boolean isJSLoaded() {
        return jsLoaded;
    }

    @Override
    public void loadUrl(String url) {
        // Stays false until the new page sends its first message.
        jsLoaded = false;
        super.loadUrl(url);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler unregisters the name.
        if (handler == null) {
            handlers.remove(handlerName);
        } else {
            handlers.put(handlerName, handler);
        }
    }

    public void unregisterHandler(String handlerName) {
        handlers.remove(handlerName);
    }

    /**
     * Calls the page's handler with data; the page's answer comes to the callback.
     */
    public void callHandler(String handlerName, String data, OnBridgeCallback callback) {
        // With a null callback no callbackId is sent, so the page's answer has nowhere to go.
        dispatch(handlerName, data, callback);
    }

    @Override
    public void sendToWeb(Object data) {
        // No handlerName field is put in the request.
        dispatch(null, data == null ? null : data.toString(), null);
    }

    @Override
    public void sendToWeb(Object data, CallBackFunction listener) {
        dispatch(null, data == null ? null : data.toString(), listener);
    }

    @Override
    public void sendToWeb(String handlerName, ValueCallback<String> valueCallback, Object... args) {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.put(arg);
        }
        // For example sendToWeb("onData", 1, "a") evaluates window.onData &&
        // window.onData.apply(null, [1,"a"]); the && guard makes a missing function a no-op.
        evaluate("window." + handlerName + " && window." + handlerName + ".apply(null, " + array + ")", valueCallback);
    }

    @Override
    public void sendToWeb(String handlerName, Object... args) {
        sendToWeb(handlerName, null, args);
    }

    private void dispatch(String handlerName, String data, CallBackFunction callback) {
        JSONObject request = new JSONObject();
        try {
            if (handlerName != null) {
                request.put("handlerName", handlerName);
            }
            request.put("data", data);
            if (callback != null) {
                // For example native_cb_1_ followed by the current millis.
                String callbackId = "native_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                // Locked because dispatch may run on any thread while onPageResponse runs on the
                // main thread.
                synchronized (pendingCallbacks) {
                    pendingCallbacks.put(callbackId, callback);
                }
                request.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            return;
        }
        deliver(request);
    }

    private void deliver(JSONObject message) {
        // quote turns the JSON into a JavaScript string literal, so the page receives it as text.
        evaluate(BRIDGE_NAME + "._handleMessageFromNative(" + JSONObject.quote(message.toString()) + ")", null);
    }

    private void evaluate(final String script, final ValueCallback<String> callback) {
        // evaluateJavascript must be called on the main thread; other threads post the call to it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, callback);
        } else {
            post(() -> evaluateJavascript(script, callback));
        }
    }

    /**
     * A request from the page: runs the named handler and answers its callbackId.
     */
    void onPageRequest(String json) throws JSONException {
        JSONObject request = new JSONObject(json);
        // No callbackId means the handler's answer is dropped below.
        final String callbackId = request.optString("callbackId", null);
        BridgeHandler handler = handlers.get(request.optString("handlerName"));
        // An unknown handler name gets no answer at all.
        if (handler == null) {
            return;
        }
        handler.handler(request.optString("data", null), data -> {
            if (callbackId == null) {
                return;
            }
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                response.put("responseData", data);
            } catch (JSONException ignored) {
                return;
            }
            deliver(response);
        });
    }

    /**
     * The page's answer to a native call.
     */
    void onPageResponse(String json) throws JSONException {
        JSONObject response = new JSONObject(json);
        CallBackFunction callback;
        synchronized (pendingCallbacks) {
            // Removing under the lock means a repeated responseId finds nothing.
            callback = pendingCallbacks.remove(response.optString("responseId"));
        }
        if (callback != null) {
            callback.onCallBack(response.optString("responseData", null));
        }
    }

    /** What the page calls; it runs on a binder thread, so the work goes to the main thread. */
    private class Pipe {
        @JavascriptInterface
        public void send(final String json) {
            // Set at once, before the posted work runs.
            jsLoaded = true;
            post(() -> {
                try {
                    onPageRequest(json);
                } catch (JSONException ignored) {
                }
            });
        }

        @JavascriptInterface
        public void response(final String json) {
            jsLoaded = true;
            post(() -> {
                try {
                    onPageResponse(json);
                } catch (JSONException ignored) {
                }
            });
        }
    }
}
