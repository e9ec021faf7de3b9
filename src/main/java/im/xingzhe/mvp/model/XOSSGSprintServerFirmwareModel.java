/*
 * Checks a XOSS G device for firmware updates through an open-device endpoint filtered by device
 * and hardware version. requestFirmwareVersion fetches the list on an io thread and picks the
 * entry sorted first. If the app is older than that firmware's minimum client version it asks for
 * a client update. Otherwise, when the hardware matches, it announces the firmware through
 * onNewestFirmwareVersion. The parent's list-based loadFirmwares returns null here, and release
 * also cancels the pending version request.
 */
package im.xingzhe.mvp.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.sprint.entity.SprintFirmware;
import im.xingzhe.lib.devices.sprint.entity.XossGFirmware;
import im.xingzhe.lib.devices.utils.DeviceVersionHelper;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.DeviceInfoUtil;
import im.xingzhe.util.NewVersionHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class XOSSGSprintServerFirmwareModel extends SprintServerFirmwareModel {

    /**
     * Device name and hardware version are sent as query parameters, and the hardware is also
     * compared against the chosen firmware.
     */
    private String device;
    private String hardware;
    /**
     * Latest version request, kept so release can cancel it.
     */
    private Subscription versionSubscription;

    public XOSSGSprintServerFirmwareModel(String device, String hardware) {
        this.device = device;
        this.hardware = hardware;
    }

    private String getOpenDeviceFirmwaresUrl() {
        return "https://www." + BiciHttpClient.DOMAIN_BASE_PURE + "/api/opendevice/firmwares/";
    }

    @Override
    public void release() {
        // Parent release runs first, then the pending request is cancelled and dropped.
        super.release();
        if (versionSubscription != null) {
            versionSubscription.unsubscribe();
            versionSubscription = null;
        }
    }

    protected List<XossGFirmware> fetchXossGFirmwares() throws IOException {
        // getVersionListUrl is overridden below, so this parses the open-device URL, giving e.g.
        // .../firmwares/?device=...&hardware_version=...&platform=android.
        HttpUrl httpUrl = HttpUrl.parse(getVersionListUrl());
        HttpUrl.Builder builder = httpUrl.newBuilder();
        builder.addQueryParameter("device", device);
        builder.addQueryParameter("hardware_version", hardware);
        builder.addQueryParameter("platform", "android");
        OkHttpClient httpClient = BiciHttpClient.client;
        Request request = new Request.Builder()
                .url(builder.build())
                .get()
                .build();
        Response response = httpClient.newCall(request).execute();
        // A non-2xx status or a body without a results array gives null; IOException propagates to
        // the caller.
        if (response.isSuccessful()) {
            String firmwareList = response.body().string();
            String versionJsonArray;
            try {
                JSONObject object = new JSONObject(firmwareList);
                versionJsonArray = object.getJSONArray("results").toString();
            } catch (JSONException e) {
                return null;
            }
            Gson gson = new GsonBuilder().create();
            Type listType = new TypeToken<List<XossGFirmware>>(){}.getType();
            return gson.fromJson(versionJsonArray, listType);
        }
        response.close();
        return null;
    }

    @Override
    public String getFirmwareDir() {
        String rootDir = DeviceHelper.getWorkDir(17);
        return new File(rootDir, "fw_xoss_g").getAbsolutePath();
    }

    @Override
    public String getVersionListUrl() {
        return getOpenDeviceFirmwaresUrl();
    }

    @Override
    protected List<SprintFirmware> loadFirmwares() throws IOException {
        return null;
    }

    @Override
    public void requestFirmwareVersion(final Context context) {
        // Without a context the app version cannot be read, so no request is made.
        if (context == null) {
            return;
        }
        // Each call overwrites the stored subscription, so release cancels only the most recent
        // request.
        versionSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    List<XossGFirmware> firmwares = fetchXossGFirmwares();
                    // Checked after the blocking fetch so nothing is reported if release cancelled
                    // the request in the meantime.
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    String firmwareVersion = "";
                    if (firmwares != null) {
                        int size = firmwares.size();
                        XossGFirmware[] firmwareArray = new XossGFirmware[size];
                        firmwares.toArray(firmwareArray);
                        if (size > 0) {
                            // Arguments are passed to compareVersion in reverse order, sorting
                            // opposite to its natural order; element 0 is then taken as the
                            // firmware to offer.
                            Arrays.sort(firmwareArray, (firmware1, firmware2) -> {
                                String version1 = firmware1.getVersion();
                                String version2 = firmware2.getVersion();
                                return NewVersionHelper.compareVersion(version2, version1);
                            });
                            final XossGFirmware firmwareInfo = firmwareArray[0];
                            // The client-update and firmware callbacks below are invoked on the io
                            // thread, not the main thread.
                            String currentVersion = DeviceInfoUtil.getAppVersionName(context);
                            boolean isNeedUpdateApp = DeviceVersionHelper.isNeedUpdate(currentVersion, firmwareInfo.getMinimumClientVersion());
                            // An app older than the firmware's minimum client version triggers
                            // onClientNeedUpdate and suppresses the firmware announcement.
                            if (isNeedUpdateApp) {
                                onClientNeedUpdate(firmwareInfo.getMinimumClientVersion());
                            }
                            // Trimmed, lower-cased comparison, so a firmware hardware of " V2 "
                            // matches a device hardware of "v2".
                            String firmwareHardware = firmwareInfo.getHardwareVersion().trim().toLowerCase(Locale.ROOT);
                            boolean hardwareMatch = firmwareHardware.equals(hardware.trim().toLowerCase(Locale.ROOT));
                            if (!isNeedUpdateApp && hardwareMatch) {
                                onNewestFirmwareVersion(firmwareInfo.getVersion(), firmwareInfo.getDescription(), firmwareInfo.getFirmwareUrl());
                                firmwareVersion = firmwareInfo.getVersion();
                            }
                        }
                    }
                    // The subscriber below ignores the emitted version; the useful output is the
                    // callbacks above.
                    subscriber.onNext(firmwareVersion);
                    subscriber.onCompleted();
                } catch (IOException e) {
                    // Network failures reach onError, which only prints the stack trace.
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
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

                    }
                });
    }
}
