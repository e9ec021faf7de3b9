/*
 * Declares one level data request plus the inherited destroy.
 */
package im.xingzhe.mvp.presetner.workout;

public interface LevelDataPresenter extends BasePresenter {

    void requestLevelData();

}
