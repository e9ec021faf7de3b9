/* Stand-in for EasyFloat's MIUI permission helper (com.lzf.easyfloat): opens MIUI's permission editor
 * for the app, or the app's details page where that editor is missing. */
package com.lzf.easyfloat.permission.rom

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object MiuiUtils {

    @JvmStatic
    fun applyMiuiPermission(context: Context) {
        val editor = Intent("miui.intent.action.APP_PERM_EDITOR")
            .putExtra("extra_pkgname", context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val details = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        for (intent in listOf(editor, details)) {
            if (intent.resolveActivity(context.packageManager) != null) {
                runCatching { context.startActivity(intent) }.onSuccess { return }
            }
        }
    }
}
