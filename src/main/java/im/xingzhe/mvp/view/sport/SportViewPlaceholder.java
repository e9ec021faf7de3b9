/*
 * Declares an empty final class that has no fields or methods.
 */
package im.xingzhe.mvp.view.sport;

public final class SportViewPlaceholder {

}
