package im.xingzhe.model.json;

import im.xingzhe.model.database.IWorkout;

/**
 * Cadence zone bucket. Boundaries come from the profile's cadence via
 * {@link TrainingProfileZoneRules}, falling back to the workout's snapshot
 * boundaries when none can be derived.
 */
public class CadenceSection extends TrainingZoneSection {

    /**
     * Used both as the bucket count and as the size of the snapshot fallback.
     */
    public static final int ITEM_COUNT = 4;

    @Override
    protected int[] boundaries(IWorkout workout, Cycling profile) {
        // A missing profile gives a null cadence. The snapshot is used whenever the rules derive
        // no boundaries.
        CadenceProfile ftc = profile == null ? null : profile.getCadence();
        int[] derived = TrainingProfileZoneRules.cadenceBoundaries(ftc);
        if (derived != null) return derived;
        return snapshotBoundaries(workout.getSegmentCa(), ITEM_COUNT);
    }

    @Override
    protected int bucketCount() {
        return ITEM_COUNT;
    }

    /**
     * Both bounds are inclusive.
     */
    @Override
    protected long count(IWorkout workout, int minInclude, int maxInclude) {
        return workout.getCountInCadenceSection(minInclude, maxInclude);
    }

    @Override
    protected long total(IWorkout workout) {
        return workout.getCadenceCountByWorkout();
    }
}
