/*
 * Finds the app's FileProvider authority by querying the content providers registered for the
 * current package and uid, then returning the authority of the first provider whose class name
 * matches the androidx or support library FileProvider, ignoring case. If the query throws a
 * RuntimeException, or no provider matches, the result is an empty string.
 */
package com.oplus.ocs.wearengine.core

import android.content.Context
import android.content.pm.ProviderInfo
import android.os.Process

internal object FileProviderUtils {

    @JvmStatic
    fun getFileProviderAuthority(context: Context): String {
        // Retrieve the content providers registered to the current package
        var providers: MutableList<ProviderInfo>?
        try {
            val packageManager = context.packageManager
            val packageName = context.packageName
            providers = packageManager.queryContentProviders(packageName, Process.myUid(), 0)
        } catch (e: RuntimeException) {
            providers = null
        }
        if (providers != null) {
            // Return the authority of the first androidx or support library FileProvider
            for (providerInfo in providers) {
                if ("androidx.core.content.FileProvider".equals(providerInfo.name, true)) {
                    return providerInfo.authority
                }
                if ("android.support.v4.content.FileProvider".equals(providerInfo.name, true)) {
                    return providerInfo.authority
                }
            }
        }
        // Callers get an empty string, not null, when no FileProvider was found.
        return ""
    }
}
