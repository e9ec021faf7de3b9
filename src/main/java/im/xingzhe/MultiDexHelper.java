/*
 * Blocks the calling thread on pre-Lollipop devices until classes2.dex counts as installed, by
 * launching LoadResActivity in a new task and polling. Completion is recorded as the SHA1 digest
 * of classes2.dex from the APK's JAR manifest, stored in shared preferences named after the
 * version name. needWait compares that stored digest with the current one. The broadcast receiver
 * stores the digest through installFinish and wakes the waiter through the receiver object's
 * monitor, while waitForDexopt re-checks every 200 ms and gives up after 60 seconds. The digest is
 * cached in a static field after the first successful read.
 */
package im.xingzhe;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class MultiDexHelper {

    /**
     * Preference key for the classes2.dex digest that installFinish records.
     */
    private static final String KEY_DEX2_SHA1 = "dex2-SHA1-Digest";
    /**
     * Boolean flag written by setInstall and read by isInstall; needWait does not consult it.
     */
    private static final String KEY_IS_INSTALL = "dex2_is_install";

    /**
     * The receiver reacts to this action and records the digest.
     */
    public static final String ACTION_MULTI_INSTALL_FINISHED = "im.xingzhe.multiDexFinished";

    private static MultiDexHelper instance;
    /** lazy get method **/
    public static MultiDexHelper getInstance(){
        if(instance == null) instance = new MultiDexHelper();
        return instance;
    }

    public static void release() {
        instance = null;
    }

    /**
     * Replaces the instance that getInstance returns; passing null makes the next getInstance
     * create a new one.
     */
    public static void setInstance(MultiDexHelper instance) {
        MultiDexHelper.instance = instance;
    }

    /**
     * Set when waitForDexopt gives up; after that the receiver still records the digest but no
     * longer notifies.
     */
    private boolean installTimeout;

    /**
     * Static cache of the digest; while it is null or empty, the APK manifest is read again.
     */
    private static String classSha1Digest;

    private final BroadcastReceiver multiDexReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent data) {
                    // Calling endsWith on the constant means any action that is a suffix of it
                    // matches too, including the full action itself.
                    if (ACTION_MULTI_INSTALL_FINISHED.endsWith(data.getAction())) {
                        // Records the current digest first, so the woken waiter's next needWait
                        // sees a match and leaves the loop.
                        MultiDexHelper.installFinish(context);
                        if (!installTimeout) {
                            // notify must be called while holding the same monitor the waiter uses
                            // in wait(200).
                            synchronized (multiDexReceiver) {
                                multiDexReceiver.notify();
                            }
                        }
                    }
                }
            };

    private MultiDexHelper() {}

    /**
     * 等待classes2.dex的Dexopt完成，最多等待60s。
     *
     * Android 5.0及以上无需等待。
     *
     * @param base Application baseContext
     */
    void waitForDexopt(Context base) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(base, LoadResActivity.class));
        // The new-task flag is needed because base is not an activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        base.startActivity(intent);
        // Registered after the activity is started, so a broadcast sent before this call is
        // missed; the 200 ms polling of needWait still picks up a digest stored by other means.
        base.registerReceiver(multiDexReceiver, new IntentFilter(ACTION_MULTI_INSTALL_FINISHED));

        long start = System.currentTimeMillis();
        long now = 0;
        this.installTimeout = false;
        // Always false on API 21 and above, so the loop body never runs there.
        while (needWait(base)) {
            try {
                now = System.currentTimeMillis() - start;
                Log.d("loadDex", "wait ms :" + (now));
                if (now >= 60 * 1000) { // 最多wait 60s
                    installTimeout = true;
                    return;
                }
                synchronized (multiDexReceiver) {
                    // Wakes on notify or after at most 200 ms; either way needWait is checked
                    // again, so a missed notify costs at most one interval.
                    multiDexReceiver.wait(200);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        base.unregisterReceiver(multiDexReceiver);
    }

    static void installFinish(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        // Naming the file by versionName gives each app version its own stored digest;
        // MODE_MULTI_PROCESS makes writes from another process visible here when the file is
        // reloaded.
        final SharedPreferences prefs = context.getSharedPreferences(
                packageInfo.versionName,
                Context.MODE_MULTI_PROCESS
        );
        // commit writes synchronously, so the digest is stored before the receiver notifies the
        // waiter.
        prefs.edit().putString(KEY_DEX2_SHA1, get2thDexSHA1(context)).commit();
    }

    static boolean needWait(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // 5.0上不用等待
            return false;
        }
        String currentDigest = get2thDexSHA1(context);

        boolean isInstalled = false;
        PackageInfo packageInfo = getPackageInfo(context);
        final SharedPreferences prefs = context.getSharedPreferences(
                packageInfo.versionName,
                Context.MODE_MULTI_PROCESS
        );
        // If the digest could not be read, currentDigest is null, equals returns false, and the
        // caller keeps waiting until its timeout.
        isInstalled = prefs.getString(KEY_DEX2_SHA1, "").equals(currentDigest);

        return !isInstalled;
    }

    static void setInstall(Context context, boolean isInstall) {
        PackageInfo packageInfo = getPackageInfo(context);
        final SharedPreferences prefs = context.getSharedPreferences(
                packageInfo.versionName,
                Context.MODE_MULTI_PROCESS
        );
        prefs.edit().putBoolean(KEY_IS_INSTALL, isInstall).commit();
    }

    static boolean isInstall(Context context) {
        boolean isInstall = false;
        PackageInfo packageInfo = getPackageInfo(context);
        final SharedPreferences prefs = context.getSharedPreferences(
                packageInfo.versionName,
                Context.MODE_MULTI_PROCESS
        );
        isInstall = prefs.getBoolean(KEY_IS_INSTALL, false);
        return isInstall;
    }

    /**
     * 获取classes2.dex的SHA1值
     *
     * @param context
     * @return classes2.dex的SHA1
     */
    private static String get2thDexSHA1(Context context) {
        // A failed read leaves the cache unset, so the next call tries the manifest again.
        if (!TextUtils.isEmpty(classSha1Digest)){
            return classSha1Digest;
        }

        // sourceDir is the installed APK path, opened as a JAR so its manifest's per-entry
        // attributes can be read.
        String source = context.getApplicationInfo().sourceDir;
        JarFile jar = null;
        try {
            jar = new JarFile(source);
            Manifest manifest = jar.getManifest();
            Map<String, Attributes> map = manifest.getEntries();

            Attributes classN = map.get("classes2.dex");
            // Caches and returns in one step; a missing classes2.dex entry makes classN null, the
            // exception is caught, and the method returns null.
            return classSha1Digest = classN.getValue("SHA1-Digest");

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * On NameNotFoundException it returns an empty PackageInfo rather than null, so callers always
     * get an object.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageinfo = null;
        try {
            packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getLocalizedMessage());
            packageinfo = new PackageInfo();
        }
        return packageinfo;
    }
}
