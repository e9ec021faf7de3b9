/*
 * Connects one Sprint device to the navigation model's inherited reactive subjects. The device is
 * reached through an XossDeviceController chosen by address. setAddress must run first, because it
 * picks the controller and registers this object as its listener; without it, every device request
 * at once yields an empty list or a failure. Requests go out through the controller as getFile,
 * sendFile and delete. Replies come back through the SprintListener callbacks, which turn command
 * statuses, received files and progress into emissions on the navigation status, route list and
 * progress subjects.
 */
package im.xingzhe.lib.devices.sprint.model.impl;

import android.util.Pair;

import im.xingzhe.lib.devices.core.sync.DeviceFileStatus;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.SprintListener;
import im.xingzhe.lib.devices.sprint.XossDeviceController;
import im.xingzhe.lib.devices.sprint.entity.SprintNav;
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper;
import im.xingzhe.lib.devices.sprint.utils.SprintFileHelper;

import java.io.File;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public abstract class AbstractSprintDeviceNavigationModel extends AbstractSprintNavigationModel implements SprintListener {

    /**
     * Last address passed to setAddress, kept only so that setting the same address again skips
     * re-registration.
     */
    private String address;
    /**
     * Controller for the current address. It is null when no address was set or
     * DeviceControllerHelper found none, so every method checks it before use.
     */
    private XossDeviceController controller;

    @Override
    public void abort() {
        if (controller != null) {
            controller.abort();
        }
    }

    @Override
    public void deleteByServerId(long id) {
        // The device-side file is named from the server id, so id 42 becomes "42.ro". The outcome
        // arrives later through onCmdStatus, not from this call.
        String fileName = id + ".ro";
        if (controller != null) {
            controller.delete(fileName);
        } else {
            // With no controller the delete fails at once, so status observers get an answer
            // instead of waiting.
            navigationStatusSubject.onNext(new Pair<Long, Integer>(id, DeviceFileStatus.STATUS_DELETE_FAIL.getStatus()));
        }
    }

    @Override
    public void loadNavigation() {
        loadNavigationDorrorixFromSprint();
    }

    /**
     * Prefers a route list already stored in the work directory and parses it as if it had just
     * been received. Otherwise it asks the device for the file, and with no device it publishes an
     * empty list.
     */
    protected void loadNavigationDorrorixFromSprint() {
        String path = DeviceHelper.getWorkDir(9);

        File file = new File(path, "routelist.txt");
        if (file.exists()) {
            onFileReceived(file.getAbsolutePath());
            return;
        }
        if (controller != null) {
            controller.getFile("routelist.txt");
        } else {
            dorrorixSubject.onNext(Collections.<SprintNav>emptyList());
        }
    }

    @Override
    public void onCmdStatus(Command cmd, int status, byte[] result) {
        // The file name carried by the command picks the branch: the route list file or a single
        // route file.
        String fileName = Commands.parseFileName(cmd);
        if (SprintFileHelper.isNavListFile(fileName)) {
            // 获取导航文件列表
            if (cmd.getCmd() == 5) {
                // Only a non-zero status for command code 5 is handled, by publishing an empty
                // list so list observers still get a result.
                if (status != 0) {
                    dorrorixSubject.onNext(Collections.<SprintNav>emptyList());
                }
            }
        } else if (SprintFileHelper.isNavFile(fileName)) {
            // Status is keyed by the route's server id, so a file name with no matching SprintNav
            // is ignored.
            final SprintNav sprintNav = getNavByName(fileName);
            if (sprintNav != null) {
                switch (cmd.getCmd()) {
                    // Command code 7 reports as sync and code 13 as delete. On success the stored
                    // navigation list is cleared before the status is sent, because the set of
                    // routes on the device has changed.
                    case 7: {
                        if (status == 0) {
                            SprintFileHelper.clearNavList(DeviceHelper.getWorkDir(9));
                            navigationStatusSubject.onNext(new Pair<Long, Integer>(sprintNav.getNavServerId(), DeviceFileStatus.STATUS_SYNCED.getStatus()));
                        } else {
                            navigationStatusSubject.onNext(new Pair<Long, Integer>(sprintNav.getNavServerId(), DeviceFileStatus.STATUS_SYNC_FAIL.getStatus()));
                        }
                        break;
                    }
                    case 13: {
                        if (status == 0) {
                            SprintFileHelper.clearNavList(DeviceHelper.getWorkDir(9));
                            navigationStatusSubject.onNext(new Pair<Long, Integer>(sprintNav.getNavServerId(), DeviceFileStatus.STATUS_DELETED.getStatus()));
                        } else {
                            navigationStatusSubject.onNext(new Pair<Long, Integer>(sprintNav.getNavServerId(), DeviceFileStatus.STATUS_DELETE_FAIL.getStatus()));
                        }
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onFileReceived(String path) {
        // Only the route list file is parsed here; any other received file is ignored.
        if (SprintFileHelper.isNavListFile(path)) {
            loadNavFromFile(path)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<SprintNav>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // A parse error passes null, so the list is cleared rather than left
                            // stale.
                            setSprintNavList(null);
                        }

                        @Override
                        public void onNext(List<SprintNav> navs) {
                            setSprintNavList(navs);
                        }
                    });
        }
    }

    @Override
    public void onProgressUpdate(Command cmd, float progress) {
        // Updates are dropped while the progress subject is unset.
        if (progressUpdateSubject != null) {
            String fileName = Commands.parseFileName(cmd);
            progressUpdateSubject.onNext(new Pair<String, Float>(fileName, progress));
        }

    }

    @Override
    public void release() {
        if (controller != null) {
            controller.unregisterXossDeviceListener(this);
        }
    }

    @Override
    public void setAddress(String address) {
        // Re-binding happens only when the address actually changes.
        if (this.address == null || !this.address.equals(address)) {
            this.address = address;

            // The old controller must drop this listener first, or its callbacks would keep
            // arriving after the switch.
            if (this.controller != null) {
                this.controller.unregisterXossDeviceListener(this);
            }

            this.controller = DeviceControllerHelper.getXossDeviceController(address);
            if (this.controller != null) {
                this.controller.registerXossDeviceListener(this);
            }
        }

    }

    @Override
    public void upload(String filePath) {
        // Without a controller the upload is skipped with no status; otherwise progress and result
        // come back through onProgressUpdate and onCmdStatus.
        if (controller != null) {
            controller.sendFile(filePath);
        }
    }
}
