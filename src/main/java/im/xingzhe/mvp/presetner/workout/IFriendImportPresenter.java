package im.xingzhe.mvp.presetner.workout;

/**
 * The name the friend import presenter gives FriendImportPresenter.
 */
public interface IFriendImportPresenter extends FriendImportPresenter {
}
