/* Stand-in for DSBridge's DWebView (wendu.dsbridge), which no registry here serves: a WebView whose
 * page calls native methods of registered objects by name ("namespace.method", a JSON argument and a
 * callback id), answered through a CompletionHandler. The bridge object for the page is
 * window._dsbridge.call(method, argsJson); answers go back to window[callbackName](json). */
package wendu.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {

    private final Map<String, Object> namespaces = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    public void addJavascriptObject(Object object, String namespace) {
        namespaces.put(namespace == null ? "" : namespace, object);
    }

    public void removeJavascriptObject(String namespace) {
        namespaces.remove(namespace == null ? "" : namespace);
    }

    private class Bridge {
        @JavascriptInterface
        public String call(String methodName, String argStr) {
            String namespace = "";
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            // Only objects added through addJavascriptObject are found. DSBridge's DWebView also
            // answers a built-in _dsb namespace (such as hasNativeMethod and dsinit), which here
            // gets code -1.
            Object target = namespaces.get(namespace);
            JSONObject result = new JSONObject();
            try {
                result.put("code", -1);
                if (target == null) return result.toString();
                JSONObject args = new JSONObject(argStr == null ? "{}" : argStr);
                Object data = args.opt("data");
                final String callback = args.optString("_dscbstub", null);
                Method async = find(target, methodName, true);
                if (async != null && callback != null) {
                    async.invoke(target, data, new Reply(callback));
                    result.put("code", 0);
                    return result.toString();
                }
                Method sync = find(target, methodName, false);
                if (sync != null) {
                    Object value = sync.invoke(target, data);
                    result.put("code", 0);
                    result.put("data", value);
                }
            } catch (JSONException | ReflectiveOperationException e) {
                // the code stays -1: the page sees the call as failed
            }
            return result.toString();
        }
    }

    private static Method find(Object target, String name, boolean async) {
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name) || m.getAnnotation(JavascriptInterface.class) == null) continue;
            Class<?>[] p = m.getParameterTypes();
            if (async && p.length == 2 && p[1] == CompletionHandler.class) return m;
            if (!async && p.length == 1) return m;
        }
        return null;
    }

    private class Reply implements CompletionHandler<Object> {
        private final String callback;

        Reply(String callback) {
            this.callback = callback;
        }

        private void send(Object value, boolean complete) {
            JSONObject answer = new JSONObject();
            try {
                answer.put("code", 0);
                answer.put("data", value);
            } catch (JSONException ignored) {
                // a value that JSON can't hold is sent as no data
            }
            String script = "window." + callback + "&&window." + callback + "(" + answer + ");"
                    + (complete ? "delete window." + callback + ";" : "");
            main.post(() -> evaluateJavascript(script, null));
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }
    }
}
