/*
 * Declares an empty final utility class with no members.
 */
package im.xingzhe.util;

public final class PlaceholderUtils {
}
