/*
 * Declares an empty final class with no fields or methods.
 */
package im.xingzhe.workout.list;

public final class TrackListConstants {
}
