/*
 * Declares one paged medal list request keyed by an int user id.
 */
package im.xingzhe.mvp.presetner.workout;

public interface MedalListPresenter extends BasePresenter {

    void requestMedalList(int userId, int pageIndex, int pageSize);

}
