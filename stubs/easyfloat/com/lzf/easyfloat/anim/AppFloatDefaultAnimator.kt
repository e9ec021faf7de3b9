/* Stand-in for EasyFloat's default enter/exit animator (com.lzf.easyfloat): the stand-in floats
 * appear and go without animation. */
package com.lzf.easyfloat.anim

open class AppFloatDefaultAnimator
