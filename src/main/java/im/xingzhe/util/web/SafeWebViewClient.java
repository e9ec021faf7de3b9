/*
 * Recovers from a WebView renderer process ending, and routes link clicks. The first renderer-gone
 * callback for a view records the view in a weak set, detaches it from its parent, lets
 * onRendererGone close whatever shows it, and then destroys it. Main-frame link clicks go to
 * WorkoutWebLink.open, and its result decides whether the WebView loads the URL itself.
 */
package im.xingzhe.util.web;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import im.xingzhe.workout.detail.WorkoutWebLink;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class SafeWebViewClient extends WebViewClient {
    /**
     * The set is static and weak-keyed, so it is shared by every client and destroyed views can
     * still be garbage-collected.
     */
    private static final Set<WebView> discarded = Collections.newSetFromMap(new WeakHashMap<WebView, Boolean>());

    private final Runnable closeOwner;

    public SafeWebViewClient() {
        this(null);
    }

    public SafeWebViewClient(Runnable closeOwner) {
        this.closeOwner = closeOwner;
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (!discarded.add(view)) {
            // Already discarded; ignore repeated callbacks for the same view.
            return true;
        }

        // Detach and destroy the view, and close its owner.
        Log.e("WebView", "Renderer exited, crashed: " + detail.didCrash());
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        // The finally block destroys the view even if onRendererGone throws.
        try {
            onRendererGone(view);
        } finally {
            view.destroy();
        }
        // Returning true reports the loss as handled, so the platform does not kill the app
        // process.
        return true;
    }

    protected void onRendererGone(WebView view) {
        if (closeOwner != null) {
            closeOwner.run();
            return;
        }
        Context context = view.getContext();
        // Unwraps context wrappers until an Activity is found, and finishes it unless it is
        // already finishing. A context that is not a wrapper, or a wrapper whose base is itself,
        // ends the walk with nothing finished.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                break;
            }
            Context baseContext = ((ContextWrapper) context).getBaseContext();
            if (baseContext == context) {
                break;
            }
            context = baseContext;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return WorkoutWebLink.open(view.getContext(), url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Subframe navigations return false, so the WebView loads them itself.
        return request.isForMainFrame() && shouldOverrideUrlLoading(view, request.getUrl().toString());
    }
}
