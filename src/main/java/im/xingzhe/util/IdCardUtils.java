package im.xingzhe.util;

import java.util.Calendar;

/**
 * What an 18-character resident ID number (ValidationUtils.isValidCardNo) tells: the birthday at
 * characters 7 to 14 (yyyyMMdd) and the gender in the 17th, odd for male.
 */
public class IdCardUtils {

    /**
     * Midnight of the birthday in local time, in milliseconds; 0 for a number too short.
     */
    public static long getBirthTimestampByIdCard(String cardNo) {
        if (cardNo == null || cardNo.length() < 14) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(cardNo.substring(6, 10)),
                Integer.parseInt(cardNo.substring(10, 12)) - 1,
                Integer.parseInt(cardNo.substring(12, 14)));
        return calendar.getTimeInMillis();
    }

    /**
     * "M" or "F"; "" for a number too short.
     */
    public static String getGenderByIdCard(String cardNo) {
        if (cardNo == null || cardNo.length() < 17) {
            return "";
        }
        return (cardNo.charAt(16) - '0') % 2 == 1 ? "M" : "F";
    }
}
