/*
 * Static checks on profile fields. isComplete requires a sex code of 0 or 1 plus a valid birthday,
 * weight and height, each checked by its own public method. Text fields must first match a digit
 * pattern and then parse to a finite number inside inclusive bounds. Birthdays are compared by
 * calendar day in the device's default time zone.
 */
package im.xingzhe.auth;

import java.util.Calendar;

public final class ProfileValidator {

  private ProfileValidator() {
  }

  /**
   * Truncates to local midnight of the same day, so that any two times within one day compare
   * equal.
   */
  private static Calendar startOfDayCalendar(long value) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(value);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar;
  }

  /**
   * Both bounds are inclusive; a parse failure, NaN or infinity gives false instead of an
   * exception.
   */
  private static boolean isNumberInRange(String value, double min, double max) {
    try {
      double number = Double.parseDouble(value);
      return !Double.isNaN(number) && !Double.isInfinite(number) && number >= min && number <= max;
    } catch (NumberFormatException ignored) {
      return false;
    }
  }

  /**
   * A null sex fails before unboxing, and each later check rejects its own nulls, so null inputs
   * return false rather than throwing.
   */
  public static boolean isComplete(
      Integer sex,
      Long birthday,
      String weight,
      String height,
      long now
  ) {
    return sex != null
        && (sex == 0 || sex == 1)
        && validBirthday(birthday, now)
        && validWeight(weight)
        && validHeight(height);
  }

  /**
   * Accepts days from exactly 200 years before today up to today. For example, with now at 15:00
   * and a birthday at 23:00 the same day, both truncate to midnight, so the birthday passes; any
   * day after today fails.
   */
  public static boolean validBirthday(Long birthdayValue, long now) {
    if (birthdayValue == null) {
      return false;
    }
    Calendar today = startOfDayCalendar(now);
    Calendar earliest = (Calendar) today.clone();
    earliest.add(Calendar.YEAR, -200);
    long birthday = startOfDayCalendar(birthdayValue).getTimeInMillis();
    return birthday >= earliest.getTimeInMillis() && birthday <= today.getTimeInMillis();
  }

  /**
   * For example, "72.5" and "20" pass, "72.55" and ".5" fail the pattern, and "200.5" fails the
   * range.
   */
  public static boolean validWeight(String value) {
    // Digit-led values only, optional one decimal, within 20-200.
    return value != null && value.matches("[0-9]+(?:\\.[0-9])?") && isNumberInRange(value, 20, 200);
  }

  /**
   * For example, "175" passes, "175.0" fails the pattern, and "49" fails the range.
   */
  public static boolean validHeight(String value) {
    // Digits only, within 50-300.
    return value != null && value.matches("[0-9]+") && isNumberInRange(value, 50, 300);
  }
}
