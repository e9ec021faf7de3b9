/*
 * Returns true only for sport codes 3, 8, 11 and 12.
 */
package im.xingzhe.workout.detail;

public final class PedalCadenceSports {

    public static final boolean usesPedalCadence(int sport) {
        return sport == 3 || sport == 8 || sport == 11 || sport == 12;
    }
}
