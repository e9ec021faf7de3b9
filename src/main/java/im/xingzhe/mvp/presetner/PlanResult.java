/*
 * Empty final class with no fields or methods, so it cannot be subclassed.
 */
package im.xingzhe.mvp.presetner;

public final class PlanResult {
}
