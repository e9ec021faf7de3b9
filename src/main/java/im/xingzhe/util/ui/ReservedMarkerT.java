/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package im.xingzhe.util.ui;

public final class ReservedMarkerT {
}
