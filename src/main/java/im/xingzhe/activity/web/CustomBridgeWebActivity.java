/*
 * Hosts a full-screen, transparent web page and hands back handling to the page through the JS
 * bridge. A back press queries the page's canGoBack handler and uses its reply as a share
 * thumbnail address. The page closes the activity by calling the onBackPress handler registered
 * here.
 */
package im.xingzhe.activity.web;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import im.xingzhe.R;
import im.xingzhe.util.AppLog;

public class CustomBridgeWebActivity extends ReArWebActivity {

    @Override
    protected int getContentLayoutRes() {
        return R.layout.activity_indoor_cycling_detail;
    }

    @Override
    public void initView() {
        super.initView();
        // toolbar and toolbarable come from the parent class; when there is no toolbar, this step
        // is skipped.
        if (toolbar != null) {
            toolbar.setVisibility(toolbarable ? View.VISIBLE : View.GONE);
        }

        // Lets content draw under the status and navigation bars; together with the transparent
        // web view background, whatever the layout places behind the page shows through.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureEdgeToEdge(true, true, true, false, false);
    }

    @Override
    public void onBackPressed() {
        // Before the page script has loaded, the bridge cannot answer, so the default back
        // behavior runs instead.
        if(webView != null && webView.isJSLoaded()) {
            canJSGoBack();
        } else {
            super.onBackPressed();
        }
    }

    private void canJSGoBack() {
        webView.callHandler("canGoBack", "", result -> {
            if (result != null) {
                if (webShareManager != null) {
                    //解析繁殖，获取分享图片的url
                    String resultValue = result.replace("\"", "");
                    AppLog.verbose("zdf", "canGoBack, result value=" + resultValue);
                    webShareManager.setShareThumbUrl(resultValue);
                }
            }
        });
    }

    @Override
    public void registerBridgeHandler() {
        super.registerBridgeHandler();

        webView.registerHandler("onBackPress", (data, function) -> {
            // The bridge callback may arrive off the UI thread, so finish is posted there.
            runOnUiThread(this::finish);
        });
    }
}
