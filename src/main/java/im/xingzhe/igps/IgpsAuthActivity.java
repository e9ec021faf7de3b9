/*
 * Hosts the iGPSport login page in a WebView with JavaScript enabled and a bridge named "app".
 * When the page calls getLoginResult, that string is returned as RESULT_OK in the "data" extra and
 * the activity finishes. A swipe-refresh layout shows progress: the first load is posted after
 * layout, and a pull reloads the auth URL. The webView field is nulled on renderer loss or
 * destroy, and every load checks it first.
 */
package im.xingzhe.igps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import im.xingzhe.R;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.web.SafeWebViewClient;

import in.srain.cube.views.ptr.PtrUIHandlerHook;

/**
 * igps用户绑定，使用webview
 */

public class IgpsAuthActivity extends BaseViewActivity implements SwipeRefreshLayout.OnRefreshListener {

    WebView webView;
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_igsport_auth);
        webView = (WebView) findViewById(R.id.wvAuth);
        // JavaScript is required for the page to reach the bridge registered on the next line.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new AuthJsInterface(), "app");

        webView.setWebViewClient(new SafeWebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Stops the spinner on the UI thread once a page has loaded.
                runOnUiThread(new PtrUIHandlerHook() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                });
            }

            @Override
            protected void onRendererGone(WebView view) {
                // Forgets only this activity's own view, then disables pull-to-refresh so no
                // reload targets a dead renderer.
                if (webView == view) {
                    webView = null;
                }
                refreshLayout.setOnRefreshListener(null);
                refreshLayout.setRefreshing(false);
                super.onRendererGone(view);
            }
        });

        // Assigned before any load can start because the first load is posted, so the client
        // callbacks always see a non-null layout.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(R.string.device_igsport_bind_account);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        // The toolbar's own title view shows the text, so the action bar's built-in title is
        // hidden.
        supportActionBar.setDisplayShowTitleEnabled(false);

        // Defers the first load until the layout has run. The guard covers renderer loss or
        // finishing in the meantime.
        refreshLayout.post(new PtrUIHandlerHook() {
            @Override
            public void run() {
                if (webView != null && !isFinishing()) {
                    refreshLayout.setRefreshing(true);
                    webView.loadUrl(IgpsConstants.AUTH_URL);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The field is cleared first so posted work and onRefresh stop using the view, then
            // the view is detached and destroyed.
            WebView wv = this.webView;
            this.webView = null;
            ViewParent parent = wv.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(wv);
            }
            wv.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        if (webView != null && !isFinishing()) {
            webView.loadUrl(IgpsConstants.AUTH_URL);
        }
    }

    class AuthJsInterface {

        /**
         * Called from page script as app.getLoginResult. The whole string becomes the result and
         * the activity finishes.
         */
        @JavascriptInterface
        public void getLoginResult(String data) {
            Intent intent = new Intent();
            intent.putExtra("data", data);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
