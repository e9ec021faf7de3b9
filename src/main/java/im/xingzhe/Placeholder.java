/*
 * Empty final class with no members.
 */
package im.xingzhe;

public final class Placeholder {
}
