/*
 * Sends one file with ACTION_SEND and grants read access to its content URI. The intent goes
 * straight to the named app only when that app is installed; otherwise a chooser titled with the
 * file name opens. When no app can handle it, a warning is logged instead of an exception reaching
 * the caller.
 */
package im.xingzhe.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import im.xingzhe.util.sync.AppUtils;

import java.io.File;

/**
 * Sends a file to another app (WeChat, QQ) through the app's FileProvider; when that app is not
 * there, the system's chooser offers the others.
 */
public class ShareUtils2 {

    public static final String PACKAGE_NAME_WX = "com.tencent.mm";
    public static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";

    public static void shareFile(Context context, File file, String packageName) {
        Uri uri = FileProviderUtils.getUriForFile(context, file);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("*/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // A null or uninstalled package leaves the package unset, and that makes the chooser
        // appear below.
        if (packageName != null && AppUtils.isPackageInstalled(context, packageName)) {
            intent.setPackage(packageName);
        }
        try {
            // createChooser returns a new intent, so NEW_TASK is added to it again for a context
            // that may not be an activity.
            context.startActivity(intent.getPackage() == null
                    ? Intent.createChooser(intent, file.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    : intent);
        } catch (ActivityNotFoundException e) {
            AppLog.w("ShareUtils2", "No app to share " + file.getName());
        }
    }
}
