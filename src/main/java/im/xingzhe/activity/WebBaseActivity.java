/*
 * Hosts a single in-app web page: the activity inflates a layout holding a WebView, toolbar and
 * progress bar, reads page options from intent extras, configures the WebView, and copies the
 * session cookie when the start URL belongs to the app's domains. WebPageClient watches page loads
 * and non-web URLs, WebChromeClientImpl passes load progress, titles and file picker requests back
 * to the activity, and ProgressHandler drives the two-layer progress bar between page start and
 * page finish. File chooser callbacks are held in fields until onActivityResult answers them, and
 * back navigation steps through web history before closing.
 */
package im.xingzhe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import im.xingzhe.R;
import im.xingzhe.activity.web.WebViewTitleUtils;
import im.xingzhe.activity.web.ecommerce.EcommerceAppOpenHandler;
import im.xingzhe.common.config.WebHosts;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.DownloadService;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.web.SafeWebViewClient;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * H5页面基类
 * WebView
 */
public class WebBaseActivity extends BaseActivity {
    private static final String TAG = "WebBaseActivity";

    /**
     * Start URL from the "web_url" extra; onCreate also uses it as a title fallback and as the URL
     * whose host decides whether cookies are synced.
     */
    protected String webUrl;
    WebView webView;
    ProgressBar progressBar;
    Toolbar toolbar;
    TextView toolbarTitle;
    MenuItem shareMenuItem;
    MenuItem reportMenuItem;
    /**
     * Read from the "can_toolbar" extra; when false, onCreate hides the toolbar.
     */
    protected boolean canToolbar = true;
    /**
     * Default share button visibility, used by toggleShareBtn(String) when the page gives no
     * explicit value.
     */
    protected boolean canShare;
    boolean needReport;
    boolean needShare;
    boolean needCopy;
    protected boolean homeBackable = true;
    /**
     * Source tag read from "pro_source"; an empty or missing extra falls back to this same
     * default.
     */
    protected String proSource = "headline_button";

    private EcommerceAppOpenHandler ecommerceAppOpenHandler;

    /** The page the web view last started; payment, location and app calls answer only the app's own pages. */
    private volatile String pageUrl;

    /**
     * Same view as toolbarTitle; tapping it closes the activity.
     */
    private View titleClickView;


    /**
     * Must run right after setContentView, because onCreate uses webView, toolbar and the title
     * immediately afterwards.
     */
    private void bindView(View decorView) {
        webView = (WebView) decorView.findViewById(R.id.webView);
        progressBar = (ProgressBar) decorView.findViewById(R.id.web_progress);
        toolbar = (Toolbar) decorView.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) decorView.findViewById(R.id.toolbar_title_left);
        titleClickView = decorView.findViewById(R.id.toolbar_title_left);
        titleClickView.setOnClickListener(view -> pageClose());
    }

    /**
     * Request code shared by both chooser paths; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 17;
    /**
     * Single-URI callback from the older openFileChooser path; it is answered once in
     * onActivityResult and then set to null.
     */
    private ValueCallback uploadMessage;

    /**
     * Multi-URI callback from onShowFileChooser; onActivityResultAboveL must always call it, even
     * with null, and then clear it.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * MSG_TICK runs the looping primary-progress shimmer, and MSG_ANIMATE_END asks for a follow-up
     * secondary animation after a running one ends.
     */
    private static final int MSG_TICK = 1;
    private static final int MSG_ANIMATE_END = 2;
    /**
     * Created in onCreate before any page loads, since WebPageClient and the animator listeners
     * post to it.
     */
    protected WebBaseActivity.ProgressHandler progressHandler;
    private ObjectAnimator progressAnimator;
    /**
     * Listener attached to a running animator to queue the newest target; it is replaced each time
     * so only the latest target is queued.
     */
    private Animator.AnimatorListener progressAnimatorListener;

    @LayoutRes
    protected int getContentLayoutRes() {
        return R.layout.activity_webview;
    }

    /**
     * Moves the secondary progress toward a target over 400 ms. If an animation is already running
     * it is not interrupted: the pending listener is replaced so that, when the current run ends,
     * MSG_ANIMATE_END carries the newest progress and end flag, and the handler starts a new run
     * only if the bar is still below that target. For example, calls for 30 and then 70 during one
     * run leave only 70 queued.
     */
    private void animToProgress(final int progress, final boolean end) {
        if (progressAnimator != null && progressAnimator.isRunning()) {
            if (progressAnimatorListener != null) {
                progressAnimator.removeListener(progressAnimatorListener);
            }
            progressAnimatorListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Drops an earlier queued end message so that only one follow-up animation is
                    // pending.
                    progressHandler.removeMessages(MSG_ANIMATE_END);
                    progressHandler.obtainMessage(MSG_ANIMATE_END, progress, end ? 1 : 0).sendToTarget();
                }
            };
            progressAnimator.addListener(progressAnimatorListener);
        } else {
            // Starts from the bar's current secondary value, so successive calls continue forward
            // rather than restarting from zero.
            progressAnimator = ObjectAnimator.ofInt(progressBar, "secondaryProgress",
                    progressBar.getSecondaryProgress(), progress);
            progressAnimator.setDuration(400);
            AppLog.i(TAG, "animToProgress: end = " + end + " progress = " + progress);
            progressAnimator.setInterpolator(new DecelerateInterpolator());
            // For the final run, the stale queue listener is dropped and the bar is hidden once
            // the animation completes.
            if (end) {
                if (progressAnimatorListener != null) {
                    progressAnimator.removeListener(progressAnimatorListener);
                    progressAnimatorListener = null;
                }
                progressAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        progressBar.setVisibility(View.GONE);
                        AppLog.i(TAG, "onAnimationEnd: " + progress);
                    }
                });
            }
            progressAnimator.start();
        }

    }

    /**
     * Creates the handler lazily on first use and gives it the decision whether the URL was taken
     * over.
     */
    protected boolean handleEcommerceAppUrl(WebView view, String url, boolean stopCurrentLoad) {
        if (ecommerceAppOpenHandler == null) {
            ecommerceAppOpenHandler = new EcommerceAppOpenHandler(this);
        }
        return ecommerceAppOpenHandler.handleUrl(view, url, stopCurrentLoad);
    }

    /**
     * Lets callbacks ignore a WebView that has been replaced, cleared after a renderer crash, or
     * that belongs to a finishing or destroyed activity.
     */
    protected boolean isCurrentWebView(WebView view) {
        return view != null && webView == view && !isFinishing() && !isDestroyed();
    }

    private void initListeners() {

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-press target under the finger is passed to onHitTestResult, whose
                // return value decides whether the long press is consumed.
                WebView.HitTestResult result = webView.getHitTestResult();
                return onHitTestResult(result);
            }
        });
    }

    /**
     * @return 是否拦截点击事件 {@link View.OnLongClickListener#onLongClick(View)}
     */
    protected boolean onHitTestResult(WebView.HitTestResult testResult) {
        // By default the long press is never consumed, so the WebView's own handling runs;
        // subclasses override this to act on links or images.
        return false;
    }

    /**
     * Answers the multi-URI callback. A clip list yields one URI per item; a non-null data string
     * then replaces that list with a single URI. A cancelled or empty result delivers null so the
     * page can pick files again.
     */
    private
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // When both are present, the data string wins over the clip items.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        // The callback is cleared after use because the WebView expects only one answer per
        // chooser request.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips results for other request codes and cases where no page is waiting on a chooser.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || (uploadMessage == null && uploadMessageAboveL == null))
            return;
        // Computed for the single-URI path only; it is null when the result was not OK or carried
        // no intent.
        Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
        // The multi-URI callback takes priority; only one of the two callbacks is expected to be
        // set per chooser request.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    /**
     * Closes with any pending shared-element transition rather than finishing abruptly.
     */
    private void pageClose() {
        ActivityCompat.finishAfterTransition(WebBaseActivity.this);
    }

    @Override
    public void onBackPressed() {
        // Restores the title that may have been hidden while browsing.
        if (null != toolbarTitle) {
            toolbarTitle.setVisibility(View.VISIBLE);
        }
        // Back first steps through the WebView's history and closes the activity only when there
        // is nothing left to go back to.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from an overridable method, so subclasses can supply a different layout
        // that still has the same view ids.
        setContentView(getContentLayoutRes());
        View decorView = getWindow().getDecorView();
        bindView(decorView);
        setupActionBar(true);
        // Copy defaults to on, while report and share default to off unless the caller asks for
        // them.
        needCopy = getIntent().getBooleanExtra("isNeedCopy", true);
        needReport = getIntent().getBooleanExtra("isNeedReport", false);
        needShare = getIntent().getBooleanExtra("isNeedShare", false);
        webUrl = getIntent().getStringExtra("web_url");
        canShare = getIntent().getBooleanExtra("can_share", true);
        canToolbar = getIntent().getBooleanExtra("can_toolbar", true);
        homeBackable = getIntent().getBooleanExtra("homeBackable", true);
        // getStringExtra returns null when the extra is absent, hence the empty check that
        // follows.
        proSource = getIntent().getStringExtra("pro_source");
        if (TextUtils.isEmpty(proSource)) {
            proSource = "headline_button";
        }
        if (!canToolbar) {
            toolbar.setVisibility(View.GONE);
        }

        // Title falls back in order: the WebView's own title and URLs together with the start URL,
        // then the "title" extra, then a fixed app name.
        String displayTitle = WebViewTitleUtils.getDisplayTitle(
                webView.getTitle(),
                webView.getUrl(),
                webView.getOriginalUrl(),
                webUrl);
        if (TextUtils.isEmpty(displayTitle)) {
            displayTitle = WebViewTitleUtils.getDisplayTitle(getIntent().getStringExtra("title"), webUrl);
        }
        if (TextUtils.isEmpty(displayTitle)) {
            displayTitle = "行者";
        }
        setTitle(displayTitle);

        // Holds only a weak reference, so messages still queued after the activity is gone are
        // dropped by handleMessage.
        progressHandler = new WebBaseActivity.ProgressHandler(this);
        if (webView != null) {
            webView.setWebViewClient(new WebPageClient());
            // Together with LOAD_NO_CACHE below, every page is fetched fresh from the network.
            webView.clearCache(true);
            webView.setDownloadListener(downloadListener);
            WebSettings settings = webView.getSettings();
            settings.setTextZoom(100);
            settings.setDomStorageEnabled(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // Mixed-content compatibility mode lets https pages load some http subresources.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            settings.setJavaScriptEnabled(true);
            settings.setSaveFormData(true);
            settings.setPluginState(WebSettings.PluginState.ON);
            // Appends an app tag to the default user agent so the server can recognise requests
            // from the app.
            settings.setUserAgentString(settings.getUserAgentString().trim() + " Xingzhe/3.29.0");
            // Cookies must be set before the first load, otherwise the first request goes out
            // without the session.
            syncCookies(webUrl);
            initListeners();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending ticks and animation messages so the handler does not touch views after
        // destruction.
        progressHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            // Cleanup steps run inside try because a WebView whose renderer is gone may throw
            // during cleanup.
            webView.removeAllViews();
            try {
                webView.clearFormData();
                webView.clearHistory();
                // Detaching from the parent before destroy keeps the view hierarchy from holding
                // the destroyed WebView.
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Nulling the field lets later callbacks see that no live WebView remains.
            webView = null;
        }
    }

    void syncCookies(String url) {
        // A null URL or one without a host gets no cookie.
        String host = null != url ? Uri.parse(url).getHost() : null;
        // Only the app's API domain and one additional fixed domain receive the session cookie;
        // other hosts never get it.
        if (null != host && (isHostOf(host, BiciHttpClient.DOMAIN_BASE) || isHostOf(host, "heatc.org"))) {
            initCookies(url);
        }
    }

    /** Whether the page the web view last started is one of the app's own pages. */
    boolean isOwnPage() {
        // False before any page has started; otherwise decided by the host of the most recent page
        // start.
        return pageUrl != null && WebHosts.isOwnPageHost(Uri.parse(pageUrl).getHost());
    }

    private static boolean isHostOf(String host, String domain) {
        // Normalises a cookie-style domain by stripping a leading dot and then any port or path.
        // For example, ".x.y:8080/" becomes "x.y", which matches "x.y" and "a.x.y" but not "bx.y".
        String d = domain.startsWith(".") ? domain.substring(1) : domain;
        // A manual or backup domain may carry a port or a path ("localhost:8080", "backup8080.x/").
        d = d.split("[:/]")[0];
        // The leading dot in the suffix check requires a whole label boundary, so a different host
        // that merely ends with the same letters does not match.
        return host.equals(d) || host.endsWith("." + d);
    }

    private void initCookies(String url) {
        try {
            // Only the stored "sessionid" cookie is copied; without a non-empty name and value
            // nothing is written.
            BiciCookie cookie = BiciCookie.getByName("sessionid");
            if (null == cookie || cookie.getName().isEmpty() || cookie.getValue().isEmpty()) {
                return;
            }
            URL httpUrl = null;
            try {
                httpUrl = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // The cookie is scoped to the exact host of the page URL, not to the parent domain.
            String domain = httpUrl != null ? httpUrl.getHost() : null;
            // Builds a single Set-Cookie style string, for example "sessionid=abc;domain=a.x.y".
            String strCookie = cookie.getName() + "=" + cookie.getValue() + ";" + "domain=" + domain;
            AppLog.d("WebDebug", "strCookie set for domain = " + domain);
            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies must be accepted before setCookie takes effect.
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(domain, strCookie);
            // flush writes the cookie to persistent storage right away instead of waiting for the
            // periodic sync.
            CookieManager.getInstance().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateTitleFromWebView(WebView view, String receivedTitle) {
        // Lets the helper choose between the page title and the WebView's URLs; a null view passes
        // null URLs.
        String displayTitle = WebViewTitleUtils.getDisplayTitle(
                receivedTitle,
                view != null ? view.getUrl() : null,
                view != null ? view.getOriginalUrl() : null);
        // A null result leaves the current title in place, so a page without a usable title does
        // not blank the toolbar.
        if (displayTitle != null) {
            setTitle(displayTitle);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The report menu also contains a share item, so both menu variants end up with
        // shareMenuItem set.
        if (needReport) {
            getMenuInflater().inflate(R.menu.segment_report, menu);
            shareMenuItem = menu.findItem(R.id.action_share);
            reportMenuItem = menu.findItem(R.id.reportBtn);
            reportMenuItem.setVisible(true);
            reportMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    reportDialog(WebBaseActivity.this);
                    return true;
                }
            });
            // Share visibility follows the "isNeedShare" extra in both branches; pages can change
            // it later through toggleShareBtn.
            if (!needShare) {
                shareMenuItem.setVisible(false);
            } else {
                shareMenuItem.setVisible(true);
            }
        } else {
            // Without reporting, only the share menu is inflated.
            getMenuInflater().inflate(R.menu.menu_share, menu);
            shareMenuItem = menu.findItem(R.id.action_share);
            if (!needShare) {
                shareMenuItem.setVisible(false);
            } else {
                shareMenuItem.setVisible(true);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Confirmation dialog for reporting; confirming only shows a toast and dismisses the dialog,
     * with no request made here.
     */
    public void reportDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.dialog_message_report_person));
        builder.setTitle(getString(R.string.dialog_title_report));
        builder.setPositiveButton(context.getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {
                        Toast.makeText(WebBaseActivity.this, R.string.toast_message_report_segment, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(context.getString(R.string.str_sync_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected boolean onHomeBack() {
        if (null != toolbarTitle) {
            toolbarTitle.setVisibility(View.VISIBLE);
        }
        // The toolbar home button behaves like back: it steps through web history before falling
        // back to the base class behaviour.
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onHomeBack();
        }

    }

    protected void toggleShareBtn(boolean show) {
        toggleShareBtn(show, null);
    }

    protected void toggleShareBtn(boolean show, Drawable drawable) {
        // Before onCreateOptionsMenu has run there is no menu item, so calls made that early have
        // no effect.
        if (null != shareMenuItem) {
            shareMenuItem.setVisible(show);

            // A null drawable keeps the current icon.
            if (null != drawable) {
                shareMenuItem.setIcon(drawable);
            }

        }
    }

    protected void toggleShareBtn(String value) {
        // An empty or null value from the page falls back to the default from the "can_share"
        // extra.
        if (TextFormatUtils.isEmptyOrNull(value)) {
            toggleShareBtn(canShare);
            return;
        }
        // Any other string hides the button unless it is exactly "true" (case-sensitive).
        toggleShareBtn("true".equals(value));
    }


    /**
     * Client that records the current page, resets the progress bar, and sends non-web URLs to
     * other apps.
     */
    protected class WebPageClient extends SafeWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Saved before anything else so that isOwnPage reflects the page now loading.
            pageUrl = url;
            AppLog.v("WebDebug", "onPageStarted: " + url);
            AppLog.v("WebDebug", "onPageStarted: title = " + webView.getTitle());
            // Runs without stopping the load; the return value is ignored here, while the handler
            // may still open another app.
            handleEcommerceAppUrl(view, url, false);
            updateTitleFromWebView(webView, webView != null ? webView.getTitle() : null);
            if (progressBar != null) {
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
                // Starts the tick loop only when the bar was hidden, so repeated page starts do
                // not run several loops at once.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressHandler.obtainMessage(MSG_TICK).sendToTarget();
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppLog.v("WebDebug", "onPageFinished: " + url);
            AppLog.v("WebDebug", "onPageFinished: title = " + webView.getTitle());
            updateTitleFromWebView(webView, webView != null ? webView.getTitle() : null);
            // A visible bar is completed with a final animation to 100, which hides it when done,
            // and the tick loop is stopped.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
                animToProgress(100, true);
                progressHandler.removeMessages(MSG_TICK);
            }
        }

        @Override
        protected void onRendererGone(WebView view) {
            // Clearing the field makes isCurrentWebView and later null checks treat the crashed
            // view as gone.
            if (webView == view) {
                webView = null;
            }
            if (progressHandler != null) {
                progressHandler.removeCallbacksAndMessages(null);
            }
            super.onRendererGone(view);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer callback forwarded to the string version so both API levels share one rule.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            AppLog.v("WebDebug", "shouldOverrideUrlLoading: " + url);
            //拦截支付宝和微信支付链接
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                //非 http(s) 开头的url, 自动匹配app处理; 例如微信公众号支付时候用到的weixin://wap/pay?, 支付宝支付用到的alipays://platformapi/startApp?
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // First choice for any non-http(s) scheme: any installed app that can view the URI
                // handles it.
                intent.setData(Uri.parse(url));
                // resolveActivity avoids starting an intent nobody handles; a SecurityException
                // from the target falls through to the rules below.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    try {
                        startActivity(intent);
                        return true;
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                }

                //针对微信支付和支付宝支付
                if (url.startsWith("alipays://platformapi/startApp?")
                        || url.startsWith("weixin://wap/pay?")) {
                    // Known payment schemes are always consumed, even when starting the activity
                    // fails, so the WebView never tries to load them.
                    try {
                        Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_VIEW);
                        intent1.setData(Uri.parse(url));
                        startActivity(intent1);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.contains("platformapi/startapp")) {
                    try {
                        // Parses intent: style URIs into a full Intent for the payment flows that
                        // use them.
                        Intent intent1 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent1.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector, adding BROWSABLE and removing the URI
                        // grant flags restricts the parsed intent to a browsable, implicit view.
                        intent1.setComponent(null);
                        intent1.setSelector(null);
                        intent1.setFlags(intent1.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        startActivity(intent1);
                    } catch (Exception e) {

                    }
                    return true;
                } else if (url.contains("platformapi") && url.contains("startapp")) {
                    try {
                        Intent intent1 = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent1.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent1.setComponent(null);
                        intent1.setSelector(null);
                        intent1.setFlags(intent1.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                        startActivity(intent1);
                    } catch (Exception e) {
                    }
                    return true;
                } else if (url.contains("download")) {
                    // 网页下载链接
                    try {
                        // Non-web links containing "download" are handed to an external viewer and
                        // consumed.
                        Uri uri = Uri.parse(url);
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                //其他跳转
                view.loadUrl(url);
                // Every other non-http(s) URL is reloaded through the WebView and reported as
                // handled.
                return true;
            }
            // Plain http and https URLs are left for the WebView to load itself.
            return false;
        }
    }

    /**
     * Stores the single-URI callback that onActivityResult later answers and clears.
     */
    static void setUploadMessage(WebBaseActivity activity, ValueCallback uploadMessage) {
        activity.uploadMessage = uploadMessage;
    }

    static void setUploadMessageAboveL(WebBaseActivity activity, ValueCallback<Uri[]> uploadMessageAboveL) {
        activity.uploadMessageAboveL = uploadMessageAboveL;
    }

    /**
     * Entry point used by the chrome client and ProgressHandler to reach the private animator
     * logic.
     */
    static void animateProgress(WebBaseActivity activity, int progress, boolean end) {
        activity.animToProgress(progress, end);
    }

    protected class WebChromeClientImpl extends WebChromeClient {

        public WebChromeClientImpl() {
            super();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Only values strictly between 0 and 100 are forwarded; reaching 100 is left to
            // onPageFinished, which also hides the bar.
            if (progressBar != null && progressBar.getVisibility() == View.VISIBLE && newProgress > 0 && newProgress < 100) {
                animateProgress(WebBaseActivity.this, newProgress, false);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            AppLog.v("WebDebug", "onReceivedTitle: " + title);
            // Titles go through the same helper as page start and finish, so an unusable title
            // does not replace the current one.
            updateTitleFromWebView(view, title);
        }


        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is stored before the chooser opens so that onActivityResult can answer
            // it.
            setUploadMessageAboveL(WebBaseActivity.this, filePathCallback);
            // Returning true below tells the WebView that this code will answer the callback.
            openFileChooserIntent(fileChooserParams.getAcceptTypes());
            return true;
        }

        /**
         * Older chooser entry points without the multi-file API; each stores the single-URI
         * callback and opens the same chooser.
         */
        public void openFileChooser(ValueCallback valueCallback) {
            setUploadMessage(WebBaseActivity.this, valueCallback);
            openFileChooserIntent();
        }

        public void openFileChooser(ValueCallback valueCallback, String acceptType) {
            setUploadMessage(WebBaseActivity.this, valueCallback);
            openFileChooserIntent(acceptType);
        }

        /**
         * The capture hint is accepted but not used; only the accept type is passed on.
         */
        public void openFileChooser(ValueCallback valueCallback, String acceptType, String capture) {
            setUploadMessage(WebBaseActivity.this, valueCallback);
            openFileChooserIntent(acceptType);
        }

        private void openFileChooserIntent(String... acceptTypes) {
            final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // With no accept types, for example from the one-argument openFileChooser, no MIME
            // type is set on the intent.
            if (acceptTypes != null && acceptTypes.length > 0) {
                String types = acceptTypes[0];
                for (int j = 1; j < acceptTypes.length; j++) {
                    if (!TextUtils.isEmpty(acceptTypes[j]))
                        types += ";" + acceptTypes[j];
                }
                String type = TextUtils.isEmpty(types) ? "*/*" : types.replaceAll(",", ";");
                i.setType(type);
                AppLog.i(TAG, "accept types = " + type);
            }
            // Always shown through a chooser; the result comes back in onActivityResult under
            // FILE_CHOOSER_REQUEST_CODE.
            startActivityForResult(Intent.createChooser(i, "请选择"), FILE_CHOOSER_REQUEST_CODE);
        }
    }

    /**
     * Runs on the main thread and drives both progress layers: the secondary layer shows loading
     * progress, and the primary layer sweeps toward it repeatedly.
     */
    static class ProgressHandler extends Handler {
        /**
         * A weak reference lets the activity be collected even while messages are still queued.
         */
        private WeakReference<WebBaseActivity> activityRef;

        public ProgressHandler(WebBaseActivity activity) {
            super();
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after the activity has been collected are dropped.
            WebBaseActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case MSG_TICK:
                    if (activity.progressBar != null && activity.progressBar.getVisibility() == View.VISIBLE) {
                        // The primary layer moves up by a tenth of the secondary value each tick
                        // and wraps to zero on reaching it. For example, with secondary 60 it goes
                        // 6, 12, … 54, then 60 wraps to 0, one step every 80 ms.
                        int progress = activity.progressBar.getProgress();
                        int secondary = activity.progressBar.getSecondaryProgress();
                        // When the primary layer is not below the secondary one, it stays put
                        // until the secondary layer grows.
                        if (secondary > progress) {
                            progress += (secondary / 10);
                            // 追上二级进度后从头开始
                            if (progress >= secondary) {
                                progress = 0;
                            }
                        }
                        activity.progressBar.setProgress(progress);
                        // The loop re-posts itself while the bar is visible and stops by itself
                        // once the bar is hidden.
                        sendMessageDelayed(obtainMessage(MSG_TICK), 80);
                    }
                    break;
                case MSG_ANIMATE_END:
                    if (activity.progressBar != null && activity.progressBar.getVisibility() == View.VISIBLE) {
                        // A queued animation runs only if the bar is still visible and below the
                        // requested value, so outdated lower targets are skipped.
                        if (activity.progressBar.getSecondaryProgress() < msg.arg1) {
                            animateProgress(activity, msg.arg1, msg.arg2 != 0);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Request wrapper whose URL scheme is switched between http and https according to
     * isNeedToSwitchHttps; all other properties come from the wrapped request.
     */
    @SuppressLint("NewApi")
    public static abstract class WebResourceRequestWrapper implements WebResourceRequest {

        /**
         * The wrapped request that supplies every property other than the URL.
         */
        public WebResourceRequest originRequest;

        public WebResourceRequestWrapper(WebResourceRequest originRequest) {
            this.originRequest = originRequest;
        }

        @RequiresApi(api = 21)
        public static String getHttpSchemeUrl(WebResourceRequest request) {
            String url = request.getUrl().toString();
            return url.startsWith("https:") ? "http" + url.substring(5) : url;
        }

        @RequiresApi(api = 21)
        public static String getHttpsSchemeUrl(WebResourceRequest request) {
            String url = request.getUrl().toString();
            return url.startsWith("http:") ? "https" + url.substring(4) : url;
        }

        @RequiresApi(api = 21)
        public static boolean isHttps(WebResourceRequest request) {
            // Scheme comparison ignores case, so "HTTPS" also counts.
            return request.getUrl().getScheme() != null && request.getUrl().getScheme().equalsIgnoreCase("https");
        }

        public static String getHttpSchemeUrl(String request) {
            String url = Uri.parse(request).toString();
            return url.startsWith("https:") ? "http" + url.substring(5) : url;
        }

        public static String getHttpsSchemeUrl(String request) {
            String url = Uri.parse(request).toString();
            return url.startsWith("http:") ? "https" + url.substring(4) : url;
        }

        public static boolean isHttps(String request) {
            Uri mUri = Uri.parse(request);
            // A URI without a scheme, such as a bare path, counts as not https.
            return mUri != null && mUri.getScheme() != null && mUri.getScheme().equalsIgnoreCase("https");
        }

        @RequiresApi(api = 21)
        @Override
        public Uri getUrl() {
            // A URL already in the wanted scheme, or with another scheme, is returned as the
            // original request's URL.
            if (isNeedToSwitchHttps()) {
                if (!isHttps(originRequest)) {
                    return Uri.parse(getHttpsSchemeUrl(originRequest));
                }

            } else {
                if (isHttps(originRequest)) {
                    return Uri.parse(getHttpSchemeUrl(this.originRequest));
                }
            }
            return this.originRequest.getUrl();
        }

        @RequiresApi(api = 21)
        @Override
        public boolean isForMainFrame() {
            // Delegates to the wrapped request; only the URL is rewritten.
            return this.originRequest.isForMainFrame();
        }

        @RequiresApi(api = 24)
        @Override
        public boolean isRedirect() {
            return this.originRequest.isRedirect();
        }

        @RequiresApi(api = 21)
        @Override
        public boolean hasGesture() {
            return this.originRequest.hasGesture();
        }

        @RequiresApi(api = 21)
        @Override
        public String getMethod() {
            return this.originRequest.getMethod();
        }

        @RequiresApi(api = 21)
        @Override
        public Map<String, String> getRequestHeaders() {
            return this.originRequest.getRequestHeaders();
        }

        /**
         * @return true, 转为https，false,转为http
         */
        public abstract boolean isNeedToSwitchHttps();
    }

    protected DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                    final String mimetype, final long contentLength) {
            AppLog.i(TAG, "onDownloadStart: url = " + url
                    + ", contentDisposition=" + contentDisposition
                    + ", mimetype=" + mimetype
                    + ", contentLength=" + contentLength
                    + ", userAgent=" + userAgent);

            // The file name is everything after the last slash, so "…/files/app.apk" gives
            // "app.apk".
            final String fileName = url.substring(url.lastIndexOf("/") + 1);

            String size;
            // A length of 0 or less means the server gave no size, so a placeholder text is shown
            // instead.
            if (contentLength > 0) {
                size = Formatter.formatFileSize(getApplicationContext(), contentLength);
            } else {
                size = getString(R.string.web_download_dialog_unknown_size);
            }
            String msg = getString(R.string.web_download_dialog_msg, fileName, size);

            new BiciAlertDialogBuilder(WebBaseActivity.this)
                    .setTitle(R.string.dialog_prompt)
                    .setMessage(msg)
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves under the external "download" directory; getNoRepeatFilePath
                            // picks the save path so that an existing file of the same name is not
                            // targeted.
                            String savePath = FileUtils2.buildExternalDirectoryPath("download")
                                    + File.separator + fileName;
                            DownloadService.download(getApplicationContext(), url, FileUtils2.getNoRepeatFilePath(savePath), false);
                        }
                    })
                    .show();
        }
    };

}
