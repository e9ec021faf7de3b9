/*
 * Request run for getSelfServiceVersion. It ignores the given context and requestId. It reads the
 * version from the shared WearEngineProxy, creating that proxy lazily from
 * WESdk.applicationContext, and wraps the version in a ServiceVersionParcelable.
 */
package com.oplus.ocs.wearengine.core

import android.content.Context
import com.oplus.ocs.wearengine.WESdk
import com.oplus.ocs.wearengine.bean.ServiceVersionParcelable

object GetSelfServiceVersionRequest: (Context, Int) -> ServiceVersionParcelable  {
    override fun invoke(context: Context, requestId: Int): ServiceVersionParcelable {
        val proxy: WearEngineProxy = WearEngineProxy.instance ?: synchronized(WearEngineProxy::class.java) {
            WearEngineProxy.instance
                ?: WearEngineProxy(WESdk.applicationContext).also { WearEngineProxy.instance = it }
        }
        val version = proxy.getServiceVersion()
        return ServiceVersionParcelable(version, 0)
    }
}
