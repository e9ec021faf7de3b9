/*
 * Keeps a local copy of the newest firmware for the device stored with type 1. It learns the
 * server's version either by requesting it or from a user JSON object. If that version is higher
 * than the one recorded on the Device, it fills in the Device's firmware fields, empties the local
 * firmware folder and downloads the file there. The Device is saved only after the whole file has
 * been written. mIsDownloading guards all three entry points: a check sets it before starting, and
 * the callbacks and early returns clear it on failure or completion, so a second check made while
 * one is running returns at once.
 */
package im.xingzhe.manager;

import im.xingzhe.App;
import im.xingzhe.model.database.Device;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.FileUtils;
import im.xingzhe.util.Log;
import im.xingzhe.util.NetworkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 固件更新Manager
 */
public class FirmwareUpgradeManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no null check.
     */
    private static FirmwareUpgradeManager instance = new FirmwareUpgradeManager();

    public static FirmwareUpgradeManager getInstance() {
        return instance;
    }

    /**
     * True from the moment a check commits until the download ends or the check gives up.
     */
    private boolean mIsDownloading = false;

    private FirmwareUpgradeManager(){

    }


    /**
     * 1. 检查服务器上面的最新固件版本
     * 2. 将最新版本固件下载到本地
     */
    public void checkFirmware() {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
        Log.d("zdf", "checkFirmware, isNetworkConnected: "
                + isNetworkConnected + ", mIsDownloading = " + mIsDownloading );
        // Skipped when offline, signed out or already busy; the flag is not set on these returns.
        if (!isNetworkConnected || !App.getContext().isUserSignin() || mIsDownloading) {
            return;
        }
        // Only the type-1 device is checked; if there is none, there is nothing to update.
        final Device device = Device.getByType(1);
        Log.d("zdf", "checkFirmware, device = " + device);
        if (device == null) {
            return;
        }
        mIsDownloading = true;
        // Captured before the request so the comparison uses the version recorded at call time.
        final int oldServerFwVersion = device.getServerFwVersion();
        BiciHttpClient.getFirmwareVersion(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mIsDownloading = false;
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String resultStr = response.body().string();
                    Log.d("response", " response : " + response + " body : " + resultStr);
                    JSONObject response_json = new JSONObject(resultStr);
                    int serverFwVersion = response_json.getInt("version");
                    String serverFwUrl = response_json.getString("file_url");
                    String serverFwUpdateLog = response_json.getString("update_log");
                    // Takes the text after the last separator, so a/b/fw.bin becomes fw.bin.
                    String fileName = serverFwUrl.substring(serverFwUrl.lastIndexOf(File.separatorChar) + 1);
                    String localFileDir = FileUtils.buildExternalDirectoryPath("bici/firmware/");
                    // A null directory means no external storage, so the check ends and frees the
                    // flag.
                    if (localFileDir == null) {
                        mIsDownloading = false;
                        return;
                    }
                    String localFileFullPath = localFileDir + fileName;
                    Log.d("zdf", "checkFirmware, onResponseString, serverFwVersion "
                            + serverFwVersion + ", oldServerFwVersion = " + oldServerFwVersion);
                    // An equal or older server version stops here. The setters only change the
                    // object in memory, which downloadFirmware saves after a complete download.
                    if (serverFwVersion > oldServerFwVersion) {
                        device.setServerFwVersion(serverFwVersion);
                        device.setServerFwUpdateLog(serverFwUpdateLog);
                        device.setServerFwUrl(serverFwUrl);
                        device.setLocalFwFileName(fileName);
                        device.setLocalFwFilePath(localFileFullPath);
                        // Old firmware is cleared first so the folder holds only the file about to
                        // be fetched.
                        FileUtils.cleanDirectory(localFileDir);
                        downloadFirmware(device, serverFwUrl, localFileFullPath);
                    } else {
                        mIsDownloading = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mIsDownloading = false;
                }
            }
    });
    }

    /**
     * Same update decision, but fed by a user JSON with bici_ keys. There is no network or sign-in
     * check, and the device lookup comes before the busy check.
     */
    public void checkFirmware(JSONObject user_json) {
        final Device device = Device.getByType(1);
        if (device == null) {
            return;
        }
        if (mIsDownloading) {
            return;
        }
        mIsDownloading = true;

        try {
            int serverFwVersion = user_json.getInt("bici_version");
            int oldServerFwVersion = device.getServerFwVersion();
            Log.d("zdf", "checkFirmware, serverFwVersion "
                    + serverFwVersion + ", oldServerFwVersion = " + oldServerFwVersion);
            if (serverFwVersion > oldServerFwVersion) {
                String serverFwUrl = user_json.getString("bici_file_url");
                String serverFwUpdateLog = user_json.getString("bici_update_log");
                String fileName = serverFwUrl.substring(serverFwUrl.lastIndexOf(File.separatorChar) + 1);
                String localFileDir = FileUtils.buildExternalDirectoryPath("bici/firmware/");
                if (localFileDir == null) {
                    mIsDownloading = false;
                    return;
                }
                String localFileFullPath = localFileDir + fileName;
                // The display version is the file name without its last extension, so name.bin
                // becomes name. A name with no dot makes substring throw, which the catch below
                // handles by clearing the flag.
                String serverFwDisplayVersion = fileName.substring(0, fileName.lastIndexOf("."));
                // Only this variant sets the display version.
                device.setServerFwVersion(serverFwVersion);
                device.setServerFwDisplayVersion(serverFwDisplayVersion);
                device.setServerFwUpdateLog(serverFwUpdateLog);
                device.setServerFwUrl(serverFwUrl);
                device.setLocalFwFileName(fileName);
                device.setLocalFwFilePath(localFileFullPath);

                FileUtils.cleanDirectory(localFileDir);

                downloadFirmware(device, serverFwUrl, localFileFullPath);
            } else {
                mIsDownloading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mIsDownloading = false;
        }
    }

    public void downloadFirmware(final Device device, String url, String destFilePath) {
        Log.d("zdf", "downloadFirmware, url = " + url + ", localPath = " + destFilePath);
        // Either path being null ends the download and frees the flag, since no request is made.
        if (url == null || destFilePath == null) {
            mIsDownloading = false;
            return;
        }
        final File localfile = new File(destFilePath);
        BiciHttpClient.downloadFile(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mIsDownloading = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A non-2xx status becomes an exception, so no file is written and the device
                    // is not saved.
                    if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                    InputStream is = response.body().byteStream();
                    long file_len = response.body().contentLength();
                    Log.d("zdf", "downloadFirmware, onResponse, fileLength = " + file_len);
                    OutputStream fos = null;
                    byte[] buffer = new byte[1024];
                    int len;
                    // cleanDirectory removed the firmware folder along with the old file
                    localfile.getParentFile().mkdirs();
                    fos = new FileOutputStream(localfile);
                    try {
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.flush();
                    } finally {
                        fos.close();
                        is.close();
                    }
                    Log.i("zdf", "downloadFirmware, onResponse, download finished!");
                    // Saved only after a complete write, so the stored firmware fields change only
                    // once the file is on disk.
                    device.save();

                } catch (Exception e) {
                    // Copy and save errors are only logged; the finally block still closes the
                    // response.
                    e.printStackTrace();
                } finally {
                    response.close();
                }
                // Reached after success and after a caught failure alike, so the next check can
                // run.
                mIsDownloading = false;
            }
        }, url);
    }
}
