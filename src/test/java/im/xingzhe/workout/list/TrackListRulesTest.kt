/*
 * Exercises TrackListRules on the plain JVM, with no Android runner. Each test builds its own
 * Selection or UserGeneration, or passes literal rows, so no state is shared between tests.
 */
package im.xingzhe.workout.list

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The track list's rules: the merge selection, whether a track may be opened, and which rows are listed. */
class TrackListRulesTest {

    @Test
    fun mergeSelectionTakesUploadedTracksUpToTenAndTenThousandKilometres() {
        val selection = TrackListRules.Selection()
        // A track with server id 0 is refused with "not_uploaded" and left unselected, so validate
        // still reports "count".
        assertEquals("not_uploaded", selection.toggle(1L, 0L, 1000.0))
        assertEquals("count", selection.validate())
        // Ids 1 to 10, with server ids 101 to 110 and 1000 each, all go in; the eleventh is
        // refused with "count".
        for (id in 1L..10L) assertNull(selection.toggle(id, 100 + id, 1000.0))
        assertEquals("count", selection.toggle(11L, 111L, 1000.0))
        assertNull(selection.validate())
        // Deselecting always works, and the distance cap counts what stays selected.
        assertNull(selection.toggle(10L, 110L, 1000.0))
        // Nine tracks of 1000 plus 10,000,000 gives 10,009,000, which is over the distance cap
        // that the test name puts at ten thousand kilometres.
        assertEquals("distance", selection.toggle(12L, 112L, 10_000_000.0))
        assertEquals(listOf(1L, 2L, 3L, 4L, 5L, 6L, 7L, 8L, 9L), selection.ids().toList())
        // Refreshing id 5 with server id 0 returns false and removes it from the selection.
        assertFalse(selection.refresh(5L, 0L, 1000.0))
        assertFalse(selection.contains(5L))
    }

    @Test
    fun openingChecksOwnerThenFinishThenUpload() {
        // Each case changes one argument from the case before. With the third argument false, a
        // different second id still passes. With it true, a second id of 8 gives OWNER and 0 gives
        // UNFINISHED. A matching 7 with the fourth argument true gives NOT_UPLOADED unless the
        // fifth argument is false.
        assertNull(TrackListRules.openingError(7L, 8L, false, false, true, false))
        assertEquals(TrackListRules.OpeningError.OWNER, TrackListRules.openingError(7L, 8L, true, false, true, false))
        assertEquals(TrackListRules.OpeningError.UNFINISHED, TrackListRules.openingError(7L, 0L, true, false, true, false))
        assertEquals(TrackListRules.OpeningError.NOT_UPLOADED, TrackListRules.openingError(7L, 7L, true, true, true, false))
        assertNull(TrackListRules.openingError(7L, 7L, true, true, false, false))
    }

    @Test
    fun historyListsEachTrackOnceByLocalIdServerIdOrUuid() {
        val rows = listOf(
            TrackListRules.TrackRow(1L, 10L, "a", true),
            TrackListRules.TrackRow(null, 10L, "b", true), // same server id
            TrackListRules.TrackRow(2L, 0L, "a", false), // same uuid
            TrackListRules.TrackRow(3L, 0L, "c", false),
            TrackListRules.TrackRow(null, 30L, "d", false), // neither local nor uploaded
        )
        // The first row of each clash wins: row 0 stays, rows 1 and 2 drop, and the result keeps
        // input order.
        assertEquals(listOf(0, 3), TrackListRules.historyIndices(rows, false))
        // Only rows whose fourth field is true count here, after the same de-duplication, so row 1
        // drops as a repeat of server id 10.
        assertEquals(listOf(0), TrackListRules.cloudIndices(rows))
        val months = listOf(3, 3, 4, 5, 6)
        // The months list gives each row's month by index. Row 0 falls in month 3 and row 3 in
        // month 5, and the map lists the later month first.
        assertEquals(mapOf(5 to listOf(3), 3 to listOf(0)), TrackListRules.groupHistoryIndices(rows, months, false))
        assertEquals(listOf(5, 3), TrackListRules.groupHistoryIndices(rows, months, false).keys.toList())
    }

    @Test
    fun userGenerationRejectsResultsOfAnotherUserOrAnOlderLoad() {
        val generation = TrackListRules.UserGeneration()
        // Switching to user 7 returns true; the generation read afterwards marks this load.
        assertTrue(generation.changeUser(7L))
        val loaded = generation.generation()
        assertTrue(generation.accepts(7L, loaded, 0L))
        // Under user 7 with that generation, a third argument of 0 passes and 8 fails.
        assertFalse(generation.accepts(7L, loaded, 8L))
        assertTrue(generation.changeUser(8L))
        // After the switch to user 8, the older generation is refused even for user 8, so a load
        // started before the switch cannot be applied.
        assertFalse(generation.accepts(8L, loaded, 8L))
    }
}
