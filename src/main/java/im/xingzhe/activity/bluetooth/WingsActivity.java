/*
 * Screen for a connected Wings device, found by the address passed in the EXTRA_DEVICE_ADDRESS
 * extra. It lets the user send a picked file to the device, open its file list, disconnect it and
 * upgrade its firmware. Views and click handlers are bound by WingsActivity$$ViewInjector through
 * ButterKnife.inject. File sending goes through the shared WingsController, whose listener is
 * registered between onStart and onStop and reports progress and results for command 7. Firmware
 * upgrade is driven by a lazily made DfuContext, which calls back through IDfuProgressCallback to
 * show and close the progress dialog and to report completion or failure.
 */
package im.xingzhe.activity.bluetooth;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.devices.base.DeviceContext;
import im.xingzhe.devices.base.RemoteDeviceManager;
import im.xingzhe.devices.ble.dfu.DfuContext;
import im.xingzhe.devices.ble.dfu.IDfuProgressCallback;
import im.xingzhe.devices.ble.wings.WingsController;
import im.xingzhe.devices.ble.wings.WingsFile;
import im.xingzhe.devices.ble.wings.WingsListener;
import im.xingzhe.model.database.Device;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.util.text.UriParse;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.util.List;

public class WingsActivity extends BaseViewActivity implements IDfuProgressCallback, WingsListener{

    @InjectView(R.id.titleView)
    TextView titleView;

    @InjectView(R.id.topView)
    RelativeLayout topView;

    @InjectView(R.id.sendFileBtn)
    Button sendFileBtn;

    @InjectView(R.id.nameView)
    TextView nameView;
    @InjectView(R.id.imageView)
    ImageView imageView;
    @InjectView(R.id.ib_upgrade_firmware)
    View upgradeFwView;

    private Device mDevice;
    private DfuContext mDfuContext;
    private ProgressDialog mProgressDialog;

    private WingsController mController;

    /**
     * Request code for the file picker started by sendFile(View); onActivityResult matches it to
     * route the picked file to the device.
     */
    private static final int REQUEST_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteDeviceManager manager = RemoteDeviceManager.getInstance();
        // The controller is null when RemoteDeviceManager has no instance; that case and an
        // unknown address both close the screen below.
        mController = manager != null ? manager.getWingsController() : null;
        String address = getIntent().getStringExtra("EXTRA_DEVICE_ADDRESS");
        mDevice = Device.getByAddress(address);

        if (mController == null || mDevice == null) {
            // Calling finish() inside onCreate takes the activity straight to onDestroy, skipping
            // onStart and onStop, which use mController without a null check.
            finish();
            return;
        }
        setContentView(R.layout.activity_wings_device);
        // Views must be injected after setContentView and before nameView and upgradeFwView are
        // touched.
        ButterKnife.inject(this);

        nameView.setText("Wings");
        // The upgrade button is shown only when the stored device reports that an upgrade is
        // needed.
        upgradeFwView.setVisibility(mDevice.isNeedUpgrade() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so progress and status callbacks reach this screen only while the
        // listener is registered.
        mController.registerWingsListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mController.unregisterWingsListener(this);
    }

    @Override
    protected void onDestroy() {
        // mController is nulled here, which is why sendFile(String) checks it; any DfuContext made
        // by startUpgrade is released.
        mController = null;
        if (mDfuContext != null) {
            mDfuContext.release();
        }
        mDfuContext = null;
        super.onDestroy();
    }

    private void startUpgrade() {
        // The DfuContext is made once and reused, so a retry after upgradeFail enters DFU mode
        // again with the same device and local firmware file path.
        if (mDfuContext == null) {
            mDfuContext = new DfuContext(this, DeviceContext.getDeviceByAddress(mDevice.getAddress()), mDevice.getLocalFwFilePath(), true, this);
        }
        mDfuContext.enterDfuMode();
    }

    @OnClick(R.id.ib_upgrade_firmware)
    public void upgradle() {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.message_upgrade_fw_confirm, mDevice.getName()))
                .setPositiveButton(R.string.str_sync_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startUpgrade();
                            }
                        })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is offered to the DfuContext first, whatever the request code,
        // before the file-picker case is checked.
        if (mDfuContext != null) {
            mDfuContext.parseDfuFile(requestCode, resultCode, data);
        }
        if (requestCode == REQUEST_FILE) {
            if (resultCode == RESULT_OK) {
                Uri uri = null;
                if (data != null) {
                    uri = data.getData();
                }

                // A cancelled pick, a missing intent or a missing data URI sends nothing;
                // otherwise the URI is resolved to a file path before sending.
                if (uri != null) {
                    String filePath = UriParse.getPath(this, uri);
                    sendFile(filePath);
                }
            }
        }
    }

    @Override
    public void showProgressDialog(CharSequence message) {
        // The dialog is built once and then reused: later calls only change its message and show
        // it again, which is how onProgressUpdate refreshes the number shown.
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.show(this, null, message, true, true, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mDfuContext.abort();
                }
            });
            // Cancelable is turned off right after creation, so the back key and outside taps
            // neither close the dialog nor reach the abort listener.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
        } else {
            mProgressDialog.setMessage(message);
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void upgradeCompleted() {
        // On success, the server firmware name becomes the device's recorded firmware name and is
        // saved before the closing dialog is shown.
        String serverFw = mDevice.getServerFwName();
        mDevice.setDeviceFwName(serverFw);
        mDevice.save();
        dismissProgressDialog();
        AlertDialog dialog =  new AlertDialog.Builder(this)
                .setMessage(R.string.message_upgrade_fw_on_success)
                .setPositiveButton(R.string.str_sync_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                .setCancelable(false)
                .show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void upgradeFail() {
        dismissProgressDialog();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.message_upgrade_fw_fail)
                .setPositiveButton(R.string.str_sync_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Retry goes back through startUpgrade and so reuses the existing
                                // DfuContext.
                                startUpgrade();
                            }
                        })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel shows a second notice and finishes the activity when that notice
                        // is dismissed, by its button or otherwise.
                        new AlertDialog.Builder(WingsActivity.this)
                                .setMessage(R.string.message_upgrade_fw_exit)
                                .setPositiveButton(R.string.str_sync_confirm, null)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finish();
                                    }
                                })
                                .show();
                    }
                })
                .setCancelable(false)
                .show();
        dialog.setCanceledOnTouchOutside(false);
    }

    @OnClick(R.id.disconnectBtn)
    void disconnectBtnClick() {
        new BiciAlertDialogBuilder(this)
                .setTitle(R.string.device_bryton_dialog_title_disconnect_ble)
                .setMessage(R.string.device_bryton_dialog_content_disconnect_ble)
                .setPositiveButton(R.string.device_bryton_dialog_btn_disconnect, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming disconnects the device and closes the screen; the cancel
                        // button does nothing beyond closing the dialog.
                        disconnect();
                        finish();
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    private void disconnect() {
        // device type of the Wings
        RemoteDeviceManager.getInstance().disconnect(13);
    }

    @OnClick(R.id.fileListBtn)
    void fileListBtnClick() {
        GenericSyncActivity.startActivityForWings(this);
    }

    /**
     * Passes a resolved file path to the controller; after onDestroy the null controller makes
     * this a no-op.
     */
    private void sendFile(String file) {
        if (mController != null) {
            mController.sendFile(file);
        }
    }

    @OnClick(R.id.sendFileBtn)
    public void sendFile(View view) {
        // Opens a system picker for any openable file type; the choice comes back through
        // onActivityResult with REQUEST_FILE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(intent, REQUEST_FILE);
    }


    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onFileReceived(WingsFile file) {
    }

    @Override
    public void onGetFileList(List<WingsFile> fileList) {

    }

    @Override
    public void onProgressUpdate(int cmd, int progress) {
        // 7: send-file command
        if (cmd == 7) {
            // The raw progress number becomes the dialog text; for example, progress 42 shows
            // "42". The first call creates the dialog.
            showProgressDialog(""+progress);
        }
    }

    @Override
    public void onCmdStatus(int cmd, int status) {
        // 7: send-file command
        if (cmd == 7) {
            // Status 0 shows a success toast, and -1, -2 and -3 all fall through to one failure
            // toast; any other status shows no toast.
            if (status == 0) {
                toast("文件发送成功");
            }
            switch (status) {
                case -3:
                case -2:
                case -1:
                    toast("发送文件失败");
            }
            // The progress dialog is closed for every status of command 7.
            dismissProgressDialog();
        }
    }
}
