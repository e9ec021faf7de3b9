/*
 * Adds user feedback to the shared sprint settings presenter for command results on Setting.json:
 * toasts, sync status, refresh state and closing the screen. Only views that also implement
 * DialogView get this feedback; other views get only the base handling. syncSettings opens a
 * loading dialog, and the upload-finished branch of onCmdStatus later closes it.
 */
package im.xingzhe.mvp.presetner;

import android.content.Context;

import dialog.DialogView;

import im.xingzhe.R;
import im.xingzhe.lib.devices.sprint.Command;
import im.xingzhe.lib.devices.sprint.Commands;
import im.xingzhe.lib.devices.sprint.presenter.impl.AbstractSprintSettingsPresenter;
import im.xingzhe.lib.devices.sprint.view.SprintSettingsView;

public class SprintSettingsPresenterImpl extends AbstractSprintSettingsPresenter {

    public SprintSettingsPresenterImpl(Context context, String address, SprintSettingsView view) {
        super(context, view);
        // The address is set only after super has received the context and view.
        setAddress(address);
    }

    @Override
    public void onCmdStatus(Command command, int status, byte[] extra) {
        // The base handling always runs first, even when no view is attached.
        super.onCmdStatus(command, status, extra);
        SprintSettingsView view = getView();
        if (view == null) {
            return;
        }
        DialogView dialogView = null;
        if (view instanceof DialogView) {
            dialogView = (DialogView)view;
        }
        if (dialogView == null) {
            return;
        }
        byte cmd = command.getCmd();
        String filename = Commands.parseFileName(command);
        // Commands for any other file name get no feedback here.
        if (filename.equals("Setting.json")) {
            // 7: settings upload finished, 5: settings request finished, 13: reset done
            if (cmd == 7) {
                // Status 0 means success and status 1 means failure. Any other status, such as 2,
                // shows no toast and leaves the sync status unchanged, but the dialog below is
                // still dismissed.
                if (status == 0) {
                    dialogView.toast(R.string.device_sprint_settings_update_successful);
                    view.settingSyncStatus(true);
                } else if (status == 1) {
                    dialogView.toast(R.string.device_sprint_settings_update_fail);
                    view.settingSyncStatus(false);
                }
                dialogView.dismissLoadingDialog();
            } else if (cmd == 5) {
                if (status == 1) {
                    dialogView.toast(R.string.device_sprint_settings_request_fail);
                }
                // Refreshing stops and the values reload for every status; only status 1 adds a
                // failure toast.
                view.setRefreshing(false);
                view.refreshValues();
            } else if (cmd == 13) {
                // The success toast is shown and the screen closed only when status is 0.
                if (status == 0) {
                    dialogView.toast(R.string.device_sprint_settings_reset_on_success);
                    view.finish();
                }
            }
        }
    }

    @Override
    public void syncSettings(int deviceType) {
        SprintSettingsView view = getView();
        // The dialog is opened before delegating, so it stays up while the base class sends the
        // settings, until a cmd 7 status dismisses it.
        if (view instanceof DialogView) {
            ((DialogView)view).showLoadingDialog(R.string.device_sprint_settings_sending, true);
        }
        super.syncSettings(deviceType);
    }
}
