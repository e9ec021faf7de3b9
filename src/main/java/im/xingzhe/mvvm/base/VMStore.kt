package im.xingzhe.mvvm.base

import androidx.activity.ComponentActivity
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Process-wide and keyed by scope; entries are only added, so each store stays reachable after its
 * hosts go. Not synchronized: call from the main thread.
 */
private val vMStores:HashMap<String,VMStore> = HashMap()

// Returns the store shared under the given scope, creating it on first use, and binds the host to it.
fun getViewModelStoreByScope(lifecycleOwner: LifecycleOwner,scope : String) : ViewModelStoreOwner {
    val vmStore = if (vMStores.keys.contains(scope)) {
        vMStores[scope]!!
    } else {
        val store = VMStore()
        vMStores[scope] = store
        store
    }
    // Runs on every call, including when the store already existed.
    vmStore.bindHost(lifecycleOwner)
    return vmStore
}

@MainThread
inline fun <reified VM : ViewModel> ComponentActivity.viewModelWithScope(
    scope : String,
    noinline factoryPromise: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    val factoryProducer = factoryPromise ?: { defaultViewModelProviderFactory }
    // The store is looked up, and the host bound, only when the Lazy is first read.
    return ViewModelLazy(VM::class, { getViewModelStoreByScope(this,scope).viewModelStore }, factoryProducer)
}

@MainThread
inline fun <reified VM : ViewModel> Fragment.viewModelWithScope(
    scope : String,
    noinline extrasProducer: (() -> CreationExtras) = { defaultViewModelCreationExtras },
    noinline factoryPromise: (() -> ViewModelProvider.Factory)? = null,
): Lazy<VM> = createViewModelLazy(VM::class, { getViewModelStoreByScope(this,scope).viewModelStore }, extrasProducer, factoryPromise)

/**
 * The view model store of one scope, shared by the screens (hosts) bound to it. When the last bound
 * host is destroyed, its view models are cleared; the store itself stays in vMStores for the next host.
 */
class VMStore : ViewModelStoreOwner {

    private val hosts = ArrayList<LifecycleOwner>()
    private val store = ViewModelStore()

    fun bindHost(host: LifecycleOwner) {
        if (hosts.contains(host)) return
        hosts.add(host)
        host.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    source.lifecycle.removeObserver(this)
                    hosts.remove(host)
                    if (hosts.isEmpty() && !isChangingConfigurations(host)) store.clear()
                }
            }
        })
    }

    override fun getViewModelStore(): ViewModelStore = store

    private fun isChangingConfigurations(host: LifecycleOwner): Boolean = when (host) {
        is ComponentActivity -> host.isChangingConfigurations
        is Fragment -> host.activity?.isChangingConfigurations == true
        else -> false
    }
}
