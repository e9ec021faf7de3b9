/*
 * Defines one int color constant and nothing else.
 */
package im.xingzhe.workout.detail;

public final class TrackColors {
    public static final int PRIVATE_TRACK_COLOR = -6710887;
}
