/*
 * Finds the newest firmware in a list supplied by a subclass and keeps its version name,
 * description and download address for callers. requestFirmwareVersion runs the subclass's
 * loadFirmwares on an IO thread and picks the highest version. It stores that version through
 * onNewestFirmwareVersion, then emits the version string to a main-thread subscriber that ignores
 * it. The getters return whatever was stored last, including values set directly through the
 * public setters, and release cancels a pending request.
 */
package im.xingzhe.lib.devices.sprint.model.impl;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.CallSuper;

import im.xingzhe.lib.devices.sprint.entity.SprintFirmware;
import im.xingzhe.lib.devices.sprint.model.SprintFirmwareModel;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class AbstractSprintFirmwareModel implements SprintFirmwareModel {



    private String versionName;
    private String versionDesc;
    private String versionUri;

    /**
     * Handle of the latest version request, kept so that release can cancel it.
     */
    private Subscription laodFirmwareSub;

    AbstractSprintFirmwareModel() {
    }

    @Override
    public Uri getFirmwareUri() {
        // Null until a firmware address has been stored.
        return versionUri != null ? Uri.parse(versionUri) : null;
    }

    @Override
    public String getFirmwareVersionDesc() {
        return versionDesc;
    }

    @Override
    public String getFirmwareVersionName() {
        return versionName;
    }

    /**
     * 设置最新的固件数据，以供调用方使用。
     */
    @CallSuper
    protected void onNewestFirmwareVersion(String version, String desc, String versionUri) {
        // This runs on the IO thread. A subclass that overrides it must call super, or the getters
        // keep their old values.
        this.versionDesc = desc;
        this.versionName = version;
        this.versionUri = versionUri;
    }

    @Override
    @CallSuper
    public void release() {
        if (laodFirmwareSub != null) {
            laodFirmwareSub.unsubscribe();
            laodFirmwareSub = null;
        }
    }

    @Override
    public void requestFirmwareVersion(Context context) {
        // Without a context nothing is requested, and the stored values stay as they were.
        if (context == null) {
            return;
        }

        laodFirmwareSub = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    List<SprintFirmware> firmwares = loadFirmwares();

                    // If release ran while the list was loading, the result is dropped instead of
                    // stored.
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    // A null list completes without touching the stored values.
                    if (firmwares != null) {
                        // Starting at 0.0 means an empty list still yields "V0.0" with an empty
                        // description and URL.
                        int maxMainVersion = 0, maxSubVersion = 0;
                        String mainDesc = "", url = "";
                        for (SprintFirmware firmware : firmwares) {
                            if (firmware == null) {
                                continue;
                            }
                            int mainVersion = firmware.getMainVersion();
                            int subVersion = firmware.getSubVersion();
                            String currentUrl = firmware.getFirmwareUrl();
                            String desc = firmware.getDescription();

                            // A higher main version wins, and on an equal main version the sub
                            // version decides. Because of >=, a later equal entry replaces an
                            // earlier one. Example: (1,9), (2,0), (2,0) gives V2.0 with the last
                            // entry's description and URL.
                            if (mainVersion > maxMainVersion
                                    || (mainVersion == maxMainVersion && subVersion >= maxSubVersion)) {
                                maxMainVersion = mainVersion;
                                maxSubVersion = subVersion;
                                mainDesc = desc;
                                url = currentUrl;
                            }
                        }

                        String newest = "V" + maxMainVersion + "." + maxSubVersion;
                        onNewestFirmwareVersion(newest, mainDesc, url);
                        subscriber.onNext(newest);
                    }
                    subscriber.onCompleted();
                } catch (IOException e) {
                    // Load failures go to onError, which the subscriber below ignores, so the
                    // stored values stay unchanged.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String s) {
            }

        });
    }

    /**
     * 加载固件列表，由{@link #requestFirmwareVersion(Context)}在后台线程中调用。
     */
    protected abstract List<SprintFirmware> loadFirmwares()
            throws IOException;

    /**
     * The setters overwrite the stored fields directly, independent of any version request.
     */
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public void setVersionUri(String versionUri) {
        this.versionUri = versionUri;
    }


}
