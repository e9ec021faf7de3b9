/*
 * Requests a user's medal list one page at a time, with a page size given as the limit.
 */
package im.xingzhe.mvp.presetner.i;

/**
 *  我的勋章
 */
public interface IMedalPresenter extends IPresenter {

    void requestMedalList(int userId, int page, int limit);
}
