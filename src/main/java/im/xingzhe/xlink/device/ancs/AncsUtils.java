/*
 * Declares an empty final class that has no fields or methods.
 */
package im.xingzhe.xlink.device.ancs;

public final class AncsUtils {}
