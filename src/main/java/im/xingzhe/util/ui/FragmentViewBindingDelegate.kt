package im.xingzhe.util.ui

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The binding of a fragment's view, made on first read with the binding class's static
 * bind(View) from the fragment's view, and dropped when that view is destroyed, so a later view
 * (after the fragment comes back from the back stack) gets a binding of its own. Read it only
 * between onViewCreated and onDestroyView.
 */
class FragmentViewBindingDelegate<T : ViewBinding>(
    private val bindingClass: Class<T>,
    val fragment: Fragment
) : ReadOnlyProperty<Fragment, T> {

    private var binding: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observe(fragment) { viewOwner ->
                    viewOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                        override fun onDestroy(owner: LifecycleOwner) {
                            binding = null
                        }
                    })
                }
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        binding?.let { return it }
        val bind = bindingClass.getMethod("bind", View::class.java)
        // bind is static on the generated class, hence the null receiver.
        return (bind.invoke(null, thisRef.requireView()) as T).also { binding = it }
    }
}

/**
 * 描述: ViewBinding for fragment
 */
inline fun <reified T: ViewBinding> Fragment.viewBinding() = FragmentViewBindingDelegate(T::class.java, this)
