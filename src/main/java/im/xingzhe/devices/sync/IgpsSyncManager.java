/*
 * Syncs FIT files from a paired GPS device that reports through the IGPSportDevice listener.
 * loadFileList asks the device for its files, and onReadFiles turns the reply into a filtered
 * list. requestFile starts reading one file, onReceivedData feeds its bytes into writeData, and
 * onProgressUpdate forwards progress for the current file. shouldSyncWithServer returns true, so
 * once a file is decoded canSync uploads the cached copy as a multipart form POST.
 */
package im.xingzhe.devices.sync;

import android.text.TextUtils;

import im.xingzhe.devices.utils.DeviceFacade;
import im.xingzhe.igps.IgpsUserInfo;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.igpsport.IGPSportDevice;
import im.xingzhe.util.DateTimeUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class IgpsSyncManager extends FitSyncManager implements IGPSportDevice.IIGSPListener {

    private IGPSportDevice device;
    private IgpsUserInfo igpsAccount;
    private OkHttpClient httpClient;

    public IgpsSyncManager() {
        super(new FitImporter(1), DeviceHelper.getWorkDir(11));
        // The device lookup can return null, so the listener is registered only when a device
        // exists, and each method that uses device checks it first.
        device = (IGPSportDevice) DeviceFacade.getDeviceManager().getDevice(1, 11);
        if (device != null) {
            device.registerIGSListener(this);
        }
    }

    @Override
    void loadFileList() {
        if (device != null) {
            device.readFileList();
        }
    }

    @Override
    boolean requestFile(DeviceFile item) {
        // Returns false when the device is missing or its services are not yet discovered, so the
        // caller knows that no read was started.
        if (device != null && device.isServicesDiscovered()) {
            device.readFitFile(item.getId());
            return true;
        }

        return false;
    }

    @Override
    protected boolean canSync(DeviceFile item) {

        if (igpsAccount == null) {
            igpsAccount = new IgpsUserInfo();
        }
        String path = getPath(item.getId());
        // Without a token or a cached file path, false is returned before any network call is
        // made.
        if (TextUtils.isEmpty(igpsAccount.getToken()) || TextUtils.isEmpty(path)) {
            return false;
        }

        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().build();
        }

        File file = new File(path);
        Request request = new Request.Builder()
                .url("https://my.igpsport.com/Partner/UplodFit")
                .post(new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .addFormDataPart("memberid", String.valueOf(igpsAccount.getMemberID()))
                        .addFormDataPart("appid", "YOUR_APP_ID")
                        .addFormDataPart("token", igpsAccount.getToken())
                        .build())
                .build();

        Call call = httpClient.newCall(request);
        // execute() blocks until the response arrives, so this must run off the main thread.
        // Try-with-resources closes the response, and any IOException yields false.
        try (Response response = call.execute()) {
            return response.isSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean shouldSyncWithServer() {
        return true;
    }

    @Override
    public void onProgressUpdate(int progress) {
        DeviceFile currentFile = getCurrentItem();
        if (currentFile != null) {
            notifyProgress(currentFile.getId(), progress);
        }
    }

    @Override
    public void onReadFiles(List<IGPSportDevice.IGSPFile> files) {
        if (files != null) {
            List<DeviceFile> result = new ArrayList<>();
            for (IGPSportDevice.IGSPFile file : files) {
                // 小于1KB的FIT文件不做处理
                if (file.size < 1000F) {
                    continue;
                }
                FitDeviceFile fileItem = new FitDeviceFile();
                long id = file.id;
                fileItem.id = id;
                // The device id is reused as the start time and, once formatted, as the display
                // name, so ids are handled as time values.
                fileItem.startTime = id;
                fileItem.timestamp = file.timestamp;
                fileItem.localTimestamp = file.localTimeStamp;
                fileItem.size = (long) file.size;
                fileItem.name = DateTimeUtil.format0.format(id);
                fileItem.path = getPath(file.id);

                result.add(fileItem);
            }
            notifyFileList(result);
        } else {
            // A null list from the device is passed on as null, not as an empty list.
            notifyFileList(null);
        }
    }

    @Override
    public void onReceivedData(int errorCode, int id, byte[] data) {
        // errorCode and id are not used. A null payload marks the last callback, so completion
        // reaches writeData with no data.
        writeData(data, data == null);
    }

    @Override
    public void release() {

        if (httpClient != null) {
            httpClient = null;
        }

        igpsAccount = null;

        if (device != null) {
            // Detached before the base release, so the device no longer holds this manager as a
            // listener.
            device.removeIGSListener(this);
        }

        device = null;

        super.release();
    }

    @Override
    public boolean resync(DeviceFile item) {
        // A resync takes the same path as a first sync.
        return sync(item);
    }
}
