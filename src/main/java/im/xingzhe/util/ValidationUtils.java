package im.xingzhe.util;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks of what users type: mobile numbers, e-mail addresses, user names and ID card numbers.
 */
public class ValidationUtils {

    /** A mainland mobile number: 11 digits starting 13 to 19. */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /** Letters (any script), digits, '_' and '-', 2 to 20 of them. */
    private static final Pattern USERNAME = Pattern.compile("^[\\p{L}\\d_-]{2,20}$");

    /** 18 characters: 17 digits and a check digit or X. */
    private static final Pattern CARD_NO = Pattern.compile("^\\d{17}[\\dXx]$");

    private static final int[] CARD_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CARD_CHECK = "10X98765432";

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text.trim()).matches();
    }

    public static boolean isValidEmail(String text) {
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }

    public static boolean isValidUsername(String text) {
        return text != null && USERNAME.matcher(text.trim()).matches();
    }

    /**
     * An 18-character resident ID number whose last character is its ISO 7064 check digit.
     */
    public static boolean isValidCardNo(String text) {
        if (text == null || !CARD_NO.matcher(text).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (text.charAt(i) - '0') * CARD_WEIGHTS[i];
        }
        return Character.toUpperCase(text.charAt(17)) == CARD_CHECK.charAt(sum % 11);
    }
}
