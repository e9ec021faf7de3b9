package im.xingzhe.util.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;

import java.lang.reflect.Method;

public class StartInBackgroundPermissionUtil {


    /**
     * Check whether we can start service in background
     * @param context Context
     * @return Whether we can start service in background
     */
    public static boolean canBackgroundStart(Context context){
        boolean isMIUI = false;
        try {
            // Below API 19 nothing is checked and the method returns true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Class<?> opsClass = AppOpsManager.class;
                // The int-op overload of checkOp is not in the public SDK, so it is looked up by
                // reflection.
                Method checkOpNoThrowMethod = opsClass.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                // MIUI op code for starting activities from the background
                int status = (Integer) checkOpNoThrowMethod.invoke(ops, 10021, Binder.getCallingUid(), context.getPackageName());
                isMIUI = status != AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !isMIUI;
    }

    /**
     * Start request start in background permission activity
     */
    public static void requestBackgroundStartPermission(Context context) {
        Intent i = new Intent("miui.intent.action.APP_PERM_EDITOR_PRIVATE");
        i.putExtra("extra_pkgname", context.getPackageName());
        // Needed because the context may not be an Activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
