/*
 * Declares an empty final class with no members.
 */
package im.xingzhe.lockscreen;

public final class LockscreenPlaceholder {
}
