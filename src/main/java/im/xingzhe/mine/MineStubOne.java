/*
 * Declares an empty final class with no fields, methods or constructor.
 */
package im.xingzhe.mine;

public final class MineStubOne {
}
