/*
 * Decides whether a local workout record may be deleted, given an earlier and a current snapshot
 * of it, and validates a server history list before it is used. The delete test returns false
 * unless every condition holds, and parseRows throws IllegalArgumentException instead of returning
 * partial data. WorkoutRecord is an immutable snapshot whose field-by-field comparison detects a
 * record that changed between two reads.
 */
package im.xingzhe.mvp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

public final class HistoryRecordSync {
    private HistoryRecordSync() {
    }

    public static boolean mayDeleteMissing(
            WorkoutRecord before,
            WorkoutRecord current,
            long now
    ) {
        // No acknowledged time is known here, so a record with an upload time is never deleted
        // through this overload.
        return mayDeleteMissing(
                before,
                current,
                now,
                0L
        );
    }

    public static boolean mayDeleteMissing(
            WorkoutRecord before,
            WorkoutRecord current,
            long now,
            long acknowledgedUploadTime
    ) {
        // Deletion requires four things: the current snapshot must equal the earlier one in every
        // field, workStatus must be 32, uploadStatus must be 2, and the server id must be
        // positive. When an upload time is set, the acknowledged time must also equal it.
        if (before == null
                || current == null
                || !WorkoutRecord.isSameRecord(before, current)
                || current.workStatus != 32
                || current.uploadStatus != 2
                || current.serverId <= 0L
                || (current.uploadTime > 0L && acknowledgedUploadTime != current.uploadTime)) {
            return false;
        }
        // With an upload time set, the record must also be at least a minute old: with uploadTime
        // 1000, a now of 61000 passes and 60999 does not.
        return current.uploadTime <= 0L || now - current.uploadTime >= 60_000L;
    }

    public static JSONArray parseRows(String responseString) {
        try {
            JSONObject root = JSON.parseObject(responseString);
            // The presence of data is checked before res, so a body without data reports missing
            // data even if res is also wrong.
            if (root == null || !root.containsKey("data")) {
                throw new IllegalArgumentException("Missing history data");
            }
            Object statusValue = root.get("res");
            // res must be a JSON number equal to 1, so 1 and 1.0 pass while the string "1" fails.
            if (!(statusValue instanceof Number)
                    || ((Number) statusValue).doubleValue() != 1.0d) {
                throw new IllegalArgumentException("History request failed");
            }
            Object dataValue = root.get("data");
            // data may arrive as a string holding the JSON array, which is then parsed a second
            // time.
            if (dataValue instanceof String) {
                dataValue = JSON.parse((String) dataValue);
            }
            if (!(dataValue instanceof JSONArray)) {
                throw new IllegalArgumentException("Invalid history data");
            }
            JSONArray array = (JSONArray) dataValue;
            // Every row must be an object with a positive workout_id and start_time; one bad row
            // rejects the whole response, while an empty array is accepted.
            for (Object value : array) {
                if (!(value instanceof JSONObject)) {
                    throw new IllegalArgumentException("Invalid history row");
                }
                JSONObject row = (JSONObject) value;
                if (row.getLongValue("workout_id") <= 0L
                        || row.getLongValue("start_time") <= 0L) {
                    throw new IllegalArgumentException("Missing history identity");
                }
            }
            return array;
        } catch (RuntimeException exception) {
            throw new IllegalArgumentException("Invalid history response", exception);
        }
    }

    public static final class WorkoutRecord {
        public final long recordId;
        public final long serverId;
        public final String uuid;
        public final long owner;
        public final int workStatus;
        public final int uploadStatus;
        public final long uploadTime;
        public final long modifyTime;
        public final long endTime;

        public WorkoutRecord(
                long recordId,
                long serverId,
                String uuid,
                long owner,
                int workStatus,
                int uploadStatus,
                long uploadTime,
                long modifyTime,
                long endTime
        ) {
            this.recordId = recordId;
            this.serverId = serverId;
            this.uuid = uuid;
            this.owner = owner;
            this.workStatus = workStatus;
            this.uploadStatus = uploadStatus;
            this.uploadTime = uploadTime;
            this.modifyTime = modifyTime;
            this.endTime = endTime;
        }

        static boolean isSameRecord(WorkoutRecord expected, WorkoutRecord current) {
            return expected.matchesRecord(current);
        }

        /**
         * Compares all nine fields; uuid uses Objects.equals, so two null uuids match.
         */
        private boolean matchesRecord(WorkoutRecord current) {
            return current != null
                    && recordId == current.recordId
                    && serverId == current.serverId
                    && owner == current.owner
                    && Objects.equals(uuid, current.uuid)
                    && workStatus == current.workStatus
                    && uploadStatus == current.uploadStatus
                    && uploadTime == current.uploadTime
                    && modifyTime == current.modifyTime
                    && endTime == current.endTime;
        }
    }
}
