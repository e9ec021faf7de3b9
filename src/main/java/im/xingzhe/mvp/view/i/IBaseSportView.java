/*
 * Declares two callbacks: one resets the UI, the other receives a new int state.
 */
package im.xingzhe.mvp.view.i;

import im.xingzhe.mvp.base.IViewInterface;

public interface IBaseSportView extends IViewInterface {
    void onResetUI();

    void onSwitchSportState(int state);
}
