/*
 * Declares an empty final class with no members.
 */
package im.xingzhe.honor;

public final class HonorUtils {}
