package im.xingzhe.util.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The binding of a custom view group's own layout, inflated into the group on first read and kept
 * from then on. A layout with a <merge> root has a generated inflate(LayoutInflater, ViewGroup),
 * which always attaches; the others have inflate(LayoutInflater, ViewGroup, boolean), called with
 * attachToParent true.
 */
class ViewBindingDelegate<T : ViewBinding>(
    private val bindingClass: Class<T>,
    val viewGroup: ViewGroup
) : ReadOnlyProperty<ViewGroup, T> {

    private var binding: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: ViewGroup, property: KProperty<*>): T {
        binding?.let { return it }
        val inflater = LayoutInflater.from(thisRef.context)
        val made = try {
            bindingClass.getMethod(
                "inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType
            ).invoke(null, inflater, thisRef, true)
        } catch (e: NoSuchMethodException) {
            bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java)
                .invoke(null, inflater, thisRef)
        }
        return (made as T).also { binding = it }
    }
}

/**
 * Reified T lets the binding class be passed without a Class argument.
 */
inline fun <reified T : ViewBinding> ViewGroup.viewBinding(): ViewBindingDelegate<T> {
    return ViewBindingDelegate(T::class.java, this)
}
