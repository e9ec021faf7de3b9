/*
 * Checks a password's length and how many of four character classes it contains: upper case, lower
 * case, digit and listed punctuation. At least two classes are required. One method returns a
 * Chinese error message or null, the other a boolean.
 */
package im.xingzhe.util;

import java.util.regex.Pattern;

public class PasswordValidator {
    private static final Pattern upperCasePattern = Pattern.compile(".*[A-Z].*");
    private static final Pattern lowerCasePattern = Pattern.compile(".*[a-z].*");
    private static final Pattern digitPattern = Pattern.compile(".*[0-9].*");
    /**
     * Only the punctuation listed here counts as special; spaces and non-ASCII symbols do not.
     */
    private static final Pattern specialCharPattern = Pattern.compile(".*[!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?].*");

    /**
     * 获取密码错误提示信息
     * @param password 待校验密码
     * @return 错误提示信息，如果不是错误密码返回null
     */
    public static String getPasswordErrorMessage(String password) {
        // Only the minimum length is checked here; null gets the same length message.
        if (password == null || password.length() < 8) {
            return "密码长度不能少于8位";
        }

        StringBuilder errorMessage = new StringBuilder();
        int validTypes = 0;

        // 检查大写字母
        if (!upperCasePattern.matcher(password).matches()) {
            errorMessage.append("大写字母、");
        } else {
            validTypes++;
        }

        // 检查小写字母
        if (!lowerCasePattern.matcher(password).matches()) {
            errorMessage.append("小写字母、");
        } else {
            validTypes++;
        }

        // 检查数字
        if (!digitPattern.matcher(password).matches()) {
            errorMessage.append("数字、");
        } else {
            validTypes++;
        }

        // 检查特殊字符
        if (!specialCharPattern.matcher(password).matches()) {
            errorMessage.append("特殊字符、");
        } else {
            validTypes++;
        }

        // 至少需要两种字符类型
        if (validTypes < 2) {
            String missingPart = errorMessage.toString();
            if (missingPart.endsWith("、")) {
                missingPart = missingPart.substring(0, missingPart.length() - 1);
            }
            return "密码必须包含大写英文、小写英文、数字、特殊字符中的至少两种";
        }

        return null; // 密码有效
    }

    /**
     * 校验密码是否有效
     * @param password 待校验密码
     * @return 是否有效
     */
    public static boolean isValidPassword(String password) {
        // Accepts 8 to 16 characters inclusive; "Abcdefgh" passes with upper and lower case.
        if (password == null || password.length() < 8 || password.length() > 16) {
            return false;
        }

        int validTypes = 0;

        if (upperCasePattern.matcher(password).matches()) {
            validTypes++;
        }
        if (lowerCasePattern.matcher(password).matches()) {
            validTypes++;
        }
        if (digitPattern.matcher(password).matches()) {
            validTypes++;
        }
        if (specialCharPattern.matcher(password).matches()) {
            validTypes++;
        }

        return validTypes >= 2;
    }
}
