package im.xingzhe.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/**
 * PermissionHelper under the name the web and device screens use, with the storage list of
 * RxPermissionUtil and the check of the photo permission.
 */
public class PermissionChecker extends PermissionHelper {

    public static final String readPhoneStatePermission = Manifest.permission.READ_PHONE_STATE;

    private static PermissionChecker checker;

    public static PermissionChecker getInstance() {
        if (checker == null) {
            checker = new PermissionChecker();
        }
        return checker;
    }

    public static String[] getStoragePermissions() {
        return RxPermissionUtil.getStoragePermissions();
    }

    /**
     * Whether photos can be read: from Android 14 a partial grant of the chosen photos counts,
     * from Android 13 the image permission, before that storage reading.
     */
    public boolean checkMediaPermissionUpsidedownCake(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && checkPermission(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return checkPermission(context, Manifest.permission.READ_MEDIA_IMAGES);
        }
        return checkPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
    }
}
