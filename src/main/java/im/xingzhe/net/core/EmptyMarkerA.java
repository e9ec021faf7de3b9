package im.xingzhe.net.core;

/**
 * Empty marker type.
 */
public final class EmptyMarkerA {

}
