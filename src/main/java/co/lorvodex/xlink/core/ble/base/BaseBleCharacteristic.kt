package co.lorvodex.xlink.core.ble.base

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

class BaseBleCharacteristic{
    suspend fun readSuspend(): Boolean? {
        // The session mutex lets only one read, write or enable call wait at a time, so a single
        // pending slot is enough to hold its continuation.
        return session.state.mutex.withLock {
            try {
                // The result is null if no callback resumes the continuation within 800 ms, and
                // otherwise the Boolean it was resumed with.
                withTimeoutOrNull(800) {
                    suspendCancellableCoroutine { cont ->
                        pendingRead = cont
                    }
                }
            } finally {
                // This runs on timeout, cancellation or resume, so the slot never keeps this
                // call's continuation after it returns.
                pendingRead = null
            }
        }
    }

    suspend fun writeSuspend(value: ByteArray): Boolean? {
        return session.state.mutex.withLock {
            try {
                withTimeoutOrNull(800) {
                    suspendCancellableCoroutine { cont ->
                        pending = cont
                    }
                }
            } finally {
                pending = null
            }
        }
    }

    suspend fun enableNotifySuspend(): Boolean {
        // This stays false when notify is unsupported, times out or fails, so callers get a plain
        // Boolean with no null.
        var result = false
        session.state.mutex.withLock {
            try {
                if (supportsNotify()) {
                    when (
                        withTimeoutOrNull(800) {
                            suspendCancellableCoroutine { cont ->
                                pending = cont
                            }
                        }
                    ) {
                        null -> {
                            log("Enable notify timeout")
                        }

                        true -> {
                            log("Enable notify successfully")
                            result = true
                        }

                        false -> {
                            log("Enable notify failed")
                        }
                    }
                } else {
                    log("Failed to enable notify")
                }
            } finally {
                pending = null
            }
        }

        return result
    }

    suspend fun enableIndicationSuspend(): Boolean {
        var result = false
        session.state.mutex.withLock {
            try {
                if (supportsIndication()) {
                    when (
                        withTimeoutOrNull(800) {
                            suspendCancellableCoroutine { cont ->
                                pending = cont
                            }
                        }
                    ) {
                        null -> {
                            log("Enable indication timeout")
                        }

                        true -> {
                            log("Enable indication successfully")
                            result = true
                        }

                        false -> {
                            log("Enable indication failed")
                        }
                    }
                } else {
                    log("Failed to enable indication")
                }
            } finally {
                pending = null
            }
        }

        return result
    }

    /**
     * Unlike the two methods above, this checks no support flag and passes null on timeout to the
     * caller.
     */
    suspend fun enableNotifyOrIndicationSuspend(): Boolean? {
        return session.state.mutex.withLock {
            try {
                withTimeoutOrNull(800) {
                    suspendCancellableCoroutine { cont ->
                        pending = cont
                    }
                }
            } finally {
                pending = null
            }
        }
    }
}
