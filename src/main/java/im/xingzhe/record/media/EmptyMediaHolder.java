/*
 * Declares a final class with no members, fields or behaviour.
 */
package im.xingzhe.record.media;

public final class EmptyMediaHolder {

}
