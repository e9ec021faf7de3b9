/*
 * Declares an empty final class with no fields or methods.
 */
package im.xingzhe.util;

public final class ImageUtilHolder {

}
