package im.xingzhe.util.ui

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * 描述: ViewBinding for fragment
 */
inline fun <reified T: ViewBinding> Fragment.viewBinding() = FragmentViewBindingDelegate(T::class.java, this)
