/*
 * Hosts a JavaScript-bridged web page and adds native features on top of the base bridge activity.
 * These features are gathering share metadata, WeChat or Alipay payment, location and app-launch
 * calls, saving or sharing a long-pressed image, and an optional network-error layout. onCreate
 * sets the chrome and view clients, the error layout and a "control" script object, then loads
 * webUrl. The view client records each started page in pageUrl, and payment, location and
 * app-launch calls check that value against the app's own hosts. The WeChat order id is kept
 * across the hand-off and instance state so onResume can match a stored success flag. A saved
 * image is either decoded from a data URL in place or downloaded by DownloadService, whose
 * broadcast is matched against pendingImagePath.
 */
package im.xingzhe.activity.web;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.model.LatLng;
import com.tencent.mm.opensdk.modelpay.PayReq;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.common.config.Constants;
import im.xingzhe.common.config.WebHosts;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.mvp.model.ProPermsRepository;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.mvp.view.activity.QRCodeScanActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.DownloadService;
import im.xingzhe.share.WebShareManager;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.jsbridge.BridgeWebView;
import im.xingzhe.util.jsbridge.CallBackFunction;
import im.xingzhe.util.jsbridge.OnBridgeCallback;
import im.xingzhe.util.PayResultParser;
import im.xingzhe.util.JsonUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * 桥接web：提供基本的js交互能力
 */

public abstract class BridgeWebActivity extends BaseJsBridgeWebActivity {

    /**
     * Values of the payplatform argument that page script passes to JsInteration.pay.
     */
    public static final int PAY_TYPE_WECHAT = 0;
    public static final int PAY_TYPE_ALIPAY = 1;

    /**
     * Request code for the native login screen; onActivityResult reloads the page only for this
     * code and only once a user is signed in.
     */
    private static final int REQUEST_LOGIN = 123456;

    /**
     * Holds the latest pro-info refresh so onDestroy can unsubscribe it.
     */
    private Subscription subscribe;
    /**
     * Order awaiting a WeChat payment result: set by payByWechat, saved in instance state, and
     * cleared by onResume once the success flag matches it.
     */
    private String orderId;
    private WebViewBroadcastReceiver receiver;
    /**
     * Output path of the one download whose broadcast should be acted on; a newer save replaces
     * it, so broadcasts for earlier downloads are ignored.
     */
    private String pendingImagePath;
    /**
     * Read together with pendingImagePath: true shares the downloaded file, false copies it into
     * the album.
     */
    private boolean isNeedShareAfterSave;

    // 支持分享功能
    protected WebShareManager webShareManager;

    // 网络错误处理
    private boolean networkErrorHandlingEnabled = false;
    /**
     * True from a retry click until the next finished load or main-frame error; while set,
     * onPageStarted leaves the error layout showing and onPageFinished hides it.
     */
    private boolean isRetrying = false;
    private LinearLayout noNetworkLayout;
    private Button btnRetry;
    private Button btnClose;
    private String TAG = "BridgeWeb";

    /** The page the web view last started; payment, location and app calls answer only the app's own pages. */
    private volatile String pageUrl;

    @Override
    protected boolean onHomeBack() {

        // homeBackable comes from the base class; when it is false this returns false without
        // running the base handling.
        if (!homeBackable) {
            return false;
        } else {
            return super.onHomeBack();
        }
    }

    protected void afterShare(int shareType) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Restores the pending WeChat order before super.onCreate, so a recreated activity can
        // still match the payment result in onResume.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("legacyOrderId");
        }

        super.onCreate(savedInstanceState);

        // Clients are set before loadUrl so onPageStarted records pageUrl for the very first page;
        // subclasses supply their own clients through the two factory methods.
        webView.setWebChromeClient(getWebChromeClient());
        webView.setWebViewClient(getWebViewClient());

        // 初始化网络错误布局
        initNetworkErrorLayout();

        // 添加 JS 交互
        JsInteration jsInteration = new JsInteration();
        // Exposes JsInteration to page script as window.control; its annotated methods are called
        // on a WebView background thread, not the UI thread.
        webView.addJavascriptInterface(jsInteration, "control");

        webView.loadUrl(webUrl);

        // 初始化分享管理器
        initWebShareManager();
    }

    /**
     * 初始化分享管理器
     */
    private void initWebShareManager() {
        // Binds sharing to this web view and the subclass share configuration; bridge calls and
        // page callbacks then feed it title, content, thumbnail and URL.
        webShareManager = WebShareManager.create()
                .init(this, webView, getShareConfig());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The share item opens the dialog and still falls through to the base handler.
        if (R.id.action_share == id) {
            onShareClicked();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Leaving a page whose URL contains the pro purchase link triggers a pro-info refresh
        // before closing.
        if (null != webUrl && webUrl.contains(Constants.BUY_VIP_LINK)) {
            buyProInfo();
        }
        super.finish();
    }

    protected BaseWebChromeClient getWebChromeClient() {

        return new BaseWebChromeClient();
    }

    /**
     * The view client adds page tracking, share-image collection and error-layout switching on top
     * of BaseWebViewClient; each posted UI step first checks isCurrentWebView so callbacks from a
     * replaced view do nothing.
     */
    protected BaseWebViewClient getWebViewClient() {

        return new BaseWebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded on each page start and read by isOwnPage from the bridge thread, which
                // is why the field is volatile.
                pageUrl = url;

                // 在页面开始加载时隐藏错误布局（除非正在重试）
                if (networkErrorHandlingEnabled && !isRetrying) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCurrentWebView(view)) {
                                return;
                            }
                            hideNetworkErrorLayout();
                        }
                    });
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                uiHandler.postDelayed(() -> {
                }, 500L);
                // Subclass hook, called on each finished load before the retry state is cleared.
                onBridgePageReady();

                // 页面加载成功，隐藏错误布局
                if (networkErrorHandlingEnabled && isRetrying) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCurrentWebView(view)) {
                                return;
                            }
                            hideNetworkErrorLayout();
                            isRetrying = false;
                        }
                    });
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                AppLog.v("zdf", "onLoadResource, url = " + url);
                // Image-like resource URLs are recorded against the page URL for the share
                // manager; this is a substring test, so a URL like a.png?x=1 also counts.
                if (url.contains(".png") || url.contains(".jpg") || url.contains(".jpeg")) {
                    if (null != webShareManager) {
                        webShareManager.addImageUrl(view.getUrl(), url);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // 只处理主框架的网络错误
                Log.d("BridgeWebActivity", "WebView 加载出错: " + (error != null ? error.getDescription() : "unknown error"));
                // Subresource failures are ignored; only a main-frame failure swaps the page for
                // the error layout and ends any retry.
                if (networkErrorHandlingEnabled && request != null && request.isForMainFrame()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCurrentWebView(view)) {
                                return;
                            }
                            showNetworkErrorLayout();
                            isRetrying = false;
                        }
                    });
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback carries no request, so every error it reports is treated as
                // a page failure when handling is enabled.
                super.onReceivedError(view, errorCode, description, failingUrl);

                // 兼容旧版本
                Log.d("BridgeWebActivity", "WebView 加载出错 (旧版本): " + description);
                if (networkErrorHandlingEnabled) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isCurrentWebView(view)) {
                                return;
                            }
                            showNetworkErrorLayout();
                            isRetrying = false;
                        }
                    });
                }
            }
        };
    }

    protected void onBridgePageReady() {

    }

    /** Whether the page the web view last started is one of the app's own pages. */
    protected boolean isOwnPage() {
        return pageUrl != null && WebHosts.isOwnPageHost(Uri.parse(pageUrl).getHost());
    }

    @SuppressLint("SuspiciousIndentation")
    public String callJSFunction() {

        // The page is asked only when the activity is alive and the share configuration allows
        // sharing; the return value is always null.
        if (!isFinishing() && null != webView && getShareConfig().isShareable()) {

            BridgeWebActivity context = this; // 保存上下文
            // The result arrives JSON-encoded, so quotes are stripped first: only the string true
            // enables sharing, and any other reply, such as null, disables it; toggleShareBtn
            // receives the stripped string.
            webView.evaluateJavascript("sendShare2Native()", s -> {
                if (s != null) {
                    s = s.replace("\"", "");
                    AppLog.v("zdf", "evaluateJavascript, sendShare2Native, value=" + s);
                    boolean isNeedShare = "true".equals(s);
                    if (null != webShareManager) {
                        webShareManager.setShareEnabled(isNeedShare);
                    }
                    context.toggleShareBtn(s); // 使用上下文调用
                }
            });
            // Metadata handlers are queried in the same pass, whatever sendShare2Native answers.
            getShareInfo();
        }
        return null;
    }

    protected void onCloseButtonClicked() {
        finish();
    }

    private void getShareInfo() {
        // The view is captured so that replies arriving after a page or view switch can be
        // recognised and dropped.
        final BridgeWebView current = webView;
        if (!isCurrentWebView(current)) {
            return;
        }
        if (webShareManager != null) {
            current.callHandler("sendPic2Native", "", new OnBridgeCallback() {
                @Override
                public void onCallBack(String value) {
                    if (!isCurrentWebView(current) || webShareManager == null) {
                        return;
                    }
                    // A missing thumbnail becomes an empty string and is still set, unlike the
                    // title and content below, which skip a null reply.
                    value = null == value ? "" : value.replace("\"", "");
                    AppLog.v("zdf", "evaluateJavascript, sendPic2Native, value=" + value);
                    webShareManager.setShareThumbUrl(value);
                }
            });

            current.callHandler("sendTitle2Native", "", new OnBridgeCallback() {
                @Override
                public void onCallBack(String value) {
                    if (!isCurrentWebView(current) || webShareManager == null || value == null) {
                        return;
                    }
                    value = value.replace("\"", "");
                    AppLog.v("zdf", "evaluateJavascript, sendTitle2Native, value=" + value);
                    // For the page carrying the fixed shop title, an empty reply gets a fixed shop
                    // slogan; for other pages an empty reply falls back to the page title; a
                    // non-empty reply always wins.
                    String title = "示例商店".equals(current.getTitle()) ? (TextUtils.isEmpty(value) ? "发现一家好店：示例商店" : value) : (TextUtils.isEmpty(value) ? current.getTitle() : value);
                    webShareManager.setShareTitle(title);
                }
            });

            current.callHandler("sendContent2Native", "", new OnBridgeCallback() {
                @Override
                public void onCallBack(String value) {
                    if (!isCurrentWebView(current) || webShareManager == null || value == null) {
                        return;
                    }
                    value = value.replace("\"", "");
                    AppLog.v("zdf", "evaluateJavascript, sendContent2Native, value=" + value);
                    // Same fallback as the title, with a fixed shop description for the shop page.
                    String content = "示例商店".equals(current.getTitle()) ? (TextUtils.isEmpty(value) ? "一家很棒的骑行装备店" : value) : (TextUtils.isEmpty(value) ? current.getTitle() : value);
                    webShareManager.setShareContent(content);
                }
            });
        }
    }

    /**
     * Methods callable from page script as control.*; because any loaded page can reach them, pay,
     * getAppLocation and toThirdApp check isOwnPage first.
     */
    public class JsInteration {

        /**
         * 设置是否需要分享
         */
        @JavascriptInterface
        public void isNeedShare(String isNeedShare) {
            // Only the exact string true enables sharing; here toggleShareBtn gets the parsed
            // boolean, whereas callJSFunction passes it the raw string.
            boolean value = "true".equals(isNeedShare);
            AppLog.d(TAG, "isNeedShare called: " + value);
            if (null != webShareManager) {
                webShareManager.setShareEnabled(value);
            }
            toggleShareBtn(value);
        }

        /**
         * 获取缩略图url
         * @param url url
         */
        @JavascriptInterface
        public void getThumbUrl(String url) {
            url = null == url ? "" : url.replace("\"", "");
            AppLog.d(TAG, "getThumbUrl called: " + url);
            if (null != webShareManager) {
                webShareManager.setShareThumbUrl(url);
            }
        }

        /**
         * 获取分享标题
         * @param title 标题
         */
        @JavascriptInterface
        public void getShareTitle(String title) {
            // 默认用h5页面的title
            if (TextUtils.isEmpty(title)) {
                WebView current = webView;
                // An empty title falls back to the current page title, or to an empty string if
                // there is no view.
                title = null != current ? current.getTitle() : "";
            }
            AppLog.d(TAG, "getShareTitle called: " + title);
            if (null != webShareManager) {
                webShareManager.setShareTitle(title);
            }
        }

        /**
         * 获取分享内容
         * @param content 分享内容
         */
        @JavascriptInterface
        public void getShareContent(String content) {
            content = null == content ? "" : content;
            AppLog.d(TAG, "getShareContent called: " + content);
            if (null != webShareManager) {
                webShareManager.setShareContent(content);
            }
        }

        @JavascriptInterface
        public void scanQRCode() {

            // Opens the scanner and closes this page in the same step, so returning from the
            // scanner does not come back here.
            Intent intent = new Intent(BridgeWebActivity.this, QRCodeScanActivity.class);
            startActivity(intent);
            BridgeWebActivity.this.finish();
        }

        @JavascriptInterface
        public void toNativeShare(String shareUrl, String shareTitle, String shareThumb) {
            AppLog.d(TAG, "toNativeShare called: url=" + shareUrl + ", title=" + shareTitle + ", picUrl=" + shareThumb);
            if (null != webShareManager) {
                // All three values are passed on unchanged, null included.
                webShareManager.setShareUrl(shareUrl);
                webShareManager.setShareTitle(shareTitle);
                webShareManager.setShareThumbUrl(shareThumb);
            }
        }

        @JavascriptInterface
        public void share() {

            // A signed-out user is sent to sign-in and the share is dropped; it is not resumed
            // after login.
            if (App.getContext().getSigninUser() == null) {
                App.getContext().userSignin();
                return;
            }
            if (null != webShareManager) {
                webShareManager.setImageShareMode();
                webShareManager.showShareDialog();
            }
        }

        @JavascriptInterface
        public String getProSource() {
            return getShareConfig().getProSource();
        }

        @JavascriptInterface
        public boolean pay(int payplatform, String orderId) {

            // Calls from pages on other hosts return false without starting any payment.
            if (!isOwnPage()) {
                return false;
            }
            boolean isPay = true;

            switch (payplatform) {

                case PAY_TYPE_WECHAT:

                    // WeChat needs an installed client at or above the API level checked below;
                    // otherwise the user is pointed to QR payment and the call returns false.
                    if (App.getContext().wxApi.isWXAppInstalled()) {
                        // 微信版本过低时不支持支付,为用户推荐扫码支付
                        if (App.getContext().wxApi.getWXAppSupportAPI() >= 0x22000001) {
                            payByWechat(orderId);
                        } else {
                            App.getContext().showMessage("您当前的微信版本不支持支付,为您推荐扫码支付..");
                            isPay=false;
                        }
                    } else {
                        App.getContext().showMessage("您还未安装微信客户端，为您推荐扫码支付..");
                        isPay=false;
                    }
                    break;

                case PAY_TYPE_ALIPAY:
                    // Alipay has no client check here, and the call returns true as soon as the
                    // order request starts; the outcome arrives later through payResult.
                    payByAlipay(orderId);
                    break;
            }

            return isPay;
        }

        @JavascriptInterface
        public String getAppLocation() {

            if (!isOwnPage()) {
                return "";
            }
            LatLng latLngWithMP = AppPreferences.getInstance().getCurLatLngWithMP();
            // Longitude comes first: a stored point at latitude 30.5 and longitude 114.3 returns
            // "114.3,30.5".
            return latLngWithMP.longitude + "," + latLngWithMP.latitude;
        }

        @JavascriptInterface
        public String getAppVersion() {

            return App.getContext().getVersionName();
        }

        @JavascriptInterface
        public void toThirdApp(String pkg, final String downloadUrl) {

            // The host check runs before the launch intent is resolved. An unknown package falls
            // back to loading downloadUrl in this view, posted to the UI thread because WebView
            // calls must not run on the bridge thread.
            final BridgeWebView current = webView;
            if (!isCurrentWebView(current) || !isOwnPage()) {
                return;
            }

            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(pkg);
            if (launchIntent == null) {
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isCurrentWebView(current)) {
                            return;
                        }
                        current.loadUrl(downloadUrl);
                    }
                });
            } else {
                startActivity(launchIntent);
            }
        }

        @JavascriptInterface
        public void toNativeLogin() {

            Intent intent = new Intent(BridgeWebActivity.this, AccountNumLoginActivity.class);
            // The result comes back in onActivityResult under REQUEST_LOGIN.
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }


    /**
     * 微信支付
     *
     * @param orderId 支付订单
     */
    private void payByWechat(String orderId) {

        // Stored before the request so onResume can match the success flag against this order.
        this.orderId = orderId;

        BiciHttpClient.payByWechat(new BiCiCallback() {
            @Override
            public void onResponseString(String resultStr) throws JSONException {

                JSONObject jsonObj = new JSONObject(resultStr);

                // Request fields are copied from the server's signed response, and extData carries
                // the order id.
                PayReq req = new PayReq();
                req.appId       = JsonUtils.getStringValue("appid", jsonObj);
                req.partnerId   = JsonUtils.getStringValue("partnerid", jsonObj);
                req.packageValue= JsonUtils.getStringValue("package", jsonObj);
                req.nonceStr    = JsonUtils.getStringValue("noncestr", jsonObj);
                req.timeStamp   = JsonUtils.getStringValue("timestamp", jsonObj);
                req.prepayId    = JsonUtils.getStringValue("prepayid", jsonObj);
                req.extData     = orderId;
                req.sign        = JsonUtils.getStringValue("sign", jsonObj);
                // The payment result is not handled here; this class sees it only through the
                // wechat_pay_success and wechat_paid_order preferences read in onResume.
                App.getContext().wxApi.sendReq(req);
            }
        }, orderId);

    }

    @Override
    protected void onResume() {
        super.onResume();

        final BridgeWebView current = webView;
        // Nothing happens unless the flag is set, the view is still current and a page URL exists.
        boolean paySuccess = AppPreferences.getInstance().getBoolean("wechat_pay_success", false);
        if (!paySuccess || !isCurrentWebView(current) || webUrl == null) {
            return;
        }

        String cacheId = this.orderId;
        String paidOrder = AppPreferences.getInstance().getString("wechat_paid_order", "");
        // Without a pending order here, the flag is left set.
        if (TextUtils.isEmpty(cacheId)) {
            return;
        }

        // 校验orderID
        if (!paidOrder.isEmpty() && !paidOrder.equals(cacheId)) {
            return;
        }

        // Both are cleared before navigating, so a second onResume does not reload the result
        // page.
        this.orderId = null;
        AppPreferences.getInstance().setValue("wechat_pay_success", false);

        // Subclasses can return false to consume the flag without the refresh and navigation.
        if (shouldHandleLegacyWechatPaySuccess()) {
            if (webUrl.contains(Constants.BUY_VIP_LINK)) {
                buyProInfo();
            }
            goToOrderPayStatusUrl(current, cacheId);
        }
    }

    protected boolean shouldHandleLegacyWechatPaySuccess() {
        return true;
    }

    /**
     * 支付宝支付
     *
     * @param orderId 支付订单
     */
    private void payByAlipay(final String orderId) {

        BiciHttpClient.payByAlipay(new BiCiCallback() {
            @Override
            public void onResponseString(String resultStr) throws JSONException {

                // When getPayInfo returns null because of bad JSON, the payment is skipped with no
                // message.
                String strInfo = getPayInfo(resultStr);
                AppLog.v("zdf", "payByAlipay, payInfo = " + strInfo);
                if (null != strInfo) {
                    PayTask alipay = new PayTask(BridgeWebActivity.this);
                    // payV2 waits for the payment UI to finish and returns its result map;
                    // payResult then moves the outcome to the UI thread.
                    Map<String, String> result = alipay.payV2(strInfo, true);
                    payResult(result, orderId);
                }
            }
        }, orderId);

    }

    /**
     * Builds the pay string from the server JSON: parameter is used as given, while sign is
     * URL-encoded and appended quoted along with sign_type. For example, parameter a=1, sign x+y
     * and sign_type T give a=1&sign="x%2By"&sign_type="T"; the result is null only for unparseable
     * JSON.
     */
    private String getPayInfo(String strJsonPayInfo) {

        JSONObject json;
        try {
            json = new JSONObject(strJsonPayInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        // sign 需要进行 urlencode
        String parameter = JsonUtils.getStringValue("parameter", json);
        String sign = JsonUtils.getStringValue("sign", json);
        String sign_type = JsonUtils.getStringValue("sign_type", json);

        try {
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String paramStr = parameter + "&sign=\"" + sign + "\"";
        paramStr += "&sign_type=\"" + sign_type + "\"";

        return paramStr;
    }

    private void payResult(final Map<String, String> result, final String orderIdz) {
        // Captured before switching threads, so the result page loads only into the view that
        // started the payment.
        final WebView current = webView;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayResultParser parser = new PayResultParser(result);

                String resultStatus = parser.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    App.getContext().showMessage("支付成功...");
                    buyProInfo();
                    // 跳转到支付结果页
                    goToOrderPayStatusUrl(current, orderIdz);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    App.getContext().showMessage("正在支付...");
                } else {
                    App.getContext().showMessage("支付失败...");
                }

            }
        });
    }

    private void buyProInfo() {
        // Signed-out users skip the refresh.
        if (App.getContext().getSigninUser() == null) {
            return;
        }
        ProPermsRepository repository = new ProPermsRepository();

        //如购买pro成功，重新获取pro信息
        subscribe = repository.getProInfo()
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<ProPerms>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ProPerms proPerms) {

            }
        });
    }

    private void goToOrderPayStatusUrl(WebView current, String orderId) {
        if (!isCurrentWebView(current)) {
            return;
        }

        if (!TextUtils.isEmpty(orderId)) {
            // The order id is URI-encoded so characters such as / or # cannot change the route; an
            // empty id loads nothing.
            current.loadUrl("https://shop.example/mall/#/pay_result/" + Uri.encode(orderId));
        }
    }

    @Override
    protected boolean onHitTestResult(WebView.HitTestResult result) {
        if (result == null) {
            return false;
        }

        int type = result.getType();
        // Only image hits are handled here; this returns false for any other hit type.
        if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
            return false;
        }

        String imageUrl = result.getExtra();
        // An image hit without a URL still returns true, showing the failure message instead of
        // the menu.
        if (TextUtils.isEmpty(imageUrl)) {
            App.getContext().showMessage(getString(R.string.st_save_web_image_failed));
            return true;
        }

        showImageOptions(imageUrl);
        return true;
    }

    private void showImageOptions(final String imageUrl) {
        CharSequence[] items = {
                getString(R.string.sport_btn_save),
                getString(R.string.share_image)
        };

        new BiciAlertDialogBuilder(this)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 saves to the album and index 1 saves and then shares, following
                        // the item order above.
                        switch (which) {
                            case 0:
                                saveImageToLocal(imageUrl, false);
                                break;
                            case 1:
                                saveImageToLocal(imageUrl, true);
                                break;
                        }
                    }
                })
                .show();
    }

    private void saveImageToLocal(String imageUrl, boolean isShareImageUrl) {
        // Both data URLs and downloads write into this directory; if there is no directory, the
        // failure message is shown at once.
        String path = FileUtils2.buildExternalDirectoryPath("download");
        if (TextUtils.isEmpty(path)) {
            App.getContext().showMessage(getString(R.string.st_save_web_image_failed));
            return;
        }

        // Data URLs are decoded in place: for data:image/png;base64,... group 1 is png, used as
        // the file suffix, and group 2 is the payload.
        Matcher m = Pattern.compile("^data:image/(.*);base64,(.*)").matcher(imageUrl);
        if (m.matches()) {
            // base 64
            String suffix = m.group(1);
            String base64Image = m.group(2);
            byte [] data = Base64.decode(base64Image, Base64.DEFAULT);

            File file = new File(path, System.currentTimeMillis() + "." + suffix);
            // The suffix comes from the page, so the resolved file must stay under the download
            // directory; a suffix that climbs out of it fails here.
            if (!isInsideFolder(new File(path), file)) {
                App.getContext().showMessage(getString(R.string.st_save_web_image_failed));
                return;
            }
            // The raw bytes are written first in both modes; the album copy below decodes the same
            // bytes again rather than reading the file.
            FileUtils2.writeFile(data, file.getAbsolutePath());
            if (isShareImageUrl) {
                onShareImage(file.getAbsolutePath());
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                String bitmapUri = FileUtils2.saveBitmapToDCIM(
                        this,
                        bitmap,
                        "local-" +
                                DateFormat.format("yyyy-MM-dd-hhmmss", new Date().getTime()) +
                                ".jpeg");
                if (bitmapUri == null) {
                    App.getContext().showMessage(getString(R.string.st_save_web_image_failed));
                    return;
                }
            }
            // Below API Q, a plain save ends without a success message, while a share always
            // reports success after opening the dialog.
            if (!isShareImageUrl && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return;
            }
            App.getContext().showMessage(getString(R.string.st_save_web_image_success));
            return;
        }

        // Remote URLs go through DownloadService; the broadcast receiver reads this flag and
        // pendingImagePath when the download ends.
        isNeedShareAfterSave = isShareImageUrl;
        String fileName = FileUtils2.getName(imageUrl);
        if (TextUtils.isEmpty(fileName)) {
            // A URL without a usable name gets the current time in milliseconds plus .jpg.
            fileName = System.currentTimeMillis() + ".jpg";
        }

        File file = new File(path, fileName);
        // The name comes from the URL, so it too must resolve inside the download directory.
        if (!isInsideFolder(new File(path), file)) {
            App.getContext().showMessage(getString(R.string.st_save_web_image_failed));
            return;
        }
        String outPath = file.getAbsolutePath();
        // Only this path is remembered; a later save replaces it, and an earlier download's
        // broadcast is then ignored.
        pendingImagePath = outPath;
        DownloadService.download(this, imageUrl, outPath);
        App.getContext().showMessage(getString(R.string.st_downloading));
    }

    /**
     * Compares canonical paths with a trailing separator, so /x/download/a.jpg is inside
     * /x/download but /x/downloads/a.jpg is not; any I/O error counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    void onShareImage(String imagePath) {
        if (!TextUtils.isEmpty(imagePath) && null != webShareManager) {
            // Switches the manager to the saved file and turns sharing on, even if the page had
            // disabled it.
            webShareManager.setSavedImageShareMode(imagePath);
            webShareManager.setShareEnabled(true);
            webShareManager.showShareDialog();
        }
    }

    void onShareClicked() {
        if (null != webShareManager) {
            webShareManager.showShareDialog();
        }
    }

    // ==================== 网络错误处理 ====================

    /**
     * 启用网络错误处理
     * 子类可以在 onCreate 中调用此方法来启用全局网络错误处理
     */
    protected void enableNetworkErrorHandling() {
        // Must run before any load that should be watched, because the flag is read only inside
        // the client callbacks.
        this.networkErrorHandlingEnabled = true;
    }

    /**
     * 初始化网络错误布局
     */
    private void initNetworkErrorLayout() {
        try {
            // The layout is optional: without ll_no_network, showing and hiding do nothing even
            // when handling is enabled, and the buttons are never wired.
            noNetworkLayout = (LinearLayout) findViewById(R.id.ll_no_network);
            if (noNetworkLayout != null) {
                btnRetry = (Button) noNetworkLayout.findViewById(R.id.btn_retry);
                btnClose = (Button) noNetworkLayout.findViewById(R.id.btn_close);

                if (btnRetry != null) {
                    btnRetry.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Set before the reload so the next onPageStarted keeps the error
                            // layout up until the retry succeeds or fails.
                            isRetrying = true;
                            onRetryButtonClicked();
                        }
                    });
                }

                if (btnClose != null) {
                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onCloseButtonClicked();
                        }
                    });
                }
            }
        } catch (Exception e) {
            Log.e("BridgeWebActivity", "初始化网络错误布局失败: " + e.getMessage());
        }
    }

    /**
     * 显示网络错误布局
     */
    private void showNetworkErrorLayout() {
        if (noNetworkLayout != null) {
            noNetworkLayout.setVisibility(View.VISIBLE);
            // The error layout replaces the web view instead of overlaying it;
            // hideNetworkErrorLayout restores both.
            webView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏网络错误布局
     */
    private void hideNetworkErrorLayout() {
        if (noNetworkLayout != null) {
            noNetworkLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 重试按钮点击回调
     * 子类可以重写此方法来自定义重试行为
     */
    protected void onRetryButtonClicked() {
        // Reloads the original webUrl, not the page that failed.
        if (webView != null && webUrl != null) {
            webView.loadUrl(webUrl);
        }
    }

    private void registerReceiver() {

        // A live receiver is kept rather than registered twice.
        if (receiver != null) {
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.download_completed");
        filter.addAction("im.xingzhe.download_fail");
        receiver = new WebViewBroadcastReceiver(this);

        // From API TIRAMISU onward, the exported flag is passed explicitly at registration.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void unregisterReceiver() {

        if (receiver == null) {
            return;
        }

        unregisterReceiver(receiver);
        // Cleared so the next onStart registers a fresh receiver.
        receiver = null;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Download results are received only while started; pendingImagePath survives a stop, so a
        // broadcast missed meanwhile leaves it set.
        registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();

        unregisterReceiver();
    }

    /**
     * Static, holding only a weak reference, so a queued broadcast cannot keep a destroyed
     * activity alive; each branch checks for a cleared reference.
     */
    private static class WebViewBroadcastReceiver extends BroadcastReceiver {

        WeakReference<BridgeWebActivity> webActivityRef;

        WebViewBroadcastReceiver(BridgeWebActivity activity) {
            webActivityRef = new WeakReference<BridgeWebActivity>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            BridgeWebActivity webActivity = webActivityRef.get();
            String action = intent.getAction();
            if ("im.xingzhe.download_completed".equals(action)) {
                String outPath = intent.getStringExtra("im.xingzhe.output_path");
                // Acts only on the download this activity is waiting for, and clears the marker
                // first so a repeated broadcast is ignored.
                if (webActivity != null && outPath != null && outPath.equals(webActivity.pendingImagePath)) {
                    webActivity.pendingImagePath = null;
                    if (webActivity.isNeedShareAfterSave) {
                        // The file can be missing despite a completed broadcast, so its existence
                        // is checked before sharing.
                        if (new File(outPath).exists()) {
                            webActivity.onShareImage(outPath);
                        } else {
                            App.getContext().showMessage(webActivity.getString(R.string.st_save_web_image_failed));
                        }
                    } else {
                        // In save mode, the downloaded file is decoded and copied into the album.
                        webActivity.saveDownloadedImageToAlbum(outPath);
                    }
                }
            } else if ("im.xingzhe.download_fail".equals(action)) {
                String outPath = intent.getStringExtra("im.xingzhe.output_path");
                if (webActivity != null && outPath != null && outPath.equals(webActivity.pendingImagePath)) {
                    webActivity.pendingImagePath = null;
                    App.getContext().showMessage(webActivity.getString(R.string.st_save_web_image_failed));
                }
            }
        }
    }

    private void saveDownloadedImageToAlbum(String outputPath) {
        if (TextUtils.isEmpty(outputPath)) {
            App.getContext().showMessage(getString(R.string.st_save_web_image_failed));
            return;
        }

        // decodeFile gives null for a missing or non-image file, which ends with the failure
        // message.
        Bitmap bitmap = BitmapFactory.decodeFile(outputPath);
        if (bitmap == null) {
            App.getContext().showMessage(getString(R.string.st_save_web_image_failed));
            return;
        }

        // The album name is built from the current time, not from the downloaded file name.
        String fileName = "local-" +
                DateFormat.format("yyyy-MM-dd-hhmmss", new Date().getTime()) +
                ".jpeg";
        try {
            String uri = FileUtils2.saveBitmapToDCIM(this, bitmap, fileName);
            if (uri == null) {
                App.getContext().showMessage(getString(R.string.st_save_web_image_failed));
                return;
            }
            // As with data URLs, success is reported only from API Q onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                App.getContext().showMessage(getString(R.string.st_save_web_image_success));
            }
        } catch (Exception e) {
            App.getContext().showMessage(getString(R.string.st_save_web_image_failed));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the pending WeChat order across process death; onCreate reads it back.
        outState.putString("legacyOrderId", orderId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_LOGIN) {
            // Reloads so the page picks up the new session; a cancelled or failed login leaves the
            // page as it is.
            if (App.getContext().isUserSignin() && isCurrentWebView(webView)) {
                webView.reload();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The manager is released and nulled, so late bridge or page callbacks, which check for
        // null, do nothing.
        if (null != webShareManager) {
            webShareManager.destroy();
            webShareManager = null;
        }
        if (null != subscribe) {
            // Stops the pro-info refresh if it is still running.
            subscribe.unsubscribe();
        }
        super.onDestroy();
    }
}
