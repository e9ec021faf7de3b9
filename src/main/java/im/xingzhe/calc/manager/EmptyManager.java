/*
 * Holds no fields or methods; a final class with an empty body.
 */
package im.xingzhe.calc.manager;

public final class EmptyManager {
}
