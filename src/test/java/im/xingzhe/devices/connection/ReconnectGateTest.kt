/*
 * Drives ConnectionRunState and PendingConnections directly, without Android. ConnectionRunState
 * is started, paused and released by owner objects, asked whether a generation taken earlier is
 * still accepted, and asked about suppressed addresses; PendingConnections records a time per
 * address and hands out the ones due.
 */
package im.xingzhe.devices.connection

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The automatic reconnection's gate: screens' pauses, stale scan rounds, suppressed and due addresses. */
class ReconnectGateTest {

    @Test
    fun eachPauseHoldsUntilItsOwnRelease() {
        val gate = ConnectionRunState()
        gate.start()
        // Two distinct objects as owners, so each release matches its own pause.
        val pairing = Any()
        val firmware = Any()
        gate.pause(pairing)
        gate.pause(firmware)
        gate.release(pairing)
        // One pause still held keeps the gate shut.
        assertFalse(gate.canRun)
        gate.release(firmware)
        assertTrue(gate.canRun)
    }

    @Test
    fun aRoundTakenBeforeAnyChangeIsRefused() {
        val gate = ConnectionRunState()
        gate.start()
        // A round remembers the generation current when it began.
        val round = gate.generation
        assertTrue(gate.accepts(round))
        gate.allow("aa:bb:cc:dd:ee:ff")
        // allow changes the generation, so the earlier round is refused while a newly read one is
        // accepted.
        assertFalse(gate.accepts(round))
        assertTrue(gate.accepts(gate.generation))
        gate.stop()
        // After stop even the current generation is refused.
        assertFalse(gate.accepts(gate.generation))
    }

    @Test
    fun suppressionIgnoresCaseAndEndsOnAllowOrFreshStart() {
        val gate = ConnectionRunState()
        gate.start()
        gate.suppress("aa:bb:cc:dd:ee:ff")
        assertTrue(gate.isSuppressed("AA:BB:CC:DD:EE:FF"))
        // A second start without stop keeps the suppression; only stop followed by start clears
        // it.
        gate.start()
        assertTrue(gate.isSuppressed("AA:BB:CC:DD:EE:FF"))
        gate.stop()
        gate.start()
        assertFalse(gate.isSuppressed("AA:BB:CC:DD:EE:FF"))
        gate.suppress("11:22:33:44:55:66")
        gate.allow("11:22:33:44:55:66")
        assertFalse(gate.isSuppressed("11:22:33:44:55:66"))
    }

    @Test
    fun dueAttemptsAreTakenOnceInStartOrder() {
        val pending = PendingConnections()
        // B started again at 50 replaces its 200, so by 200 B and A are due and come out by time,
        // B first; C at 500 is not due.
        pending.started("B", 200L)
        pending.started("A", 100L)
        pending.started("C", 500L)
        pending.started("B", 50L)
        assertEquals(listOf("B", "A"), pending.takeDue(200L))
        // Taken addresses are removed, so a second call at the same time returns none.
        assertEquals(emptyList<String>(), pending.takeDue(200L))
        assertTrue(pending.contains("C"))
    }
}
