/*
 * Adds resource loading, a profile flush, a typed help request and an unfinished-state check to
 * BaseSportPresenter.
 */
package im.xingzhe.mvp.presetner.workout;

public interface SportProfilePresenter extends BaseSportPresenter {

    void loadResources();

    void flushProfile();

    /** 求援. */
    void requestDelivery(int type);

    void checkUnfinishedState();
}
