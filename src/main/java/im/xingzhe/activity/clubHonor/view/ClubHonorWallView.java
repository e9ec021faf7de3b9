/*
 * Same shape as the month view, but its one method is named refreshView, not refreshData.
 */
package im.xingzhe.activity.clubHonor.view;

import im.xingzhe.activity.clubHonor.bean.ClubHonorWallBean;

public interface ClubHonorWallView extends BaseClubHonorView {
    void refreshView(ClubHonorWallBean honorWallBean);
}
