/* Stand-in for EasyFloat's callback interfaces (com.lzf.easyfloat). */
package com.lzf.easyfloat.interfaces

import android.view.MotionEvent
import android.view.View

interface OnFloatCallbacks {
    fun createdResult(isCreated: Boolean, msg: String?, view: View?)
    fun show(view: View)
    fun hide(view: View)
    fun dismiss()
    fun touchEvent(view: View, event: MotionEvent)
    fun drag(view: View, event: MotionEvent)
    fun dragEnd(view: View)
}

interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}
