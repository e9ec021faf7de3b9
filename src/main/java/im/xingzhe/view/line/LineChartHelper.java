/*
 * An empty final class with no members, fields or methods.
 */
package im.xingzhe.view.line;

public final class LineChartHelper {
}
