/*
 * Declares no members, and being final it cannot be subclassed.
 */
package im.xingzhe.mvp.presetner;

public final class PresenterUtils {
}
