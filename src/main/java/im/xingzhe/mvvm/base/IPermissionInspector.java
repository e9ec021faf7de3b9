/*
 * Declares permission checks that may show a rationale before asking. The rationale callback is
 * given a confirm callback that reports the permissions still missing and, once confirmed, starts
 * the request.
 */
package im.xingzhe.mvvm.base;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import org.jetbrains.annotations.NotNull;
import annotations2.Nullable2;

public interface IPermissionInspector {

    boolean checkAndRequestPermissions(@NotNull String[] permissions, @Nullable @NotNull CharSequence rationale);

    boolean checkAndRequestPermissions(@NotNull String[] permissions, @StringRes int rationale);

    boolean checkAndRequestPermissionsWithRationale(@NotNull String[] permissions, @NotNull PermissionRationaleCallback callback);

    /**
     * onRequestRationale receives the confirm callback in the shown fragment code.
     */
    interface PermissionRationaleCallback {

        void onRequestRationale(@Nullable2 PermissionRationaleConfirmCallback callback);

        void onUnShowRationale();

    }

    interface PermissionRationaleConfirmCallback {

        @org.jetbrains.annotations.Nullable
        String[] getCurrentRequiredPermissions();

        void onRequestRationaleConfirmed();
    }
}
