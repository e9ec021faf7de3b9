/*
 * Base Android activity that hosts a JavaScript-bridge WebView and handles page setup, URL
 * routing, the progress bar and file uploads. onCreate first gates access on sign-in, then reads
 * intent extras, configures the WebView and its cookies, and finally calls the subclass hooks
 * initView and registerBridgeHandler. Page callbacks drive a two-layer progress bar:
 * animToProgress animates the secondary layer toward each reported target, while UIHandler ticks
 * the primary layer up behind it. A web file-chooser request holds one pending ValueCallback, and
 * every path completes it through safeCallUploadCallback: a picker result, a camera result,
 * permission dialogs, a return from settings or destroy. Three flags track the permission and
 * settings round trips.
 */
package im.xingzhe.activity.web;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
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

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.tbruyelle.rxpermissions2.RxPermissions;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.BaseActivity;
import im.xingzhe.activity.web.ecommerce.EcommerceAppOpenHandler;
import im.xingzhe.activity.web.external.ExternalAppOpenHandler;
import im.xingzhe.common.config.Constants;
import im.xingzhe.model.database.BiciCookie;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.DownloadService;
import im.xingzhe.share.ShareConfig;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.PermissionHelper;
import im.xingzhe.util.FileProviderUtils;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.jsbridge.BridgeWebView;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.UriFileUtils;
import im.xingzhe.util.web.SafeWebViewClient;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.workout.detail.WorkoutWebLink;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses must implement initView and registerBridgeHandler, which run at the end of onCreate
 * after webView is bound and configured. They may also fill localJsResource and localJsRuntime,
 * and override getContentLayoutRes, onHitTestResult, onLoadNewUrl and showImageSourceDialog.
 */
public abstract class BaseJsBridgeWebActivity extends BaseActivity {

    private static final String TAG = "WebBaseActivity";

    /**
     * Request code for a camera capture. Its result is read back from the file at path, not from
     * the returned intent.
     */
    private static final int IMAGE_FROM_PHOTO = 123;
    /**
     * Request code shared by the generic file chooser and the album pick. Both results are
     * answered by onActivityResultAboveL.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 1001;
    /**
     * Message for the self-reposting tick that moves the bar's primary progress toward its
     * secondary progress.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    /**
     * Message that carries a secondary-progress target in arg1. A non-zero arg2 marks it as the
     * final target that hides the bar.
     */
    private static final int MSG_UPDATE_SECOND_PROGRESS = 2;

    /**
     * Assets subdirectory from which getLocalWebResourceResponse opens intercepted script names,
     * for example js/name.js.
     */
    private static final String LOCAL_JS_ASSERTS_DIR = "js";

    /**
     * Boolean intent extra, default true. When it is true, onCreate starts sign-in and finishes
     * unless the user is signed in or the URL is one of the two agreement pages.
     */
    public static final String EXTRA_REQUIRE_LOGIN = "require_login";

    protected BridgeWebView webView;
    public Toolbar toolbar;
    /**
     * Read from the can_toolbar extra in onCreate. When false, the toolbar is hidden.
     */
    protected boolean toolbarable = true;
    protected boolean homeBackable = true;
    /**
     * Assigned in onCreateOptionsMenu and null until the menu exists, so toggleShareBtn does
     * nothing before then.
     */
    protected MenuItem reprtMenuItem;
    protected MenuItem shareMenuItem;

    /**
     * The single pending file-chooser callback. safeCallUploadCallback sets it to null before
     * invoking it, so the page is answered at most once.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Fixed output file for camera captures. It is written through a FileProvider URI and checked
     * for non-zero length when the result comes back.
     */
    private String path = FileUtils2.buildExternalDirectoryPath("photo/") + "temp.jpg";
    private String pathSelect = FileUtils2.buildExternalDirectoryPath("photo/") + "temp_select.jpg";
    private Intent imagePickerIntent;
    /**
     * At most one listener is kept on a running animation. It replays the newest progress target
     * once that animation ends.
     */
    private Animator.AnimatorListener goOnListener;
    /**
     * The animator currently driving secondaryProgress. While it runs, animToProgress queues a
     * target instead of starting a second animator.
     */
    private ObjectAnimator progressAnim;
    // 外部链接处理器
    private ExternalAppOpenHandler externalAppOpenHandler;
    // 电商App链接处理器
    private EcommerceAppOpenHandler ecommerceAppOpenHandler;
    /**
     * 本地库js资源，匹配的请求从本地assets加载
     */
    protected ArrayList<String> localJsResource = new ArrayList<>();
    /**
     * 本地Js库，页面开始加载时注入
     */
    protected ArrayList<String> localJsRuntime = new ArrayList<>();

    /**
     * 关闭按钮,点击关闭页面
     */
    protected TextView closeView;

    /**
     * WebView地址
     */
    protected String webUrl;
    /**
     * Filled in onCreate from the app's version name.
     */
    protected String appVersion;
    protected ProgressBar progressBar; //进度条
    /**
     * Created in onCreate before the WebView clients can post to it. onDestroy and onRendererGone
     * clear its queue.
     */
    protected UIHandler uiHandler;
    /**
     * WebView分享相关详情
     */
    protected ShareConfig shareConfig;

    /**
     * <p>返回内容layout</p>
     */
    protected @LayoutRes int getContentLayoutRes(){
        // The layout must contain the ids bindView looks up. Any missing id leaves its field null.
        return R.layout.activity_bridge_webview;
    }

    /**
     * <p>绑定View</p>
     * @param view 可以是 Activity的decorView,可以是layout inflate后的View.
     */
    private void bindView(View view){
        // Lookups run on whatever view tree is passed in. An id missing from a subclass layout
        // gives null, so later code checks several of these fields before use.
        webView = view.findViewById(R.id.webView);
        progressBar = view.findViewById(R.id.web_progress);
        toolbar = view.findViewById(R.id.toolbar);
        closeView = view.findViewById(R.id.toolbar_title_left);
        // The same view as closeView, held again so that a click closes the whole activity through
        // pageClose.
        mToolbarPageClose = view.findViewById(R.id.toolbar_title_left);
        if (mToolbarPageClose != null){
            mToolbarPageClose.setOnClickListener(v -> pageClose());
        }
    }

    protected @ColorRes int getWebViewBackgroundColor(){
        return R.color.black;
    }

    protected ShareConfig getShareConfig() {
        return shareConfig;
    }

    /**
     * 更新分享按钮图标
     *
     * @param isNeedShare
     * @param drawable 图标，为null时不修改
     */
    protected void toggleShareBtn(boolean isNeedShare, Drawable drawable) {
        // Visibility combines the caller's wish with shareConfig.isShareable. For example,
        // isNeedShare true with a non-shareable config still hides the item, so a page can hide
        // sharing but cannot show what the config forbids.
        if (shareMenuItem != null) {
            // The visibility change is posted to the UI thread because bridge handlers may call
            // this from another thread.
            runOnUiThread(() -> {
                boolean show = isNeedShare && shareConfig.isShareable();
                shareMenuItem.setVisible(show);
            });
            if (drawable != null) {
                shareMenuItem.setIcon(drawable);
            }
        }
    }
    protected void toggleShareBtn(boolean isNeedShare) {
        toggleShareBtn(isNeedShare, null);
    }

    protected void toggleShareBtn(String isNeedShare) {
        // An empty or null value falls back to the config's own shareability. Otherwise only the
        // exact string "true" shows the item, so "TRUE" or "1" hides it.
        if (TextFormatUtils.isEmptyOrNull(isNeedShare)) {
            toggleShareBtn(shareConfig.isShareable());
        } else {
            toggleShareBtn("true".equals(isNeedShare));
        }
    }

    protected void updateTitleFromWebView(WebView targetWebView, String requestedTitle) {
        // The display title is resolved from the requested title plus the view's current and
        // original URLs. A null view contributes null URLs.
        String resolvedTitle = WebViewTitleUtils.getDisplayTitle(
                requestedTitle,
                targetWebView != null ? targetWebView.getUrl() : null,
                targetWebView != null ? targetWebView.getOriginalUrl() : null
        );
        // A null result leaves the current title unchanged rather than blanking it.
        if (resolvedTitle != null) {
            setTitle(resolvedTitle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set and bound before anything below touches webView, toolbar or
        // progressBar.
        setContentView(getContentLayoutRes());
        bindView(getWindow().getDecorView());
        setupActionBar(true);
        // Edge-to-edge is configured before any content loads.
        configureEdgeToEdge(true, true, true, false, false);
        appVersion = App.getContext().getVersionName();

        // The page to open comes from the web_url extra. It is also used for the title fallback
        // and the first cookie sync.
        webUrl = getIntent().getStringExtra("web_url");
        // Login gating: if login is required and the URL is non-empty, the two agreement URLs pass
        // without sign-in. Any other URL, or an empty one, starts sign-in and finishes when nobody
        // is signed in.
        if (getIntent().getBooleanExtra(EXTRA_REQUIRE_LOGIN, true)) {
            if (webUrl != null && !webUrl.isEmpty()) {
                if (webUrl.equals(Constants.URL_USER_AGREEMENT) || webUrl.equals(Constants.URL_PRIVACY_AGREEMENT)) {
                    AppLog.d("BaseJsBridgeWebActivity", "is privacy web url ,no need login");
                } else if (!App.getContext().isUserSignin()) {
                    App.getContext().userSignin();
                    // finish only schedules closing, so the rest of onCreate still runs for this
                    // instance.
                    this.finish();
                }
            } else if (!App.getContext().isUserSignin()) {
                App.getContext().userSignin();
                this.finish();
            }

        } else {
            AppLog.d("BaseJsBridgeWebActivity", "guest web url ,no need login");
        }

        toolbarable = getIntent().getBooleanExtra("can_toolbar", true);
        homeBackable = getIntent().getBooleanExtra("homeBackable", true);
        // Share and report settings come from the intent. onCreateOptionsMenu and toggleShareBtn
        // read them later.
        shareConfig = ShareConfig.fromIntent(getIntent());

        if (!toolbarable) {
            if (toolbar != null) toolbar.setVisibility(View.GONE);
        }

        // The title is chosen from the WebView's own title and URLs first, then from the title
        // extra with webUrl, and last from a fixed fallback string.
        String title = WebViewTitleUtils.getDisplayTitle(
                webView.getTitle(),
                webView.getUrl(),
                webView.getOriginalUrl(),
                webUrl
        );
        if (TextUtils.isEmpty(title)) {
            title = WebViewTitleUtils.getDisplayTitle(getIntent().getStringExtra("title"), webUrl);
        }
        if (TextUtils.isEmpty(title)) {
            title = "行者";
        }
        setTitle(title);
        // Holds the activity weakly, so delayed ticks cannot keep a destroyed activity alive.
        uiHandler = new UIHandler(this);

        if (null != webView) {
            // Only the WebViewClient is installed here. BaseWebChromeClient is not set by
            // onCreate.
            webView.setWebViewClient(new BaseWebViewClient());
            // Clearing the cache together with LOAD_NO_CACHE makes each load fetch from the
            // network.
            webView.clearCache(true);
            webView.setDownloadListener(downloadListener);
            WebSettings webSettings = webView.getSettings();
            // A fixed 100 percent text zoom makes pages ignore the system font-size setting.
            webSettings.setTextZoom(100);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            // Compatibility mode lets an HTTPS page load some HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            webSettings.setJavaScriptEnabled(true);//允许javascript
            webSettings.setSaveFormData(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            String userAgent = webSettings.getUserAgentString();
            // Appends a fixed token plus the version name so pages can detect that they run inside
            // the app.
            webSettings.setUserAgentString(userAgent.trim() + " Xingzhe/" + App.getContext().getVersionName());
            // The session cookie must be set before the first load so that request already carries
            // it.
            syncCookies(webUrl);
            initListeners();
        }

        initView();
        // Runs after initView, so both hooks see a fully configured webView.
        registerBridgeHandler();
    }

    @Override
    protected boolean onHomeBack() {
        // Once the user navigates, the close button appears so the whole page stack can be left in
        // one tap.
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
        // Steps back through WebView history first and returns true to consume the event. The
        // activity closes only when no history is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onHomeBack(); //关闭当前界面
        }
    }

    @Override
    public void onBackPressed() {
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            // Unlike onHomeBack, the back key also notifies the onLoadNewUrl hook.
            onLoadNewUrl();
        } else {
            super.onBackPressed(); //关闭当前界面
        }
    }

    void syncCookies(String url) {
        // A null or malformed URL sets no cookie.
        if (url == null) {
            return;
        }
        String host;
        try {
            host = new URL(url).getHost();
        } catch (MalformedURLException e) {
            return;
        }
        // Only hosts inside DOMAIN_BASE or the second fixed domain receive the session cookie. Any
        // other host is left without it.
        if (isHostInDomain(host, BiciHttpClient.DOMAIN_BASE) || isHostInDomain(host, "partner-site.example")) {
            initCookies(url);
        }
    }

    /**
     * Matches case-insensitively after removing leading dots from the domain. For example, host
     * m.x.y matches domain .x.y because it ends with ".x.y", while host ax.y does not, since the
     * match needs a dot boundary.
     */
    private static boolean isHostInDomain(String host, String domain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String d = domain.toLowerCase(Locale.ROOT);
        while (d.startsWith(".")) {
            d = d.substring(1);
        }
        // A domain made only of dots would otherwise match any host ending in a dot, so it is
        // rejected.
        if (d.isEmpty()) {
            return false;
        }
        return h.equals(d) || h.endsWith("." + d);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Two menus depend on isNeedReport. Both set shareMenuItem, and only the report variant
        // also wires the report dialog.
        if (shareConfig.isNeedReport()) {
            getMenuInflater().inflate(R.menu.segment_report, menu);
            shareMenuItem = menu.findItem(R.id.action_share);
            reprtMenuItem = menu.findItem(R.id.reportBtn);
            reprtMenuItem.setVisible(true);
            reprtMenuItem.setOnMenuItemClickListener(item -> {
                reportDialog(BaseJsBridgeWebActivity.this);
                return true;
            });
            // Initial share visibility follows the config alone. Pages can change it later through
            // toggleShareBtn.
            shareMenuItem.setVisible(shareConfig.isShareable());
        } else {
            getMenuInflater().inflate(R.menu.menu_share, menu);
            shareMenuItem = menu.findItem(R.id.action_share);
            shareMenuItem.setVisible(shareConfig.isShareable());
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 进度条更新Handler，弱引用持有Activity
     */
    static class UIHandler extends Handler {
        /**
         * Once the activity is collected, messages are dropped without effect.
         */
        private WeakReference<BaseJsBridgeWebActivity> reference;

        public UIHandler(BaseJsBridgeWebActivity activity) {
            reference = new WeakReference<BaseJsBridgeWebActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final BaseJsBridgeWebActivity activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Each tick adds a tenth of the secondary value to the primary, clamps it, and
                    // reposts after 80 ms. The loop stops only when the bar is no longer visible
                    // or the queue is cleared.
                    case MSG_UPDATE_PROGRESS: {
                        final ProgressBar progress = activity.progressBar;
                        if (progress != null && progress.getVisibility() == View.VISIBLE) {
                            int currProgress = progress.getProgress();
                            int targetProgress = progress.getSecondaryProgress();
                            if (targetProgress > currProgress) {
                                // Example: with secondary at 60 and primary at 0, the primary goes
                                // 6, 12, … up to 60 over ten ticks, which takes about 800 ms.
                                currProgress += targetProgress / 10;
                                if (currProgress >= targetProgress) {
                                    currProgress = targetProgress;
                                }
                            }
                            progress.setProgress(currProgress);
                            // The repost happens even when the primary has caught up, so the tick
                            // keeps following later rises in the secondary.
                            sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 80);
                        }
                    }
                    break;
                    case MSG_UPDATE_SECOND_PROGRESS: {
                        final ProgressBar progress = activity.progressBar;
                        // A replayed target that is not above the current secondary is dropped, so
                        // progress never animates backwards.
                        if (progress != null && progress.getVisibility() == View.VISIBLE && progress.getSecondaryProgress() < msg.arg1) {
                            activity.animToProgress(msg.arg1, msg.arg2 != 0);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * When an animator is running, no second one is started. Its one continuation listener is
     * replaced so that only the newest target is replayed after it ends. Otherwise the secondary
     * animates from its current value to the target in 400 ms.
     */
    private void animToProgress(final int progress, final boolean end) {

        // 如果有在执行的动画作用在progressBar上,则在其结束后继续执行动画。
        if (this.progressAnim != null && progressAnim.isRunning()) {
            if (this.goOnListener != null) {
                this.progressAnim.removeListener(goOnListener);
            }
            this.goOnListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Clears any queued replay first, so at most one replay message is pending.
                    uiHandler.removeMessages(MSG_UPDATE_SECOND_PROGRESS);
                    uiHandler.obtainMessage(MSG_UPDATE_SECOND_PROGRESS, progress, end ? 1 : 0).sendToTarget();
                }
            };
            progressAnim.addListener(goOnListener);
        } else {
            int currProgress = progressBar.getSecondaryProgress();
            final int targetProgress = progress;
            this.progressAnim = ObjectAnimator.ofInt(progressBar, "secondaryProgress", currProgress, targetProgress)
                    .setDuration(400);
            AppLog.i(TAG, "animToProgress: end = " + end + " progress = " + progress);
            progressAnim.setInterpolator(new DecelerateInterpolator());
            // A final target drops the stored continuation and hides the bar when this animation
            // ends.
            if (end) {
                if (this.goOnListener != null) {
                    this.progressAnim.removeListener(this.goOnListener);
                    this.goOnListener = null;
                }
                progressAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Hiding the bar ends UIHandler's tick loop, which checks visibility.
                        // onPageStarted shows it again and restarts the loop.
                        progressBar.setVisibility(View.GONE);
                        AppLog.i(TAG, "onAnimationEnd: " + targetProgress);
                    }
                });
            }
            progressAnim.start();
        }

    }

    /**
     * Empty hook. It is called on back-key navigation and before any http or https URL loads
     * inside the WebView.
     */
    protected void onLoadNewUrl() {

    }

    /**
     * onCreate does not install this client. A subclass must set it on webView for file choosing,
     * progress and title updates to run.
     */
    protected class BaseWebChromeClient extends WebChromeClient {

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Any earlier pending callback is answered with an empty array and the flags are reset
            // before the new callback is stored.
            safeCancelUploadCallback();
            resetFileChooserState();
            uploadMessageAboveL = filePathCallback;
            openImageChooserActivity(fileChooserParams);
            // Returning true tells the WebView that this activity will answer filePathCallback.
            return true;
        }
        @Override
        public void onProgressChanged(WebView view, int p) {
            super.onProgressChanged(view, p);
            final View progress = progressBar;
            if (null != progress && progress.getVisibility() == View.VISIBLE) {
                // Only intermediate values are animated. Completion at 100 is handled by
                // onPageFinished, which also hides the bar.
                if (p > 0 && p < 100) {
                    animToProgress(p, false);
                }
            }

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            AppLog.v("zdf", "onReceivedTitle: " + title);
            updateTitleFromWebView(view, title);
        }

        /**
         * Image-only accept types open the camera-or-album dialog. Other types go straight to the
         * system chooser. A RuntimeException while building or starting the intent answers the
         * callback with an empty array, so the page is not left waiting.
         */
        private void openImageChooserActivity(WebChromeClient.FileChooserParams fileChooserParams) {
            try {
                imagePickerIntent = UriFileUtils.createGetContentIntent(
                        fileChooserParams.getAcceptTypes(),
                        fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE
                );
                if (imagePickerIntent.getType().startsWith("image/")) {
                    showImageSourceDialog();
                } else {
                    startActivityForResult(Intent.createChooser(imagePickerIntent, "选择文件"), FILE_CHOOSER_RESULT_CODE);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "Cannot open file picker", e);
                safeCancelUploadCallback();
                App.getContext().showMessage("找不到可以处理文件的应用。");
            }
        }

    };

    protected class BaseWebViewClient extends SafeWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // On finish, the title is refreshed from the loaded page, the secondary bar animates
            // to a final 100, and the tick loop is cancelled.
            super.onPageFinished(view, url);
            AppLog.v("zdf", "onPageFinished: " + url);
            AppLog.v("zdf", "onPageFinished: title = " +webView.getTitle());
            updateTitleFromWebView(webView, webView != null ? webView.getTitle() : null);
            if (null != progressBar && progressBar.getVisibility() == View.VISIBLE) {
                animToProgress(100, true);
                uiHandler.removeMessages(MSG_UPDATE_PROGRESS);
            }
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The order on start is: e-commerce URL check (its result is ignored), cookie sync for
            // the new URL, title refresh, progress reset, then script injection.
            super.onPageStarted(view, url, favicon);
            AppLog.v("zdf", "onPageStarted: " + url);
            AppLog.v("zdf", "onPageStarted: title = " +webView.getTitle());
            handleEcommerceAppUrl(view, url, false);
            syncCookies(url);
            updateTitleFromWebView(webView, webView != null ? webView.getTitle() : null);
            if (null != progressBar) {
                progressBar.setProgress(0);
                progressBar.setSecondaryProgress(0);
                // The tick loop starts only when the bar was hidden. A redirect that starts a new
                // page while the bar is still visible therefore does not start a second loop.
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                    uiHandler.obtainMessage(MSG_UPDATE_PROGRESS).sendToTarget();
                }
            }
            // Each entry is passed to loadUrl, so entries must be loadable URLs such as
            // javascript: snippets.
            for (String js : localJsRuntime) {
                view.loadUrl(js);
            }
        }

        @Override
        protected void onRendererGone(WebView view) {
            // Drops the reference to the dead view so later code finds webView null. onDestroy
            // then skips the teardown steps.
            if (BaseJsBridgeWebActivity.this.webView == view) {
                BaseJsBridgeWebActivity.this.webView = null;
            }
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
            }
            super.onRendererGone(view);
        }

        // 5.0以下系统会调用此方法拦截
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Plain substring matching is used, so a registered name matches any request URL
            // containing it, including one with a query string. The first match in list order
            // wins.
            if (localJsResource.isEmpty()) {
                return super.shouldInterceptRequest(view, url);
            }
            for (String jsLib : localJsResource) {
                if (url.contains(jsLib)) {
                    return getLocalWebResourceResponse(jsLib);
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        // 5.0以上系统回调用此方法拦截
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Subframe navigations are never overridden. Main-frame requests go through the string
            // variant below.
            if (request == null || !request.isForMainFrame()) return false;
            return shouldOverrideUrlLoading(view, request.getUrl() == null ? null : request.getUrl().toString());
        }

        // 跳转外链时调用此方法拦截
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Routing order: workout links first, then the jsbridge scheme, then external apps
            // (GenericJSActivity only), then http or https, and finally any other scheme through
            // ACTION_VIEW.
            if (WorkoutWebLink.open(view.getContext(), url)) {
                return true;
            }
            AppLog.v("zdf", "shouldOverrideUrlLoading: " + url);
            // Returning true keeps the WebView from navigating to a bridge URL.
            if (url != null && url.startsWith("jsbridge://")) {
                return true;
            } else if (BaseJsBridgeWebActivity.this instanceof GenericJSActivity
                    && handleExternalAppUrl(url)) {
                return true;
            } else if (url != null && (url.startsWith("http:") || url.startsWith("https:"))) {
                if (BaseJsBridgeWebActivity.this instanceof GenericJSActivity) {
                    try {
                        // 从默认域名跳转到其他域名时，打开新的页面
                        Uri originUri = view.getUrl() == null ? null : Uri.parse(view.getUrl());
                        Uri targetUrl = Uri.parse(url);
                        String fromHost = originUri == null ? null : originUri.getHost();
                        String toHost = targetUrl == null ? null : targetUrl.getHost();
                        // A new page opens only when leaving a host exactly equal to
                        // DOMAIN_DEFAULT for a different host. The whole host is compared, so a
                        // subdomain of the default also counts as different.
                        if (!TextUtils.isEmpty(fromHost)
                                && !TextUtils.isEmpty(toHost)
                                && BiciHttpClient.DOMAIN_DEFAULT.equalsIgnoreCase(fromHost)
                                && !BiciHttpClient.DOMAIN_DEFAULT.equalsIgnoreCase(toHost)) {
                            GenericJSActivity.Companion.launch(BaseJsBridgeWebActivity.this, url);
                            return true;
                        }
                    } catch (Throwable ignored) {
                        // do nothing
                    }
                }
                // Returning false lets the WebView load the URL in place.
                onLoadNewUrl();
                return false;
            }

            // Any non-http scheme returns true whether or not an app handled it, so the WebView
            // never tries to load it itself.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(getPackageManager()) == null) {
                return true;
            }

            try {
                startActivity(intent);
                return true;
            } catch (SecurityException e) {
                e.printStackTrace();
                return true;
            }
        }
    };

    protected boolean handleExternalAppUrl(String url) {
        // Created lazily on first use and reused for the activity's lifetime.
        if (externalAppOpenHandler == null) {
            externalAppOpenHandler = new ExternalAppOpenHandler(this);
        }
        return externalAppOpenHandler.handleUrl(url);
    }

    protected boolean handleEcommerceAppUrl(WebView view, String url, boolean isMainFrame) {
        if (ecommerceAppOpenHandler == null) {
            ecommerceAppOpenHandler = new EcommerceAppOpenHandler(this);
        }
        return ecommerceAppOpenHandler.handleUrl(view, url, isMainFrame);
    }

    protected boolean isCurrentWebView(WebView targetWebView) {
        // True only for the live webView of an activity that is neither finishing nor destroyed.
        // Async callbacks can use it to ignore stale views.
        return targetWebView != null && webView == targetWebView && !isFinishing() && !isDestroyed();
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Nothing happens when no callback is pending, for example after the chooser was already
        // answered.
        if (requestCode == FILE_CHOOSER_RESULT_CODE && uploadMessageAboveL != null) {
            if (resultCode != RESULT_OK) {
                safeCancelUploadCallback();
                return;
            }
            List<Uri> selectedUris = UriFileUtils.getSelectedUris(intent);
            // The result is capped at nine URIs. For example, twelve selections send only the
            // first nine, and none sends an empty array.
            safeCallUploadCallback(selectedUris.subList(0, Math.min(selectedUris.size(), 9)).toArray(new Uri[0]));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This code serves both the generic chooser and the album pick.
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            onActivityResultAboveL(requestCode, resultCode, data);
            return;
        } else if (requestCode == IMAGE_FROM_PHOTO) {
            // The camera result is judged by the output file, not the returned intent. A missing
            // or zero-length file cancels the upload.
            File file = path == null ? null : new File(path);
            if (resultCode != RESULT_OK || file == null || !file.isFile() || file.length() <= 0) {
                safeCancelUploadCallback();
                return;
            }
            safeCallUploadCallback(new Uri[]{
                    FileProviderUtils.getUriForFile(this, file)
            });
            return;
        }
    }

    private void showImageSelectDialog() {
        //选择拍照或相册
        CharSequence[] items = {getText(R.string.dialog_take_photo), getText(R.string.dialog_photo_album), getText(R.string.back)};
        // The dialog is not cancelable, so the user must pick one of the three items. The callback
        // stays pending until one of them answers it.
        new BiciAlertDialogBuilder(this)
                .setCancelable(false)
                .setTitle(R.string.dialog_choose_image)
                .setItems(items, (dialog, which) -> {
                    // The camera option checks the CAMERA permission first. Without it the
                    // permission dialog is shown and the callback stays pending.
                    if (which == 0 &&
                            !PermissionHelper.getInstance().checkPermission((Context) this, new String[]{Manifest.permission.CAMERA})){
                        showPermissionDialogExternal();
                        return;
                    }
                    try {
                        if (which == 0) { //take photo
                            // The camera app writes to the fixed path through this FileProvider
                            // URI. The grant flags give it that access.
                            Uri photoUri = FileProvider.getUriForFile(BaseJsBridgeWebActivity.this, "im.xingzhe.fileprovider", new File(path));
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                    .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                                    , IMAGE_FROM_PHOTO);
                        } else if (which == 1) { //photo album
                            // Uses a copy of the intent built from the page's accept types, so the
                            // album keeps the page's filter.
                            Intent intent = imagePickerIntent == null ?
                                    UriFileUtils.createGetContentIntent(new String[]{"image/*"}, false) :
                                    new Intent(imagePickerIntent);
                            startActivityForResult(Intent.createChooser(intent, "选择图片"), FILE_CHOOSER_RESULT_CODE);
                            return;
                        } else {
                            // The third item answers the callback with an empty array.
                            safeCancelUploadCallback();
                        }
                    } catch (RuntimeException e) {
                        Log.w(TAG, "Cannot open image source", e);
                        safeCancelUploadCallback();
                        App.getContext().showMessage(R.string.toast_find_no_image_app);
                    }
                }).show();
    }

    /**
     * Set whenever the callback is answered and reset for each new chooser.
     * silentCheckPermissionAndProceed reads it.
     */
    private boolean isUploadCallbackCalled = false;
    /**
     * Set when the user is sent to app settings. onResume consumes it to re-offer the image
     * dialog.
     */
    private boolean isWaitingForPermissionFromSettings = false;
    /**
     * Once a permission request has been made, the permission dialog adds a settings hint and its
     * negative button opens settings.
     */
    private boolean hasTriedPermissionRequest = false; // 跟踪是否已经尝试过权限申请

    /**
     * Overridable entry point for the image source choice. It is also called again after the
     * permission is granted.
     */
    protected void showImageSourceDialog() {
        showImageSelectDialog();
    }

    // 权限申请方法
    private String getCameraPermissionMessageExternal() {
        return getString(R.string.permission_common_need_camera_and_storage);
    }
    private void requestCameraPermissionExternal() {
        RxPermissions rxPermissions = new RxPermissions(this);

        // The result is ignored if the activity is closing. A grant reopens the source dialog, a
        // denial shows the fallback dialog, and an error cancels the upload.
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (this.isFinishing() || this.isDestroyed()) {
                        return;
                    }
                    if (granted) {
                        showImageSourceDialog();
                    } else {
                        showPermissionDeniedFallbackExternal();
                    }
                }, throwable -> safeCancelUploadCallback());
    }

    private void resetFileChooserState() {
        AppLog.i(TAG, "resetFileChooserState: 重置文件选择状态");
        // All three flags return to their start state for a new chooser request.
        isUploadCallbackCalled = false;
        hasTriedPermissionRequest = false;
        isWaitingForPermissionFromSettings = false;
    }

    private void safeCallUploadCallback(Uri[] result) {
        // The field is set to null before the call, so a nested or later call finds nothing to
        // answer.
        ValueCallback<Uri[]> callback = uploadMessageAboveL;
        uploadMessageAboveL = null;
        isUploadCallbackCalled = true;

        if (callback != null) {
            try {
                // An empty array tells the page the selection was cancelled.
                callback.onReceiveValue(result);
            } catch (IllegalStateException e) {
                // The WebView throws IllegalStateException when a callback is answered twice. That
                // case is logged instead of crashing.
                Log.w(TAG, "File selection callback was already completed", e);
            }
        }
    }

    private void safeCancelUploadCallback() {
        safeCallUploadCallback(new Uri[0]);
    }

    // 权限拒绝后降级处理
    private void showPermissionDeniedFallbackExternal() {
        // 重置权限申请状态，给用户重新申请的机会
        hasTriedPermissionRequest = false;

        // Pressing any of the three buttons keeps the callback pending. The settings button waits
        // for onResume, the retry button reopens the permission dialog, and the album button
        // reopens the source dialog. Only cancelling the dialog answers the callback with an empty
        // array.
        new BiciAlertDialogBuilder(this)
                .setTitle("权限申请失败")
                .setMessage("权限申请被拒绝。您可以：\n1. 前往设置手动开启权限\n2. 重新申请权限\n3. 选择已有图片，无需权限\n4. 取消选择图片")
                .setCancelable(true)
                .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 标记正在等待设置页面返回
                        isWaitingForPermissionFromSettings = true;

                        // 跳转到应用设置页面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package: URI opens this app's own details screen.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // 如果跳转失败，重置状态并取消选择
                            isWaitingForPermissionFromSettings = false;
                            // If settings cannot be opened, nothing will resume the flow, so the
                            // upload is cancelled.
                            safeCancelUploadCallback();
                        }
                    }
                })
                .setNeutralButton("重新申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 重新申请权限
                        showPermissionDialogExternal();
                    }
                })
                .setNegativeButton(R.string.dialog_photo_album, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 尝试从相册选择
                        showImageSelectDialog();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 用户点击外部取消，显示提示并允许重新触发
                        safeCancelUploadCallback();

                        // 显示简单提示
                        App.getContext().showMessage("已取消，如需选择图片请重新点击");
                    }
                })
                .show();
    }

    private void showPermissionDialogExternal() {
        String message = getCameraPermissionMessageExternal();
        // The message and negative-button label are fixed when the dialog is built. The negative
        // click handler reads the flag again when it is pressed.
        if (hasTriedPermissionRequest) {
            message += "\n\n如果系统不再显示权限对话框，请点击\"前往设置\"手动开启权限。";
        }

        new BiciAlertDialogBuilder(this)
                .setTitle(getString(R.string.permission_request_permission_tips))
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Marks the attempt before requesting, so a dialog shown after a denial
                        // offers settings.
                        hasTriedPermissionRequest = true;
                        // 申请权限，回调里继续之前的操作
                        requestCameraPermissionExternal();
                    }
                })
                .setNegativeButton(hasTriedPermissionRequest ? R.string.dialog_btn_goto_setting : R.string.skip, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (hasTriedPermissionRequest) {
                            // 如果已经尝试过权限申请，则直接跳转到设置页面
                            isWaitingForPermissionFromSettings = true;

                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                isWaitingForPermissionFromSettings = false;
                            }
                        } else {
                            // 如果还没尝试过权限申请，则取消当前操作
                            safeCancelUploadCallback();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // 用户点击外部取消，显示提示并允许重新触发
                        safeCancelUploadCallback();

                        // 显示简单提示
                        App.getContext().showMessage("已取消，如需选择图片请重新点击");
                    }
                })
                .create()
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 检查是否从应用设置页面返回
        if (isWaitingForPermissionFromSettings && uploadMessageAboveL != null) {
            // 重置标志位
            isWaitingForPermissionFromSettings = false;

            // 重置权限申请状态，允许再次申请
            hasTriedPermissionRequest = false;

            // 稍微延迟一下再显示选择对话框
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The callback is checked again because it may have been answered during the
                    // 100 ms delay.
                    if (uploadMessageAboveL != null) { // 再次确认回调还在
                        silentCheckPermissionAndProceed();
                    }
                }
            }, 100);
        }
    }

    private void silentCheckPermissionAndProceed() {
        // Does not reopen the dialog once the callback has been answered.
        if (!isUploadCallbackCalled) {
            showImageSelectDialog();
        }
    }

    /**
     * Called from onCreate after the WebView is configured and before registerBridgeHandler.
     */
    public abstract void initView();

    /**
     * Long-press hook. Returning true consumes the long press.
     */
    protected boolean onHitTestResult(WebView.HitTestResult result) {
        return false;
    }

    private void initListeners() {
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit-test result reflects the element under the finger at the moment of the
                // long press.
                WebView.HitTestResult result = webView.getHitTestResult();
                return onHitTestResult(result);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The message queue is emptied first so no tick or replay runs against a torn-down view.
        // Any pending upload is then answered with an empty array.
        uiHandler.removeCallbacksAndMessages(null);
        resetFileChooserState();
        safeCancelUploadCallback();

        if (null != webView) {
            webView.removeAllViews();
            try {
                webView.clearFormData();
                webView.clearHistory();
                ViewParent parent = webView.getParent();
                // The view is detached from its parent before destroy is called.
                if (null != parent) ((ViewGroup) parent).removeView(webView);
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            webView = null;
        }
    }

    /**
     * @Description 注册所有的BridgeHandler
     */
    public abstract void registerBridgeHandler();

    private WebResourceResponse getLocalWebResourceResponse(String filePath) {
        try {
            AppLog.i(TAG, "加载本地JS path:" + filePath);
            // Opens js/<name> from assets. Any failure returns null, and a null response lets the
            // WebView fetch the request normally.
            return new WebResourceResponse("application/x-javascript", "utf-8",
                    FileUtils2.getInputStreamFromAssets(LOCAL_JS_ASSERTS_DIR + File.separator + filePath));
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.i(TAG, "加载本地js错误：" + e.toString());
            return null;
        }
    }

    /**
     * 管理Cookie，在此处添加Cookie到 Domain
     */
    private void initCookies(String url) {
        // Only the stored sessionid cookie is copied. Nothing is set when it is absent.
        BiciCookie biciCookie = BiciCookie.getByName("sessionid");
        if (biciCookie != null) {
            String domain = null;
            try {
                // The cookie's domain attribute is the URL's host. syncCookies calls this only
                // after the same parse has succeeded.
                domain = new URL(url).getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            String strCookie = biciCookie.getName() + "=" + biciCookie.getValue() + ";domain=" + domain;
            AppLog.d("zdf", "strCookie = " + strCookie);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(domain, strCookie);
            // Flushing writes the cookie immediately so the next request carries it.
            CookieManager.getInstance().flush();
        }
    }

    protected DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadStart(final String url, final String userAgent, String contentDisposition, String mimetype, long contentLength) {
            AppLog.i(TAG, "onDownloadStart: url = " + url + ", contentDisposition=" + contentDisposition + ", mimetype=" + mimetype + ", contentLength=" + contentLength + ", userAgent=" + userAgent);
            // The file name is the text after the last slash, query string included. For example,
            // .../a/r.pdf gives r.pdf, and a URL ending in a slash gives an empty name.
            final String fileName = url.substring(url.lastIndexOf("/") + 1);
            // A length of zero or less is shown as an unknown size.
            String sizeDesp = contentLength > 0 ? Formatter.formatFileSize(getApplicationContext(), contentLength) :
                    getString(R.string.web_download_dialog_unknown_size);

            new BiciAlertDialogBuilder(BaseJsBridgeWebActivity.this)
                    .setTitle(R.string.dialog_prompt)
                    .setMessage(getString(R.string.web_download_dialog_msg, fileName, sizeDesp))
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String filePath = FileUtils2.buildExternalDirectoryPath("download") + File.separator + fileName;
                            // getNoRepeatFilePath keeps an existing file with the same name in the
                            // download folder from being overwritten.
                            filePath = FileUtils2.getNoRepeatFilePath(filePath);
                            DownloadService.download(getApplicationContext(), url, filePath, false);
                        }
                    })
                    .show();
        }
    };

    /**
     * Bound in bindView to the same view as closeView.
     */
    private View mToolbarPageClose;

    /**
     * Confirming only shows a toast and dismisses the dialog.
     */
    public void reportDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getString(R.string.dialog_message_report_person));
        builder.setTitle(getString(R.string.dialog_title_report));

        builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                Toast.makeText(BaseJsBridgeWebActivity.this, R.string.toast_message_report_segment, Toast.LENGTH_LONG).show();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(context.getString(R.string.str_sync_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    private void pageClose(){
        // Closes the whole activity regardless of WebView history, unlike the back key.
        ActivityCompat.finishAfterTransition(this);
    }

    @SuppressLint("NewApi")
    public static abstract class HttpsWebResourceRequest implements WebResourceRequest {
        public WebResourceRequest originRequest;

        public HttpsWebResourceRequest(WebResourceRequest originRequest) {
            this.originRequest = originRequest;
        }

        public static String getHttpSchemeUrl(WebResourceRequest originRequest) {
            String url = originRequest.getUrl().toString();
            return url.startsWith("https:") ? "http" + url.substring(5) : url;
        }

        public static String getHttpsSchemeUrl(WebResourceRequest originRequest) {
            String url = originRequest.getUrl().toString();
            return url.startsWith("http:") ? "https" + url.substring(4) : url;
        }

        public static boolean isHttps(WebResourceRequest originRequest) {
            // The scheme is compared without regard to case, unlike the prefix tests in the
            // converters.
            return originRequest.getUrl().getScheme() != null
                    && originRequest.getUrl().getScheme().equalsIgnoreCase("https");
        }

        public abstract boolean isNeedToSwitchHttps();

        @Override
        public Uri getUrl() {
            // If an HTTPS switch is wanted, a non-HTTPS URL is upgraded. Otherwise an HTTPS URL is
            // downgraded. URLs already in the wanted form come back unchanged.
            if (isNeedToSwitchHttps()) {
                if (!isHttps(originRequest)) {
                    return Uri.parse(getHttpsSchemeUrl(originRequest));
                }
            } else {
                if (isHttps(originRequest)) {
                    return Uri.parse(getHttpSchemeUrl(originRequest));
                }
            }
            return originRequest.getUrl();
        }

        @Override
        public boolean isForMainFrame() {
            return originRequest.isForMainFrame();
        }

        @Override
        public boolean hasGesture() {
            return originRequest.hasGesture();
        }

        @Override
        public String getMethod() {
            return originRequest.getMethod();
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return originRequest.getRequestHeaders();
        }

        @RequiresApi(api = Build.VERSION_CODES.N)
        @Override
        public boolean isRedirect() {
            return originRequest.isRedirect();
        }

        public static String getHttpSchemeUrl(String httpsUrl) {
            // The string is normalised through Uri.parse before the same case-sensitive prefix
            // swap is applied.
            String url = Uri.parse(httpsUrl).toString();
            return url.startsWith("https:") ? "http" + url.substring(5) : url;
        }

        public static String getHttpsSchemeUrl(String httpUrl) {
            String url = Uri.parse(httpUrl).toString();
            return url.startsWith("http:") ? "https" + url.substring(4) : url;
        }

        public static boolean isHttps(String url) {
            Uri uri = Uri.parse(url);
            // False when the string has no scheme. The comparison ignores case.
            return uri != null
                    && uri.getScheme() != null
                    && uri.getScheme().equalsIgnoreCase("https");
        }
    }

}
