package im.xingzhe.activity.clubHonor.bean;

import java.util.List;

/**
 * The honour history entries of one month, a section of the history list.
 */
public class ClubHonorHistoryGroupBean {

    private String year;
    private String month;
    private List<ClubHonorHistoryBean> clubHonorHistoryBeanList;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<ClubHonorHistoryBean> getClubHonorHistoryBeanList() {
        return clubHonorHistoryBeanList;
    }

    public void setClubHonorHistoryBeanList(List<ClubHonorHistoryBean> clubHonorHistoryBeanList) {
        this.clubHonorHistoryBeanList = clubHonorHistoryBeanList;
    }
}
