package im.xingzhe.util.ui

import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

/**
 * Reified T lets the binding class be passed without a Class argument.
 */
inline fun <reified T : ViewBinding> ViewGroup.viewBinding(): ViewBindingDelegate<T> {
    return ViewBindingDelegate(T::class.java, this)
}
