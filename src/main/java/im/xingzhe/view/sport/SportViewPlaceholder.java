/*
 * Declares an empty final class with no fields or methods.
 */
package im.xingzhe.view.sport;

public final class SportViewPlaceholder
{
}
