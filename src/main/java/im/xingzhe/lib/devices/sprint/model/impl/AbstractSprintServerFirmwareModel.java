/*
 * Adds two replaying streams on top of the firmware model: one carries the newest firmware details
 * as a string map, and the other tells when the client itself must be updated. Both deliver on the
 * main thread, and a late subscriber still receives the last value.
 */
package im.xingzhe.lib.devices.sprint.model.impl;

import androidx.core.util.Pair;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public abstract class AbstractSprintServerFirmwareModel extends AbstractSprintFirmwareModel {

    private BehaviorSubject<Map<String, String>> firmwareSubject = BehaviorSubject.create();
    private BehaviorSubject<Pair<Boolean, String>> clientNeedUpdateSubject = BehaviorSubject.create();

    /**
     * Always sends true together with the given client version.
     */
    protected void onClientNeedUpdate(String clientVersion) {
        clientNeedUpdateSubject.onNext(new Pair<>(true, clientVersion));
    }

    @Override
    protected void onNewestFirmwareVersion(String newestFirmwareVersion,
                                           String desc,
                                           String url) {
        // The base handling runs first, and subscribers are told only after it returns.
        super.onNewestFirmwareVersion(newestFirmwareVersion, desc, url);

        Map<String, String> map = new HashMap<>();
        // Subscribers read the version, description and download url back from this map under
        // these three fixed keys.
        map.put("key_firmware_version", newestFirmwareVersion);
        map.put("key_firmware_desc", desc);
        map.put("key_firmware_url", url);
        firmwareSubject.onNext(map);
    }

    @Override
    public void subscribeClientNeedUpdate(Subscriber<Pair<Boolean, String>> subscriber) {
        clientNeedUpdateSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void subscribeFirmware(Subscriber<Map<String, String>> subscriber) {
        firmwareSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }
}
