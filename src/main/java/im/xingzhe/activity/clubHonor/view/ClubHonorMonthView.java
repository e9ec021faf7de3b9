/*
 * Receives a single ClubHonorMonthBean per refresh, plus the inherited dialog open/close pair.
 */
package im.xingzhe.activity.clubHonor.view;

import im.xingzhe.activity.clubHonor.bean.ClubHonorMonthBean;

public interface ClubHonorMonthView extends BaseClubHonorView{
    void refreshData(ClubHonorMonthBean bean);
}
