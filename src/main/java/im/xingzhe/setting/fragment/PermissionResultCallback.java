/*
 * Receives the floating-window permission result: on grant it forwards the pending value to the
 * fragment's checkMiui, on refusal it shows a hint toast.
 */
package im.xingzhe.setting.fragment;

import android.widget.Toast;

import com.lzf.easyfloat.interfaces.OnPermissionResult;

class PermissionResultCallback implements OnPermissionResult {
    final PermissionDialogClickListener listener;

    PermissionResultCallback(final PermissionDialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void permissionResult(boolean isOpen) {
        if (isOpen) {
            listener.fragment.checkMiui(listener.value);
        } else {
            // Skip the toast once the fragment is detached, since there is then no context to show
            // it in.
            if (listener.fragment.getContext() == null || !listener.fragment.isAdded()) {
                return;
            }
            Toast.makeText(listener.fragment.getContext(), "未授权，如果无法开启悬浮窗，可到设置页面手动开启后台弹窗权限; 开启悬浮窗可大大提高稳定性",
                Toast.LENGTH_SHORT).show();
        }
    }
}
