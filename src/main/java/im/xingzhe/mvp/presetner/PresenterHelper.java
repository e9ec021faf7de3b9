/*
 * Static helper whose only factory method obtains its presenter from ClubPresenter.getInstance
 * instead of constructing one.
 */
package im.xingzhe.mvp.presetner;

/**
 * 创建presenter对象
 */
public final class PresenterHelper {

    public static ClubPresenter createClubPresenter(){
        return ClubPresenter.getInstance();
    }

}
