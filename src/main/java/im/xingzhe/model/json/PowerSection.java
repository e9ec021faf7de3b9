/*
 * Supplies the power hooks of a TrainingZoneSection: zone boundaries come from the rider's power
 * profile and the workout's FTP, and sample counts come from the workout's power data.
 */
package im.xingzhe.model.json;

import im.xingzhe.model.database.IWorkout;

public class PowerSection extends TrainingZoneSection {
    public static final int ITEM_COUNT = 8;

    static int[] calculatePercents(int[] dist, int distTotal) {
        return TrainingProfileZoneRules.percentages(dist, distTotal);
    }

    @Override
    protected int[] boundaries(IWorkout workout, Cycling cycling) {
        // When there are no cycling settings or no stored power profile, a default PowerProfile is
        // created only if the workout's FTP is positive; otherwise null is passed to
        // powerBoundaries.
        PowerProfile profile = cycling == null ? null : cycling.getPower();
        if (profile == null && workout.getPowerFTP() > 0.0) {
            profile = new PowerProfile();
        }
        return TrainingProfileZoneRules.powerBoundaries(profile, workout.getPowerFTP());
    }

    @Override
    protected long total(IWorkout workout) {
        return workout.getPowerCountByWorkout();
    }

    @Override
    protected long count(IWorkout workout, int start, int end) {
        return workout.getCountInPowerSection(start, end);
    }

    @Override
    protected int bucketCount() {
        return 7;
    }
}
