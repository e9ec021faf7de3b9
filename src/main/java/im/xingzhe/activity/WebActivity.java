/*
 * Hosts a web page that talks to native code in both directions. Page script calls the JsBridge
 * methods registered under the name control, and after each load the activity evaluates page
 * functions to learn whether to show a share button and what title, content and thumbnail to
 * share. Those values sit in share fields that the share dialog's click listener reads, with
 * shareType choosing a link, a screenshot or a local image. Long-pressing an image saves or shares
 * it, decoding data URIs in place and otherwise downloading the file and waiting for a completion
 * broadcast. Payment requests from the page go to Alipay or WeChat, and their results reload or
 * redirect the page.
 */
package im.xingzhe.activity;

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
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.amap.api.maps.model.LatLng;
import com.tencent.mm.opensdk.modelpay.PayReq;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.activity.web.GenericJSActivity;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.ShareDialogManager;
import im.xingzhe.manager.AppPreferences;
import im.xingzhe.model.database.ProPerms;
import im.xingzhe.mvp.model.ProPermsRepository;
import im.xingzhe.mvp.view.activity.AccountNumLoginActivity;
import im.xingzhe.mvp.view.activity.QRCodeScanActivity;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.DownloadService;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.BitmapUtil;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.PayResultParser;
import im.xingzhe.util.ShareUtil;
import im.xingzhe.util.JsonValueUtils;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;
import im.xingzhe.view.ShareView;
import im.xingzhe.workout.detail.WorkoutWebLink;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class WebActivity extends WebBaseActivity {

    /**
     * Values the page passes as the type argument of JsBridge.pay; any other type makes pay return
     * true without starting a payment.
     */
    public static final int PAY_TYPE_ALIPAY = 1;
    public static final int PAY_TYPE_WECHAT = 0;
    /**
     * Set by JsBridge.pay to the id of the latest order the page asked to pay. It is static, so
     * every instance shares it.
     */
    public static String orderId;

    /**
     * Holds only the latest buyProInfo subscription; a new call replaces the reference, and
     * onDestroy unsubscribes whichever one is held.
     */
    private Subscription proInfoSubscription;

    /**
     * Stays null until onCreate gets past the WorkoutWebLink check and builds it.
     */
    ShareDialogManager shareDialog;
    /**
     * The share fields below are filled by page script through JsBridge or by the results of the
     * send*2Native calls, and are read when a share target is clicked.
     */
    private String shareTitle;
    private String shareContent;
    private String shareThumbUrl;
    private String shareUrl;
    /**
     * The local file shared when shareType is SHARE_TYPE_IMAGE; it is reset to null after each
     * share click that gets past the image checks.
     */
    private String shareImagePath;
    /**
     * WeChat order still awaiting confirmation. payByWechat sets it, onSaveInstanceState keeps it
     * across recreation, and onResume clears it once the payment is matched.
     */
    private String pendingOrderId;

    /**
     * Request code for the login screen opened by toNativeLogin; onActivityResult reloads the page
     * when it returns.
     */
    static final int REQUEST_CODE_LOGIN = 1;

    /**
     * Mode for the next share click: the default shares a link, screenshot shares a capture of the
     * WebView, and image shares shareImagePath. Each click that gets past the image checks resets
     * it to the default.
     */
    static final int SHARE_TYPE_DEFAULT = 1;
    static final int SHARE_TYPE_SCREENSHOT = 2;
    static final int SHARE_TYPE_IMAGE = 3;

    /**
     * Set at the start of a share click and cleared at its end, so a second click that arrives
     * while one is running is dropped.
     */
    boolean sharing = false;
    int shareType = SHARE_TYPE_DEFAULT;

    /**
     * Maps a page URL to the first image resource it loaded. JsWebViewClient fills it, and the
     * share listener reads it as a fallback thumbnail.
     */
    private Map<String, String> imageMap = new HashMap<>();

    public static void start(Context context, String title, String url) {
        // The page opens through GenericJSActivity's launcher, not as a WebActivity.
        GenericJSActivity.Companion.launch(context, title, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so a WeChat order started before the activity was recreated
        // can still be matched in onResume.
        if (savedInstanceState != null) {
            pendingOrderId = savedInstanceState.getString("legacyOrderId");
        }

        super.onCreate(savedInstanceState);
        // Any exception during setup is only printed, and the activity stays open with whatever
        // part was already set up.
        try {
            webView.setWebChromeClient(createWebChromeClient());
            webView.setWebViewClient(createWebViewClient());
            // Exposes JsBridge's annotated methods to page script under the global name control,
            // for example control.share().
            webView.addJavascriptInterface(new JsBridge(), "control");

            // When WorkoutWebLink.open returns true, the activity finishes without loading the URL
            // or building the share dialog.
            if (WorkoutWebLink.open(this, webUrl)) {
                finish();
                return;
            }

            if (webUrl != null) {
                webView.loadUrl(webUrl);
            }


            shareDialog = new ShareDialogManager(this);
            ShareView shareView = new ShareView(this);
            // Item 9 is extra only when needCopy is set; onItemClick handles it by copying the
            // share URL to the clipboard.
            if (needCopy) {
                shareView.buildType(new int[]{0, 1, 2, 3, 4, 9, 7});
            } else {
                shareView.buildType(new int[]{0, 1, 2, 3, 4, 7});
            }
            shareView.setShareItemClickListener(shareItemClickListener);
            shareDialog.setContent(shareView);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overridable hook for subclasses; the default is the plain WebChromeClientImpl.
     */
    protected WebBaseActivity.WebChromeClientImpl createWebChromeClient() {
        return new WebBaseActivity.WebChromeClientImpl();
    }

    /**
     * Overridable hook; the default JsWebViewClient wires page-finished JS calls and image
     * tracking back to this activity.
     */
    protected WebBaseActivity.WebPageClient createWebViewClient() {
        return new JsWebViewClient(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The download receiver is registered only while the activity is started, so a completion
        // broadcast sent while it is stopped is not delivered here.
        registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver();
    }

    @Override
    protected void onDestroy() {
        if (proInfoSubscription != null) {
            proInfoSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches a success flag and a paid order id held in preferences against pendingOrderId.
        // An empty stored id counts as a match. For example, with pendingOrderId "A1", a stored ""
        // or "A1" is handled, while a stored "B2" leaves both the flag and pendingOrderId as they
        // are.
        if (AppPreferences.getInstance().getBoolean("wechat_pay_success", false)
                && webView != null
                && webUrl != null) {
            String paidOrderId = pendingOrderId;
            String prePaidOrderId = AppPreferences.getInstance().getString("wechat_paid_order", "");
            if (!TextUtils.isEmpty(paidOrderId) && (prePaidOrderId.isEmpty() || prePaidOrderId.equals(paidOrderId))) {
                pendingOrderId = null;
                // Resetting the flag keeps later resumes from reloading the page again for the
                // same payment.
                AppPreferences.getInstance().setValue("wechat_pay_success", Boolean.FALSE);
                // The VIP purchase page refreshes pro info and moves to the pay-result page for
                // the encoded order id, the goods page reloads, and any other page reloads its
                // start URL.
                if (webUrl.contains(Constants.BUY_VIP_LINK)) {
                    buyProInfo();
                    webView.loadUrl("https://www.shop.example/mall/#/pay_result/" + Uri.encode(paidOrderId));
                } else if (webUrl.contains(Constants.BUY_XZ_GOODS_LINK)) {
                    webView.reload();
                } else {
                    webView.loadUrl(webUrl);
                }
            }
        }
    }

    @Override
    protected boolean onHitTestResult(WebView.HitTestResult result) {
        // Only image hits are taken, and returning true marks the long press as handled.
        if (result.getType() == WebView.HitTestResult.IMAGE_TYPE) {
            final String imagePath = result.getExtra();
            showImageOptions(imagePath);
            return true;
        }
        return false;
    }

    private void unregisterReceiver() {
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            // Nulling the field lets registerReceiver register again on the next onStart and keeps
            // a second unregister from running.
            downloadReceiver = null;
        }
    }

    private String downloadPath;

    private boolean needShareAfterDownload;
    private DownloadCompletedReceiver downloadReceiver;

    private void registerReceiver() {
        // The non-null check keeps one receiver registered at a time.
        if (downloadReceiver != null) return;

        IntentFilter filter = new IntentFilter();
        filter.addAction("im.xingzhe.download_completed");

        downloadReceiver = new DownloadCompletedReceiver(this);
        // On API 33 and above the receiver is registered with an explicit RECEIVER_EXPORTED flag;
        // older versions take the call without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
    }

    private void saveImageToLocal(String imagePath, boolean needShareAfterDownload) {
        String imageDirPath = FileUtils2.buildExternalDirectoryPath("download");
        // With no download directory the image is dropped silently, and no message is shown.
        if (TextUtils.isEmpty(imageDirPath)) {
            return;
        }

        // Data URIs are decoded here. For example, "data:image/png;base64,AAAA" gives type "png"
        // and writes the bytes to "<current millis>.png".
        Pattern compile = Pattern.compile("^data:image/(.*);base64,(.*)");
        Matcher matcher = compile.matcher(imagePath);
        if (matcher.matches()) {
            String type = matcher.group(1);
            String data = matcher.group(2);
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            String destPath = new File(imageDirPath, System.currentTimeMillis() + "." + type).getAbsolutePath();
            FileUtils2.writeFile(bytes, destPath);
            // Sharing goes straight to onShareImage with the written file; saving decodes the
            // bytes again into an ARGB_8888 bitmap for the gallery.
            if (needShareAfterDownload) {
                onShareImage(destPath);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                // "hh" is a 12-hour clock, so the saved name lacks an AM/PM marker; the name
                // always ends in .jpeg, whatever the source type.
                String name = "local-" + DateFormat.format("yyyy-MM-dd-hhmmss", new Date().getTime()) + ".jpeg";
                saveBitmapToGallery(bitmap, name);
            }
        } else {
            // Any other URL is downloaded. Only one pending download is tracked, so a second
            // request overwrites downloadPath and the share flag, and the earlier completion is
            // then ignored.
            this.needShareAfterDownload = needShareAfterDownload;
            downloadPath = new File(imageDirPath, FileUtils2.getName(imagePath)).getAbsolutePath();
            DownloadService.download(this, imagePath, downloadPath);
        }
    }

    private void showImageOptions(final String imagePath) {
        // Index 0 saves the image and index 1 shares it, which matches the which values handled
        // below.
        String[] options = new String[]{getString(R.string.sport_btn_save), getString(R.string.share_image)};
        BiciAlertDialogBuilder builder = new BiciAlertDialogBuilder(this);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        invokeSaveImageToLocal(WebActivity.this, imagePath, false);
                        break;
                    case 1:
                        invokeSaveImageToLocal(WebActivity.this, imagePath, true);
                        break;
                }
            }
        });
        builder.show();
    }

    private void saveBitmapToGallery(Bitmap bitmap, String name) {
        // A null result from saveBitmapToDCIM shows the failure message; a success message is
        // shown only on Android Q and above.
        if (FileUtils2.saveBitmapToDCIM(this, bitmap, name) == null) {
            App.getContext().showMessage(getString(R.string.st_save_web_image_failed));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            App.getContext().showMessage(getString(R.string.st_save_web_image_success));
        }
    }

    /**
     * Empty hook that runs after each completed share click with the clicked target index.
     */
    protected void afterShare(int shareName) {

    }

    private void buyProInfo() {
        // Nothing is requested when no user is signed in; the subscriber ignores every result and
        // error.
        if (App.getContext().getSigninUser() != null) {
            proInfoSubscription = new ProPermsRepository().getProInfo()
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
    }

    /**
     * Builds the payment string from the server's JSON. For example, parameter "a=1", sign "x+y"
     * and sign_type "RSA" give a=1&sign="x%2By"&sign_type="RSA". It returns null only when the
     * response is not valid JSON.
     */
    private String getPayInfo(String responseString) {
        //将服务器返回的数据转为JSONObject格式
        JSONObject map = null;
        try {
            map = new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        String parameter = JsonValueUtils.getStringValue("parameter", map);
        String sign = JsonValueUtils.getStringValue("sign", map);
        String sign_type = JsonValueUtils.getStringValue("sign_type", map);
        String payInfo = null;
        try {
            // Only the sign is URL-encoded. UTF-8 is always supported, so the catch leaves the raw
            // sign in place and never runs in practice.
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        payInfo = parameter + "&sign=\"" + sign + "\"";
        payInfo += "&sign_type=\"" + sign_type + "\"";

        return payInfo;
    }

    private void payByAlipay(final String orderid) {
        // 获取支付请求信息
        BiciHttpClient.payByAlipay(new BiCiCallback() {
            @Override
            public void onResponseString(String responseString) throws JSONException {
                String payInfo = getPayInfo(responseString);
                AppLog.v("zdf", "payByAlipay, payInfo = " + payInfo);
                if (payInfo != null) {
                    PayTask alipay = new PayTask(WebActivity.this);
                    // payV2 blocks until the Alipay flow returns its result map, and payResult
                    // then moves the handling onto the UI thread.
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    payResult(result, orderid);
                }
            }
        }, orderid);
    }

    private void payByWechat(final String orderid) {
        // Stored before the request so onResume can match the order when the user comes back from
        // WeChat.
        pendingOrderId = orderid;
        BiciHttpClient.payByWechat(new BiCiCallback() {
            @Override
            public void onResponseString(String responseString) throws JSONException {
                JSONObject map = new JSONObject(responseString);
                PayReq request = new PayReq();
                request.appId = JsonValueUtils.getStringValue("appid", map);
                request.partnerId = JsonValueUtils.getStringValue("partnerid", map);
                request.packageValue = JsonValueUtils.getStringValue("package", map);
                request.nonceStr = JsonValueUtils.getStringValue("noncestr", map);
                request.timeStamp = JsonValueUtils.getStringValue("timestamp", map);
                request.prepayId = JsonValueUtils.getStringValue("prepayid", map);
                // extData carries the order id along with the payment request.
                request.extData = orderid;
                request.sign = JsonValueUtils.getStringValue("sign", map);
                // No result comes back through this callback; onResume looks for the stored
                // success flag when the activity resumes.
                App.getContext().wxApi.sendReq(request);
            }
        }, orderid);
    }

    private void payResult(final Map<String, String> result, final String orderid) {
        // Captured now, so the UI-thread work below touches the view only while isCurrentWebView
        // still accepts it.
        final WebView topWebView = webView;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String payResultCode = new PayResultParser(result).getResultStatus();
                AppLog.v("zdf", "payResult, payResultCode = " + payResultCode);
                // The code treats "9000" as paid and "8000" as in progress; every other code,
                // including null, shows the failure message.
                if (TextUtils.equals(payResultCode, "9000")) {

                    App.getContext().showMessage("支付成功...");
                    boolean isBuyLevel = webUrl != null && webUrl.contains(Constants.BUY_VIP_LINK);
                    if (isBuyLevel) {
                        // The pro info refresh runs even when the WebView has since changed; only
                        // the page navigation depends on the check below.
                        invokeBuyProInfo(WebActivity.this);
                    }

                    if (isCurrentWebView(topWebView)) {
                        // The pay-result page is used only for the VIP page with a non-empty order
                        // id; without one, the VIP page falls through to reloading webUrl.
                        if (isBuyLevel && !TextUtils.isEmpty(orderid)) {
                            topWebView.loadUrl("https://www.shop.example/mall/#/pay_result/" + Uri.encode(orderid));
                        } else if (webUrl != null && webUrl.contains(Constants.BUY_XZ_GOODS_LINK)) {
                            topWebView.reload();
                        } else if (webUrl != null) {
                            topWebView.loadUrl(webUrl);
                        }
                    }
                } else if (TextUtils.equals(payResultCode, "8000")) {
                    App.getContext().showMessage("正在支付...");
                } else {
                    App.getContext().showMessage("支付失败...");
                }
            }
        });
    }

    private void getShareInfo() {
        // Starts three independent asynchronous evaluations. Their callbacks may finish in any
        // order and after this method returns, so the share fields can still hold older values for
        // a while.
        final WebView topWebView = webView;
        if (!isCurrentWebView(topWebView)) {
            return;
        }

        topWebView.evaluateJavascript("sendPic2Native()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String pic) {
                if (!isCurrentWebView(topWebView) || pic == null) {
                    return;
                }

                // The result comes back JSON-encoded, so the quotes are stripped: "\"Ride\""
                // becomes Ride. Every double quote inside the value is removed as well.
                pic = pic.replace("\"", "");
                AppLog.v("zdf", "evaluateJavascript, sendPic2Native, value=" + pic);
                WebActivity.this.shareThumbUrl = pic;
            }
        });

        topWebView.evaluateJavascript("sendTitle2Native()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String title) {
                if (!isCurrentWebView(topWebView) || title == null) {
                    return;
                }

                title = title.replace("\"", "");
                AppLog.v("zdf", "evaluateJavascript, sendTitle2Native, value=" + title);

                // On a page whose title equals a particular fixed string, an empty result falls
                // back to a fixed default title; on other pages it falls back to the WebView's
                // title.
                if (topWebView.getTitle() != null && topWebView.getTitle().equals("示例商城")) {
                    WebActivity.this.shareTitle = TextFormatUtils.isEmptyOrNull(title) ? "发现一家好店：示例商城" : title;
                } else {
                    WebActivity.this.shareTitle = TextFormatUtils.isEmptyOrNull(title) ? topWebView.getTitle() : title;
                }
            }
        });

        topWebView.evaluateJavascript("sendContent2Native()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String content) {
                if (!isCurrentWebView(topWebView) || content == null) {
                    return;
                }

                content = content.replace("\"", "");
                AppLog.v("zdf", "evaluateJavascript, sendContent2Native, value=" + content);

                // This is the same rule as for the title: the special page gets a fixed default
                // content, and other pages fall back to their title.
                if ("示例商城".equals(topWebView.getTitle())) {
                    WebActivity.this.shareContent = TextFormatUtils.isEmptyOrNull(content) ? "一家很棒的骑行装备店" : content;
                } else {
                    WebActivity.this.shareContent = TextFormatUtils.isEmptyOrNull(content) ? topWebView.getTitle() : content;
                }
            }
        });
    }

    public String callJSFunction() {
        // Skipped while finishing or before a WebView exists. The method always returns null, and
        // its results reach the activity only through the callbacks.
        if (!isFinishing() && webView != null) {
            final WebView topWebView = webView;
            topWebView.evaluateJavascript("sendShare2Native()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    value = value.replace("\"", "");
                    AppLog.v("zdf", "evaluateJavascript, sendShare2Native, value=" + value);
                    // Only the exact result "true" turns needShare on. The raw string, with its
                    // quotes stripped, also goes to toggleShareBtn.
                    needShare = "true".equals(value);
                    toggleShareBtn(value);
                }
            });

            // The share details are fetched on every page load, so values left over from the
            // previous page get replaced once these callbacks arrive.
            getShareInfo();
        }
        // Always returns null; callers receive their results only through the share fields.
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the login screen closes, the page reloads only if a user is now signed in and the
        // WebView is still current.
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (App.getContext().isUserSignin() && isCurrentWebView(webView)) {
                webView.reload();
            }
        }
    }

    /**
     * which is the clicked share target. Item 9 copies a URL, and every other target is handled by
     * the current shareType.
     */
    ShareView.ShareItemClickListener shareItemClickListener = new ShareView.ShareItemClickListener() {

        @Override
        public void onItemClick(int which) {
            // A click that arrives while one is running is ignored. The two image-mode early
            // returns below clear the flag but leave the dialog open and shareType set to image.
            if (sharing) {
                return;
            }
            sharing = true;

            switch (which) {
                case 9:
                    AppLog.v("zdf", "ShareView, SHARE_TYPE_COPY_URL = " + getShareUrl(WebActivity.this));
                    String textToCopy = getShareUrl(WebActivity.this);
                    // When no share URL was given, the current page URL is copied.
                    if (TextFormatUtils.isEmptyOrNull(textToCopy)) {
                        textToCopy = webView.getUrl();
                    }
                    TextFormatUtils.copyTextToClipBoard(WebActivity.this, textToCopy);
                    break;

                default:
                    switch (shareType) {
                        case SHARE_TYPE_IMAGE:
                            // A missing or vanished image file aborts the click before any
                            // statistics or reset, so the next click tries the same image again.
                            if (TextUtils.isEmpty(getShareImagePath(WebActivity.this))) {
                                sharing = false;
                                return;
                            }
                            File shareFile = new File(getShareImagePath(WebActivity.this));
                            if (!shareFile.exists()) {
                                sharing = false;
                                return;
                            }

                            // The image is read sampled and then shrunk, both with 1080 as the
                            // argument. A null at either step skips the share, but the dialog
                            // still closes.
                            Bitmap shareBitmap = BitmapUtil.readSampleBitmap(Uri.fromFile(shareFile), 1080);
                            if (shareBitmap != null) {
                                shareBitmap = BitmapUtil.shrinkBitmap(shareBitmap, 1080, 0);
                            }
                            if (shareBitmap != null) {
                                ShareUtil.shareImage(WebActivity.this, shareBitmap, which);
                            }
                            break;

                        case SHARE_TYPE_SCREENSHOT:
                            // Shares a capture of the WebView as it stands.
                            Bitmap bitmap = BitmapUtil.captureWebViewLollipop(webView);
                            ShareUtil.shareImage(WebActivity.this, bitmap, which);
                            break;

                        case SHARE_TYPE_DEFAULT:
                        default:
                            String thumbUrl = getShareThumbUrl(WebActivity.this);

                            AppLog.v("zdf", "ShareView, shareThumbUrl = " + getShareThumbUrl(WebActivity.this));

                            // The thumbnail falls back to the first image recorded for the current
                            // page URL, and the shared link falls back to the current URL when
                            // shareUrl is null or empty.
                            if (TextFormatUtils.isEmptyOrNull(thumbUrl)) {
                                thumbUrl = getImageMap(WebActivity.this).get(webView.getUrl());
                            }
                            AppLog.v("zdf", "ShareView, thumbUrl = " + thumbUrl + ", webView.getTitle() = " + webView.getTitle()
                                    + ", webView.getUrl() = " + webView.getUrl());
                            ShareUtil.shareWebUrl(WebActivity.this, getShareTitle2(WebActivity.this), getShareContent2(WebActivity.this), thumbUrl,
                                    (getShareUrl(WebActivity.this) != null && !getShareUrl(WebActivity.this).isEmpty() ? getShareUrl(WebActivity.this) : webView.getUrl()), which);
                    }

            }

            // The statistics request is sent with the current URL after every completed click,
            // whatever the target or share type.
            if (webView.getUrl() != null) {
                BiciHttpClient.webShareStatistics(
                        new BiCiCallback() {
                            @Override
                            public void onResponseString(String responseString) throws JSONException {
                                AppLog.v("zdf", "payByAlipay, payInfo = " + responseString);
                            }
                        }, webView.getUrl());

                if (!webView.getUrl().contains(Constants.XINGZHE_NEWS_URL)
                        && !webView.getUrl().contains(Constants.XINGZHE_GAME_LIST_URL)) {
                    webView.getUrl().contains(Constants.XINGZHE_GAME_DETAIL_URL);
                }
            }
            // Resetting here makes an image or screenshot share a one-off, so the next click
            // shares a link unless the mode is set again.
            shareType = SHARE_TYPE_DEFAULT;
            setShareImagePath(WebActivity.this, null);
            sharing = false;
            shareDialog.hide();
            afterShare(which);
        }
    };

    void onShareClicked() {
        // The share details are refreshed before the sign-in check. Because the refresh is
        // asynchronous, the dialog can open before the new values arrive.
        getShareInfo();

        // Without a signed-in user, the sign-in flow starts and the dialog stays closed.
        if (App.getContext().getSigninUser() == null) {
            App.getContext().userSignin();
            return;
        }

        if (!shareDialog.isShowing()) {
            shareDialog.show(true);
        }
    }

    void onShareImage(String imagePath) {
        // An empty path is ignored; otherwise the next share click shares this file.
        if (!TextUtils.isEmpty(imagePath)) {
            shareType = SHARE_TYPE_IMAGE;
            shareImagePath = imagePath;

            if (!shareDialog.isShowing()) {
                shareDialog.show(true);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before super so the order id is kept alongside the base state; onCreate reads it
        // back.
        outState.putString("legacyOrderId", pendingOrderId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.action_share == item.getItemId()) {
            onShareClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean onHomeBack() {
        // Home-back is passed to the base class only when homeBackable allows it.
        if (homeBackable) {
            return super.onHomeBack();
        }
        return false;
    }

    @Override
    public void finish() {
        // Leaving the VIP purchase page refreshes pro info, as onResume and payResult also do.
        if (webUrl != null && webUrl.contains(Constants.BUY_VIP_LINK)) {
            buyProInfo();
        }
        super.finish();
    }

    /**
     * Methods called by page script through the control object. These bridge calls run on a
     * WebView background thread, not the UI thread, so the field writes here happen off the main
     * thread.
     */
    public class JsBridge {

        @JavascriptInterface
        public void toNativeShare(String url, String title, String thumbUrl) {
            WebActivity.this.shareUrl = url;
            WebActivity.this.shareTitle = title;
            WebActivity.this.shareThumbUrl = thumbUrl;

        }

        @JavascriptInterface
        public void share() {
            if (App.getContext().getSigninUser() == null) {
                App.getContext().userSignin();
                return;
            }
            WebActivity.this.shareType = SHARE_TYPE_SCREENSHOT;
            if (!shareDialog.isShowing()) {
                shareDialog.show(true);
            }
        }

        @JavascriptInterface
        public void isNeedShare(String isShare) {
            // Only the exact string "true" turns needShare on.
            needShare = "true".equals(isShare);
            toggleShareBtn(isShare);
        }

        @JavascriptInterface
        public void getShareTitle(final String title) {
            // Posted to the UI thread because webView.getTitle(), the fallback for an empty title,
            // must run there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebActivity.this.shareTitle = TextFormatUtils.isEmptyOrNull(title) ? webView.getTitle() : title;
                }
            });
        }

        @JavascriptInterface
        public void getShareContent(String content) {
            // Stored as given, with no fallback and no quote stripping.
            WebActivity.this.shareContent = content;
        }

        @JavascriptInterface
        public void getThumbUrl(String thumbUrl) {
            // Strips every double quote from the value.
            thumbUrl = thumbUrl.replace("\"", "");
            WebActivity.this.shareThumbUrl = thumbUrl;
        }

        @JavascriptInterface
        public boolean pay(int type, String id) {
            // For pages that fail isOwnPage, the call returns false before the order id is
            // touched.
            if (!isOwnPage()) {
                return false;
            }
            orderId = id;
            switch (type) {
                case PAY_TYPE_WECHAT:
                    if (App.getContext().wxApi.isWXAppInstalled()) {
                        // Compares WeChat's supported API level with a fixed minimum. Below it, or
                        // with no WeChat installed, the page gets false and a message suggests
                        // paying by scanning a code.
                        if (App.getContext().wxApi.getWXAppSupportAPI() >= 570425345) {
                            payByWechat(id);
                            return true;
                        } else {
                            App.getContext().showMessage("您当前的微信版本不支持支付,为您推荐扫码支付..");
                            return false;
                        }
                    } else {
                        App.getContext().showMessage("您还未安装微信客户端，为您推荐扫码支付..");
                        return false;
                    }
                case PAY_TYPE_ALIPAY:
                    payByAlipay(id);
                    return true;
                // An unknown type returns true without starting a payment.
                default:
                    return true;
            }
        }

        @JavascriptInterface
        public String getProSource() {
            return proSource;
        }

        @JavascriptInterface
        public String getAppVersion() {
            return App.getContext().getVersionName();
        }

        @JavascriptInterface
        public String getAppLocation() {
            // Pages that fail isOwnPage get an empty string.
            if (!isOwnPage()) {
                return "";
            }
            LatLng bdLatlng = AppPreferences.getInstance().getCurLatLngWithMP();
            // Longitude comes first: a position of latitude 30.5 and longitude 104.0 is returned
            // as "104.0,30.5".
            return bdLatlng.longitude + "," + bdLatlng.latitude;//先返回经度，再返回纬度
        }

        @JavascriptInterface
        public void scanQRCode() {
            Intent intent = new Intent(WebActivity.this, QRCodeScanActivity.class);
            // The page closes as soon as the scanner opens.
            startActivity(intent);
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void toNativeLogin() {
            Intent intent = new Intent(WebActivity.this, AccountNumLoginActivity.class);
            // The result comes back in onActivityResult with REQUEST_CODE_LOGIN.
            startActivityForResult(intent, REQUEST_CODE_LOGIN);
        }

        @JavascriptInterface
        public void toThirdApp(String packageName, final String fallbackUrl) {
            final WebView webView = WebActivity.this.webView;
            if (!isCurrentWebView(webView) || !isOwnPage()) {
                return;
            }

            // A null launch intent means no launchable app is installed for that package, so the
            // fallback URL is loaded in the page instead.
            Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                // Posted to the WebView because this bridge method runs off the UI thread, and the
                // view is checked again once the post runs.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrentWebView(webView)) {
                            webView.loadUrl(fallbackUrl);
                        }
                    }
                });
            } else {
                startActivity(intent);
            }
        }
    }

    /**
     * Static and holding only a weak reference, so the receiver does not keep the activity
     * reachable; once the activity is collected, broadcasts are ignored.
     */
    private static class DownloadCompletedReceiver extends BroadcastReceiver {
        WeakReference<WebActivity> activityRef;

        DownloadCompletedReceiver(WebActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            WebActivity activity = activityRef.get();
            if ("im.xingzhe.download_completed".equals(intent.getAction())) {
                String path = intent.getStringExtra("im.xingzhe.output_path");
                // Only the download this activity is waiting for counts. A broadcast for any other
                // path, with no path, or after the activity is gone is dropped.
                if (activity == null || path == null || !path.equals(getDownloadPath(activity))) {
                    return;
                }

                // Cleared first, so a repeated broadcast for the same file does nothing.
                setDownloadPath(activity, null);

                // The choice between sharing and saving is the flag stored when the download
                // started.
                if (isNeedShareAfterDownload(activity)) {
                    activity.onShareImage(path);
                } else {
                    String name = new File(path).getName();
                    invokeSaveBitmap(activity, BitmapFactory.decodeFile(path), name);
                }
            }
        }
    }

    /**
     * Static accessors give the receiver, JsWebViewClient and the listener access to private
     * fields through an explicit activity argument.
     */
    static boolean isNeedShareAfterDownload(WebActivity activity) {
        return activity.needShareAfterDownload;
    }

    static String getDownloadPath(WebActivity activity) {
        return activity.downloadPath;
    }

    static void setDownloadPath(WebActivity activity, String path) {
        activity.downloadPath = path;
    }

    static Map<String, String> getImageMap(WebActivity activity) {
        return activity.imageMap;
    }

    static String getShareTitle2(WebActivity activity) {
        return activity.shareTitle;
    }

    static String getShareContent2(WebActivity activity) {
        return activity.shareContent;
    }

    static String getShareThumbUrl(WebActivity activity) {
        return activity.shareThumbUrl;
    }

    static String getShareUrl(WebActivity activity) {
        return activity.shareUrl;
    }

    static String getShareImagePath(WebActivity activity) {
        return activity.shareImagePath;
    }

    static void setShareTitle(WebActivity activity, String title) {
        activity.shareTitle = title;
    }

    static void setShareContent(WebActivity activity, String content) {
        activity.shareContent = content;
    }

    static void setShareThumbUrl(WebActivity activity, String thumbUrl) {
        activity.shareThumbUrl = thumbUrl;
    }

    static void setShareUrl(WebActivity activity, String url) {
        activity.shareUrl = url;
    }

    static void setShareImagePath(WebActivity activity, String path) {
        activity.shareImagePath = path;
    }

    /**
     * These invoke helpers forward to the private save, pay and pro-info methods of the given
     * activity.
     */
    static void invokeSaveBitmap(WebActivity activity, Bitmap bitmap, String name) {
        activity.saveBitmapToGallery(bitmap, name);
    }

    static void invokeSaveImageToLocal(WebActivity activity, String path, boolean isNeedShare) {
        activity.saveImageToLocal(path, isNeedShare);
    }

    static void invokeBuyProInfo(WebActivity activity) {
        activity.buyProInfo();
    }

    static String invokeGetPayInfo(WebActivity activity, String responseString) {
        return activity.getPayInfo(responseString);
    }

    static void invokePayByAlipay(WebActivity activity, String orderid) {
        activity.payByAlipay(orderid);
    }

    static void invokePayByWechat(WebActivity activity, String orderid) {
        activity.payByWechat(orderid);
    }

    static void invokePayResult(WebActivity activity, Map<String, String> result, String orderid) {
        activity.payResult(result, orderid);
    }
}
