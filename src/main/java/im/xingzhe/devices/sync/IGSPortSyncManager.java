/*
 * Syncs FIT files from a connected device and uploads each one to a remote partner endpoint. The
 * constructor looks up the device and registers this manager as its listener. loadFileList asks
 * the device for its files, and the device answers through onReadFiles, which filters the files,
 * converts them and passes them to notifyFileList. requestFile starts a read, after which chunks
 * arrive in onReceivedData and progress arrives in onProgressUpdate. canSync does the upload
 * synchronously. release unregisters the listener and drops the lazily built helpers.
 */
package im.xingzhe.devices.sync;

import android.text.TextUtils;

import im.xingzhe.devices.utils.XZDeviceHelper;
import im.xingzhe.igps.IgpsManager;
import im.xingzhe.lib.devices.core.sync.DeviceFile;
import im.xingzhe.lib.devices.core.sync.FitDeviceFile;
import im.xingzhe.lib.devices.core.utils.DeviceHelper;
import im.xingzhe.lib.devices.igpsport.IGPSportDevice;
import im.xingzhe.util.DateUtil;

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

public class IGSPortSyncManager extends FitSyncManager
        implements IGPSportDevice.IIGSPListener {

    private IGPSportDevice mIGSDevice;

    private IgpsManager mIgpsManager;
    private OkHttpClient client;

    public IGSPortSyncManager() {
        super(
                new DefaultFitProcessor(1),
                DeviceHelper.getWorkDir(11)
        );
        // The lookup can yield null, so every later device call checks mIGSDevice first.
        mIGSDevice = (IGPSportDevice) XZDeviceHelper.getDeviceManager().getDevice(1, 11);
        if (mIGSDevice != null) {
            mIGSDevice.registerIGSListener(this);
        }
    }

    @Override
    void loadFileList() {
        if (mIGSDevice != null) {
            mIGSDevice.readFileList();
        }
    }

    @Override
    boolean requestFile(DeviceFile deviceFile) {
        // Returns false without reading until services are discovered, so no data is expected for
        // that file.
        if (mIGSDevice != null && mIGSDevice.isServicesDiscovered()) {
            mIGSDevice.readFitFile(deviceFile.getId());
            return true;
        }
        return false;
    }

    @Override
    public boolean resync(DeviceFile deviceFile) {
        // A resync takes the same path as a first sync.
        return sync(deviceFile);
    }

    @Override
    protected boolean canSync(final DeviceFile deviceFile) {
        // The manager is created on first use and cleared in release, so it is rebuilt after a
        // release.
        if (mIgpsManager == null) {
            mIgpsManager = new IgpsManager();
        }
        String path = getPath(deviceFile.getId());
        // 如果未绑定或者文件不存在, 则不同步
        if (TextUtils.isEmpty(mIgpsManager.getToken())
                || TextUtils.isEmpty(path)) {
            return false;
        }

        // The client is built once and reused for later uploads until release clears it.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .build();
        }
        File file = new File(path);
        // The multipart form carries the FIT file as an octet-stream part, plus member id, app id
        // and token fields.
        Request request = new Request.Builder()
                .url("https://my.igpsport.com/Partner/UplodFit")
                .post(new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(),
                                RequestBody.create(MediaType.parse("application/octet-stream"), file))
                        .addFormDataPart("memberid", String.valueOf(mIgpsManager.getMemberID()))
                        .addFormDataPart("appid", "<IGPSPORT_APP_ID>")
                        .addFormDataPart("token", mIgpsManager.getToken())
                        .build())
                .build();
        Call call = client.newCall(request);
        try {
            // execute blocks the calling thread until the response arrives.
            Response response = call.execute();
            try {
                return response.isSuccessful();
            } finally {
                // The response is closed on both the success and the failure status path.
                response.close();
            }
        } catch (IOException e) {
            // Network errors are only logged and yield false, the same result as a non-2xx status.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean shouldSyncWithServer() {
        return true;
    }

    @Override
    public void onReadFiles(List<IGPSportDevice.IGSPFile> files) {
        if (files != null) {
            List<DeviceFile> list = new ArrayList<>();
            for (IGPSportDevice.IGSPFile file : files) {
                // Files whose reported size is below 1000 are never listed.
                if (file.size < 1000.0F) {
                    continue;
                }
                FitDeviceFile deviceFile = new FitDeviceFile();
                deviceFile.id = file.id;
                // The id serves as the start time too, and below it is formatted as a date to give
                // the file its name.
                deviceFile.startTime = file.id;
                deviceFile.timestamp = file.timestamp;
                deviceFile.localTimestamp = file.localTimeStamp;
                deviceFile.size = (long) file.size;

                String name = DateUtil.format0.format(Long.valueOf(file.id));
                deviceFile.name = name;
                deviceFile.path = getPath(file.id);
                list.add(deviceFile);
            }
            // An empty list is still delivered when every file was filtered out; null goes through
            // only when the device reported null.
            notifyFileList(list);
        } else {
            notifyFileList(null);
        }
    }

    @Override
    public void release() {
        if (client != null) {
            client = null;
        }
        mIgpsManager = null;
        // Unregistering stops device callbacks before the base class releases its own state.
        if (mIGSDevice != null) {
            mIGSDevice.removeIGSListener(this);
        }
        mIGSDevice = null;
        super.release();
    }

    @Override
    public void onReceivedData(int result, int operation, byte[] payload) {
        // The result and operation codes are ignored; writeData gets only the payload and whether
        // it is null.
        writeData(payload, payload==null);
    }

    @Override
    public void onProgressUpdate(int percentage) {
        // Progress is credited to the current file and dropped when getCurrentItem returns null.
        DeviceFile deviceFile = getCurrentItem();
        if (deviceFile != null) {
            notifyProgress(deviceFile.getId(), percentage);
        }
    }
}
