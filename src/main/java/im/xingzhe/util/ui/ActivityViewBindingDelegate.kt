/*
 * Lazily creates the activity's view binding by reflectively calling the binding class's
 * inflate(LayoutInflater) method, then sets its root as the content view. Later reads return the
 * cached binding.
 */
package im.xingzhe.util.ui

import android.app.Activity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ActivityViewBindingDelegate<T: ViewBinding>(
    private val bindingClass: Class<T>,
    val activity: Activity
) : ReadOnlyProperty<Activity, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        if (binding != null) return binding!!

        val inflate = bindingClass.getMethod(
            "inflate",
            LayoutInflater::class.java
        )
        // Passing null as the receiver works only because inflate is looked up as a static method.
        binding = inflate.invoke(null, thisRef.layoutInflater) as T
        thisRef.setContentView(binding!!.root)
        return binding!!
    }
}

inline fun <reified T : ViewBinding> Activity.viewBinding() =
    ActivityViewBindingDelegate(T::class.java, this)
