/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package im.xingzhe.adapter;

public final class AdapterPlaceholder {

}
