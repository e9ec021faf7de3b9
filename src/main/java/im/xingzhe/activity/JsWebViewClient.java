package im.xingzhe.activity;

import android.webkit.WebView;

import im.xingzhe.util.AppLog;

class JsWebViewClient extends WebBaseActivity.WebPageClient {

    final WebActivity activity;

    JsWebViewClient(final WebActivity activity) {
        // WebPageClient is an inner class of WebBaseActivity
        activity.super();
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressHandler.postDelayed(new CallJsRunnable(this), 500L);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        AppLog.v("zdf", "onLoadResource, url = " + url);
        // A substring test on the resource URL, keeping the first match per page URL: a page
        // loading a.jpg and then b.png stores a.jpg, which sharing uses as the fallback thumbnail.
        if ((url.contains(".png") || url.contains(".jpg") || url.contains(".jpeg")) && !WebActivity.getImageMap(activity).containsKey(view.getUrl())) {
            AppLog.v("zdf", "onLoadResource imageMap.put, view.getUrl() = " + view.getUrl() + ", url = " + url);
            WebActivity.getImageMap(activity).put(view.getUrl(), url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("jsbridge://")) {
            return true;
        }

        return super.shouldOverrideUrlLoading(view, url);
    }
}
