/*
 * Keeps per-version markers for the secondary dex in SharedPreferences, in a file named after the
 * package version name. The SHA-1 digest comes from the APK's JAR manifest entry for classes2.dex
 * and is cached in a static field. On the finish action, a broadcast receiver saves the digest. If
 * installed is false, it also wakes one thread waiting on the receiver's monitor. getInstance
 * creates the singleton lazily, setInstance replaces it and release clears it.
 */
package im.xingzhe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.util.Map;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * 单例
 */

public class MultiDexInstaller {
    public static final String ACTION_MULTI_INSTALL_FINISHED = "im.xingzhe.multiDexFinished";
    private static final String SHA1_DIGEST_KEY = "dex2-SHA1-Digest";
    private static final String IS_INSTALL_KEY = "dex2_is_install";

    private static String sourceDigest;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_MULTI_INSTALL_FINISHED.endsWith(intent.getAction())) {
                saveSha1Digest(context);
                if (!installed) {
                    // notify must be called while holding the receiver's monitor, or it throws
                    // IllegalMonitorStateException.
                    synchronized (receiver) {
                        receiver.notify();
                    }
                }
            }
        }
    };
    private boolean installed;
    private static MultiDexInstaller instance;

    private MultiDexInstaller() {
    }

    private static String readSha1Digest(Context context) {
        // Only a non-empty digest is cached. After a failed read, the next call tries the APK
        // again.
        if (!TextUtils.isEmpty(sourceDigest)){
            return sourceDigest;
        }

        String source = context.getApplicationInfo().sourceDir;
        JarFile jarFile=null;
        try {
            jarFile = new JarFile(source);
            Manifest manifest=jarFile.getManifest();
            Map<String,Attributes> entries = manifest.getEntries();
            // If the manifest or the classes2.dex entry is missing, the NullPointerException that
            // follows is caught below and the method returns null.
            Attributes attr = entries.get("classes2.dex");
            String digest = attr.getValue("SHA1-Digest");
            sourceDigest = digest;
            return digest;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on failure, so the APK handle is closed either way.
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static PackageInfo getAppPackageInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getLocalizedMessage());
            // The empty PackageInfo has a null versionName.
            return new PackageInfo();
        }
        return info;
    }

    static void saveSha1Digest(Context context) {
        // Each version name gets its own preferences file, so values written under an older
        // version are not read after an upgrade. commit writes synchronously before returning.
        context.getSharedPreferences(getAppPackageInfo(context).versionName, Context.MODE_MULTI_PROCESS)
                .edit()
                .putString(SHA1_DIGEST_KEY, readSha1Digest(context))
                .commit();
    }

    static boolean isInstallMarked(Context context) {
        // Returns false if the flag was never saved for this version.
        return context.getSharedPreferences(getAppPackageInfo(context).versionName, Context.MODE_MULTI_PROCESS)
                .getBoolean(IS_INSTALL_KEY, false);
    }

    static boolean isExtractionRequired(Context context) {
        // Always returns false, whatever the context.
        return false;
    }

    public static MultiDexInstaller getInstance() {
        // Built on first call and reused until release or setInstance changes it.
        if (instance == null) {
            instance = new MultiDexInstaller();
        }
        return instance;
    }

    static void saveInstallFlag(Context context, boolean isInstall) {
        context.getSharedPreferences(getAppPackageInfo(context).versionName, Context.MODE_MULTI_PROCESS)
                .edit()
                .putBoolean(IS_INSTALL_KEY, isInstall)
                .commit();
    }

    public static void release() {
        // The next getInstance call builds a new instance.
        instance = null;
    }

    public static void setInstance(MultiDexInstaller instance) {
        MultiDexInstaller.instance = instance;
    }
}
