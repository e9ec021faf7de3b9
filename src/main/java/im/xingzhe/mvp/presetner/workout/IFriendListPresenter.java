package im.xingzhe.mvp.presetner.workout;

/**
 * The name the friend list presenter gives FriendListPresenter.
 */
public interface IFriendListPresenter extends FriendListPresenter {
}
