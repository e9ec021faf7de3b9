/*
 * Drives firmware updates for Sprint and XOSS G devices: it finds a firmware package, downloads it
 * when needed, and hands the file to a DfuContext for flashing. The constructor subscribes to a
 * server firmware model and a device home model. The results of requestNewestFirmware,
 * getXossParam and the fetch methods come back through those subscriptions and fill shared fields
 * such as model, hardwareVersion, the version name and the description. Downloads go through
 * DownloadService and are finished by a broadcast receiver that prepareRequestNewestFirmware
 * registers. destroy clears the view, so the callbacks into it check for null first.
 */
package im.xingzhe.mvp.presetner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.lib.devices.api.SmartDevice;
import im.xingzhe.lib.devices.ble.dfu.DfuContext;
import im.xingzhe.lib.devices.ble.dfu.IDfuProgressCallback;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;
import im.xingzhe.lib.devices.sprint.model.SprintHomeModel;
import im.xingzhe.lib.devices.sprint.presenter.SprintFirmwarePresenter;
import im.xingzhe.mvp.model.SprintServerFirmwareModel;
import im.xingzhe.mvp.model.SprintHomeModelV2;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.service.DownloadService;
import im.xingzhe.util.text.UriFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.inject.Inject;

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
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SprintFirmwareUpdatePresenter implements SprintFirmwarePresenter, IDfuProgressCallback {

    protected SprintFirmwareModel firmwareModel;
    private SprintDeviceViews.SprintFirmwareView view;
    private String firmwareVersionName;
    private String firmwareVersionDesc;
    private Uri firmwareUri;
    /**
     * Local path of the package to flash. bindFirmwareModel and setFirmwarePath set it, and the
     * three-argument startUpgrade reads it. While it is null, that startUpgrade does nothing.
     */
    private String firmwarePath;
    /**
     * Registered at most once, and only unregistered by destroy, so repeated download requests
     * share one receiver.
     */
    private DownloadCompletionReceiver downloadReceiver;
    /**
     * Created on the first startUpgrade and reused afterwards, so later calls keep the device
     * address, title and package path from that first call.
     */
    private DfuContext dfuContext;
    /**
     * Device model reported by the home model. loadNewXossGFirmwares sends it as a query parameter
     * once it is known.
     */
    private String model;
    private String hardwareVersion;
    private SprintHomeModelV2 homeModel;

    @Inject
    public SprintFirmwareUpdatePresenter(final SprintDeviceViews.SprintFirmwareView view) {
        this.view = view;

        final SprintFirmwareModel sprintFirmwareModel = new SprintServerFirmwareModel();
        this.firmwareModel = sprintFirmwareModel;

        homeModel = new SprintHomeModelV2(view.getActivity());
        homeModel.setAddress(view.getDeviceAddress());

        // Both subscriptions are made here, before any request is issued, so results of the first
        // firmware or device query are not missed.
        observeFirmware(firmwareModel);

        observeHomeModel(homeModel,view);
    }

    /**
     * Works from the firmware model's current values once the server reports firmware info. A
     * local file URI is used in place. Any other URI is downloaded to
     * <firmwareDir>/<versionName>.zip, so version 2.1 maps to 2.1.zip. When the package is already
     * on disk it is reported without downloading again.
     */
    private void bindFirmwareModel(SprintFirmwareModel firmwareModel) {

        if (view != null) {
            this.firmwareVersionName = firmwareModel.getFirmwareVersionName();
            this.firmwareVersionDesc = firmwareModel.getFirmwareVersionDesc();
            this.firmwareUri = firmwareModel.getFirmwareUri();


            FragmentActivity activity = view.getActivity();
            final String uriString;
            final String firmwareDir = firmwareModel.getFirmwareDir();

            if ("file".equals(firmwareUri.getScheme())) {

                this.firmwarePath = UriFileUtils.getPath(activity, firmwareUri);
                uriString = null;

            } else {

                this.firmwarePath = new File(firmwareDir, this.firmwareVersionName + ".zip").getAbsolutePath();
                uriString = firmwareUri.toString();
            }

            // The path is null only when a file URI could not be resolved. The dialog is closed
            // without an error message in that case.
            if (this.firmwarePath == null) {

                view.dismissLoadingDialog();

            } else if (new File(firmwarePath).exists()) {

                view.onNewestFirmware(firmwareVersionName, firmwareVersionDesc);
                view.dismissLoadingDialog();

            } else if (uriString != null) {

                view.toast(R.string.dialog_downloading);

                // The loading dialog stays open here. The DownloadCompletionReceiver closes it
                // when the download completes or fails.
                DownloadService.download(activity, uriString, this.firmwarePath, true);
            } else {
                view.dismissLoadingDialog();
                // Reached only for a file-scheme URI whose file does not exist, because there is
                // no remote URL to download from.
                view.onRequestFirmWareVersionError("下载固件包失败");
            }
        }
    }


    public void prepareRequestNewestFirmware() {
        // The null check keeps the receiver from being registered twice when a firmware check is
        // repeated.
        if (this.downloadReceiver == null) {
            this.downloadReceiver = new DownloadCompletionReceiver();
            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("im.xingzhe.download_completed");
            intentFilter.addAction("im.xingzhe.download_fail");
            // From Android 13 (TIRAMISU) an exported flag can be given at registration.
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering these broadcast actions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                view.getActivity().registerReceiver(this.downloadReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            }else{
                view.getActivity().registerReceiver(this.downloadReceiver, intentFilter);
            }
        }
        view.onPrepareDownloading();
        view.showLoadingDialog(R.string.device_sprint_upgrade_version_fetch, null);
    }

    /**
     * 重新请求固件服务器获取固件信息.
     */
    @Override
    public void requestNewestFirmware() {
        this.prepareRequestNewestFirmware();

        // Returns no result itself. The server answer arrives through the subscriber set up in
        // observeFirmware, which then calls bindFirmwareModel.
        this.firmwareModel.requestFirmwareVersion(view.getActivity().getApplicationContext());
    }

    @Override
    public void destroy() {
        // The order matters: DFU is aborted and released, and the receiver is unregistered through
        // the activity, before the view is cleared. The unregister step needs the view to reach
        // the activity.
        this.abort();

        if (dfuContext != null) {
            dfuContext.release();
        }

        if (this.downloadReceiver != null) {
            view.getActivity().unregisterReceiver(this.downloadReceiver);
            this.downloadReceiver = null;
        }

        // Clearing the view makes every later DFU, download or model callback a no-op, because
        // each one checks the view first.
        this.view = null;
    }

    @Override
    public void startUpgrade(String deviceAddress, boolean isXOSSG, boolean isOfflineMode) {


        final Context context = view.getActivity().getApplicationContext();

        // With no package chosen the call returns silently, and the view gets no callback.
        if (firmwarePath == null) {
            // 没指定升级包
            return;
        }


        if (this.dfuContext == null) {
            // The device type argument is 17 when the XOSS G flag is set and 9 otherwise, and the
            // title string follows the same flag.
            this.dfuContext = new DfuContext(context.getApplicationContext(),
                    deviceAddress,
                    isXOSSG ? context.getString(R.string.device_xoss_g_title) : context.getString(R.string.device_sprint_title),
                    isXOSSG ? 17 : 9,
                    firmwarePath,
                    isOfflineMode,
                    this);

            // Incremental mode is on only when not offline, so offline upgrades always send the
            // whole package.
            this.dfuContext.setIncremental(!isOfflineMode);
        }
        this.dfuContext.enterDfuMode();
    }

    @Override
    public void startUpgrade(String deviceAddress, boolean isXOSSG, boolean isOfflineMode,String filePath) {
        final Context context = view.getActivity().getApplicationContext();
        if (filePath == null) {
            // 没指定升级包
            return;
        }


        if (this.dfuContext == null) {
            this.dfuContext = new DfuContext(context.getApplicationContext(),
                    deviceAddress,
                    isXOSSG ? context.getString(R.string.device_xoss_g_title) : context.getString(R.string.device_sprint_title),
                    isXOSSG ? 17 : 9,
                    filePath,
                    isOfflineMode,
                    this);

            this.dfuContext.setIncremental(!isOfflineMode);
        }
        this.dfuContext.enterDfuMode();
    }

    /**
     * Decides how to obtain an XOSS G package found by the update check. Remote packages go under
     * a fw_xoss_g folder in the work directory for 17, named <version>.zip. The local firmwarePath
     * shadows the field, so this method leaves the stored path unchanged and instead passes the
     * file path, model and hardware version to the view.
     */
    private void resolveFirmwareFile(String version, Uri uri, String model, String hardwareVersion) {

        final FragmentActivity activity = view.getActivity();
        final String firmwarePath;
        final String uriString;
        final String tempDir = DeviceHelper.getWorkDir(17);
        final String firmwareDir = new File(tempDir, "fw_xoss_g").getAbsolutePath();

        if ("file".equals(uri.getScheme())) {
            firmwarePath = UriFileUtils.getPath(activity, uri);
            uriString = null;
        } else {
            firmwarePath = new File(firmwareDir, version + ".zip").getAbsolutePath();
            uriString = uri.toString();
        }

        if (firmwarePath != null) {
            final File file = new File(firmwarePath);
            if (file.exists()) {
                // firmwareVersionDesc was set by the update-check response just before this call,
                // so the view gets the description that matches this version.
                view.onNewestFirmware(version, firmwareVersionDesc, file.getPath(), model, hardwareVersion);
                view.dismissLoadingDialog();
            } else if (uriString != null) {
                // Registers the download receiver and shows the loading dialog before the download
                // starts, so the completion or failure broadcast is caught and closes the dialog.
                prepareRequestNewestFirmware();
                DownloadService.download(activity, uriString, firmwarePath, true);
            } else {
                // A file-scheme URI whose file is missing cannot be downloaded, so it is reported
                // as a download failure.
                view.onRequestFirmWareVersionError("下载固件包失败");
            }
        } else {
            view.onRequestFirmWareVersionError("下载固件包失败");
        }
    }

    @Override
    public void onUpgradeStarted() {
        // This and the other DFU callbacks can arrive after destroy, so they only forward to the
        // view while it is still set.
        if (view != null) {
            view.onUpgradeStarted();
        }
    }

    @Override
    public void onUpgradeCompleted() {
        if (view != null) {
            view.onUpgradeCompleted();
        }
    }

    @Override
    public void onUpgradeFail(String mesg) {
        if (view != null) {
            view.onUpgradeFail(mesg);
        }
    }

    @Override
    public void onProgressChanged(int currentPercentageStep) {
        if (view != null) {
            view.onProgressChanged(currentPercentageStep);
        }
    }

    @Override
    public void abort() {
        if (dfuContext != null) {
            dfuContext.abort();
        }
    }

    /**
     * Always false, so the battery level never blocks an upgrade.
     */
    @Override
    public boolean isBatteryTooLower() {
        // 不检测电池电量
        return false;
    }

    @Override
    public void onError(int error, int state, String mesg) {
        if (view != null) {

            // DFU errors 520 and 522 are shown as a firmware mismatch rather than an upgrade
            // failure. Any other code goes to onUpgradeFail with the message.
            if (error == 520
                    || error == 522) {
                view.onFirmwareNotMatch();
                return;
            }

            view.onUpgradeFail(mesg);
        }
    }

    @Override
    public void onDfuProcessMessage(String message) {
        if (view != null) {
            view.onDfuProcessMessage(message);
        }
    }

    public SprintDeviceViews.SprintFirmwareView getView() {
        return view;
    }

    public String getFirmwarePath() {
        return firmwarePath;
    }

    public void setFirmwarePath(String firmwarePath) {
        this.firmwarePath = firmwarePath;
    }

    /**
     * Asks the device for four values at once. Each answer comes back separately through the
     * subscriptions made in observeHomeModel.
     */
    @Override
    public void getXossParam() {
        homeModel.requestFirmwareVersion();
        homeModel.requestModel();
        homeModel.requestHardwareVersion();
        homeModel.requestSerial();
    }

    @Override
    public void fetchFirmwareVersion() {
    }

    @Override
    public void fetchModel() {
        homeModel.requestModel();
    }

    @Override
    public void fetchHardWareVersion() {
        homeModel.requestHardwareVersion();
    }

    @Override
    public void fetchSerial() {
        homeModel.requestSerial();
    }

    /**
     * A null map means no firmware info was found and the user is told. Stream errors are printed,
     * close the loading dialog and are reported to the user.
     */
    protected void observeFirmware(final SprintFirmwareModel firmwareModel) {

        // Every emission from the firmware model lands here. A non-null map means the model's
        // version fields are filled in, and bindFirmwareModel reads them straight from the model.
        firmwareModel.subscribeFirmware(new Subscriber<Map<String, String>>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                System.out.println(e.getMessage());
                if (view != null) {
                    view.dismissLoadingDialog();
                    view.toast(R.string.device_sprint_upgrade_version_fetch_fail);
                }
            }

            @Override
            public void onNext(Map<String, String> stringStringMap) {
                if (stringStringMap != null) {
                    // 成功拿到固件信息
                    bindFirmwareModel(firmwareModel);

                } else {
                    // 没检测到固件信息
                    if (view != null) {
                        view.toast(R.string.device_sprint_upgrade_version_fetch_fail);
                    }
                }
            }
        });
    }

    /**
     * The callbacks use the presenter's view field rather than the view parameter, so they see the
     * null that destroy sets. Model and hardware version are also stored in fields so the update
     * check can send them.
     */
    void observeHomeModel(SprintHomeModel homeModel,SprintDeviceViews.SprintFirmwareView view){
        homeModel.subscribeFirmwareVersion(new Action1<String>() {
            @Override
            public void call(String s) {
                // A null firmware version is dropped. The serial, model and hardware version are
                // passed on even when null.
                if (s != null && SprintFirmwareUpdatePresenter.this.view != null) {
                    SprintFirmwareUpdatePresenter.this.view.onReadFirmWareVersion(s);
                }
            }
        });
        homeModel.subscribeModel(new Action1<String>() {
            @Override
            public void call(String model) {
                SprintFirmwareUpdatePresenter.this.model = model;
                if (SprintFirmwareUpdatePresenter.this.view != null) {
                    SprintFirmwareUpdatePresenter.this.view.onReadModel(SprintFirmwareUpdatePresenter.this.model);
                }
            }
        });

        homeModel.subscribeSerial(new Action1<String>() {
            @Override
            public void call(String s) {
                if (SprintFirmwareUpdatePresenter.this.view != null) {
                    SprintFirmwareUpdatePresenter.this.view.onReadSN(s);
                }
            }
        });
        homeModel.subscribeHardwareVersion(new Action1<String>() {
            @Override
            public void call(String s) {
                hardwareVersion = s;
                if(SprintFirmwareUpdatePresenter.this.view!=null){
                    SprintFirmwareUpdatePresenter.this.view.onReadHardwareVersion(s);
                }
            }
        });
    }


    public void loadNewXossGFirmwares(SmartDevice device,
                                      final String hardwareVersion,
                                      final String firmwareVersion,
                                      final String sn) {
        // Optional parameters are added only when not null, so an unknown hardware version,
        // firmware version, serial or model is left out of the query entirely. The model comes
        // from the field, so it is sent only after subscribeModel has delivered a value.
        HttpUrl.Builder urlBuilder = HttpUrl.parse("https://www." + BiciHttpClient.DOMAIN_BASE_PURE + "/api/opendevice/firmwares/check_update/").newBuilder();
        urlBuilder.addQueryParameter("app_version", App.getContext().getVersionName());
        urlBuilder.addQueryParameter("device_name", device.getName());
        if (hardwareVersion != null) {
            urlBuilder.addQueryParameter("hardware_version", hardwareVersion);
        }
        if (firmwareVersion != null) {
            urlBuilder.addQueryParameter("firmware_version", firmwareVersion);
        }
        if (sn != null) {
            urlBuilder.addQueryParameter("sn", sn);
        }
        if (model != null) {
            urlBuilder.addQueryParameter("model", model);
        }


        Request request = new Request.Builder()
                .url(urlBuilder.build())
                .get()
                .build();
        // The blocking HTTP call runs on the IO scheduler, and the result is handled on the main
        // thread where the view is used.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {

                Response response = null;
                try {
                    response = BiciHttpClient.client.newCall(request).execute();
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                    return;
                }

                // A non-success status only closes the response. Nothing is emitted, so the view
                // gets no callback for an HTTP error status.
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    String json = null;
                    try {
                        // string() reads the whole body and closes it, so on the success path the
                        // response needs no separate close.
                        json = body.string();
                    } catch (IOException e) {
                        e.printStackTrace();
                        response.close();
                        subscriber.onError(e);
                        return;
                    }
                    subscriber.onNext(json);

                } else {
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
                        if (SprintFirmwareUpdatePresenter.this.view == null) {
                            return;
                        }
                        SprintFirmwareUpdatePresenter.this.view.onRequestFirmWareVersionError("请求固件信息失败");
                    }

                    @Override
                    public void onNext(String s) {
                        if (SprintFirmwareUpdatePresenter.this.view == null) {
                            return;
                        }

                        try {
                            // The server reply must hold a data object with needed_update. When an
                            // update is needed, every field read below must also be present, or
                            // getString throws and the view gets the error message. The package is
                            // named after latest_firmware_version, so a reply with
                            // latest_firmware_version 3.0 resolves to fw_xoss_g/3.0.zip.
                            JSONObject jsonObject = new JSONObject(s).getJSONObject("data");
                            if (jsonObject.getBoolean("needed_update")) {
                                String firmwareUrl = jsonObject.getString("firmware_url");
                                String firmwareVersion = jsonObject.getString("firmware_version");
                                String latestFirmwareVersion = jsonObject.getString("latest_firmware_version");
                                String description = jsonObject.getString("firmware_description");
                                String oldHardwareVersion = jsonObject.getString("hardware_version");
                                String oldModel = jsonObject.getString("model");
                                String oldSn = jsonObject.getString("sn");
                                firmwareVersionDesc = description;
                                resolveFirmwareFile(latestFirmwareVersion,Uri.parse(firmwareUrl),oldModel,oldHardwareVersion);
                            } else {
                                SprintFirmwareUpdatePresenter.this.view.onNoNewVersion();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            SprintFirmwareUpdatePresenter.this.view.onRequestFirmWareVersionError("请求固件信息失败");
                        }

                    }
                });
    }

    /**
     * Completes downloads started by bindFirmwareModel or resolveFirmwareFile. Both outcomes close
     * the loading dialog those methods left open.
     */
    private class DownloadCompletionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("im.xingzhe.download_completed".equals(action)) {
                if (view != null) {
                    // Reports the version name and description stored from the firmware model,
                    // then hands the downloaded file's path from the broadcast extra to the view.
                    view.onNewestFirmware(firmwareVersionName, firmwareVersionDesc);
                    view.dismissLoadingDialog();
                    String path =intent.getStringExtra("im.xingzhe.output_path");
                    view.onDownLoadSuccess(path);
                }

            } else if ("im.xingzhe.download_fail".equals(action)) {

                final String uri = intent.getStringExtra("im.xingzhe.output_path");

                if (view != null) {
                    // A failure is shown to the user as a toast and also reported to the view as
                    // an error, after the loading dialog is closed.
                    view.toast(R.string.str_sync_device_download_fail);
                    view.dismissLoadingDialog();
                    view.onRequestFirmWareVersionError("下载固件失败");
                }

            }
        }
    }

}
