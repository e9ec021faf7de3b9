/*
 * Downloads a URL into a file path on the service's worker thread, and reports progress, success
 * and failure as broadcasts limited to this app's package. The static download helpers pack the
 * URL, the path and an optional ignore-cache flag into an intent with a silent or notify action,
 * then start the service. onHandleIntent reads these values back and calls downloadNotify.
 * downloadNotify streams the response into a temp file beside the target and then renames that
 * file to the target path. The OkHttp client is built in onCreate and cleared in onDestroy, so
 * downloads rely on the service lifecycle having run. A target file that already exists counts as
 * downloaded unless ignore-cache is set.
 */
package im.xingzhe.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import im.xingzhe.network.CookieJarImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadService extends IntentService {
    private final static String TAG = "DownloadService";
    private static final String NOTIFY_TAG = "im.xingzhe.download";
    public static final String ACTION_DOWNLOAD_PROGRESS = "im.xingzhe.download_progress";
    public static final String ACTION_DOWNLOAD_COMPLETED = "im.xingzhe.download_completed";
    public static final String ACTION_DOWNLOAD_FAIL = "im.xingzhe.download_fail";
    public static final String EXTRA_PROGRESS = "im.xingzhe.progress";
    public static final String EXTRA_OUTPUT_PATH = "im.xingzhe.output_path";
    public static final String EXTRA_DOWNLOAD_URL = "im.xingzhe.uri";
    public static final String EXTRA_DOWNLOAD_FAILED_CODE = "im.xingzhe.download_failed_code";
    //download ignore cache
    public static final String EXTRA_DOWNLOAD_IGNORE_CACHE = "im.xingzhe.download_ignore_cache";
    /**
     * These action strings are private, so callers go through the static helpers, and
     * onHandleIntent treats any other action the same as the notify action.
     */
    private static final String ACTION_DOWNLOAD_SILENTLY = "im.xingzhe.download_silently";
    private static final String ACTION_DOWNLOAD_NOTIFY = "im.xingzhe.download_notify";
    private static final int PUSH_NOTIFICATION_ID = 1;
    private static final String PUSH_CHANNEL_NAME = "PUSH_NOTIFY_NAME";
    /**
     * One client is shared by every request this service instance handles.
     */
    private OkHttpClient mClient;
    private int downloadCount;

    public DownloadService() {
        super("DownloadService");
    }

    /**
     * Delegates with silently set to true, so no progress broadcasts are sent. The ignore-cache
     * extra is never set, so onHandleIntent reads it as false.
     */
    public static void download(Context context, String url, String path) {
        download(context, url, path, true);
    }

    /**
     * 下载文件
     *
     * @param url      下载文件的URL
     * @param path     输出路径
     * @param silently 是否静默下载，若为true则不发送进度广播，若为false则发送
     */
    public static void download(Context context, String url, String path, boolean silently) {
        Intent intent;
        if (silently) {
            intent = new Intent(ACTION_DOWNLOAD_SILENTLY);
        } else {
            intent = new Intent(ACTION_DOWNLOAD_NOTIFY);
        }
        intent.putExtra(EXTRA_DOWNLOAD_URL, url);
        // Restricts resolution of the intent to components in the calling app's own package.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OUTPUT_PATH, path);
        context.startService(intent);
    }

    /**
     * Same as the four-argument form, but it also stores ignoreCache, which makes downloadNotify
     * fetch the file again even when the target path already exists.
     */
    public static void download(Context context, String url, String path, boolean silently, boolean ignoreCache) {
        Intent intent;
        if (silently) {
            intent = new Intent(ACTION_DOWNLOAD_SILENTLY);
        } else {
            intent = new Intent(ACTION_DOWNLOAD_NOTIFY);
        }
        intent.putExtra(EXTRA_DOWNLOAD_URL, url);
        intent.putExtra(EXTRA_DOWNLOAD_IGNORE_CACHE, ignoreCache);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OUTPUT_PATH, path);
        context.startService(intent);
    }

    /////////////////////////////////以下方法并非传统意义上被外部调用的公有方法/////////////////////////////////////

    @Override
    public void onCreate() {
        super.onCreate();
        initClient();
        downloadCount = 0;
    }

    /**
     * Takes the text after the last dot, so "a.tar.gz" yields "gz". A name with no dot returns
     * null without querying MimeTypeMap.
     */
    private String getMimeType(String filename) {
        String suffix = null;
        int dot = filename.lastIndexOf(".");
        if (dot != -1) {
            suffix = filename.substring(dot + 1);
        }
        if (suffix == null) return null;
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
    }

    /**
     * The null guard keeps an existing client. Connect, read and write each time out after 10
     * seconds, and cookies go through CookieJarImpl.
     */
    private void initClient() {
        if (mClient != null)
            return;
        mClient = new OkHttpClient.Builder()
                .cookieJar(new CookieJarImpl())
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A later onCreate builds a new client, because initClient skips only when mClient is
        // non-null.
        mClient = null;
    }

    /**
     * 下载文件，并通过广播通知下载进度与结果
     *
     * @param url         要下载的文件URI
     * @param path        输出路径
     * @param notify      是否发送进度广播
     * @param ignoreCache 为true时即使目标文件已存在也重新下载
     */
    void downloadNotify(String url, String path, boolean notify, boolean ignoreCache) {
        // Returns without any broadcast, so receivers hear nothing about such a request.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return;
        }
        Request req;
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, and that is
        // reported as a failure with no HTTP code.
        try {
            req = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
        } catch (IllegalArgumentException e) {
            notifyFail(url, path);
            return;
        }
        File targetFile = new File(path);
        // The parent directory is created before the cache check because the temp file is created
        // inside it.
        File parent = targetFile.getParentFile();
        if (!parent.exists()) {
            parent.mkdirs();
        }
        // This check comes after the request is built, so a malformed URL fails even when the
        // target file already exists.
        if (!ignoreCache && targetFile.exists()) {
            Log.d(TAG, "The file has been downloaded");
            notifySuccess(url, path);
            return;
        }

        try {
            // execute blocks the worker thread. IntentService handles one intent at a time, so
            // queued downloads run one after another.
            Response res = mClient.newCall(req).execute();
            if (res.isSuccessful()) {
                ResponseBody resb = res.body();
                // Writing to a temp file in the target's own directory means a partial download
                // never sits at the target path itself.
                File tmp = File.createTempFile("tmp", null, parent);
                long total = resb.contentLength();
                InputStream is = resb.byteStream();
                OutputStream os = new FileOutputStream(tmp);
                byte[] buf = new byte[4096];
                int len;
                // loaded is a float so that loaded / total keeps its fraction. For example, 2048
                // of 8192 bytes gives 0.25 * 100 = 25, where integer division would give 0.
                float loaded = 0;
                int progress;

                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                    loaded += len;
                    progress = (int) (loaded / total * 100);
                    // One broadcast is sent per buffer read of up to 4096 bytes, so consecutive
                    // broadcasts can carry the same progress value.
                    if (notify) {
                        notifyProgress(progress, url, path);
                    }
                    Log.d(TAG, "progress: " + progress);
                }

                // The output stream is closed before the rename so that all written bytes are in
                // the temp file first.
                os.close();
                is.close();
                resb.close();

                tmp.renameTo(targetFile);
                // Sent after the rename, so receivers can read the file at the path carried in the
                // broadcast.
                notifySuccess(url, path);

            } else {
                Log.d(TAG, "download fail");
                // A non-success HTTP status, such as 404, is passed on in
                // EXTRA_DOWNLOAD_FAILED_CODE.
                notifyFail(url, path, res.code());
            }
        } catch (IOException e) {
            // Connection failures, timeouts and write errors all end here, and this broadcast
            // carries no failed-code extra.
            notifyFail(url, path);
        }
    }

    /**
     * 发送一个下载成功的广播，您需要创建一个BroadcastReceiver来接收该广播。
     *
     * @param url  下载源地址
     * @param path 输出路径
     */
    void notifySuccess(String url, String path) {
        Log.e("notifySuccess", "start notify");
        // Both the path and the URL are included so that a receiver can match the result to its
        // own request.
        Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETED);
        intent.putExtra(EXTRA_OUTPUT_PATH, path);
        intent.putExtra(EXTRA_DOWNLOAD_URL, url);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        Log.e("notifySuccess", "end notify");

    }

    /**
     * 发送一个下载失败的广播，您需要创建一个BroadcastReceiver来接收该广播。
     *
     * @param url  下载源地址
     * @param path 输出路径
     */
    void notifyFail(String url, String path) {
        Intent intent = new Intent(ACTION_DOWNLOAD_FAIL);
        intent.putExtra(EXTRA_OUTPUT_PATH, path);
        intent.putExtra(EXTRA_DOWNLOAD_URL, url);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * 下载失败，http访问失败
     *
     * @param url     下载源地址
     * @param path    输出路径
     * @param errCode http错误码
     */
    void notifyFail(String url, String path, int errCode) {
        // Differs from the two-argument form only by adding the HTTP status code extra.
        Intent intent = new Intent(ACTION_DOWNLOAD_FAIL);
        intent.putExtra(EXTRA_OUTPUT_PATH, path);
        intent.putExtra(EXTRA_DOWNLOAD_URL, url);
        intent.putExtra(EXTRA_DOWNLOAD_FAILED_CODE, errCode);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * 发送一个下载进度更新的广播，您需要创建一个BroadcastReceiver来接收该广播。
     *
     * @param progress 进度值,范围为0-100
     * @param url      下载源地址
     * @param path     输出路径
     */
    void notifyProgress(int progress, String url, String path) {
        Intent intent = new Intent(ACTION_DOWNLOAD_PROGRESS);
        intent.putExtra(EXTRA_OUTPUT_PATH, path);
        intent.putExtra(EXTRA_DOWNLOAD_URL, url);
        // progress is the integer percentage computed in downloadNotify's read loop.
        intent.putExtra(EXTRA_PROGRESS, progress);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This will block the thread of this IntentService.
        String action = intent.getAction();
        // Either extra may be null, in which case downloadNotify returns early.
        final String url = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
        final String path = intent.getStringExtra(EXTRA_OUTPUT_PATH);
        // Defaults to false for intents sent by the helpers that do not set this extra.
        boolean ignoreCache = intent.getBooleanExtra(EXTRA_DOWNLOAD_IGNORE_CACHE, false);
        if (ACTION_DOWNLOAD_SILENTLY.equals(action)) {
            downloadNotify(url, path, false, ignoreCache);
        } else if (ACTION_DOWNLOAD_NOTIFY.equals(action)) {
            downloadNotify(url, path, true, ignoreCache);
        } else {
            // Any other action, including a null one, is handled like the notify action, with
            // progress broadcasts sent.
            downloadNotify(url, path, true, ignoreCache);
        }
    }
}
