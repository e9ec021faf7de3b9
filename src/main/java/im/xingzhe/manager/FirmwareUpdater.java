/*
 * Checks whether the bound device of type 1 needs newer firmware and downloads the file into the
 * external firmware directory. There are two entry points. One requests the version over HTTP
 * itself. The other takes a JSON object the caller already holds, which uses differently named
 * fields. Both compare the server version with the one stored on the device, record the new
 * version, URL, update log and local file name and path, empty the firmware directory, and then
 * call downloadFirmware. The shared downloading flag on the single eager instance makes a second
 * check return early while one is running, and the paths that end the work clear it. The device is
 * saved only after the file has been fully written, so a failed download does not persist the
 * newer version.
 */
package im.xingzhe.manager;

import im.xingzhe.App;
import im.xingzhe.model.database.Device;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.AppLog;
import im.xingzhe.util.FileUtils2;
import im.xingzhe.util.NetworkUtils2;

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
 * 下载固件
 */

public class FirmwareUpdater {

    /**
     * Set before contacting the server or starting a download and cleared when that work ends;
     * while it is set, a new check returns at once instead of being queued.
     */
    private boolean downloading = false;
    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way in, so all callers share one downloading flag.
     */
    private static FirmwareUpdater instance = new FirmwareUpdater();


    private FirmwareUpdater() {

    }

    public static FirmwareUpdater getInstance() {
        return instance;
    }

    /** 检查固件是否需要更新 */
    public void checkFirmware() {
        // Gives up without touching the flag when offline, signed out or already busy; this method
        // does not retry later.
        boolean isNetworkConnected = NetworkUtils2.isNetworkConnected();
        AppLog.debugTagged("zdf", "checkFirmware, isNetworkConnected: " + isNetworkConnected + ", mIsDownloading = " + downloading);
        if (!isNetworkConnected || !App.getContext().isUserSignin() || downloading) {
            return;
        }

        // 原有固件版本
        final Device device = Device.getByType(1);
        AppLog.debugTagged("zdf", "checkFirmware, device = " + device);
        // 用户绑定了设备，并且当前网络连接情况好
        if (device != null) {
            // 设置下载状态
            downloading = true;
            // Captured before the request so the callback compares against the version stored when
            // the check began, e.g. stored 12 with server 13 downloads, while server 12 or 11 does
            // not.
            final int oldServerFwVersion = device.getServerFwVersion();
            BiciHttpClient.getFirmwareVersion(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    downloading = false;
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A body that is not JSON, or that lacks any of version, file_url or
                        // update_log, makes parsing throw; the catch below then clears the flag
                        // and nothing is downloaded.
                        String resString = response.body().string();
                        AppLog.debugTagged("response", " response : " + response + " body : " + resString);
                        JSONObject responseJson = new JSONObject(resString);
                        int serverFwVersion = responseJson.getInt("version");
                        String serverFwUrl = responseJson.getString("file_url");
                        String serverFwUpdateLog = responseJson.getString("update_log");

                        // The file name is everything after the last separator, e.g. a/b/fw13.bin
                        // gives fw13.bin; with no separator lastIndexOf returns -1 and the whole
                        // URL is kept.
                        String serverFwFileName = serverFwUrl.substring(serverFwUrl.lastIndexOf(File.separatorChar) + 1);
                        String fwDirectory = FileUtils2.buildExternalDirectoryPath("bici/firmware/");
                        // Without an external directory there is nowhere to store the file, so the
                        // check ends and the flag is released.
                        if (fwDirectory == null) {
                            downloading = false;
                            return;
                        }
                        String firmwarePath = fwDirectory + serverFwFileName;

                        AppLog.debugTagged("zdf", "checkFirmware, onResponseString, serverFwVersion " + serverFwVersion + ", oldServerFwVersion = " + oldServerFwVersion);
                        if (serverFwVersion > oldServerFwVersion) {
                            // 固件版本已更新或者本地还没有下载过固件
                            device.setServerFwVersion(serverFwVersion);
                            // These values are persisted by device.save() in downloadFirmware once
                            // the file has been written completely.
                            device.setServerFwUpdateLog(serverFwUpdateLog);
                            device.setServerFwUrl(serverFwUrl);
                            device.setLocalFwFileName(serverFwFileName);
                            device.setLocalFwFilePath(firmwarePath);

                            // Emptied before downloading so only the newest firmware file remains;
                            // the download callback recreates the folder.
                            FileUtils2.cleanDirectory(fwDirectory);
                            downloadFirmware(device, serverFwUrl, firmwarePath);
                        } else {
                            // Server version is not newer, so no download starts and the flag must
                            // be released here.
                            downloading = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        downloading = false;
                    }
                }
            });
        }
    }

    /** 下载固件 */
    public void downloadFirmware(final Device device, String remotePath, final String localPath) {

        // Streams remotePath into localPath and saves the device only after the copy completes; it
        // does not set the downloading flag itself but clears it when the work ends, so callers
        // set it first.
        AppLog.debugTagged("zdf", "downloadFirmware, url = " + remotePath + ", localPath = " + localPath);

        // With no source or target there is nothing to fetch; release the flag so later checks are
        // not blocked.
        if (remotePath == null || localPath == null) {
            downloading = false;
            return;
        }

        final File localFile = new File(localPath);

        BiciHttpClient.downloadFile(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloading = false;
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                OutputStream outputStream = null;
                try {
                    // A non-2xx status becomes an exception so the catch skips the save and the
                    // new version is not persisted.
                    if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
                    InputStream inputStream = response.body().byteStream();
                    long responseLength = response.body().contentLength();
                    AppLog.debugTagged("zdf", "downloadFirmware, onResponse, fileLength = " + responseLength);
                    // Copies in 1024-byte chunks until read returns -1 at end of stream, so the
                    // whole file never has to sit in memory.
                    byte[] buff = new byte[1024];
                    // cleanDirectory removed the firmware folder along with the old file
                    localFile.getParentFile().mkdirs();
                    outputStream = new FileOutputStream(localFile);
                    int len = 0;
                    while ((len = inputStream.read(buff)) != -1) {
                        outputStream.write(buff, 0, len);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    AppLog.info("zdf", "downloadFirmware, onResponse, download finished!");
                    // Saving last ties the recorded version, URL and path to a file that was
                    // completely written.
                    device.save();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Closes again in case an exception left the stream open; closing a
                    // FileOutputStream a second time has no effect.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    // Releases the HTTP body whether the copy succeeded or not.
                    response.body().close();
                }
                // Placed after the finally block so both a finished copy and a caught failure
                // unblock the next check.
                downloading = false;
            }
        }, remotePath);
    }

    /**
     * 检测固件最新的版本信息
     * @param deviceOTAUpdateObject
     */
    public void checkFirmware(JSONObject deviceOTAUpdateObject) {
        // 原有固件版本
        final Device device = Device.getByType(1);
        // Works from an OTA object the caller supplies, so there is no network or sign-in check
        // and no request; it reads bici_-prefixed fields and also stores a display version.
        if (device == null || downloading) return;

        // 设置下载状态
        downloading = true;
        try {
            int serverFwVersion = deviceOTAUpdateObject.getInt("bici_version");
            int oldServerFwVersion = device.getServerFwVersion();
            AppLog.debugTagged("zdf", "checkFirmware, serverFwVersion " + serverFwVersion + ", oldServerFwVersion = " + oldServerFwVersion);
            // The URL and log are read only when the version is strictly newer, so an object
            // holding just a version that is not newer passes without error.
            if (serverFwVersion > oldServerFwVersion) {
                String serverFwUrl = deviceOTAUpdateObject.getString("bici_file_url");
                String serverFwUpdateLog = deviceOTAUpdateObject.getString("bici_update_log");

                String serverFwFileName = serverFwUrl.substring(serverFwUrl.lastIndexOf(File.separatorChar) + 1);
                String fwDirectory = FileUtils2.buildExternalDirectoryPath("bici/firmware/");
                if (fwDirectory == null) {
                    downloading = false;
                    return;
                }
                String firmwarePath = fwDirectory + serverFwFileName;
                // Display version is the file name without its last extension, e.g. fw13.bin gives
                // fw13; a name with no dot makes substring(0, -1) throw, and the catch then clears
                // the flag.
                String serverFwDisplayVersion = serverFwFileName.substring(0, serverFwFileName.lastIndexOf("."));

                // 固件版本已更新或者本地还没有下载过固件
                device.setServerFwVersion(serverFwVersion);
                device.setServerFwDisplayVersion(serverFwDisplayVersion);
                device.setServerFwUpdateLog(serverFwUpdateLog);
                device.setServerFwUrl(serverFwUrl);
                device.setLocalFwFileName(serverFwFileName);
                device.setLocalFwFilePath(firmwarePath);

                FileUtils2.cleanDirectory(fwDirectory);
                downloadFirmware(device, serverFwUrl, firmwarePath);
            } else {
                // Not newer, so no download starts and the flag is released here.
                downloading = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloading = false;
        }
    }
}
