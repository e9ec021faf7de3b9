/*
 * Declares an empty final class with no members.
 */
package im.xingzhe.manager;

public final class ManagerUtils {
}
