/*
 * Holds a delay that starts at 20 and grows by 20 on each setMiss, which also turns on missMode;
 * reset restores both.
 */
package com.garnefen.ota.utils

import java.util.concurrent.atomic.AtomicBoolean

class DelayHolder {
    var mDelay = 20L
    private var missToSend = 0

    var missMode = AtomicBoolean(false)

    /**
     * The result is capped at 100, so after five setMiss calls mDelay is 120 but getDelay returns
     * 100.
     */
    fun getDelay(): Long {
        if (mDelay > 100) {
            return 100
        }
        return mDelay
    }

    fun reset() {
        missMode.set(false)
        mDelay = 20
    }

    fun setMiss() {
        missMode.set(true)
        mDelay += 20L
    }
}
