/*
 * Base activity that inflates its layout through data binding and gives the binding to subclasses.
 * onCreate sets the content view from getLayoutId, makes the activity the binding's lifecycle
 * owner, and only then calls initView.
 */
package im.xingzhe.mvvm.base

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import im.xingzhe.activity.BaseActivity
import kotlin.jvm.JvmField

abstract class BaseDBActivity<T : ViewDataBinding> : BaseActivity() {

    @JvmField
    var binding: T? = null

    @IdRes
    abstract fun getLayoutId(): Int

    abstract fun initView(binding: T)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, getLayoutId())
        // Without a lifecycle owner, LiveData used in binding expressions would not update the
        // views.
        binding!!.lifecycleOwner = this
        initView(binding!!)
    }

    inline fun <reified T : ViewModel> createViewModelFromScope(scope: String, clazz: Class<T>): T {
        val viewModelStore = getViewModelStoreByScope(this, scope)
        val defaultViewModelProviderFactory = defaultViewModelProviderFactory
        // Screens that use the same scope share one store, so get returns a view model that
        // another screen already created there.
        return ViewModelProvider(viewModelStore, defaultViewModelProviderFactory).get(clazz)
    }
}
