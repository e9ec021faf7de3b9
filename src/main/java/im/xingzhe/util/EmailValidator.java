package im.xingzhe.util;

/**
 * E-mail addresses, as ValidationUtils checks them.
 */
public class EmailValidator {

    public static boolean isValid(String email) {
        return ValidationUtils.isValidEmail(email);
    }
}
