/*
 * Declares an empty final class with no fields or methods, so it carries no behavior.
 */
package im.xingzhe.activity;

public final class ActivityMarkerY1 { }
