/*
 * Answers the overlay-permission dialog's confirm button by requesting the floating-window
 * permission through PermissionUtils, with a callback that reads this object's fragment and value.
 */
package im.xingzhe.setting.fragment;

import android.app.Activity;
import android.content.DialogInterface;

import com.lzf.easyfloat.permission.PermissionUtils;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    final SettingMoreFragment fragment;
    /**
     * Pending switch value, later handed unchanged to checkMiui.
     */
    final Object value;

    PermissionDialogClickListener(final SettingMoreFragment fragment, final Object value) {
        this.fragment = fragment;
        this.value = value;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PermissionUtils.requestPermission(((Activity) fragment.getContext()), new PermissionResultCallback(PermissionDialogClickListener.this));
    }
}
