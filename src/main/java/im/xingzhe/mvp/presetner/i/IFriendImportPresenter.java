/*
 * Adds Weibo and address-book friend import to the follow and unfollow action inherited from
 * IFriendPresenter.
 */
package im.xingzhe.mvp.presetner.i;

public interface IFriendImportPresenter extends IFriendPresenter {

    /**
     * 导入微博好友
     */
    void importSina();

    /**
     * 导入通讯录
     */
    void importContact();
}
