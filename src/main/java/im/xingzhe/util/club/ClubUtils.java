/*
 * Static helpers for club screens: finding and removing MemberV4 entries in lists, checking chat
 * groups through the Easemob SDK, choosing a member-list fragment by type, and preparing
 * statistic-chart data. The chart helpers turn "M.d" or "M月" time labels into float X values
 * (epoch days or month numbers) and compute rounded Y-axis steps and maxima, which FixedYAxis and
 * FixedYAxisRenderer use. The remove methods change the caller's list in place, while the find
 * methods leave it untouched.
 */
package im.xingzhe.util.club;

import androidx.fragment.app.Fragment;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;

import im.xingzhe.App;
import im.xingzhe.model.json.club.MemberV4;
import im.xingzhe.mvp.presetner.ClubPresenter;
import im.xingzhe.mvp.view.fragment.ClubMemberListFragment;
import im.xingzhe.mvp.view.fragment.MultiPanelMemberListFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class ClubUtils {

    public static final int LABEL_COUNT = 4;    // 坐标标签的数量

    public static final String UNIT_DAY = "day";    // 统计图的时间单位
    public static final String UNIT_MONTH = "month";

    /**
     * Shared formatters whose patterns carry no year, so a parsed date lands in 1970 (GMT) and
     * callers must set the real year afterwards, as toFloatArray does. DAYS_FORMATTER also renders
     * the X labels in DayAxisValueFormatter.
     */
    public static final SimpleDateFormat DAYS_FORMATTER;    // 按天和按月的统计图的X轴坐标的格式化
    public static final SimpleDateFormat MONTHS_FORMATTER;

    static {
        // GMT keeps parsing and formatting in line with TimeUnit day counts, which start at the
        // epoch in UTC.
        TimeZone gmt = TimeZone.getTimeZone("GMT");

        DAYS_FORMATTER = new SimpleDateFormat("M.d", Locale.getDefault());
        DAYS_FORMATTER.setTimeZone(gmt);

        MONTHS_FORMATTER = new SimpleDateFormat("M月", Locale.getDefault());
        MONTHS_FORMATTER.setTimeZone(gmt);
    }

    /**
     * Builds a new list of members at exactly this level; a null input gives an empty list.
     */
    public static List<MemberV4> findMemberByLevel(List<MemberV4> data, int level) {
        List<MemberV4> members = new ArrayList<>();
        if (data == null) {
            return members;
        }
        for (MemberV4 member : data) {
            if (member.getLevel() == level) {
                members.add(member);
            }
        }
        return members;
    }

    public static void removeByLevel(List<MemberV4> members, int level) {
        // Removing through the iterator avoids ConcurrentModificationException; members must not
        // be null.
        Iterator<MemberV4> iterator = members.iterator();
        MemberV4 member;
        while (iterator.hasNext()) {
            member = iterator.next();
            if (member.getLevel() == level) {
                iterator.remove();
            }
        }
    }

    public static void removeByFilter(List<MemberV4> members, MemberFilter filter) {
        // Keeps only members the filter accepts; a null or empty list, or a null filter, leaves
        // the list unchanged.
        if (members == null || members.isEmpty() || filter == null) {
            return;
        }
        ListIterator<MemberV4> iterator = members.listIterator();
        MemberV4 member;
        while (iterator.hasNext()) {
            member = iterator.next();
            if (!filter.accept(member)) {
                iterator.remove();
            }
        }
    }

    /**
     * 找到id为参数的成员后,将其从数组中删除
     */
    public static MemberV4 removeById(List<MemberV4> members, long id) {
        // Stops at the first member with this id, removes it and returns it; returns null if none
        // matches, so later duplicates stay in the list.
        Iterator<MemberV4> iterator = members.iterator();
        MemberV4 m;
        while (iterator.hasNext()) {
            m = iterator.next();
            if (m.getId() == id) {
                iterator.remove();
                return m;
            }
        }
        return null;
    }

    public static boolean canDelete(MemberV4 member, int level) {
        // True only when the member is not the logged-in user and the given level number is
        // strictly lower than the member's; for example level 1 against a member at level 3 gives
        // true, while equal levels give false.
        return !(member.getUserId() == App.getContext().getUserId_2() || level >= member.getLevel());
    }

    public static MemberV4 findMemberByUserId(List<MemberV4> members, long userId) {
        for (MemberV4 m : members) {
            if (m.getUserId() == userId)
                return m;
        }
        return null;
    }

    public static boolean isClubGroupChat(EMConversation conversation) {
        // The conversation's user name is used as the group id; a single chat or an unknown group
        // yields null and so false.
        if (conversation == null || !EMChat.getInstance().isLoggedIn()) {
            return false;
        }
        EMGroup group = conversation.isGroup() ? EMGroupManager.getInstance().getGroup(conversation.getUserName()) : null;
        return isClubGroupChat(group);
    }

    public static boolean isClubGroupChat(EMGroup group) {
        if (group == null || !EMChat.getInstance().isLoggedIn()) {
            return false;
        }
        String groupName = group != null ? group.getGroupName() : "";
        return groupName.startsWith("t");
    }

    public static boolean isMainTeam(EMGroup group) {
        // Also requires the group nick to end with the decimal text of the primary club id.
        return isClubGroupChat(group)
                && group.getNick().endsWith(String.valueOf(ClubPresenter.getInstance().getPrimaryClubId()));
    }

    public static boolean isMainTeam(long clubId) {
        return ClubPresenter.getInstance().getPrimaryClubId() == clubId;
    }

    public static boolean isClubGroupChat(EMMessage emMessage) {
        if (emMessage == null || !EMChat.getInstance().isLoggedIn()) {
            return false;
        }
        emMessage.getChatType();
        return false;
    }

    /**
     * 根据列表类型创建对应的成员列表Fragment
     */
    public static Fragment createFragmentByType(int type) {
        // Any type not listed here returns null, which the caller must handle.
        switch (type) {
            case 0:
            case 2:
            case 4:
            case 6:
            case 15:
            case 16:
            case 18:
            case 19:
                return new MultiPanelMemberListFragment();
            case 7:
            case 9:
            case 11:
                return new ClubMemberListFragment();
        }
        return null;
    }

    /**
     * 从日期数组中找到当前年的日期和去年的日期的分界点,从而确定哪些日期是今年哪些日期是去年的(特定于统计集合按天显示的情况)
     *
     * @param timeSteps timeSteps
     * @return 从timeSteps中找到的从去年到今年的分界点
     */
    public static int findThisYearIndex(List<String> timeSteps) throws ParseException {
        if (timeSteps == null || timeSteps.size() <= 1)
            return 0;

        Date date, nextDate;
        // Scans backwards for the last index whose preceding label falls later in the calendar,
        // which marks the wrap from December to January. For example [12.30, 12.31, 1.1, 1.2]
        // returns 2, so indices 2 and 3 belong to this year. With no drop the result is 0.
        for (int i = timeSteps.size() - 1; i >= 0; i--) {
            date = DAYS_FORMATTER.parse(timeSteps.get(i));
            nextDate = i > 0 ? DAYS_FORMATTER.parse(timeSteps.get(i - 1)) : date;
            if (nextDate.getTime() > date.getTime()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 将"1.3"这样的时间转换成浮点数
     *
     * @param unit unit
     */
    public static float[] toFloatArray(List<String> timeSteps, String unit) throws ParseException {
        if (timeSteps == null || timeSteps.isEmpty())
            return new float[0];

        float[] floats = new float[timeSteps.size()];
        SimpleDateFormat formatter = "day".equals(unit) ? DAYS_FORMATTER : MONTHS_FORMATTER;

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        int thisYear = calendar.get(Calendar.YEAR);
        int lastYear = thisYear - 1; // 去年

        // Month labels skip the split search, so yearSplit is 0 and every label gets this year.
        int yearSplit = UNIT_DAY.equals(unit) ? findThisYearIndex(timeSteps) : 0;   // 从日期数组中找到属于去年的时间的范围
        for (int i = 0; i < timeSteps.size(); i++) {
            int year = i >= yearSplit ? thisYear : lastYear;
            calendar.setTime(UNIT_DAY.equals(unit) ? ClubMemberUtils.parseDayInYear(timeSteps.get(i), year) : formatter.parse(timeSteps.get(i)));
            calendar.set(Calendar.YEAR, year); // 设置该日期的年份是今年还是去年
            // Day labels become whole days since the epoch, which DayAxisValueFormatter turns back
            // into "M.d". Month labels become 1 to 12 because Calendar.MONTH is zero-based.
            floats[i] = UNIT_DAY.equals(unit)
                    ? (float) TimeUnit.MILLISECONDS.toDays(calendar.getTimeInMillis())
                    : calendar.get(Calendar.MONTH) + 1; // 将从Calendar对象中获得的月份数转换成实际的月份数
        }

        return floats;
    }

    /**
     * 将每个点时间的数据转换成浮点数
     */
    public static float[] unpackFloatList(List<Float> numbers) throws ParseException {
        // A null element would throw NullPointerException when unboxed.
        if (numbers == null || numbers.isEmpty()) {
            return new float[0];
        }

        float[] floats = new float[numbers.size()];
        for (int i = 0; i < numbers.size(); i++) {
            floats[i] = numbers.get(i);
        }

        return floats;
    }

    /**
     * 计算Y轴方向上最大值和最小值之间要显示几个点,要确保点的坐标都是整数
     *
     * @param max     正数的范围的最大值
     * @param divider 坐标的个数
     * @return 每两个坐标点之间的数值间隔
     */
    public static float calculateInterval(float max, int divider) {
        if (max < divider * 10) {
            // Multiplying and dividing by divider cancel out, so the step is just
            // ceil(max/divider): max 7 with divider 4 gives ceil(1.75) = 2.
            return (float) (Math.ceil(max / divider) * divider) / divider;
        } else {
            // Rounds the step up to a multiple of 10^(digits-2), but never below 10: max 345 with
            // divider 4 gives unit 10 and ceil(8.625) * 10 = 90.
            float unit = (float) Math.pow(10, Math.max(1, (int)Math.floor(Math.log10(max)) - 1));
            return (int) Math.ceil((max / unit) / divider) * unit;
        }
    }

    /**
     * 计算符合坐标规范的Y数值的最大值
     *
     * @param dataMax 数据中的最大值
     * @param divider 坐标的个数
     * @return 新的最大值
     */
    public static float calculateYMaximum(float dataMax, int divider) {
        // Rounds the step once more at interval*divider and scales it back up. For example dataMax
        // 345 gives a step of 90, then 360 gives 90 again, so the maximum is 360. dataMax 7 gives
        // a maximum of 8.
        float interval = calculateInterval(dataMax, divider);
        return calculateInterval(interval * divider, divider) * divider;
    }
}
