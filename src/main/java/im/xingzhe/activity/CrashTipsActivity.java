/*
 * Takes the URI the activity was started with, logs it, replaces each match of xingzhe.crash with
 * http, keeps the result in webUrl and loads it in the inherited web view.
 */
package im.xingzhe.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import im.xingzhe.util.AppLog;

/**
 * 将 xingzhe.crash 链接替换为 http 后在网页中打开。
 */
public class CrashTipsActivity extends WebBaseActivity {
    private static final String TAG = "CrashTipsActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.setWebChromeClient(new WebChromeClientImpl());
        webView.setWebViewClient(new WebPageClient());
        Intent intent = getIntent();
        Uri uri = intent.getData();

        // Without a data URI nothing is loaded, and the web view stays blank after its clients are
        // set.
        if(uri != null){
            AppLog.info(TAG, uri.toString());
            webUrl = uri.toString().replaceAll("xingzhe.crash", "http");
            webView.loadUrl(webUrl);
        }

    }
}
