/*
 * A dialog-capable view that reacts to sport state switches and to UI resets.
 */
package app.contract;

import dialog.DialogView;

public interface SportStateView extends DialogView {
    void onSwitchSportState(int state);

    void onResetUI();
}
