package im.xingzhe.mvvm.base;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import annotations2.NotNull2;
import annotations2.Nullable2;

/**
 * BasePreferenceFragment's rationale variant returns true only when nothing is left to request.
 */
public interface IPermissionInspector {

    boolean checkAndRequestPermissions(@NotNull2 String[] permissions, @Nullable @NotNull2 CharSequence rationale);

    boolean checkAndRequestPermissions(@NotNull2 String[] permissions, @StringRes int rationale);

    boolean checkAndRequestPermissionsWithRationale(@NotNull2 String[] permissions, @NotNull2 PermissionRationaleCallback callback);

    interface PermissionRationaleCallback {

        /**
         * The argument may be null; BasePreferenceFragment always passes one whose confirm starts
         * the request.
         */
        void onRequestRationale(@Nullable2 PermissionRationaleConfirmCallback callback);

        void onUnShowRationale();

    }

    interface PermissionRationaleConfirmCallback {

        /**
         * May be null; BasePreferenceFragment's version returns the denied permissions, never
         * null.
         */
        @Nullable2
        String[] getCurrentRequiredPermissions();

        void onRequestRationaleConfirmed();
    }
}
