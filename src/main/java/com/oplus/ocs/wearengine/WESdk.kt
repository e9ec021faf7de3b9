/*
 * Stores the application context once init runs; reading applicationContext before init throws,
 * because it is lateinit.
 */
package com.oplus.ocs.wearengine

import android.content.Context

import androidx.annotation.Keep

import kotlin.jvm.JvmStatic

@Keep
object WESdk {
    lateinit var applicationContext: Context
    @JvmStatic
    fun init(context: Context) {
        this.applicationContext = context.applicationContext
    }
}
