/*
 * Final class with no members; nothing can be read from it.
 */
package im.xingzhe.auth;

public final class ProfileGuideConstants {
}
