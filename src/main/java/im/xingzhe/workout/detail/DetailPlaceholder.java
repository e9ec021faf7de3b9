/*
 * Declares an empty final class with no fields or methods.
 */
package im.xingzhe.workout.detail;

public final class DetailPlaceholder {
}
