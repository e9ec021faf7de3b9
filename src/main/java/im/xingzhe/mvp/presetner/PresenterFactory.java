/*
 * Returns whatever ClubPresenter.getInstance() provides and keeps no state of its own.
 */
package im.xingzhe.mvp.presetner;

public final class PresenterFactory {

    public static ClubPresenter createClubPresenter() {
        return ClubPresenter.getInstance();
    }
}
