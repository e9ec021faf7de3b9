package im.xingzhe.util;

import android.content.Context;

import im.xingzhe.common.config.WebHosts;
import im.xingzhe.util.sync.AppUtils;

import java.util.Locale;

/**
 * Another name of CommonUtils, with a few helpers of its own.
 */
public class CommonUtil extends CommonUtils {

    public static int do16BitDiff(int nowData, int lastData) {
        return AppUtils.do16BitDiff(nowData, lastData);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return AppUtils.isPackageInstalled(context, packageName);
    }

    /**
     * The app's web host, with a trailing separator, for pages opened in the web screen.
     */
    public static String getWebHost() {
        return "https://" + WebHosts.getBase() + "/";
    }

    /**
     * A size in bytes as text: "512K" below a megabyte, else megabytes with one decimal.
     */
    public static String getSizeString(long size) {
        if (size < 1024 * 1024) {
            return (size / 1024) + "K";
        }
        return String.format(Locale.US, "%.1fM", size / (1024.0 * 1024.0));
    }

    /**
     * Logs which thread runs the named caller.
     */
    public static void showThread(String name) {
        AppLog.d("thread", name + " runs on " + Thread.currentThread().getName());
    }
}
