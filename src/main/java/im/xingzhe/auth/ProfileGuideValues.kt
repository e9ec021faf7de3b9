/*
 * Plain holder for profile guide values: sex, birthday as millis and text, weight and height.
 */
package im.xingzhe.auth

data class ProfileGuideValues(
    val sex: Int,
    val birthdayMillis: Long,
    val birthdayText: String,
    val weight: Double,
    val height: Int,
)
