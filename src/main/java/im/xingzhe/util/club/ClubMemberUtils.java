/*
 * Static helpers for club charts and member lists: y-axis interval and maximum rounding used by
 * ClubYAxis and ClubYAxisRenderer, a choice of fragment by order type, lookup and in-place removal
 * on member lists, and conversion of "M.d" or "M月" date labels into float x values that
 * DayValueFormatter and MonthValueFormatter turn back into text. Every date format works in GMT,
 * so a day count maps back to the same label in any device time zone.
 */
package im.xingzhe.util.club;

import androidx.fragment.app.Fragment;

import im.xingzhe.App;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.view.fragment.ClubMemberListFragment;
import im.xingzhe.mvp.view.fragment.MultiPanelMemberListFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class ClubMemberUtils {

    /**
     * Number of y-axis intervals, which gives five labels counting zero.
     */
    public static final int LABEL_COUNT = 4;

    public static final String UNIT_MONTH = "month";

    public static final String UNIT_DAY = "day";

    /**
     * Shared by toFloatArray, findThisYearIndex and DayValueFormatter; it holds no year, so
     * parsing with it alone yields the default year.
     */
    public static final SimpleDateFormat DAYS_FORMATTER;

    public static final SimpleDateFormat MONTHS_FORMATTER;

    static {
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        DAYS_FORMATTER = new SimpleDateFormat("M.d", Locale.getDefault());
        DAYS_FORMATTER.setTimeZone(timeZone);
        MONTHS_FORMATTER = new SimpleDateFormat("M月", Locale.getDefault());
        MONTHS_FORMATTER.setTimeZone(timeZone);
    }

    /**
     * 计算Y轴刻度的间隔
     * @param range Y轴可显示的最大值
     * @param labelCount Y轴刻度数量
     */
    public static float calculateInterval(float range, int labelCount) {
        // Below labelCount * 10 the interval is just ceil(range / labelCount), since multiplying
        // and dividing by labelCount cancel out; range 25 with 4 labels gives 7, and range 0 gives
        // 0.
        if (range < labelCount * 10) {
            return (float) (labelCount * Math.ceil(range / labelCount)) / labelCount;
        }
        // Larger ranges round to a power of ten at least 10, one digit below the range's
        // magnitude; 1234 gives level 100 and ceil(3.085) * 100 = 400, while 50 gives level 10 and
        // an interval of 20.
        float level = (float) Math.pow(10, Math.max(1, (int) Math.floor(Math.log10(range)) - 1));
        return (int) Math.ceil(range / level / labelCount) * level;
    }

    /**
     * 计算Y轴的最大值
     * @param range Y轴可显示的最大值
     * @param labelCount Y轴刻度数量
     */
    public static float calculateYMaximum(float range, int labelCount) {
        // Rounds again on the span already rounded once, so the maximum is a whole number of
        // intervals; 25 gives 7, then span 28, then maximum 28, and 1234 gives 400, then 1600,
        // then 1600.
        float interval = calculateInterval(range, labelCount);
        return calculateInterval(interval *= labelCount, labelCount) * labelCount;
    }

    /**
     * Order types not listed give null, so callers must handle a null fragment.
     */
    public static Fragment createFragmentByType(int orderType) {
        switch (orderType) {
            case 0:
            case 2:
            case 4:
                return new MultiPanelMemberListFragment();
            case 9:
            case 11:
                return new ClubMemberListFragment();
            case 6:
                return new MultiPanelMemberListFragment();
            case 7:
                return new ClubMemberListFragment();
            case 15:
            case 16:
                return new MultiPanelMemberListFragment();
            case 18:
            case 19:
                return new MultiPanelMemberListFragment();
            default:
                return null;
        }
    }

    /**
     * True only when the member is not the current user and currentType is numerically lower than
     * the member's level.
     */
    public static boolean canDelete(MemberV4 who, int currentType) {
        // 禁止删除自己
        return who.getUserId() != App.getContext().getUserId_2()
                && currentType < who.getLevel();
    }

    /**
     * Returns the first match by user id, or null; the list must not be null.
     */
    public static MemberV4 findMemberByUserId(List<MemberV4> memberV4s, long userId) {
        for (MemberV4 member : memberV4s) {
            if (member.getUserId() == userId) {
                return member;
            }
        }
        return null;
    }

    /**
     * 根据成员等级筛选相应分组的成员列表
     */
    public static List<MemberV4> findMemberByLevel(List<MemberV4> memberV4s, int level) {
        // A null list gives an empty result; the result is always a new list.
        List<MemberV4> target = new ArrayList<>();
        if (memberV4s != null) {
            for (MemberV4 memberV4 : memberV4s) {
                if (memberV4.getLevel() == level) {
                    target.add(memberV4);
                }
            }
        }
        return target;
    }

    /**
     * 根据成员ID删除相应成员
     * @return 删除的成员
     */
    public static MemberV4 removeById(List<MemberV4> memberV4s, long id) {
        // Matches on getId, not user id, and removes only the first match from the given list,
        // returning it or null.
        Iterator<MemberV4> iterator = memberV4s.iterator();
        while (iterator.hasNext()) {
            MemberV4 member = iterator.next();
            if (member.getId() == id) {
                iterator.remove();
                return member;
            }
        }
        return null;
    }

    /**
     * 通过等级删除对应的成员
     */
    public static void removeByLevel(List<MemberV4> memberV4s, int level) {
        // Removes every matching member from the list in place.
        Iterator<MemberV4> iterator = memberV4s.iterator();
        while (iterator.hasNext()) {
            MemberV4 member = iterator.next();
            if (member.getLevel() == level) {
                iterator.remove();
            }
        }
    }

    /**
     * Keeps only the members the filter accepts; it does nothing on a null or empty list or a null
     * filter.
     */
    public static void removeByFilter(List<MemberV4> memberV4List, MemberFilter filter) {
        if (memberV4List == null || memberV4List.isEmpty() || filter == null) {
            return;
        }
        Iterator<MemberV4> iterator = memberV4List.listIterator();
        while (iterator.hasNext()) {
            MemberV4 member = iterator.next();
            if (!filter.accept(member)) {
                iterator.remove();
            }
        }
    }

    /**
     * 转换为 float 数组
     * <p>按天时映射为自 1970 年起经过的天数，按月时映射为月份（1-12）</p>
     */
    public static float[] toFloatArray(List<String> date, String unit) throws ParseException {
        // Day labels carry no year, so the current GMT year goes to entries from findThisYearIndex
        // on and the previous year to those before it. For example, "12.30", "12.31", "1.1" get
        // index 2 and become consecutive day counts, so x keeps rising across New Year. The month
        // unit uses index 0 and yields the month number, 1 to 12.
        if (date == null || date.isEmpty()) {
            return new float[0];
        }
        float[] floats = new float[date.size()];
        DateFormat formatter = UNIT_DAY.equals(unit) ? DAYS_FORMATTER : MONTHS_FORMATTER;
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int thisYear = calendar.get(Calendar.YEAR);
        int lastYear = thisYear - 1;
        int yearIndex = UNIT_DAY.equals(unit) ? findThisYearIndex(date) : 0;
        for (int i = 0; i < date.size(); i++) {
            int year = i >= yearIndex ? thisYear : lastYear;
            Date parse = UNIT_DAY.equals(unit) ? parseDayInYear(date.get(i), year) : formatter.parse(date.get(i));
            calendar.setTime(parse);
            calendar.set(Calendar.YEAR, year);
            // 按天返回纪元以来的天数，按月返回月份
            floats[i] = UNIT_DAY.equals(unit) ? TimeUnit.MILLISECONDS.toDays(calendar.getTimeInMillis()) : calendar.get(Calendar.MONTH) + 1;
        }
        return floats;
    }

    /**
     * Parsing with the year included puts the date in its real year, so a leap day such as "2.29"
     * is read within that year.
     */
    static Date parseDayInYear(String day, int year) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("M.d.yyyy", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(day + "." + year);
    }

    /**
     * 定位属于今年的第一个日期的下标（日期出现回退的位置）
     */
    public static int findThisYearIndex(List<String> date) throws ParseException {
        // Scans from the end and returns the largest i where the label before it falls later in
        // the calendar than label i, which marks the last wrap into a new year. For example,
        // "11.30", "12.15", "1.3", "1.10" gives 2. Null, one item or no wrap gives 0.
        if (date == null || date.size() <= 1) {
            return 0;
        }
        for (int i = date.size() - 1; i >= 0; i--) {
            Date current = DAYS_FORMATTER.parse(date.get(i));
            Date previous = i > 0 ? DAYS_FORMATTER.parse(date.get(i - 1)) : current;
            if (previous.getTime() > current.getTime()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 转换为 float 的数组
     */
    public static float[] unpackFloatList(List<Float> floats) throws ParseException {
        // A null or empty list gives an empty array; a null element throws NullPointerException on
        // unboxing.
        if (floats == null || floats.isEmpty()) {
            return new float[0];
        }
        float[] floatArray = new float[floats.size()];
        for (int i = 0; i < floats.size(); i++) {
            floatArray[i] = floats.get(i);
        }
        return floatArray;
    }
}
