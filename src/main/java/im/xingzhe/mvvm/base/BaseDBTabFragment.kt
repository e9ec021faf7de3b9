/*
 * Base tab fragment that binds its already created view with DataBindingUtil.bind in onViewCreated
 * and passes the binding to initView. createViewModelFromScope draws view models from a store
 * shared under a scope name.
 */
package im.xingzhe.mvvm.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import im.xingzhe.mvp.view.fragment.BaseTabFragment

abstract class BaseDBTabFragment<T : ViewDataBinding>(@LayoutRes layoutId: Int) :
    BaseTabFragment(layoutId) {

    /**
     * Null before onViewCreated; the non-null assertion there throws if bind yields no binding.
     */
    protected var binding: T? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = DataBindingUtil.bind(view)
        initView(binding!!)
    }

    abstract fun initView(binding: T)

    inline fun <reified T : ViewModel> createViewModelFromScope(scope: String, clazz: Class<T>): T {
        val viewModelStore = getViewModelStoreByScope(this, scope)
        val defaultViewModelProviderFactory = defaultViewModelProviderFactory
        // Binding this fragment to the scope's store keeps its view models until every bound host
        // is destroyed, but not across a configuration change.
        return ViewModelProvider(viewModelStore,defaultViewModelProviderFactory).get(clazz)
    }
}
