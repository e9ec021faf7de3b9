package im.xingzhe.mvp.presetner;

import im.xingzhe.lib.devices.sprint.presenter.impl.DefaultSprintNavigationPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintNavigationView;
import im.xingzhe.mvp.model.DorrorixSprintNavModel;

/**
 * Binds the default Sprint navigation presenter to a DorrorixSprintNavModel for the given device
 * address.
 */
public class SprintNavigationPresenterImpl extends DefaultSprintNavigationPresenter {

    public SprintNavigationPresenterImpl(SprintNavigationView view, String deviceAddress) {
        super(view, new DorrorixSprintNavModel(deviceAddress));
    }

}
