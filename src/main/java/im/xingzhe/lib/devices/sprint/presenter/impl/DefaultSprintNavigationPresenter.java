/*
 * Connects a navigation view to a navigation model for one device address. The constructor takes
 * the address from the view, passes it to the model and subscribes to two model streams. Route
 * lists are forwarded to the view, and a load error is forwarded as a null list. Status pairs are
 * decoded with DeviceFileStatus, and only the two delete outcomes reach the view. Loading,
 * deleting and release are delegated straight to the model.
 */
package im.xingzhe.lib.devices.sprint.presenter.impl;

import android.util.Pair;

import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.lib.devices.sprint.model.SprintNavigationModel;
import im.xingzhe.lib.devices.sprint.model.impl.AbstractSprintDeviceNavigationModel;
import im.xingzhe.lib.devices.sprint.presenter.SprintNavigationPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintNavigationView;

import java.util.List;

import rx.Subscriber;

public class DefaultSprintNavigationPresenter implements SprintNavigationPresenter {

    SprintNavigationView view;
    private SprintNavigationModel model;
    private String address;

    public DefaultSprintNavigationPresenter(SprintNavigationView view, AbstractSprintDeviceNavigationModel model) {
        // The address is read from the view and handed to the model before any subscription, so
        // the view must be non-null here even though later callbacks check for null.
        address = view.getAddress();
        this.view = view;
        this.model = model;
        model.setAddress(address);
        // Subscribing here means results of any later loadSprintNavigation or deleteByServerId
        // call reach the view.
        subscribeEvents();
    }

    private void subscribeEvents() {
        model.subscribeDorrorix(new Subscriber<List<SprintNav>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (view != null) {
                    view.onSprintNav(null);
                }
            }

            @Override
            public void onNext(List<SprintNav> sprintNavs) {
                if (view != null) {
                    view.onSprintNav(sprintNavs);
                }
            }
        });
        model.subscribeNavigationStatus(new Subscriber<Pair<Long, Integer>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Pair<Long, Integer> status) {
                if (view == null || status == null) {
                    return;
                }
                // The pair carries a route id and a status code. Only the two delete outcomes are
                // forwarded, with that id; every other status is ignored.
                DeviceFileStatus deviceFileStatus = DeviceFileStatus.valueOf(status.second);
                switch (deviceFileStatus) {
                    case STATUS_DELETED: {
                        view.onDelete(status.first, true);
                        break;
                    }
                    case STATUS_DELETE_FAIL: {
                        view.onDelete(status.first, false);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void loadSprintNavigation() {
        model.loadNavigation();
    }

    @Override
    public void deleteByServerId(long serverId) {
        model.deleteByServerId(serverId);
    }

    @Override
    public boolean isConnected() {
        // Checked on each call against the address captured at construction.
        return DeviceHelper.isConnected(address);
    }

    @Override
    public void destroy() {
        model.release();
    }
}
