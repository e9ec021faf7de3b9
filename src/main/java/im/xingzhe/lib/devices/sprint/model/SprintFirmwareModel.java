/*
 * Contract for fetching firmware details: a version request taking a Context, accessors for the
 * resulting name, description, Uri and directory, RxJava subscriptions for a string map and a
 * flag-with-text pair, and a release method.
 */
package im.xingzhe.lib.devices.sprint.model;

import android.content.Context;
import android.net.Uri;

import androidx.core.util.Pair;

import java.util.Map;

import rx.Subscriber;

@SuppressWarnings("unused")
public interface SprintFirmwareModel {

    String KEY_FIRMWARE_URI = "key_firmware_url";

    String KEY_FIRMWARE_VERSION = "key_firmware_version";

    String KEY_FIRMWARE_DESC = "key_firmware_desc";

    String FIRMWARE_STUFFIX = ".zip";

    Uri getFirmwareUri();

    String getFirmwareDir();

    void requestFirmwareVersion(Context context);

    String getFirmwareVersionName();

    String getFirmwareVersionDesc();

    void subscribeFirmware(Subscriber<Map<String, String>> subscriber);

    void subscribeClientNeedUpdate(Subscriber<Pair<Boolean, String>> subscriber);

    void release();
}
