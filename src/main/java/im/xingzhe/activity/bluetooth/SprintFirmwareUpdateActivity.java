/*
 * Drives the firmware upgrade screen for Sprint and XOSS G devices. onCreate reads the intent and
 * picks a presenter by device kind: XOSS G, XOSS G in DFU mode, device type 19, or any other type.
 * The presenter reports back through the SprintFirmwareView callbacks, which update the data-bound
 * view model, the version text views and a progress dialog. In DFU mode no presenter exists at
 * first. onResume queries the check-update endpoint, builds a presenter from the response and
 * downloads the firmware zip. The upgrade button then waits until downloaded and localFirmwarePath
 * are set.
 */
package im.xingzhe.activity.bluetooth;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.databinding.ActivitySprintFirmwareUpdateBinding;
import im.xingzhe.databinding.sprint.SprintFirmwareUpdateModel;
import im.xingzhe.databinding.sprint.UpgradeController;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.presenter.SprintFirmwarePresenter;
import im.xingzhe.lib.devices.sprint.utils.DeviceControllerHelper;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;
import im.xingzhe.model.database.Device;
import im.xingzhe.mvp.presetner.SprintFirmwarePresenter2;
import im.xingzhe.mvp.presetner.SprintFirmwarePresenter3;
import im.xingzhe.mvp.presetner.SprintFirmwarePresenterImpl;
import im.xingzhe.mvp.presetner.workout.XossSprintFirmwarePresenter;
import im.xingzhe.mvp.view.activity.BaseViewActivity;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.DownloadService;
import im.xingzhe.util.text.TextFormatUtils;
import im.xingzhe.util.text.UriFileUtils;
import im.xingzhe.view.BiciAlertDialogBuilder;

import java.io.File;
import java.io.IOException;

import app.contract.SprintDeviceViews;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sprint固件升级Activity
 */
public class SprintFirmwareUpdateActivity extends BaseViewActivity implements SprintDeviceViews.SprintFirmwareView {
    /**
     * Intent extra keys read in onCreate; the three XOSS G type strings are also the values
     * carried by EXTRA_XOSS_G_TYPE, which getModelVersionFromType maps to model versions.
     */
    public static final String EXTRA_IS_OFFLINE_MODE = "extra_is_offline_mode";
    public static final String EXTRA_IS_XOSS = "is_xoss";
    public static final String EXTRA_IS_XOSS_G = "is_xoss_g";
    public static final String EXTRA_XOSS_G_NORMAL = "is_xoss_g_normal";
    public static final String EXTRA_XOSS_G_PLUS = "is_xoss_g_plus";
    public static final String EXTRA_XOSS_G_GLOBAL = "is_xoss_g_global";

    public static final String EXTRA_XOSS_G_TYPE = "EXTRA_XOSS_G_TYPE";

    /**
     * Default only until onCreate overwrites it with the intent value, which may be null.
     */
    private String xossGType = EXTRA_XOSS_G_NORMAL;

    private SprintFirmwareUpdateModel viewModel;    //视图Model

    private ProgressDialog progressDialog;

    private DownloadCompletionReceiver receiver;

    private ActivitySprintFirmwareUpdateBinding binding;

    /**
     * Starts from EXTRA_IS_XOSS; requestFirmwareFromPresenter replaces it with a check of the
     * stored firmware version when one exists, then uses it to pick the request.
     */
    private boolean international;

    /**
     * Set when the firmware zip is on disk, by downloadFirmware or by a download-completed
     * broadcast, and cleared by a download-failed broadcast; only the DFU upgrade path reads it.
     */
    private boolean downloaded = false;

    //是否为xoss G
    private boolean xossG;

    //xoss G DFU模式
    private boolean dfuMode;

    /**
     * Passed straight through to startUpgrade in the non-DFU upgrade paths.
     */
    private boolean offlineMode;

    /**
     * Only compared with 19 in the non-XOSS G branch of onCreate, to choose between
     * SprintFirmwarePresenter2 and SprintFirmwarePresenter3.
     */
    private int deviceType;

    private String deviceAddress;

    /**
     * Filled by the onRead* callbacks and sent as optional query parameters by
     * triggerFirmwareCheck; any that are still null are left out of the URL.
     */
    private String firmwareVersion;
    private String hardwareVersion;
    private String sn;
    private String model;

    /**
     * Zip handed to startUpgrade in DFU mode; always set together with downloaded.
     */
    private String localFirmwarePath;

    /**
     * Comes from the intent or, for non-DFU XOSS G, from the stored device of type 17; its name
     * becomes the device_name query parameter.
     */
    private SmartDevice device = null;

    /**
     * Stays null in DFU mode until the check-update response arrives.
     */
    private SprintFirmwarePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        deviceType = intent.getIntExtra("EXTRA_DEVICE_TYPE", 0);
        international = intent.getBooleanExtra(EXTRA_IS_XOSS, false);
        xossG = intent.getBooleanExtra(EXTRA_IS_XOSS_G, false);
        xossGType = intent.getStringExtra(EXTRA_XOSS_G_TYPE);
        deviceAddress = intent.getStringExtra("EXTRA_DEVICE_ADDRESS");
        offlineMode = intent.getBooleanExtra(EXTRA_IS_OFFLINE_MODE, false);
        dfuMode = intent.getBooleanExtra("isDfuG", false);
        // DFU mode implies XOSS G, so it also skips requestFirmwareFromPresenter in setupView.
        if (dfuMode) {
            xossG = true;
        }
        device = intent.getParcelableExtra("EXTRA_DEVICE");

        // The address keys every stored version lookup and every upgrade call, so the screen
        // closes without it, before the binding or view model exist.
        if (deviceAddress == null) {
            finish();
            return;
        }

        String modelVersion = DeviceVersionHelper.getModelVersion(this, deviceAddress);
        String hwVersion = DeviceVersionHelper.getHwVersion(this, deviceAddress);

        // Non-DFU XOSS G: when both model and hardware versions are known, a presenter built from
        // them requests firmware at once; otherwise a plain presenter is used. Either way
        // getXossParam is called afterwards.
        if (xossG) {
            if (!dfuMode) {
                if (device == null) {
                    device = Device.getByType(17);
                }
                if (modelVersion == null || modelVersion.isEmpty()) {
                    // This null check matters because a switch on a null String throws
                    // NullPointerException.
                    if (xossGType != null) {
                        modelVersion = getModelVersionFromType(xossGType);
                    }
                }
                if (modelVersion != null && !modelVersion.isEmpty()) {
                    if (hwVersion != null && !hwVersion.isEmpty()) {
                        SprintFirmwarePresenterImpl presenterImpl =
                                new SprintFirmwarePresenterImpl(this, modelVersion, hwVersion);
                        presenter = presenterImpl;
                        presenterImpl.requestXOSSSprintFirmware();
                    }
                }
                if (presenter == null) {
                    presenter = new SprintFirmwarePresenterImpl(this);
                }
                presenter.getXossParam();
            }
        } else {
            // Type 19 gets SprintFirmwarePresenter3 with the stored model version, defaulting to
            // V1; any other type gets SprintFirmwarePresenter2.
            if (deviceType != 19){
                presenter = new SprintFirmwarePresenter2(this);
            } else {
                String version = modelVersion;
                if (version == null) {
                    version = "V1";
                }
                presenter = new SprintFirmwarePresenter3(this, version);
            }
        }

        // Runs after the presenter is chosen because setupView uses the binding and, outside XOSS
        // G, the presenter.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sprint_firmware_update);
        setupView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume in DFU mode, so coming back to the screen repeats the server check.
        // The timer has a single 500 ms interval, so onTick does nothing and onFinish fires once.
        if (dfuMode) {
            new CountDownTimer(500, 500) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Exceptions thrown while building or subscribing the request end in a toast;
                    // failures inside the stream are handled inside triggerFirmwareCheck.
                    try {
                        triggerFirmwareCheck();
                    } catch (Exception e) {
                        toastLong("获取升级信息失败");
                    }
                }
            }.start();
        }
    }

    /**
     * Maps the type extra to a model version: global gives N3, plus gives N2, and normal or any
     * unknown value gives N1. The argument must not be null.
     */
    public String getModelVersionFromType(String xossGType) {
        switch (xossGType) {
            case EXTRA_XOSS_G_GLOBAL:
                return "N3";
            case EXTRA_XOSS_G_PLUS:
                return "N2";
            case EXTRA_XOSS_G_NORMAL:
                return "N1";
            default:
                return "N1";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // May still be null in DFU mode before the server check, or after an early finish.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private void setupView() {

        setupActionBar(true);
        setTitle(R.string.device_sprint_upgrade_version_title);

        // The parameter rows apply only to XOSS G; INVISIBLE hides them but keeps their space.
        if (!xossG) {
            LinearLayout ll_g_param1 = findViewById(R.id.ll_g_param1);
            LinearLayout ll_g_param2 = findViewById(R.id.ll_g_param1);
            ll_g_param1.setVisibility(View.INVISIBLE);
            ll_g_param2.setVisibility(View.INVISIBLE);
        }

        viewModel = new SprintFirmwareUpdateModel();
        // The screen starts on the initial layout, and the upgrade callbacks below switch it
        // between upgrading, success and failure.
        viewModel.setShowInitLayout(true);
        binding.setViewModel(viewModel);

        binding.setActionHandler(new UpgradeController() {

            @Override
            public void finish() {
                SprintFirmwareUpdateActivity.this.finish();
            }

            @Override
            public void upgrade() {
                // DFU upgrades need the downloaded zip; pressing earlier only shows a toast.
                if (dfuMode) {
                    if (!downloaded) {
                        toast("正在下载固件...");
                        return;
                    }
                    if (presenter != null) {
                        presenter.startUpgrade(deviceAddress, true, true, localFirmwarePath);
                    }
                    return;
                }

                // SprintFirmwarePresenterImpl is passed true as the second argument, the other
                // presenters false.
                if (presenter instanceof SprintFirmwarePresenterImpl) {
                    presenter.startUpgrade(deviceAddress, true, offlineMode);
                } else {
                    presenter.startUpgrade(deviceAddress, false, offlineMode);
                }
            }
        });


        // XOSS G firmware is requested in onCreate or, in DFU mode, by triggerFirmwareCheck.
        if (!xossG) {
            requestFirmwareFromPresenter();
        }

    }

    private void triggerFirmwareCheck() {
        // The query always carries the app version and device name, plus whichever of hardware
        // version, firmware version, serial and model have been reported so far.
        HttpUrl.Builder builder =  HttpUrl.parse("https://www." + BiciHttpClient.DOMAIN_BASE_PURE + "/api/opendevice/firmwares/check_update/").newBuilder();
        builder.addQueryParameter("app_version", App.getContext().getVersionName());
        builder.addQueryParameter("device_name", device.getName());
        if (hardwareVersion != null) {
            builder.addQueryParameter("hardware_version", hardwareVersion);
        }
        if (firmwareVersion != null) {
            builder.addQueryParameter("firmware_version", firmwareVersion);
        }
        if (sn != null) {
            builder.addQueryParameter("sn", sn);
        }
        if (model != null) {
            builder.addQueryParameter("model", model);
        }

        final Request request = new Request.Builder().url(builder.build()).get().build();

        // The blocking call runs on the io scheduler and the body is delivered on the main thread.
        // On an IO error or a non-success status nothing is emitted and onCompleted is never
        // called, so onNext simply does not run.
        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                Response response = null;

                try {
                    response = BiciHttpClient.client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    toastLong("获取升级信息失败");
                    return;
                }

                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    String string = null;
                    try {
                        string = body.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        toastLong("获取升级信息失败");
                        response.close();
                        return;
                    }
                    subscriber.onNext(string);
                } else {
                    // Non-success responses are closed and dropped without a toast.
                    response.close();
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        try {
                            // Expects a data object holding needed_update; when that is false
                            // nothing changes. Any missing key throws JSONException, which ends in
                            // the error toast.
                            JSONObject resp = new JSONObject(s);
                            JSONObject data = resp.getJSONObject("data");
                            boolean neededUpdate = data.getBoolean("needed_update");

                            if (neededUpdate) {
                                String firmwareUrl = data.getString("firmware_url");
                                String firmwareVersion = data.getString("firmware_version");
                                String latestFirmwareVersion = data.getString("latest_firmware_version");
                                String firmwareDescription = data.getString("firmware_description");
                                String hardwareVersion = data.getString("hardware_version");
                                String model = data.getString("model");
                                String sn = data.getString("sn");

                                // The server's values replace whatever the device reported in the
                                // text views.
                                TextView textView = SprintFirmwareUpdateActivity.this.findViewById(R.id.txt_firmware_version);
                                textView.setText(firmwareVersion);

                                TextView textView1 = SprintFirmwareUpdateActivity.this.findViewById(R.id.txt_hardware_version);
                                textView1.setText(hardwareVersion);

                                TextView textView2 = SprintFirmwareUpdateActivity.this.findViewById(R.id.txt_sn);
                                textView2.setText(sn);

                                TextView textView3 = SprintFirmwareUpdateActivity.this.findViewById(R.id.txt_model);
                                textView3.setText(model);

                                onNewestFirmware(latestFirmwareVersion, firmwareDescription);

                                if (model == null) {
                                    model = "";
                                }

                                if (hardwareVersion == null) {
                                    hardwareVersion = "";
                                }
                                // The presenter is created only here, from the model and hardware
                                // version the server returned, replacing any earlier one.
                                presenter = new SprintFirmwarePresenterImpl(SprintFirmwareUpdateActivity.this, model, hardwareVersion);
                                // Either marks an existing zip as ready or starts the download
                                // that the receiver completes.
                                downloadFirmware(latestFirmwareVersion, Uri.parse(firmwareUrl));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            toastLong("获取升级信息失败");
                        }
                    }
                });

    }

    private void requestFirmwareFromPresenter() {
        // Uses the stored software version for this address, when there is one, to decide the
        // international flag.
        String firmwareVersion = DeviceVersionHelper.getLocalSoftwareVersion(this, deviceAddress);
        if (firmwareVersion != null) {
            international = DeviceControllerHelper.isInternationalVersion(firmwareVersion);
        }
        if (international) {
            ((XossSprintFirmwarePresenter) presenter).requestXOSSSprintFirmware();
        } else {
            presenter.requestNewestFirmware();
        }
    }


    @Override
    public void onNewestFirmware(String firmwareVersion, String description) {
        // Fills the version name and description that the layout shows through data binding.
        viewModel.setVersionName(firmwareVersion);
        viewModel.setVersionDesc(description);
    }

    @Override
    public void onNewestFirmware(String versionName, String versionDesc, String localPath, String model,
            String hardwareVersion) {

    }

    @Override
    public void onNoNewVersion() {

    }

    @Override
    public void onReadFirmWareVersion(String firmWareVersion) {
        // Kept for the next triggerFirmwareCheck and shown at once.
        firmwareVersion = firmWareVersion;
        TextView textView = SprintFirmwareUpdateActivity.this.findViewById(R.id.txt_firmware_version);
        textView.setText(firmWareVersion);
    }

    @Override
    public void onReadHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
        TextView textView = SprintFirmwareUpdateActivity.this.findViewById(R.id.txt_hardware_version);
        textView.setText(hardwareVersion);
    }

    @Override
    public void onReadSN(String sn) {
        this.sn = sn;
        TextView textView = SprintFirmwareUpdateActivity.this.findViewById(R.id.txt_sn);
        textView.setText(sn);
    }

    @Override
    public void onReadModel(String model) {
        this.model = model;
        TextView textView = SprintFirmwareUpdateActivity.this.findViewById(R.id.txt_model);
        textView.setText(model);
    }

    @Override
    public void onRequestFirmWareVersionError(String mesg) {

    }

    @Override
    public void onDownLoadSuccess(String firmWarePath) {

    }

    @Override
    public void onPrepareDownloading() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onUpgradeStarted() {
        // Switches to the upgrading layout and closes any DFU message dialog.
        viewModel.setUpgrading(true);
        viewModel.setShowInitLayout(false);
        viewModel.setUpgradeSuccessful(false);
        viewModel.setUpgradeFailure(false);

        dismissProgressDialog();
    }

    @Override
    public void onUpgradeFail(String mesg) {
        if (!TextFormatUtils.isEmptyOrNull(mesg)) {
            toast(mesg);
        }

        // The failure layout only replaces the upgrading one; a failure before the upgrade starts
        // keeps the initial layout and only shows the message.
        if (viewModel.isUpgrading()) {
            viewModel.setShowInitLayout(false);
            viewModel.setUpgradeSuccessful(false);
            viewModel.setUpgradeFailure(true);
            viewModel.setUpgrading(false);
        }

        dismissProgressDialog();
    }


    @Override
    public void onUpgradeCompleted() {
        viewModel.setShowInitLayout(false);
        viewModel.setUpgradeSuccessful(true);
        viewModel.setUpgradeFailure(false);
        viewModel.setUpgrading(false);

        DeviceVersionHelper.updateLocalVersionToServerVersion(getApplicationContext(), deviceAddress,
                9);

        dismissProgressDialog();
    }

    @Override
    public void onFirmwareNotMatch() {
        toast(R.string.device_sprint_upgrade_version_firmware_version_not_match);
        if (viewModel.isUpgrading()) {
            viewModel.setShowInitLayout(false);
            viewModel.setUpgradeSuccessful(false);
            viewModel.setUpgradeFailure(true);
            viewModel.setUpgrading(false);
        }

        dismissProgressDialog();
    }

    @Override
    public void onProgressChanged(int progress) {
        // Progress can arrive before onUpgradeStarted, so the first report switches to the
        // upgrading layout.
        if (!viewModel.isUpgrading()) {
            onUpgradeStarted();
        }

        binding.donutProgress.setProgress(progress);
    }

    @Override
    public void onDfuProcessMessage(String message) {
        if (TextFormatUtils.isEmptyOrNull(message)) {
            return;
        }
        // Created once as indeterminate and cancelable, then reused: later messages replace the
        // text and show the dialog again, even after dismissProgressDialog.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, message, true, true);
        }

        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public String getDeviceAddress() {
        return deviceAddress;
    }

    @Override
    public void onBackPressed() {
        // While an upgrade runs, back asks for confirmation instead of leaving.
        if (viewModel.isUpgrading()) {
            showExitDialog();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean onHomeBack() {
        // Home behaves like back: returning true consumes the press while the dialog is shown.
        if (viewModel.isUpgrading()) {
            showExitDialog();
            return true;
        }
        return super.onHomeBack();
    }

    @Override
    public void finish() {
        // viewModel is not set yet when onCreate closes early
        if (viewModel != null && viewModel.isUpgradeSuccessful()) {
            // Callers receive RESULT_OK only after a completed upgrade.
            setResult(RESULT_OK);
        }
        super.finish();
    }

    private void showExitDialog() {
        // The positive button, labelled cancel, only closes the dialog; the negative one, labelled
        // confirm, aborts the presenter's upgrade and closes the screen.
        new BiciAlertDialogBuilder(this)
                .setMessage(R.string.device_sprint_upgrade_version_exit_message)
                .setPositiveButton(R.string.cancel, null)
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.abort();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Resolves where the firmware zip lives. A file URI is resolved through UriFileUtils; any
     * other URI is downloaded into the work dir for type 17 as fw_xoss_g/<version>.zip, so version
     * 1.2.0 gives .../fw_xoss_g/1.2.0.zip. An existing file counts as downloaded at once.
     */
    private void downloadFirmware(String firmwareVersion, Uri uri) {
        FragmentActivity activity = getActivity();
        String saveDir = DeviceHelper.getWorkDir(17);
        File saveFile = new File(saveDir, "fw_xoss_g");
        String savePath = saveFile.getAbsolutePath();
        String path = null;
        String url = null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = UriFileUtils.getPath(activity, uri);
        } else {
            url = uri.toString();
            path = new File(savePath, firmwareVersion + ".zip")
                    .getAbsolutePath();
        }

        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                dismissLoadingDialog();
                localFirmwarePath = path;
                downloaded = true;
                toast("固件已下载");
                return;
            }

            // Only remote URIs carry a url here; a missing local file just closes the loading
            // dialog.
            if (url != null) {
                prepareRequestNewestFirmware();
                DownloadService.download(activity, url, path, true);
            } else {
                dismissLoadingDialog();
            }
        } else {
            dismissLoadingDialog();
        }
    }

    public void prepareRequestNewestFirmware() {
        // The receiver is registered once per activity, and later downloads reuse it.
        if (receiver == null) {
            receiver = new DownloadCompletionReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("im.xingzhe.download_completed");
            filter.addAction("im.xingzhe.download_fail");
            // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED keeps broadcasts
            // from other apps out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
        toast("正在下载固件...");
    }

    /**
     * Finishes the DFU download handshake: on completion it marks the firmware ready with the path
     * from the broadcast; on failure it clears the flag and shows a toast.
     */
    private class DownloadCompletionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("im.xingzhe.download_completed".equals(action)) {
                downloaded = true;
                String outPath = intent.getStringExtra("im.xingzhe.output_path");
                localFirmwarePath = outPath;
            } else if ("im.xingzhe.download_fail".equals(action)) {
                toast(R.string.str_sync_device_download_fail);
                downloaded = false;
            }
        }
    }

    /**
     * Dismisses the dialog but keeps it, so onDfuProcessMessage can show it again.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
