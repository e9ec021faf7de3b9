/*
 * Base for the three club-honor view contracts, supplying one progress-dialog open/close pair.
 */
package im.xingzhe.activity.clubHonor.view;

public interface BaseClubHonorView {
    void openProgressDialog();
    void closeProgressDialog();
}
