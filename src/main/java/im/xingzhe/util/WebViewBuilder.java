/*
 * Fluent builder that opens WebActivity: with(context) stores the context, title and url fill
 * fields, and start() builds the Intent with "title" and "web_url" extras and launches it. Call
 * with first, then title and url in any order, and start last; start does nothing when the context
 * is gone or the URL is empty.
 */
package im.xingzhe.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import im.xingzhe.activity.WebActivity;
import im.xingzhe.util.text.TextUtils;

import java.lang.ref.WeakReference;

/**
 * Simple helper class to build and show WebView with specified parameters.
 */
public class WebViewBuilder {
    /**
     * Held weakly so a builder kept around does not keep an Activity alive; once collected,
     * start() returns without launching.
     */
    private WeakReference<Context> contextRef;
    private String title;
    private String url;

    private WebViewBuilder() {
    }

    public static WebViewBuilder with(Context context) {
        return new WebViewBuilder().context(context);
    }

    private WebViewBuilder context(Context context) {
        contextRef = new WeakReference<>(context);
        return this;
    }

    public WebViewBuilder title(String title) {
        this.title = title;
        return this;
    }

    public WebViewBuilder url(String url) {
        this.url = url;
        return this;
    }

    protected Intent newIntent(Context context) {
        return new Intent(context, WebActivity.class);
    }

    public void start() {
        Context context = contextRef != null ? contextRef.get() : null;
        if (context == null) {
            return;
        }

        // A URL is required; the title is optional and only added to the Intent when non-empty.
        if (TextUtils.isEmptyOrNull(url)) {
            return;
        }

        Intent intent = newIntent(context);
        if (!TextUtils.isEmptyOrNull(title)) {
            intent.putExtra("title", title);
        }
        intent.putExtra("web_url", url);

        // Starting an activity from a non-Activity context such as the application context needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

}
