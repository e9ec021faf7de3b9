/*
 * Loads people ranking data by sport type, year, month and group, with a first-page flag.
 */
package im.xingzhe.mvp.presetner.i;

public interface IPeolpleRankDetailPresenter {

    void loadDate(boolean isFirstPage, int sportType, int year, int month, int group);
}
