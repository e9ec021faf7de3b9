/*
 * Holds no members, and final so it cannot be subclassed.
 */
package im.xingzhe.mvp.presetner;

public final class PresenterConstants {

}
