/*
 * Declares one request that takes a phone string and two int selectors.
 */
package im.xingzhe.mvp.presetner.workout;

public interface AuthCodePresenter extends BasePresenter {

    void getAuthCode(String phone, int action, int type);
}
