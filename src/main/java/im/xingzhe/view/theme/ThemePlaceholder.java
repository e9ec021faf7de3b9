/*
 * Declares an empty final class with no fields or methods.
 */
package im.xingzhe.view.theme;

public final class ThemePlaceholder {
}
