/*
 * Holds a due time per address and lets callers collect, and forget, every address whose time has
 * come.
 */
package im.xingzhe.devices.connection

internal class PendingConnections {
    private val dueTimes = linkedMapOf<String, Long>()

    fun contains(address: String): Boolean {
        return dueTimes.containsKey(address)
    }

    fun finished(address: String) {
        dueTimes.remove(address)
    }

    fun started(address: String, dueTime: Long) {
        // Calling this again for an address replaces its due time.
        dueTimes[address] = dueTime
    }

    /**
     * The check is inclusive: an entry due at 100 is returned when now is 100, then removed.
     */
    fun takeDue(now: Long): List<String> {
        val dueAddresses = dueTimes
            .filterValues { it <= now }
            .keys
            .toList()

        dueAddresses.forEach(::finished)
        return dueAddresses
    }
}
