package im.xingzhe.mvp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The history sync's rules: when a local workout missing on the server may go, and which lists are read. */
public class HistoryRecordSyncTest {

    private static HistoryRecordSync.WorkoutRecord record(int uploadStatus, long uploadTime, long modifyTime) {
        return new HistoryRecordSync.WorkoutRecord(7L, 900L, "uuid", 1L, 32, uploadStatus, uploadTime, modifyTime, 5000L);
    }

    @Test
    public void missingWorkoutGoesOnlyWhenUploadedUnchangedAndAMinuteOld() {
        HistoryRecordSync.WorkoutRecord before = record(2, 1_000_000L, 10L);

        assertTrue(HistoryRecordSync.mayDeleteMissing(before, record(2, 1_000_000L, 10L), 1_060_000L, 1_000_000L));
        assertFalse(HistoryRecordSync.mayDeleteMissing(before, record(2, 1_000_000L, 10L), 1_059_999L, 1_000_000L));
        // edited since the snapshot, or not (yet) uploaded: kept
        assertFalse(HistoryRecordSync.mayDeleteMissing(before, record(2, 1_000_000L, 11L), 2_000_000L));
        assertFalse(HistoryRecordSync.mayDeleteMissing(record(1, 1_000_000L, 10L), record(1, 1_000_000L, 10L), 2_000_000L));
        // an upload the server has not acknowledged: kept
        assertFalse(HistoryRecordSync.mayDeleteMissing(before, record(2, 1_000_000L, 10L), 2_000_000L, 999_999L));
        assertFalse(HistoryRecordSync.mayDeleteMissing(before, record(2, 1_000_000L, 10L), 2_000_000L));
    }

    @Test
    public void historyListIsReadWholeOrNotAtAll() {
        String rows = "[{\"workout_id\":3,\"start_time\":1600000000000}]";
        assertEquals(1, HistoryRecordSync.parseRows("{\"res\":1,\"data\":" + rows + "}").size());
        // data sent as a JSON-encoded string is read too
        assertEquals(1, HistoryRecordSync.parseRows("{\"res\":1,\"data\":\"" + rows.replace("\"", "\\\"") + "\"}").size());
        for (String bad : new String[]{
                "{\"res\":0,\"data\":[]}",
                "{\"res\":1,\"data\":[{\"workout_id\":3}]}",
                "not json"}) {
            try {
                HistoryRecordSync.parseRows(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
