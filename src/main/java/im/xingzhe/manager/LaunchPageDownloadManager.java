/*
 * Keeps the cached launch-page image and its LaunchInfo in step with the server's. Info comes
 * either from a network fetch or from a JSONObject passed in, and is compared with the copy in
 * SharedManager. The launch directory is cleared and the image downloaded when the server version
 * is newer, when no local info exists, or when the image file is missing; the server info is saved
 * only after the download completes. mIsDownloading is set when a check starts and cleared on each
 * exit path, so overlapping checks are skipped. The singleton registers on the event bus when
 * created, and release unregisters it.
 */
package im.xingzhe.manager;

import im.xingzhe.App;
import im.xingzhe.R;
import im.xingzhe.model.json.LaunchInfo;
import im.xingzhe.network.BiciHttpClient;
import im.xingzhe.util.BusProvider;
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

@Deprecated
public class LaunchPageDownloadManager {
    /**
     * Created lazily by getInstance, which is not synchronized, and cleared by release; the next
     * getInstance call then builds a fresh, re-registered instance.
     */
    private static LaunchPageDownloadManager instance;
    /**
     * Busy flag shared by both check methods and the HTTP callbacks. It is set true when a check
     * begins and reset by whichever branch ends it, including failures and the cases that need no
     * download.
     */
    private boolean mIsDownloading = false;
    /**
     * Last server info parsed. It is written to SharedManager after a successful download, or
     * right away when only the play flag differs.
     */
    private LaunchInfo mServerLaunchInfo;

    private LaunchPageDownloadManager() {
        BusProvider.getInstance().register(this);
    }

    public static LaunchPageDownloadManager getInstance() {
        if (instance == null) {
            instance = new LaunchPageDownloadManager();
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            BusProvider.getInstance().unregister(instance);
            instance = null;
        }
    }

    public void checkInfoVersion() {
        boolean isNetworkConnected = NetworkUtil.isNetworkConnected();
        Log.d("zdf", "checkInfoVersion, isNetworkConnected: " + isNetworkConnected + ", mIsDownloading = " + mIsDownloading);
        // Returns without doing anything when offline or when a check is already running; setting
        // the flag here makes a second call before the callback returns do nothing.
        if(isNetworkConnected && !mIsDownloading){
            mIsDownloading = true;
            BiciHttpClient.getLaunchPageInfo(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    mIsDownloading = false;
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String responseStr = response.body().string();
                        Log.d("response", " response : " + response + " body : " + responseStr);
                        // Only the "data" object of the body is parsed; if that key is missing, a
                        // JSONException is thrown, caught below, and the flag is reset.
                        JSONObject data = new JSONObject(responseStr).getJSONObject("data");
                        mServerLaunchInfo = new LaunchInfo(data);
                        int serverVer = mServerLaunchInfo.getVersion();
                        String serverUrl = mServerLaunchInfo.getUrl();
                        boolean serverIsPlay = mServerLaunchInfo.getIsPlay();

                        boolean isNeedDownload = false;
                        LaunchInfo localInfo = SharedManager.getInstance().getLaunchInfo();
                        if(localInfo != null){
                            int localVer = localInfo.getVersion();
                            boolean localIsPlay = localInfo.getIsPlay();
                            Log.d("zdf", "checkInfoVersion, onResponseString, serverVer "+serverVer + ", localVer = " + localVer
                                    + ", serverIsPlay = " + serverIsPlay + ", localIsPlay = " + localIsPlay
                                    + ", serverUrl = " + serverUrl);
                            // Example: server version 5 against local 4 triggers a download.
                            // Versions 4 and 4 with play flags true and false store the server
                            // info without downloading. A lower server version is treated like an
                            // equal one.
                            if(serverVer > localVer){
                                isNeedDownload = true;
                            }else if(serverIsPlay != localIsPlay){
                                SharedManager.getInstance().setLaunchInfo(mServerLaunchInfo);
                            }

                        }else {
                            isNeedDownload = true;
                        }
                        // Even when the versions match, a missing image file forces a redownload.
                        String fileDir = FileUtils.buildExternalDirectoryPath("launch/");
                        String filePath = fileDir + "launch_image";
                        if(!new File(filePath).exists()){
                            isNeedDownload = true;
                        }
                        if(isNeedDownload){
                            // Emptying the directory first leaves only the new image; from here
                            // on, downloadImage is responsible for clearing the flag.
                            FileUtils.cleanDirectory(fileDir);
                            downloadImage(serverUrl, filePath);
                        }else {
                            mIsDownloading = false;
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        mIsDownloading = false;
                    }
                }
            });
        }
    }

    /**
     * Uses the same decision steps as the network check, but with info supplied by the caller and
     * no connectivity test. Here a null directory path also ends the check without a download.
     */
    public void checkInfoVersion(JSONObject jsonObject) {
        if(!mIsDownloading){
            mIsDownloading = true;
            try {
                mServerLaunchInfo = new LaunchInfo(jsonObject);
                int serverVer = mServerLaunchInfo.getVersion();
                String serverUrl = mServerLaunchInfo.getUrl();
                boolean serverIsPlay = mServerLaunchInfo.getIsPlay();

                boolean isNeedDownload = false;
                LaunchInfo localInfo = SharedManager.getInstance().getLaunchInfo();
                if(localInfo != null){
                    int localVer = localInfo.getVersion();
                    boolean localIsPlay = localInfo.getIsPlay();
                    Log.d("zdf", "checkInfoVersion, onResponseString, serverVer "+serverVer + ", localVer = " + localVer
                            + ", serverIsPlay = " + serverIsPlay + ", localIsPlay = " + localIsPlay
                            + ", serverUrl = " + serverUrl);
                    if(serverVer > localVer){
                        isNeedDownload = true;
                    }else if(serverIsPlay != localIsPlay){
                        SharedManager.getInstance().setLaunchInfo(mServerLaunchInfo);
                    }

                }else {
                    isNeedDownload = true;
                }
                String fileDir = FileUtils.buildExternalDirectoryPath("launch/");
                if(fileDir != null){
                    String filePath = fileDir + "launch_image";
                    if(!new File(filePath).exists()){
                        isNeedDownload = true;
                    }
                    if(isNeedDownload){
                        FileUtils.cleanDirectory(fileDir);
                        downloadImage(serverUrl, filePath);
                    }else {
                        mIsDownloading = false;
                    }
                }else {
                    mIsDownloading = false;
                }
            }catch (Exception e){
                e.printStackTrace();
                mIsDownloading = false;
            }

        }
    }

    /**
     * Streams the URL into localPath and then saves mServerLaunchInfo as the local info, so the
     * stored version only advances after the file is written. If the URL or path is null, it only
     * clears the busy flag.
     */
    private void downloadImage(String url, final String localPath) {
        Log.d("zdf", "downloadImage, url = " + url + ", localPath = " + localPath);
        if(url != null && localPath != null) {
            final File file = new File(localPath);
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // On a network failure it shows an error message and leaves the stored info
                    // unchanged, so the next check tries again.
                    App.getContext().showMessage(R.string.network_err);
                    mIsDownloading = false;
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try{
                        // A non-success status closes the body and throws; the catch below logs
                        // it, and the server info is not saved.
                        if (!response.isSuccessful()) {
                            response.body().close();
                            throw new IOException("Unexpected code " + response.code());
                        }
                        InputStream inputStream = response.body().byteStream();
                        // contentLength can be -1 when the server gives no length; it is only
                        // logged and does not limit the copy.
                        long fileLength = response.body().contentLength();
                        Log.d("zdf", "downloadImage, onResponse, fileLength = " + fileLength);

                        byte[] data = new byte[1024];                      //存储文件数据
                        OutputStream output = null;
                        try {
                            output = new FileOutputStream(file);  //file为要保存的文件对象
                            int count ;
                            long total = 0;
                            while ((count = inputStream.read(data)) != -1) {
                                total += count;

                                output.write(data, 0, count);
                            }
                            output.flush();
                        } finally {
                            if (output != null) {
                                output.close();
                            }
                            inputStream.close();
                        }

                        Log.i("zdf", "downloadImage, onResponse, download finished!");

                        if(mServerLaunchInfo != null){
                            SharedManager.getInstance().setLaunchInfo(mServerLaunchInfo);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    // Placed after the try/catch so the flag is reset on both success and failure.
                    mIsDownloading = false;

                }
            };

            BiciHttpClient.downloadFile(callback, url);
        }else {
            mIsDownloading = false;
        }
    }
}
