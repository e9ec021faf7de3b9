/*
 * Declares a final class with no members of its own.
 */
package im.xingzhe.util.map;

public final class MapHelper {
}
