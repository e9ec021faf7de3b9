package im.xingzhe.mvvm.base

import androidx.activity.ComponentActivity
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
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
