/*
 * Holds the rules for the track history list: choosing and deduplicating rows, grouping them by
 * month, and deciding why a track cannot be opened. It also rejects stale asynchronous results and
 * keeps a limited multi-track selection. historyIndices feeds groupHistoryIndices, and the cloud
 * variants simply pass cloudOnly as true. UserGeneration and RequestToken are counters: callers
 * capture a value when a load starts, and a result is accepted only if the counter is unchanged
 * when it arrives. Selection caps the chosen tracks at ten and their total distance at 10,000,000.
 */
package im.xingzhe.workout.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class TrackListRules {

    private TrackListRules() {
    }

    public enum OpeningError {
        OWNER, UNFINISHED, NOT_UPLOADED
    }

    // Indices of eligible rows, skipping any row whose local id, server id or uuid was already seen.
    public static List<Integer> historyIndices(List<TrackRow> rows, boolean cloudOnly) {
        List<Integer> indices = new ArrayList<>();
        Set<Long> localIds = new HashSet<>();
        Set<Long> serverIds = new HashSet<>();
        Set<String> uuids = new HashSet<>();
        for (int index = 0; index < rows.size(); index++) {
            TrackRow row = rows.get(index);
            // In cloud mode a row needs to be uploaded with a server id. Otherwise a local id
            // alone is enough.
            boolean eligible = cloudOnly ? row.uploaded && row.serverId > 0
                    : row.localId > 0 || row.uploaded && row.serverId > 0;
            // The first row wins. A later row that repeats any one key is dropped even if its
            // other keys are new. For example, rows (local 1, server 9) and (local 2, server 9)
            // keep only the first. Zero ids and empty uuids are never used as keys.
            if (!eligible || row.localId > 0 && localIds.contains(row.localId)
                    || row.serverId > 0 && serverIds.contains(row.serverId)
                    || row.uuid != null && !row.uuid.isEmpty() && uuids.contains(row.uuid)) {
                continue;
            }
            if (row.localId > 0) {
                localIds.add(row.localId);
            }
            if (row.serverId > 0) {
                serverIds.add(row.serverId);
            }
            if (row.uuid != null && !row.uuid.isEmpty()) {
                uuids.add(row.uuid);
            }
            indices.add(index);
        }
        return indices;
    }

    public static List<Integer> cloudIndices(List<TrackRow> rows) {
        return historyIndices(rows, true);
    }

    public static Map<Integer, List<Integer>> groupHistoryIndices(List<TrackRow> rows,
                                                                  List<Integer> months,
                                                                  boolean cloudOnly) {
        // Months are matched to rows by index.
        if (rows.size() != months.size()) throw new IllegalArgumentException("One month per row is required");
        // Months are sorted descending, so 12 comes first, and indices stay in row order within a
        // month. Months outside 1..12 are dropped.
        Map<Integer, List<Integer>> grouped = new TreeMap<>(Collections.reverseOrder());
        for (int index : historyIndices(rows, cloudOnly)) {
            int month = months.get(index);
            if (month >= 1 && month <= 12) {
                grouped.computeIfAbsent(month, ignored -> new ArrayList<>()).add(index);
            }
        }
        return grouped;
    }
    public static Map<Integer, List<Integer>> groupCloudIndices(List<TrackRow> rows, List<Integer> months) {
        return groupHistoryIndices(rows, months, true);
    }
    public static OpeningError openingError(long currentUser, long ownerUser,
                                            boolean localExists, boolean finished,
                                            boolean cloudOnly, boolean uploaded) {
        // Null means the track can be opened. The checks run in order, so a missing local copy
        // short-circuits everything else, and an owner of 0 counts as no owner.
        if (!localExists) return null;
        if (ownerUser != 0 && ownerUser != currentUser) return OpeningError.OWNER;
        if (!finished) return OpeningError.UNFINISHED;
        if (cloudOnly && !uploaded) return OpeningError.NOT_UPLOADED;
        return null;
    }

    public static final class UserGeneration {
        /**
         * Starting at -1 means the first changeUser call with any real id bumps the generation to
         * 1.
         */
        private long user = -1;
        private long generation;
        public boolean changeUser(long newUser) {
            if (user == newUser) return false;
            user = newUser;
            generation++;
            return true;
        }
        public long generation() { return generation; }
        /**
         * A loaded user of 0 is treated as unowned and accepted for the current user.
         */
        public boolean accepts(long user, long generation, long loadedUser) {
            return this.user == user && this.generation == generation
                    && (loadedUser == 0 || loadedUser == user);
        }
    }

    public static final class RequestToken {
        private long token;
        private int year;
        /**
         * Each begin invalidates all earlier tokens. accepts then requires both the latest token
         * and the same year.
         */
        public long begin(int requestedYear) { year = requestedYear; return ++token; }
        public boolean accepts(long value, int requestedYear) { return token == value && year == requestedYear; }
    }

    public static final class Selection implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Insertion order is kept, so ids() returns tracks in the order they were selected.
         */
        private final LinkedHashMap<Long, Double> distancesById = new LinkedHashMap<>();

        /**
         * An already-selected id is always removed first, before any limit check, so deselecting
         * never fails. A null id becomes 0, so it is refused unless 0 is already a key. Null means
         * success, and a string names the limit that was hit. For example, nine tracks totalling
         * 9,999,000 plus 2,000 gives "distance".
         */
        public String toggle(Long localIdValue, long serverId, double distance) {
            long localId = localIdValue == null ? 0L : localIdValue;
            if (distancesById.containsKey(localId)) {
                distancesById.remove(localId);
                return null;
            }
            if (localId <= 0 || serverId <= 0) return "not_uploaded";
            if (distancesById.size() >= 10) return "count";
            if (Double.isNaN(distance) || Double.isInfinite(distance) || distance < 0) return "distance";
            if (distance() + distance > 10_000_000.0) return "distance";
            distancesById.put(localId, distance);
            return null;
        }

        public boolean contains(Long localId) { return localId != null && distancesById.containsKey(localId); }
        public long[] ids() {
            long[] ids = new long[distancesById.size()];
            int index = 0;
            for (long id : distancesById.keySet()) ids[index++] = id;
            return ids;
        }
        public double distance() {
            double total = 0;
            for (double value : distancesById.values()) total += value;
            return total;
        }
        public void remove(Long localId) { distancesById.remove(localId); }
        /**
         * A selected track whose ids or distance are no longer valid is dropped, and false is
         * returned.
         */
        public boolean refresh(Long localId, long serverId, double distance) {
            if (!contains(localId)) return false;
            if (localId <= 0 || serverId <= 0 || Double.isNaN(distance)
                    || Double.isInfinite(distance) || distance < 0) {
                distancesById.remove(localId);
                return false;
            }
            distancesById.put(localId, distance);
            return true;
        }
        public void clear() { distancesById.clear(); }
        public String validate() {
            // A usable selection has two to ten tracks with a total distance above 0 and at most
            // 10,000,000.
            if (distancesById.size() < 2 || distancesById.size() > 10) return "count";
            double total = 0;
            for (double value : distancesById.values()) total += value;
            if (total <= 0 || total > 10_000_000.0) return "distance";
            return null;
        }
    }

    public static final class TrackRow {
        public final long localId;
        public final long serverId;
        public final String uuid;
        public final boolean uploaded;

        public TrackRow(Long localId, long serverId, String uuid, boolean uploaded) {
            // A missing local id is stored as 0, which the eligibility rules treat as having no
            // local copy.
            this.localId = localId == null ? 0L : localId;
            this.serverId = serverId;
            this.uuid = uuid;
            this.uploaded = uploaded;
        }
    }
}
