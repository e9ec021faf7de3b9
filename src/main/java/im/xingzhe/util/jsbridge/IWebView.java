/*
 * Abstracts the WebView calls the bridge needs: setting a client, exposing a JavaScript object,
 * loading URLs, evaluating script and posting runnables.
 */
package im.xingzhe.util.jsbridge;

import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

/**
 * APP与WEB交互控件.
 */
public interface IWebView {

    void setWebViewClient(WebViewClient client);

    void addJavascriptInterface(Object object, String name);

    void loadUrl(String url);

    void evaluateJavascript(String script, @Nullable ValueCallback<String> resultCallback);

    boolean post(Runnable runnable);
}
