/*
 * Adds two import entry points to the inherited follow toggle.
 */
package im.xingzhe.mvp.presetner.workout;

public interface FriendImportPresenter extends FriendFollowPresenter {

    /**
     * 导入新浪认证用户.
     */
    void importSina();

    /**
     * 导入用户手机通讯录中认证用户.
     */
    void importContact();
}
