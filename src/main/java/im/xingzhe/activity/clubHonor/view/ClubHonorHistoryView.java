/*
 * Takes a list of history beans on each refresh, while the month and wall views take a single
 * bean.
 */
package im.xingzhe.activity.clubHonor.view;

import im.xingzhe.activity.clubHonor.bean.ClubHonorHistoryBean;

import java.util.List;

public interface ClubHonorHistoryView extends BaseClubHonorView {
    void refreshData(List<ClubHonorHistoryBean> beanList);
}
