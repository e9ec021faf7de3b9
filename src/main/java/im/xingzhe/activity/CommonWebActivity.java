/*
 * Opens the page named by the "web_url" extra in a WebView with JavaScript enabled, titling the
 * screen with the "title" extra or hiding the action bar group when that extra is empty.
 */
package im.xingzhe.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import im.xingzhe.R;

public class CommonWebActivity extends BaseActivity {

    @InjectView(R.id.webView)
    WebView webView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        ButterKnife.inject(this);

        ViewGroup viewGroup = setupActionBar(true);
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            // With no title the whole bar returned by setupActionBar is hidden, not just its text.
            viewGroup.setVisibility(View.GONE);
        } else {
            setTitle(title);
        }

        String url = getIntent().getStringExtra("web_url");

        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }
}
