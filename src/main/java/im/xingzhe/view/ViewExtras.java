/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package im.xingzhe.view;

public final class ViewExtras {
}
