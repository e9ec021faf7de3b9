/*
 * Extends ISportPresenter with resource, delivery, unfinished-state and profile calls.
 */
package im.xingzhe.mvp.presetner.i;

public interface IMainPresenter extends ISportPresenter {

    void loadResources();

    void requestDelivery(int sportType);

    void checkUnfinishedState();

    void flushProfile();
}
