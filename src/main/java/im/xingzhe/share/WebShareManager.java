/*
 * Drives sharing from a bridge-enabled WebView. init keeps weak references to the Activity and
 * WebView and builds a share dialog whose item clicks return through itemClickListener.
 * showShareDialog checks sign-in and config, then runs page JavaScript to fill shareData with
 * thumbnail, title and content before showing the dialog. A chosen item is routed by shareData's
 * mode to a link share, a WebView screenshot or a saved image file. The sharing flag blocks
 * overlapping shares until hideShareDialog clears it; image work runs on one background thread,
 * with results posted to the main looper, and destroy tears everything down.
 */
package im.xingzhe.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import im.xingzhe.App;
import im.xingzhe.common.config.Constants;
import im.xingzhe.manager.ShareDialogManager;
import im.xingzhe.network.BiCiCallback;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BitmapUtil;
import im.xingzhe.util.jsbridge.BridgeWebView;
import im.xingzhe.util.jsbridge.OnBridgeCallback;
import im.xingzhe.util.ShareUtil;
import im.xingzhe.view.ShareView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * WebView分享管理器
 * 支持单例或独立实例使用
 */

public class WebShareManager {

    private static final String TAG = "WebShareManager";
    
    // 单例实例
    private static volatile WebShareManager instance;
    
    // 核心组件
    private WeakReference<Activity> activityRef;
    private WeakReference<BridgeWebView> webViewRef;
    /**
     * Built once per instance in init from the first Activity passed; later init calls keep this
     * dialog and its share items.
     */
    private ShareDialogManager shareDialog;
    
    // 配置和数据
    private ShareConfig shareConfig;
    private ShareData shareData;
    
    // 状态管理
    private boolean sharing = false;
    /**
     * Set only by destroy; checked by the click listener, init, showShareDialog and the code
     * posted from background work.
     */
    private boolean destroyed = false;
    
    // 图片URL缓存
    private Map<String, String> imageUrlCache;
    
    // 异步处理
    private ExecutorService executor;
    /**
     * Hands background results back to the main thread, where the dialog and share calls run.
     */
    private Handler mainHandler;
    
    // 分享操作回调
    private final ShareView.ShareItemClickListener itemClickListener = new ShareView.ShareItemClickListener() {
        // Entry point for both dialog clicks and triggerShare; sharing is set before dispatch, and
        // each branch of shareByType ends in hideShareDialog, which clears it again.
        @Override
        public void onItemClick(int shareType) {
            // 防重复点击
            if (sharing || destroyed) {
                Log.w(TAG, "Share in progress or manager destroyed");
                return;
            }
            
            sharing = true;
            shareByType(shareType);
        }
    };
    
    /**
     * Private, so instances come only from getInstance or create; each gets its own executor,
     * handler, cache and an empty URL-mode ShareData.
     */
    private WebShareManager() {
        this.imageUrlCache = new HashMap<>();
        this.executor = Executors.newSingleThreadExecutor();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.shareData = new ShareData();
    }
    
    /**
     * 获取单例实例
     */
    public static WebShareManager getInstance() {
        // Double-checked locking on the volatile field, so racing threads still end up with a
        // single shared instance.
        if (instance == null) {
            synchronized (WebShareManager.class) {
                if (instance == null) {
                    instance = new WebShareManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 创建新实例
     */
    public static WebShareManager create() {
        // Not stored in the singleton field, so destroying it leaves the singleton alone.
        return new WebShareManager();
    }
    

    
    /**
     * 添加图片URL缓存
     */
    public void addImageUrl(String pageUrl, String imageUrl) {
        // Keyed by page URL; fillShareData looks up webView.getUrl() here when the page gives no
        // thumbnail, so the key must match that URL exactly. A later call for the same page
        // replaces the earlier image.
        if (!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(imageUrl)) {
            imageUrlCache.put(pageUrl, imageUrl);
            Log.d(TAG, "Image URL added to cache: " + pageUrl + " -> " + imageUrl);
        }
    }

    /**
     * 销毁管理器
     */
    public void destroy() {
        Log.d(TAG, "Destroying WebShareManager");
        // The flags are set first so that callbacks already queued on the main handler see
        // destroyed and skip sharing.
        destroyed = true;
        sharing = false;
        
        // 清理ShareData
        if (shareData != null) {
            shareData.release();
            shareData = null;
        }
        
        // 清理缓存
        if (imageUrlCache != null) {
            imageUrlCache.clear();
            imageUrlCache = null;
        }
        
        // 清理分享对话框
        if (shareDialog != null) {
            shareDialog.hide();
            shareDialog = null;
        }
        
        // 清理引用
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        
        if (webViewRef != null) {
            webViewRef.clear();
            webViewRef = null;
        }
        
        // 清理线程池
        if (executor != null && !executor.isShutdown()) {
            // shutdown lets a task already queued finish; its posted result then skips sharing but
            // still calls hideShareDialog.
            executor.shutdown();
            executor = null;
        }
        
        // 清理单例引用
        if (instance == this) {
            // Clears the singleton only when this object is it, so the next getInstance builds a
            // fresh one.
            instance = null;
        }
        
        Log.d(TAG, "WebShareManager destroyed");
    }
    
    /**
     * 隐藏分享对话框并重置状态
     */
    private void hideShareDialog() {
        // Clearing sharing here is what lets the click listener accept the next share.
        sharing = false;
        if (shareDialog != null) {
            shareDialog.hide();
        }
    }
    
    /**
     * 初始化WebShareManager
     */
    public WebShareManager init(Activity activity, BridgeWebView webView, ShareConfig config) {
        // A destroyed object is not reused: the call returns a new independent instance, so
        // callers must keep the returned reference.
        if (destroyed) {
            Log.w(TAG, "WebShareManager has been destroyed, creating new instance");
            return create().init(activity, webView, config);
        }
        
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
        // A null config falls back to createDefault, whose list lacks code 9.
        this.shareConfig = config != null ? config : ShareConfig.createDefault();
        
        // 初始化分享对话框和分享视图（仅在尚未创建时）
        if (shareDialog == null) {
            // Share types are read from the config only here, so a config passed to a later init
            // does not change the panel's items.
            shareDialog = new ShareDialogManager(activity);
            ShareView shareView = new ShareView(activity);
            shareView.buildType(shareConfig.getShareTypes());
            shareView.setShareItemClickListener(itemClickListener);
            shareDialog.setContent(shareView);
        }

        Log.d(TAG, "WebShareManager initialized with config: " + shareConfig);
        return this;
    }
    
    /**
     * 检查分享对话框是否正在显示
     */
    public boolean isShareDialogShowing() {
        return shareDialog != null && shareDialog.isShowing();
    }
    
    /**
     * 检查是否正在分享
     */
    public boolean isSharing() {
        return sharing;
    }
    
    /**
     * 设置为图片分享模式
     */
    public void setImageShareMode() {
        // Changes only the mode; the screenshot is taken from the WebView at click time, not from
        // shareData's bitmap.
        shareData.setShareType(ShareData.ShareType.IMAGE);
    }
    
    /**
     * 设置为已保存图片分享模式
     */
    public void setSavedImageShareMode(String imagePath) {
        // The path is checked only on click, where an empty path closes the dialog without
        // sharing.
        shareData.setShareType(ShareData.ShareType.SAVED_IMAGE);
        shareData.setImagePath(imagePath);
    }
    
    /**
     * 设置分享内容
     */
    public void setShareContent(String content) {
        if (shareData != null) {
            shareData.setContent(content);
            Log.d(TAG, "Share content updated: " + content);
        }
    }
    
    /**
     * 设置分享启用状态（仅记录日志）
     */
    public void setShareEnabled(boolean enabled) {
        // 这里只做日志记录
        Log.d(TAG, "Share enabled state: " + enabled + " (controlled by ShareConfig)");
    }
    
    /**
     * 设置分享缩略图URL
     */
    public void setShareThumbUrl(String thumbUrl) {
        if (shareData != null) {
            shareData.setThumbUrl(thumbUrl);
            Log.d(TAG, "Share thumb URL updated: " + thumbUrl);
        }
    }
    
    /**
     * 设置分享标题
     */
    public void setShareTitle(String title) {
        if (shareData != null) {
            shareData.setTitle(title);
            Log.d(TAG, "Share title updated: " + title);
        }
    }
    
    /**
     * 设置分享URL
     */
    public void setShareUrl(String url) {
        if (shareData != null) {
            shareData.setShareUrl(url);
            Log.d(TAG, "Share URL updated: " + url);
        }
    }
    
    /**
     * 显示分享对话框
     */
    public void showShareDialog() {
        // activityRef is set only in init, so this also stops calls made before init.
        if (activityRef == null || activityRef.get() == null || destroyed) {
            Log.w(TAG, "Activity is null or manager is destroyed");
            return;
        }
        
        // 检查用户是否已登录
        if (App.getContext().getSigninUser() == null) {
            // Starts sign-in and returns; nothing here reopens the dialog once sign-in completes.
            App.getContext().userSignin();
            return;
        }
        
        // 检查分享配置 - 对于SAVED_IMAGE模式允许无条件分享
        boolean canShare = (shareData != null && shareData.getShareType() == ShareData.ShareType.SAVED_IMAGE) 
                || shareConfig.isShareable();
        // SAVED_IMAGE mode bypasses the shareable flag; e.g. can_share false in the Intent still
        // allows a saved-image share.
        if (!canShare) {
            Log.w(TAG, "Share is disabled in config");
            return;
        }
        
        // 获取分享信息然后显示对话框
        fetchShareInfo(() -> {
            // Runs inside the evaluateJavascript callback, after shareData has been filled; the
            // isShowing check keeps a repeated call from showing the dialog twice.
            if (!destroyed && shareDialog != null && !shareDialog.isShowing()) {
                mainHandler.post(() -> {
                    shareDialog.show(true);
                });
            }
        });
    }
    
    /**
     * 根据分享类型执行分享操作
     */
    private void shareByType(int shareType) {
        // Read through the weak reference at click time, so an Activity already collected ends the
        // attempt and resets the state.
        Activity activity = getActivity();
        if (activity == null) {
            Log.w(TAG, "Activity is null, cannot execute share");
            hideShareDialog();
            return;
        }
        
        // 根据ShareData的类型执行不同的分享模式
        switch (shareData.getShareType()) {
            case URL:
                shareUrlContent(activity, shareType);
                break;
                
            case IMAGE:
                shareWebViewImage(activity, shareType);
                break;
                
            case SAVED_IMAGE:
                shareSavedImage(activity, shareType);
                break;
        }
    }
    
    /**
     * URL分享模式
     */
    private void shareUrlContent(Activity activity, int shareType) {
        // Values are passed as stored; any may still be null if no page data was fetched, e.g.
        // when triggerShare is called directly.
        String thumbUrl = shareData.getThumbUrl();
        String title = shareData.getTitle();
        String content = shareData.getContent();
        String url = shareData.getShareUrl();
        
        Log.d(TAG, "Executing URL share: " + shareData);
        
        // 执行分享
        ShareUtil.shareWebUrl(activity, title, content, thumbUrl, url, shareType);
        
        // 发送统计
        reportShareStatistics(url);
        
        hideShareDialog();
    }
    
    /**
     * 图片分享模式
     */
    private void shareWebViewImage(Activity activity, int shareType) {
        final BridgeWebView webView = getWebView();
        if (webView == null) {
            hideShareDialog();
            return;
        }
        
        // The capture runs on the single worker thread, so it waits behind any earlier task; the
        // result goes back to the main thread for sharing and closing.
        executor.execute(() -> {
            try {
                // 获取WebView截图
                final Bitmap webviewBitmap = BitmapUtil.getWebviewBitmap(webView);
                
                mainHandler.post(() -> {
                    // A capture that finishes after destroy is not shared, but the dialog state is
                    // still reset.
                    if (!destroyed) {
                        // 执行图片分享
                        if (webviewBitmap != null) {
                            // A null capture closes the dialog without reporting an error.
                            ShareUtil.shareImage(activity, webviewBitmap, shareType);
                        }
                    }
                    hideShareDialog();
                });
                
            } catch (Exception e) {
                Log.e(TAG, "Error capturing WebView bitmap", e);
                mainHandler.post(() -> {
                    hideShareDialog();
                });
            }
        });
    }
    
    /**
     * 已保存图片分享模式
     */
    private void shareSavedImage(Activity activity, int shareType) {
        final String imagePath = shareData.getImagePath();
        if (TextUtils.isEmpty(imagePath)) {
            hideShareDialog();
            return;
        }
        
        executor.execute(() -> {
            try {
                // 加载原始图片
                File file = new File(imagePath);
                // A missing file closes the dialog without sharing.
                if (!file.exists()) {
                    mainHandler.post(() -> hideShareDialog());
                    return;
                }
                
                // A null read skips shrinking and leaves shrinkedBitmap null, so the posted step
                // shares nothing.
                Bitmap bitmap = BitmapUtil.readSampleBitmap(Uri.fromFile(file), 1080);
                // 缩放图片用于分享
                final Bitmap shrinkedBitmap = bitmap != null 
                    ? BitmapUtil.shrinkBitmap(bitmap, 1080, 0) 
                    : bitmap;
                
                mainHandler.post(() -> {
                    if (!destroyed) {
                        // 执行图片分享
                        if (shrinkedBitmap != null) {
                            ShareUtil.shareImage(activity, shrinkedBitmap, shareType);
                        }
                    }
                    hideShareDialog();
                });
                
            } catch (Exception e) {
                Log.e(TAG, "Error processing saved image", e);
                mainHandler.post(() -> {
                    hideShareDialog();
                });
            }
        });
    }
    
    /**
     * 获取Activity
     */
    private Activity getActivity() {
        // Null before init, after destroy, or once the Activity has been collected.
        return activityRef != null ? activityRef.get() : null;
    }
    
    /**
     * 获取WebView
     */
    private BridgeWebView getWebView() {
        return webViewRef != null ? webViewRef.get() : null;
    }
    
    /**
     * 获取分享信息
     */
    private void fetchShareInfo(Runnable callback) {
        // Without a WebView the callback never runs, so showShareDialog shows nothing.
        final BridgeWebView webView = getWebView();
        if (webView == null) {
            Log.w(TAG, "WebView is null");
            return;
        }
        
        // Hops to the worker thread and straight back to the main thread, where evaluateJavascript
        // must be called; the hop only orders this after queued tasks.
        executor.execute(() -> {
            try {
                mainHandler.post(() -> {
                    if (!destroyed && webView != null) {
                        // Each value comes from a page function when one exists, else empty pic,
                        // document.title or 'true'; any thrown error returns that same fallback
                        // object as a JSON string.
                        String js = "(function() {" +
                                "try {" +
                                "return JSON.stringify({" +
                                "pic: typeof sendPic2Native === 'function' ? sendPic2Native() : ''," +
                                "title: typeof sendTitle2Native === 'function' ? sendTitle2Native() : document.title," +
                                "content: typeof sendContent2Native === 'function' ? sendContent2Native() : document.title," +
                                "share: typeof sendShare2Native === 'function' ? sendShare2Native() : 'true'" +
                                "});" +
                                "} catch(e) {" +
                                "return JSON.stringify({pic: '', title: document.title, content: document.title, share: 'true'});" +
                                "}" +
                                "})()";
                        
                        // The result arrives JSON-encoded a second time, as a quoted string, which
                        // parseShareInfo unwraps before parsing.
                        webView.evaluateJavascript(js, result -> {
                            parseShareInfo(result);
                            if (callback != null) {
                                callback.run();
                            }
                        });
                    }
                });
                
            } catch (Exception e) {
                Log.e(TAG, "Error getting share info", e);
                // Reached only when an exception escapes on the worker thread; errors inside the
                // posted code run later on the main thread and are not caught here.
                requestShareInfoFromJs(callback);
            }
        });
    }

    /**
     * 通过JS桥获取分享信息
     */
    private void requestShareInfoFromJs(Runnable sharedOne) {
        BridgeWebView webView = getWebView();
        if (webView == null) {
            return;
        }
        
        // Three separate bridge calls fill thumbnail, title and content, each with its double
        // quotes stripped.
        webView.callHandler("sendPic2Native", "", new OnBridgeCallback() {
            @Override
            public void onCallBack(String data) {
                String cleanedData = data != null ? data.replace("\"", "") : "";
                shareData.setThumbUrl(cleanedData);
            }
        });
        
        webView.callHandler("sendTitle2Native", "", new OnBridgeCallback() {
            @Override
            public void onCallBack(String data) {
                // A null reply falls back to the WebView title; on the page whose title is the
                // fixed mall title, an empty reply is replaced by preset text.
                String cleanedData = data != null ? data.replace("\"", "") : webView.getTitle();
                // 特殊处理商城页面标题
                if ("行者商城".equals(webView.getTitle()) && TextUtils.isEmpty(cleanedData)) {
                    cleanedData = "发现一家好店：示例商城";
                }
                shareData.setTitle(cleanedData);
            }
        });
        
        webView.callHandler("sendContent2Native", "", new OnBridgeCallback() {
            @Override
            public void onCallBack(String data) {
                String cleanedData = data != null ? data.replace("\"", "") : webView.getTitle();
                // 特殊处理商城页面内容
                if ("行者商城".equals(webView.getTitle()) && TextUtils.isEmpty(cleanedData)) {
                    cleanedData = "一家很棒的骑行装备店";
                }
                shareData.setContent(cleanedData);

                // The callback is run from the content reply only, and nothing here waits for the
                // thumbnail or title replies first.
                if (sharedOne != null) {
                    sharedOne.run();
                }
            }
        });
    }
    
    /**
     * 解析分享信息
     */
    private void parseShareInfo(String result) {
        try {
            // The literal string null, which evaluateJavascript returns for an undefined result,
            // leaves shareData unchanged.
            if (result != null && !result.equals("null")) {
                // 清理JSON字符串
                Object decoded = new JSONTokener(result).nextValue();
                String cleanedResult = decoded instanceof String ? (String) decoded : result;
                JSONObject jsonObject = new JSONObject(cleanedResult);
                
                // Missing keys become empty strings, which fillShareData then replaces with
                // defaults.
                String pic = jsonObject.optString("pic", "");
                String title = jsonObject.optString("title", "");
                String content = jsonObject.optString("content", "");
                jsonObject.optString("share", "true");
                
                // 使用统一的内容填充方法
                fillShareData(pic, title, content);
                
                Log.d(TAG, "Share info updated: " + shareData);
            }
        } catch (JSONException e) {
            // A parse failure still fills shareData from the WebView title, with an empty
            // thumbnail that falls back to the cache.
            Log.e(TAG, "Error parsing share info result: " + result, e);
            // 使用默认值
            WebView webView = getWebView();
            if (webView != null) {
                fillShareData("", webView.getTitle(), webView.getTitle());
            }
        }
    }
    
    /**
     * 填充分享内容（统一处理默认值设置）
     */
    private void fillShareData(String thumbUrl, String title, String content) {
        WebView webView = getWebView();
        // Without a WebView nothing is written, so triggerShareWithData goes on to share whatever
        // shareData already held.
        if (webView == null) return;
        
        // 处理标题和内容默认值
        String finalTitle = title;
        String finalContent = content;
        
        // On the mall page empty fields get fixed text; elsewhere they take the WebView title,
        // e.g. an empty title on a page titled Route gives title and content Route.
        if ("行者商城".equals(webView.getTitle())) {
            if (TextUtils.isEmpty(finalTitle)) {
                finalTitle = "发现一家好店：示例商城";
            }
            if (TextUtils.isEmpty(finalContent)) {
                finalContent = "一家很棒的骑行装备店";
            }
        } else {
            if (TextUtils.isEmpty(finalTitle)) {
                finalTitle = webView.getTitle();
            }
            if (TextUtils.isEmpty(finalContent)) {
                finalContent = webView.getTitle();
            }
        }
        
        // 处理缩略图URL - 如果为空则使用缓存
        String finalThumbUrl = thumbUrl;
        if (TextUtils.isEmpty(finalThumbUrl)) {
            // Looked up by the current page URL; a miss leaves the thumbnail null.
            finalThumbUrl = imageUrlCache.get(webView.getUrl());
        }
        
        // 更新分享数据
        shareData.setThumbUrl(finalThumbUrl);
        shareData.setTitle(finalTitle);
        shareData.setContent(finalContent);
        // The link is always reset to the WebView's current URL, replacing any value set through
        // setShareUrl.
        shareData.setShareUrl(webView.getUrl());
    }

    /**
     * 手动触发分享
     * 
     * @param shareType 分享类型
     */
    public void triggerShare(int shareType) {
        // Passes through the same guard as a dialog click, so it is ignored while a share is
        // running or after destroy.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(shareType);
        }
    }
    
    /**
     * 直接触发分享（支持网页标题和内容，跳过分享对话框）
     * 
     * @param title 分享标题
     * @param content 分享内容
     * @param thumbUrl 缩略图URL
     * @param url 分享链接
     * @param shareType 分享类型
     */
    public void triggerShareWithData(String title, String content, String thumbUrl, String url, int shareType) {
        // Supplied values get the same defaults as page data; e.g. an empty title falls back to
        // the WebView title.
        fillShareData(thumbUrl, title, content);
        // An empty url keeps the WebView's current URL set by fillShareData.
        if (!TextUtils.isEmpty(url)) shareData.setShareUrl(url);
        
        Log.d(TAG, "Trigger share with data: " + shareData + ", shareType: " + shareType);
        // 直接执行分享
        triggerShare(shareType);
    }
    
    /**
     * 发送分享统计（使用指定的URL）
     */
    private void reportShareStatistics(String url) {
        // Called only from link shares, and sends nothing for an empty URL.
        if (!TextUtils.isEmpty(url)) {
            // The response is only logged; the share does not wait for it.
            BiciHttpClient.webShareStatistics(new BiCiCallback() {
                @Override
                public void onResponseString(String responseString) throws JSONException {
                    Log.d(TAG, "Share statistics sent: " + responseString);
                }
            }, url);

            // 按URL类型区分（各分支暂无处理）
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (url.contains(Constants.XINGZHE_NEWS_URL)) {
            } else if (url.contains(Constants.XINGZHE_GAME_LIST_URL)) {
            } else if (url.contains(Constants.XINGZHE_GAME_DETAIL_URL)) {
            }

        }

    }
}
