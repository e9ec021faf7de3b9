/*
 * Runs request–response exchanges over a pair of command characteristics. Each exchange registers
 * a pending matcher, runs a predicate, then waits up to a timeout for a matching response. A
 * session-wide mutex allows one exchange at a time, and writeCommand also holds the connection's
 * bondMutex and needs awaitOperationCompletion to succeed first. close undoes the init
 * registration, completes any pending result with null and closes the channel.
 */
package app.ble

import app.ble.xoss.XossCmdPointCharacteristic
import app.ble.coroutine.CheckCharacteristicLambda
import app.ble.coroutine.ConditionLambda
import app.ble2.CommandResponse
import java.io.Closeable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

class BleCommandSession(
    cmdCharacteristic: XossCmdPointCharacteristic,
    responsiveCharacteristic: XossCmdPointCharacteristic,
) : Closeable {
    internal val cmdCharacteristic: CharacteristicHandler = cmdCharacteristic
    private val responsiveCharacteristic: CharacteristicHandler = responsiveCharacteristic
    private val mutex = Mutex()

    internal val channel = Channel<CommandResponse>(capacity = 1)
    private val valueCallback = FrameCallback(this)

    @Volatile
    internal var pending: PendingMatch? = null

    @Volatile
    private var closed = false

    init {
        responsiveCharacteristic.callbacks.add(valueCallback)
    }

    suspend fun awaitResponseWithTimeout(
        timeoutMillis: Long,
        matches: (CommandResponse) -> Boolean,
        predicate: suspend () -> Boolean,
    ): CommandResponse? {
        val pendingMatch = PendingMatch(matches)
        // pending is published before the predicate runs, so it is already set while the predicate
        // executes.
        pending = pendingMatch
        try {
            // Checked after pending is set, so a closed session throws while the finally block
            // still clears pending.
            if (closed) {
                throw IllegalStateException("Control characteristic closed")
            }
            // A false predicate returns null without waiting for any response.
            if (!predicate()) {
                return null
            }
            // Both a timeout and a null result give null to the caller.
            return withTimeoutOrNull(timeoutMillis) {
                pendingMatch.result?.await()
            }
        } finally {
            // Cleared on every exit path, including exceptions and timeouts.
            pending = null
        }
    }

    suspend fun writeCommand(
        value: ByteArray,
        timeoutMillis: Long,
        action: () -> Unit,
        matches: (CommandResponse) -> Boolean,
    ): CommandResponse? =
        mutex.withLock {
            val connection = cmdCharacteristic.service.device
            connection.bondMutex.withLock {
                // A failed completion wait returns null before the predicate or any wait runs.
                if (!connection.awaitOperationCompletion()) {
                    return@withLock null
                }
                awaitResponseWithTimeout(timeoutMillis, matches, CheckCharacteristicLambda(this, value, action))
            }
        }

    suspend fun runLocked(
        timeoutMillis: Long,
        matches: (CommandResponse) -> Boolean,
        predicate: suspend () -> Boolean,
    ): CommandResponse? =
        mutex.withLock {
            awaitResponseWithTimeout(timeoutMillis, matches, ConditionLambda(predicate))
        }

    companion object {
        suspend fun writeCommandWithDefaultTimeout(
            session: BleCommandSession,
            value: ByteArray,
            matches: (CommandResponse) -> Boolean,
        ): CommandResponse? =
            session.writeCommand(
                value = value,
                timeoutMillis = 15000L,
                action = {},
                matches = matches,
            )

    }

    override fun close() {
        // Set first so later awaitResponseWithTimeout calls throw instead of waiting.
        closed = true
        pending?.result?.complete(null)
        responsiveCharacteristic.callbacks.remove(valueCallback)
        channel.close()
    }
}
