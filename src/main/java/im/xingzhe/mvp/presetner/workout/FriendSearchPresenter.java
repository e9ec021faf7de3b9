/*
 * Adds a paged query search and a recommendation request by user id to the inherited follow
 * toggle.
 */
package im.xingzhe.mvp.presetner.workout;

public interface FriendSearchPresenter extends FriendFollowPresenter {

    /** 搜索好友（用户名，包括汉字，字母，数字）. */
    void searchFriend(String query, int tabIndex, int pageIndex);

    /** 获取推荐的关注用户. */
    void requestRecommendFriend(long userId);

}
