/*
 * User profile contract with id, gender (one of three string constants), age, weight and settings.
 */
package im.xingzhe.lib.kt.model;

/**
 * 用户数据模型接口
 */
public interface IUser {
	String GENDER_MALE = "male";
	String GENDER_FEMALE = "female";
	String GENDER_OTHER = "other";

	float DEFAULT_WEIGHT = 65f;

	Long getUserId();

	String getGender();

	int getAge();

	double getWeight();

	IUserSettings getUserSettings();

}
