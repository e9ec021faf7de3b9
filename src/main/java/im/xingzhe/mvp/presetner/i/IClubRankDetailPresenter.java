/*
 * Loads club ranking data by club, metric and period, with a flag marking the first page.
 */
package im.xingzhe.mvp.presetner.i;

public interface IClubRankDetailPresenter {

    void loadData(boolean isFirstPage, long clubId, int metric, int period);

}
