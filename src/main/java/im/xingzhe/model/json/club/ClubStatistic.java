/*
 * Gson model of a club's statistics: nine ClubChartData series, each bound to its own data_ key,
 * plus one DataOverview of single-number figures. ClubChartData holds a titled series as a list of
 * time labels, a list of Float values and a granularity string. Any key absent from the JSON
 * leaves its field null, or 0 for the ints inside DataOverview.
 */
package im.xingzhe.model.json.club;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 俱乐部图表
 */
public class ClubStatistic {

    /**
     * Two String labels for chart time granularity, the same type as ClubChartData.timeType.
     */
    public static final String CHART_TIME_TYPE_MONTH = "month";
    public static final String CHART_TIME_TYPE_DAY = "day";

    /**
     * Each chart field maps to its own key; a chart missing from the response stays null, so
     * callers of these getters need a null check.
     */
    @SerializedName("data_active") private ClubChartData activePeoples;
    @SerializedName("data_month_hots_avg") private ClubChartData avgHotsPerMonth;
    @SerializedName("data_contribute") private ClubChartData contributioner;
    @SerializedName("data_month_cup_count") private ClubChartData cupsRecord;
    @SerializedName("data_month_hots") private ClubChartData hotsPerMonth;
    @SerializedName("data_month_local_rank") private ClubChartData localRank;
    @SerializedName("data_member_main_count") private ClubChartData mainClubCount;
    @SerializedName("data_member_count") private ClubChartData memberTotalCount;
    @SerializedName("data_month_nationwide_rank") private ClubChartData nationwideRank;
    /**
     * data_overview is decoded into the nested DataOverview rather than a chart series.
     */
    @SerializedName("data_overview") private DataOverview overview;

    public ClubChartData getActivePeoples() {
        return activePeoples;
    }

    public ClubChartData getAvgHotsPerMonth() {
        return avgHotsPerMonth;
    }

    public ClubChartData getContributioner() {
        return contributioner;
    }

    public ClubChartData getCupsRecord() {
        return cupsRecord;
    }

    public ClubChartData getHotsPerMonth() {
        return hotsPerMonth;
    }

    public ClubChartData getLocalRank() {
        return localRank;
    }

    public ClubChartData getMainClubCount() {
        return mainClubCount;
    }

    public ClubChartData getMemberTotalCount() {
        return memberTotalCount;
    }

    public ClubChartData getNationwideRank() {
        return nationwideRank;
    }

    public DataOverview getOverview() {
        return overview;
    }

    public void setActivePeoples(ClubChartData activePeoples) {
        this.activePeoples = activePeoples;
    }

    public void setAvgHotsPerMonth(ClubChartData avgHotsPerMonth) {
        this.avgHotsPerMonth = avgHotsPerMonth;
    }

    public void setContributioner(ClubChartData contributioner) {
        this.contributioner = contributioner;
    }

    public void setCupsRecord(ClubChartData cupsRecord) {
        this.cupsRecord = cupsRecord;
    }

    public void setHotsPerMonth(ClubChartData hotsPerMonth) {
        this.hotsPerMonth = hotsPerMonth;
    }

    public void setLocalRank(ClubChartData localRank) {
        this.localRank = localRank;
    }

    public void setMainClubCount(ClubChartData mainClubCount) {
        this.mainClubCount = mainClubCount;
    }

    public void setMemberTotalCount(ClubChartData memberTotalCount) {
        this.memberTotalCount = memberTotalCount;
    }

    public void setNationwideRank(ClubChartData nationwideRank) {
        this.nationwideRank = nationwideRank;
    }

    public void setOverview(DataOverview overview) {
        this.overview = overview;
    }

    /**
     * One chart series. time and value come from the keys time and value, because without
     * annotations Gson's default naming uses the field names. Both lists are held exactly as
     * decoded.
     */
    public static class ClubChartData {
        private List<String> time;
        /**
         * title and time_type are explicit keys; timeType is a String, the same type as the
         * CHART_TIME_TYPE constants above.
         */
        @SerializedName("time_type")
        private String timeType;
        @SerializedName("title")
        private String title;
        /**
         * Values are Float objects, so an element is null if the JSON array holds null there.
         */
        private List<Float> value;

        public List<String> getTime() {
            return time;
        }

        public String getTimeType() {
            return timeType;
        }

        public String getTitle() {
            return title;
        }

        public List<Float> getValue() {
            return value;
        }

        public void setTime(List<String> time) {
            this.time = time;
        }

        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(List<Float> value) {
            this.value = value;
        }
    }
    /**
     * Has getters only; Gson sets the fields by reflection, so instances hold decoded values or 0.
     */
    public static class DataOverview {

        @SerializedName("active_today")
        private int activeToday;
        @SerializedName("hot_contribute_count")
        private int hotContributeCount;
        @SerializedName("hot_month")
        private int hotMonth;
        @SerializedName("hot_today")
        private int hotToday;
        @SerializedName("rank_month_local")
        private int rankMonthLocal;
        @SerializedName("rank_month_nationwide")
        private int rankMonthNationwide;

        public int getActiveToday() {
            return activeToday;
        }

        public int getHotContributeCount() {
            return hotContributeCount;
        }

        public int getHotMonth() {
            return hotMonth;
        }

        public int getHotToday() {
            return hotToday;
        }

        public int getRankMonthLocal() {
            return rankMonthLocal;
        }

        public int getRankMonthNationwide() {
            return rankMonthNationwide;
        }
    }
}
