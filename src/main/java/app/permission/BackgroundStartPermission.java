/*
 * Checks whether this package holds a vendor background-start permission by calling a hidden
 * app-ops method through reflection, and opens a vendor permission editor so the user can grant
 * it.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import java.lang.reflect.Method;

public class BackgroundStartPermission {

    public static boolean canBackgroundStart(Context context) {
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // The op code and the calling uid are passed straight to checkOp, so the result
            // reflects the current Binder caller.
            int invokeResult = (int) method.invoke(appOpsManager, 10021, Binder.getCallingUid(), context.getPackageName());
            return invokeResult == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            e.printStackTrace();
            // Any lookup or invoke failure counts as allowed, so callers prompt only when checkOp
            // itself answers otherwise.
            return true;
        }
    }

    public static void requestBackgroundStartPermission(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR_PRIVATE");
        intent.putExtra("extra_pkgname", context.getPackageName());
        // NEW_TASK lets this start from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
