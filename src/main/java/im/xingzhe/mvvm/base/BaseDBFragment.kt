/*
 * Base fragment that binds the view passed to onViewCreated with data binding, keeps the binding
 * and then calls initView. createViewModelFromScope takes view models from a store shared under a
 * scope name.
 */
package im.xingzhe.mvvm.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import im.xingzhe.fragment.BaseFragment

abstract class BaseDBFragment<T : ViewDataBinding>(@LayoutRes layoutId: Int) :
    BaseFragment(layoutId) {

    /**
     * Null until onViewCreated runs, and only subclasses may reassign it.
     */
    var binding: T? = null
        protected set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)
        initView(binding!!)
    }

    abstract fun initView(binding: T)

    inline fun <reified T : ViewModel> createViewModelFromScope(scope: String, clazz: Class<T>): T {
        val viewModelStore = getViewModelStoreByScope(this, scope)
        val defaultViewModelProviderFactory = defaultViewModelProviderFactory
        // Every host that asks with the same scope gets the same instance until the scope's last
        // bound host is destroyed.
        return ViewModelProvider(viewModelStore,defaultViewModelProviderFactory).get(clazz)
    }
}
