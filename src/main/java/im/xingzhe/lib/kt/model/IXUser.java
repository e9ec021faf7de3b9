/*
 * User that also exposes an avatar string and a display name.
 */
package im.xingzhe.lib.kt.model;

/**
 * 增加了头像和昵称字段的用户
 */
public interface IXUser extends IUser {
	String getAvatar();

	String getName();
}
