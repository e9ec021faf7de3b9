/*
 * An empty final class with no fields, constants or methods.
 */
package im.xingzhe.workout.detail;

public final class DetailConstants {
}
