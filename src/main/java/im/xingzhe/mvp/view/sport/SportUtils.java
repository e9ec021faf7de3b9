/*
 * Declares an empty final class with no utility methods or other members.
 */
package im.xingzhe.mvp.view.sport;

public final class SportUtils {
}
