/*
 * Declares a no-argument login plus the destroy inherited from BasePresenter.
 */
package im.xingzhe.mvp.presetner.workout;

public interface SimpleLoginPresenter extends BasePresenter {

    void login();

}
