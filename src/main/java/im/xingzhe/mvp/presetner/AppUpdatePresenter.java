/*
 * Checks a server for a newer app build, caches the answer in a private SharedPreferences file,
 * and lets the view prompt for, download and install it. checkVersion runs the request on an IO
 * thread, asking first with the app's own channel and then with a fixed fallback channel, saves
 * the parsed JSON, and on the main thread hands off to showUpdateDialogIfNeed. That method
 * compares the cached version code with the installed one and honours a per-version "don't ask"
 * flag. downloadApk either installs an already downloaded file or registers a receiver and starts
 * DownloadService; the receiver installs only files under the download directory. onDestroy clears
 * the view, context and preferences, so nothing else may be called after it.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import im.xingzhe.App;
import im.xingzhe.mvp.view.i.IAppUpdateView;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.DownloadService;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.Log;
import im.xingzhe.util.text.TextUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AppUpdatePresenter {

    /**
     * Channel used for the second request when the request with the app's own channel yields no
     * body.
     */
    private static final String CHANNEL_XINGZHE = "XingZhe";

    /**
     * Relative directory handed to FileUtils.buildExternalDirectoryPath; downloaded packages are
     * written there as xingzhe_<versionName>.apk.
     */
    private static final String relatetive_path = "download/";
    private static final String KEY_LAST_CHECK_TIME = "key_last_check_time";
    private static final String KEY_CHECKED_TODAY = "key_checked_today";
    private static final String PROFS_NAME = "app_upgrade_profs";
    private static final String KEY_VERSION_CODE = "version_code";
    private static final String KEY_VERSION_NAME = "version_name";
    private static final String KEY_VERSION_DESC = "version_desc";
    private static final String KEY_VERSION_URL = "version_url";
    /**
     * Joined with a version code (for example key_dont_ask_125), so a dismissal silences only that
     * one version.
     */
    private static final String KEY_PRIFIX_DONT_ASK = "key_dont_ask_";

    private static final String TAG = "AppUpdatePresenter";

    private IAppUpdateView mView;
    private Context mAppContext;

    /**
     * Computed once in the constructor; used both to build output paths and by the receiver to
     * accept only files inside it.
     */
    private final String APK_DIR;

    private SharedPreferences mConfiguration;

    /**
     * Created on the first download and reused on later ones.
     */
    private BroadcastReceiver mDownloadReceiver;

    /**
     * Context, preferences and download directory are all resolved here, and every other method
     * relies on them until onDestroy clears them.
     */
    public AppUpdatePresenter(IAppUpdateView view) {
        this.mView = view;
        this.mAppContext = mView.getApplicationContext();
        this.mConfiguration = mAppContext.getSharedPreferences(PROFS_NAME, Context.MODE_PRIVATE);
        APK_DIR = FileUtils.buildExternalDirectoryPath(relatetive_path);
    }

    /**
     * Passing false for on clears the flag, so that version can prompt again.
     */
    public void dontAskAgain(long versionCode, boolean on) {
        mConfiguration.edit().putBoolean(KEY_PRIFIX_DONT_ASK + versionCode, on).apply();
    }

    /**
     * With nothing cached, the new code and name default to the installed ones, so the comparison
     * is false and no dialog appears. Example: installed 120, cached 125, no flag for 125 gives a
     * dialog; cached 120 gives nothing. The flag is checked first, so a dismissed version never
     * prompts.
     */
    private  void showUpdateDialogIfNeed() {
        long currentVersionCode = App.getContext().getVersionCode();
        String currentVersionName = App.getContext().getVersionName();
        long newVersionCode = mConfiguration.getLong(KEY_VERSION_CODE, currentVersionCode);
        String newVersionName = mConfiguration.getString(KEY_VERSION_NAME, currentVersionName);
        boolean dontAsk = mConfiguration.getBoolean(KEY_PRIFIX_DONT_ASK + newVersionCode, false);

        if (dontAsk) {
            Log.d(TAG, "Ignore this version.");
        } else if (currentVersionCode < newVersionCode) {
            Log.d(TAG, "Need update");
            String desc = mConfiguration.getString(KEY_VERSION_DESC, "");
            mView.showUpdateDialog(newVersionCode, newVersionName, desc);
        }
    }

    public void checkVersion() {
        /**
         * 通过channel，网络请求更新版本信息
         */
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Stays null unless a response is successful, which is what triggers the fallback
                // request below.
                String info = null;
                Call call = BiciHttpClient.requestPackageInfo(App.getContext().getUmengChannel());
                try {
                    Response response = call.execute();
                    if (response.isSuccessful()) {
                        info = response.body().string();
                    } else {
                        // Unsuccessful bodies are closed to release the connection; an IOException
                        // on this first request is swallowed so the fallback still runs.
                        response.body().close();
                    }
                } catch (IOException e) {
                }

                // 如果以channel请求更新信息失败，用channel=XingZhe再次请求
                if (info == null) {
                    try {
                        Response response = BiciHttpClient.requestPackageInfo(CHANNEL_XINGZHE).execute();
                        if (response.isSuccessful()) {
                            info = response.body().string();
                        } else {
                            response.body().close();
                        }
                    } catch (IOException e) {
                        // A network failure on the fallback request ends the stream with that
                        // exception instead of the generic one below.
                        subscriber.onError(e);
                        return;
                    }
                }

                if (info != null) {
                    subscriber.onNext(info);
                    subscriber.onCompleted();
                } else {
                    // Both requests gave no body.
                    subscriber.onError(new IllegalStateException("Not found package."));
                }
            }
        }).subscribeOn(Schedulers.io())
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // Runs on the IO thread that emitted the string, so the synchronous commit
                        // below does not block the main thread.
                        try {
                            JSONObject object = new JSONObject(s);
                            // Each key is required; a missing one throws JSONException and the
                            // result is FALSE with nothing saved.
                            String newVersionCode = object.getString("version_code");
                            String newVersionName = object.getString("version_name");
                            String versionDesc = object.getString("update_log");
                            String versionUrl = object.getString("file_path");

                            // update_log may be empty; only code, name and URL are mandatory.
                            if (TextUtils.isEmptyOrNull(newVersionCode)
                                    || TextUtils.isEmptyOrNull(newVersionName)
                                    || TextUtils.isEmptyOrNull(versionUrl)) {

                                return Boolean.FALSE;
                            }

                            // mConfiguration is null once onDestroy has run, so a response that
                            // arrives after teardown is not stored.
                            if (mConfiguration != null) {
                                mConfiguration.edit()
                                        .putLong(KEY_VERSION_CODE, Long.valueOf(newVersionCode))
                                        .putString(KEY_VERSION_NAME, newVersionName)
                                        .putString(KEY_VERSION_DESC, versionDesc)
                                        .putString(KEY_VERSION_URL, versionUrl)
                                        .putLong(KEY_LAST_CHECK_TIME, System.currentTimeMillis())
                                        .commit();
                            }

                        } catch (JSONException e) {
                            return Boolean.FALSE;
                        }
                        return Boolean.TRUE;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    // Completion and errors are ignored: a failed check leaves the cached values
                    // unchanged and shows nothing.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Also guards against onDestroy having run while the request was in
                        // flight.
                        if (aBoolean && mView != null && mConfiguration != null) {
                            showUpdateDialogIfNeed();
                        }
                    }
                });
    }

    /**
     * Returns the cached server value, or the installed app's value when nothing is cached;
     * getVersionCode works the same way.
     */
    public String getVersionName() {
        return mConfiguration.getString(KEY_VERSION_NAME,
                App.getContext().getVersionName());
    }

    public long getVersionCode() {
        return mConfiguration.getLong(KEY_VERSION_CODE,
                App.getContext().getVersionCode());
    }

    public CharSequence getDestription() {
        return mConfiguration.getString(KEY_VERSION_DESC, "");
    }

    /**
     * Returns silently when no URL or version name is cached, as before any successful
     * checkVersion.
     */
    public void downloadApk() {
        String versionUrl = mConfiguration.getString(KEY_VERSION_URL, "");
        if (TextUtils.isEmptyOrNull(versionUrl)) {
            return;
        }

        String versionName = mConfiguration.getString(KEY_VERSION_NAME,
                App.getContext().getVersionName());

        if (TextUtils.isEmptyOrNull(versionName)) {
            return;
        }

        // The file name depends only on the version name, so a package fetched earlier for the
        // same version is found again below.
        String outputPath = APK_DIR + "xingzhe_" + versionName + ".apk";

        File apkFile = new File(outputPath);
        // An existing file is installed directly without downloading it again.
        if (apkFile.exists()) {
            installAPk(mAppContext, outputPath);
        } else {
            // The receiver is registered before the download starts so that the completion
            // broadcast cannot be missed.
            registerReciever();
            DownloadService.download(mAppContext, versionUrl, outputPath);
        }
    }

    private void registerReciever() {
        if (mDownloadReceiver == null) {
            mDownloadReceiver = new BroadcastReceiver(APK_DIR);
        }

        IntentFilter filter = new IntentFilter();
        // Must match the action string checked in onReceive.
        filter.addAction("im.xingzhe.download_completed");
        mAppContext.registerReceiver(mDownloadReceiver, filter);
    }

    private void unregisterReceiver() {
        if (mDownloadReceiver != null && mAppContext != null) {
            mAppContext.unregisterReceiver(mDownloadReceiver);
        }
    }

    /**
     * The receiver is unregistered before mAppContext is nulled, because unregistering needs the
     * context.
     */
    public void onDestroy() {
        unregisterReceiver();
        mView.dismissUpdateDialog();
        mView = null;
        mAppContext = null;
        mConfiguration = null;
    }

    private static void installAPk(Context context, String path) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context here is the application context or
        // the receiver's context, not an activity.
        Intent installApk = new Intent(Intent.ACTION_VIEW);
        installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        installApk.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");

        // Starts the installer only when some activity handles the package-archive type, so
        // startActivity is never called without a target.
        if (context.getPackageManager()
                .resolveActivity(installApk, PackageManager.MATCH_ALL) != null) {
            context.startActivity(installApk);
        }
    }

    /**
     * Static, so it holds no reference to the presenter; its only state is the directory it
     * accepts.
     */
    private static class BroadcastReceiver extends android.content.BroadcastReceiver {

        private final String mApkDir;

        BroadcastReceiver(String apkDir) {
            this.mApkDir = apkDir;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if ("im.xingzhe.download_completed".equals(act)) {
                // Path of the finished file, sent with the completion broadcast.
                String path = intent.getStringExtra("im.xingzhe.output_path");
                if (isInApkDir(path)) {
                    installAPk(context, path);
                }
            }
        }

        /**
         * Canonical paths resolve ".." and symbolic links before the prefix test. Appending the
         * separator keeps a sibling such as /x/download2/a.apk from matching the directory
         * /x/download.
         */
        private boolean isInApkDir(String path) {
            if (path == null || mApkDir == null) {
                return false;
            }
            try {
                String dir = new File(mApkDir).getCanonicalPath();
                String file = new File(path).getCanonicalPath();
                return file.startsWith(dir + File.separator);
            } catch (IOException e) {
                return false;
            }
        }
    }

}
