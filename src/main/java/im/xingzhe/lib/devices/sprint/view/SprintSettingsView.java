/*
 * Settings screen contract wired to its presenter, covering refresh state, saving and reloading
 * values, the result of a sync, and closing the screen.
 */
package im.xingzhe.lib.devices.sprint.view;

import im.xingzhe.lib.devices.sprint.presenter.SprintSettingsPresenter;

public interface SprintSettingsView {

        void setPresenter(SprintSettingsPresenter presenter);

        void setRefreshing(boolean refresh);

        void saveValues();

        void refreshValues();

        void settingSyncStatus(boolean isSuccess);

        void finish();
}
