/*
 * Holds one workout's zone breakdown: boundaries (sections), per-zone counts and truncated
 * percentages. It is filled from a stored JSON snapshot or by measuring a workout. Subclasses
 * supply the bucket count, the boundaries for a profile, a count per lower-to-upper range and a
 * total. toJsonString writes back what init(String) reads, and every init clears all three arrays
 * first, so a failed init leaves nulls rather than stale values.
 */
package im.xingzhe.model.json;

import im.xingzhe.activity.account.usersetting.TrainingProfileDefaults;
import im.xingzhe.model.database.IWorkout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class TrainingZoneSection {
    /**
     * Resolved once at class load from the defaults for id 0, and used only when the owner's
     * profile yields no boundaries.
     */
    private static final Cycling OWNER_DEFAULTS =
            TrainingProfileDefaults.INSTANCE.profile(0L).getTraining_profile().getCycling();
    protected int[] sections;
    protected int[] counts;
    protected int[] percents;

    protected abstract int bucketCount();

    protected abstract int[] boundaries(IWorkout workout, Cycling profile);

    /**
     * upper is exclusive; -1 means no upper limit.
     */
    protected abstract long count(IWorkout workout, int lower, int upper);

    protected abstract long total(IWorkout workout);

    // 初始化各个分区
    public void init(String jsonValue) {
        sections = null;
        counts = null;
        percents = null;
        if (jsonValue == null || jsonValue.isEmpty()) return;

        try {
            JSONObject object = new JSONObject(jsonValue);
            JSONArray sectionArray = object.optJSONArray("sections");
            JSONArray countArray = object.optJSONArray("counts");
            // Shorter arrays leave all fields null. Longer ones are accepted, and sections keeps
            // every entry.
            if (sectionArray == null || countArray == null
                    || sectionArray.length() < bucketCount() || countArray.length() < bucketCount()) return;

            sections = new int[sectionArray.length()];
            counts = new int[bucketCount()];
            for (int i = 0; i < sections.length; i++) sections[i] = sectionArray.getInt(i);

            long total = 0;
            // With five buckets, counts [1, 2, 3, 4, 5, 6] become [1, 2, 3, 4, 11] with total 21.
            // Negative entries count as 0 in both.
            for (int i = 0; i < countArray.length(); i++) {
                int countValue = Math.max(0, countArray.getInt(i));
                // Counts beyond the bucket count are added to the last bucket.
                counts[Math.min(i, counts.length - 1)] += countValue;
                total += countValue;
            }
            percents = TrainingProfileZoneRules.percentages(counts, total);
        } catch (JSONException ignored) {
            sections = null;
            counts = null;
            percents = null;
        }
    }

    public void init(IWorkout workout) {
        init(workout, TrainingProfileValues.forWorkout(workout));
    }

    public void init(IWorkout workout, Cycling profile) {
        // The default-profile fallback is allowed only for workouts the current user owns.
        init(workout, profile, TrainingProfileValues.ownsWorkout(workout));
    }

    void init(IWorkout workout, Cycling profile, boolean allowOwnerFallback) {
        sections = null;
        counts = null;
        percents = null;
        if (workout == null) return;
        sections = boundaries(workout, profile);
        if (sections == null && allowOwnerFallback) {
            // Fall back to the default profile for the owner's workouts.
            sections = boundaries(workout, OWNER_DEFAULTS);
        }
        if (!TrainingProfileZoneRules.strictlyIncreasing(sections)) return;
        counts = new int[bucketCount()];
        for (int i = 0; i < counts.length; i++) {
            int lower = sections[i];
            // The last bucket passes -1 as its open upper limit. Counts above Integer.MAX_VALUE
            // are clamped.
            counts[i] = (int) Math.min(Integer.MAX_VALUE, count(workout, lower, i + 1 < counts.length ? sections[i + 1] : -1));
        }
        // Percentages divide by total(workout), not by the counts' sum, so they need not match
        // each count's share of that sum.
        percents = TrainingProfileZoneRules.percentages(counts, total(workout));
    }

    /**
     * Unlike init(String), this needs exactly expectedZones entries and returns null instead of
     * partial data.
     */
    protected static int[] snapshotBoundaries(String jsonValue, int expectedZones) {
        if (jsonValue == null || jsonValue.isEmpty()) return null;
        try {
            JSONObject object = new JSONObject(jsonValue);
            JSONArray array = object.optJSONArray("sections");
            if (array == null || array.length() != expectedZones) return null;
            int[] result = new int[expectedZones];
            for (int i = 0; i < result.length; i++) result[i] = array.getInt(i);
            return TrainingProfileZoneRules.strictlyIncreasing(result) ? result : null;
        } catch (JSONException | NumberFormatException ignored) {
            return null;
        }
    }

    // 获取数据
    public int[] getSections() {
        // Returns the held array itself; it is null until an init succeeds.
        return sections;
    }

    public int[] getCounts() {
        return counts;
    }

    public int[] getPercents() {
        return percents;
    }

    public String toJsonString() {
        // Percentages are not written, so init(String) recomputes them from the stored counts' sum
        // rather than from total(workout).
        if (sections == null || counts == null) return null;
        try {
            JSONArray section = new JSONArray();
            JSONArray count = new JSONArray();
            for (int value : sections) section.put(value);
            for (int value : counts) count.put(value);
            JSONObject data = new JSONObject();
            data.put("sections", section);
            data.put("counts", count);
            return data.toString();
        } catch (JSONException ignored) {
            return null;
        }
    }
}
