/*
 * Decides whether connection work may run, and keeps a generation number that every change bumps.
 * accepts rejects any token stamped before the latest change. Running needs start and no
 * outstanding pause tokens.
 */
package im.xingzhe.devices.connection

internal class ConnectionRunState {
    var generation = 0L
        private set

    var enabled = false
        private set

    /**
     * Because this is a set, pausing twice with the same token needs only one release.
     */
    private val pendingTokens = linkedSetOf<Any>()
    private val suppressedAddresses = linkedSetOf<String>()

    val canRun: Boolean
        get() = enabled && pendingTokens.isEmpty()

    fun accepts(token: Long): Boolean {
        return canRun && token == generation
    }

    fun allow(address: String) {
        // Addresses are uppercased everywhere, so matching ignores letter case.
        suppressedAddresses.remove(address.uppercase())
        generation++
    }

    fun invalidate() {
        generation++
    }

    fun isSuppressed(address: String): Boolean {
        return suppressedAddresses.contains(address.uppercase())
    }

    fun pause(token: Any) {
        pendingTokens += token
        generation++
    }

    fun release(token: Any) {
        pendingTokens -= token
        generation++
    }

    fun start() {
        // Suppressions are cleared only when moving from stopped to started.
        if (!enabled) {
            suppressedAddresses.clear()
        }
        enabled = true
        generation++
    }

    fun stop() {
        enabled = false
        generation++
    }

    fun suppress(address: String) {
        suppressedAddresses += address.uppercase()
        generation++
    }
}
