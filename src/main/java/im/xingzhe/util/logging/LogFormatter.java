/*
 * Declares an empty final class in the logging package, with no fields or methods.
 */
package im.xingzhe.util.logging;

public final class LogFormatter {
}
