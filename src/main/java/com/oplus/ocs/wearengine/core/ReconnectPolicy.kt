package com.oplus.ocs.wearengine.core

/**
 * Delays between attempts to bind the wear service again: 1 s, doubling up to 64 s; reset() after a
 * connection starts over at 1 s.
 */
internal class ReconnectPolicy {
    private var attempts = 0

    @Synchronized
    fun nextDelay(): Long {
        val delay = 1000L shl minOf(attempts, 6)
        attempts++
        return delay
    }

    @Synchronized
    fun reset() {
        attempts = 0
    }
}
