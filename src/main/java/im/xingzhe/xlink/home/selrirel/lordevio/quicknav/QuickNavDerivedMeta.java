/*
 * Declares an empty final class that has no fields or methods.
 */
package im.xingzhe.xlink.home.selrirel.lordevio.quicknav;

public final class QuickNavDerivedMeta {}
