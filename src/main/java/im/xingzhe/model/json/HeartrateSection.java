/*
 * Heart-rate variant of TrainingZoneSection, supplying per-range counts, total counts and zone
 * boundaries.
 */
package im.xingzhe.model.json;

import im.xingzhe.model.database.IWorkout;

public class HeartrateSection extends TrainingZoneSection {

    public static final int ITEM_COUNT = 7;

    @Override
    protected long count(IWorkout workout, int min, int max) {
        return workout.getCountInHeartrateSection(min, max);
    }

    @Override
    protected long total(IWorkout workout) {
        return workout.getHeartrateCountByWorkout();
    }

    /**
     * Prefers boundaries from the cycling profile's heart rate, passing null when there is no
     * profile. Only when that yields null does it fall back to the workout's own segment values,
     * taken with ITEM_COUNT.
     */
    @Override
    protected int[] boundaries(IWorkout workout, Cycling profile) {
        int[] profileBoundaries = TrainingProfileZoneRules.heartRateBoundaries(
                profile == null ? null : profile.getHeartrate());
        return profileBoundaries != null
                ? profileBoundaries
                : snapshotBoundaries(workout.getSegmentHr(), ITEM_COUNT);
    }

    @Override
    protected int bucketCount() {
        return 6;
    }

}
